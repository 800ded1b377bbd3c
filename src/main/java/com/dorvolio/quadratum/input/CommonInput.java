package com.dorvolio.quadratum.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

/**
 * Input of the menu-like screens: the last touch position and whether it went down or up, and the
 * Back key. Flags are set here and never cleared; the reader resets them.
 */
public class CommonInput implements InputProcessor {
	public int x, y;
	public boolean isUpdate;
	public boolean isBack;
	public final byte	BUTTON_NONE = 100,
						BUTTON_SOME = 50;
	public byte buttonDown = BUTTON_NONE;
	public byte buttonUp = BUTTON_NONE;
	
	@Override
	public boolean keyDown (int keycode) {
		// Screens read isBack only inside their isUpdate check, so both are set.
		if ( keycode == Input.Keys.BACK || keycode == Input.Keys.DEL) {
			isBack = true;
			isUpdate = true;
		}
		return false;
	}

	@Override
	public boolean keyTyped (char character) {
		return false;
	}

	@Override
	public boolean keyUp (int keycode) {
		return false;
	}

	@Override
	public boolean scrolled (int amount) {
		return false;
	}

	@Override
	public boolean touchDown (int x, int y, int pointer, int button) {
		buttonUp = BUTTON_NONE;
		buttonDown = BUTTON_SOME;
		this.x = x;
		this.y = y;
		isUpdate = true;
		return false;
	}

	@Override
	public boolean touchDragged (int x, int y, int pointer) {
		this.x = x;
		this.y = y;
		isUpdate = true;
		return false;
	}

	@Override
	public boolean mouseMoved (int x, int y) {
		return false;
	}

	@Override
	public boolean touchUp (int x, int y, int pointer, int button) {
		buttonUp = BUTTON_SOME;
		buttonDown = BUTTON_NONE;
		this.x = x;
		this.y = y;
		isUpdate = true;
		return false;
	}

}
