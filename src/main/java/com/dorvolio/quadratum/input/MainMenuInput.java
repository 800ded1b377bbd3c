/*
 * Records menu touches as press and release flags plus the last position for the menu screen to
 * poll, and handles the back key itself.
 */
package com.dorvolio.quadratum.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.parts.Profile;

public class MainMenuInput implements InputProcessor {
	public int x, y;
	public boolean isUpdate;
	public final byte	BUTTON_NONE = 100,
						BUTTON_SOME = 50,
						BUTTON_DOWN = 10,
						BUTTON_YET_DOWN = 20;
	public byte buttonDown = BUTTON_NONE;
	public byte buttonUp = BUTTON_NONE;
	
	@Override
	public boolean keyDown (int keycode) {
		// Back or delete stores the current profile into its own slot, saves profiles and sets
		// state 99, which Quadratum.render answers by switching to the PreExit screen.
		if ( keycode == Input.Keys.BACK || keycode == Input.Keys.DEL) {
			Profile.pushProfile( Profile.profile.numberOfProfile ,
													Profile.profile);
			Profile.SaveProfiles();
			States.state = 99;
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
		// buttonDown and buttonUp are always set opposite to each other, so after any touch event
		// at most one of them is BUTTON_SOME.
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
