/*
 * Collects raw touch and key events into public fields that a game screen polls, instead of acting
 * on them directly. Key presses only raise the isBack, isMenu and isEnd flags; touches record the
 * latest position and set isUpdate. While the reader has isCollectSlide set, drags become left or
 * right slide flags, and touchUp clears slide collection and the press state. Every handler
 * returns false, so no event is ever marked as consumed.
 */
package com.dorvolio.quadratum.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

public class GameLoopInput implements InputProcessor {
	public int x, y;
	public boolean isUpdate;
	public final byte	BUTTON_NONE = 100,
						BUTTON_SOME = 51,
						BUTTON_DOWN = 10,
						BUTTON_YET_DOWN = 20;
	public byte buttonDown = BUTTON_NONE;
	public byte buttonUp = BUTTON_NONE;
	public byte down = BUTTON_NONE;
	public boolean isBack = false;
	public boolean isMenu = false;
	public boolean isEnd = false;
	public boolean isCollectSlide = false;
	public boolean isSlideRight = false;
	public boolean isSlideLeft = false;
	public float speed = 0.0f;
	public float delta = 0.0f;
	public float deltaForSpeed = 0.0f;
	private float x2 = 0.0f;
	
	
	@Override
	public boolean keyDown (int keycode) {
		if ( keycode == Input.Keys.BACK || keycode == Input.Keys.DEL)
			isBack = true;
		
		if ( keycode == Input.Keys.MENU )
			isMenu = true;
		
		if ( keycode == Input.Keys.SEARCH || keycode == Input.Keys.L)
			isEnd = true;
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
		// down is only set while it is BUTTON_NONE, so a further touchDown keeps whatever value it
		// already holds until touchUp resets it.
		if ( down == BUTTON_NONE) down = BUTTON_DOWN;
		buttonUp = BUTTON_NONE;
		this.x = x;
		this.y = y;
		x2 = x;
		isUpdate = true;
		return false;
	}

	@Override
	public boolean touchDragged (int x, int y, int pointer) {
		this.x = x;
		this.y = y;
		if ( isCollectSlide == true) {
			deltaForSpeed = x - x2;
			x2 = x;
			isSlideRight = false;
			isSlideLeft = false;
			// Steps of 10 pixels or less set neither flag; a step of -15, for example from 100 to
			// 85, sets isSlideRight.
			if ( Math.abs(deltaForSpeed) > 10  ) {
				if ( deltaForSpeed < 0 ) 
					isSlideRight = true;
				else
					isSlideLeft = true;
			}
		}
		isUpdate = true;
		return false;
	}

	@Override
	public boolean mouseMoved (int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean touchUp (int x, int y, int pointer, int button) {
		isCollectSlide = false;
		isSlideRight = false;
		isSlideLeft = false;
		down = BUTTON_NONE;
		buttonDown = BUTTON_NONE;
		buttonUp = BUTTON_SOME;
		this.x = x;
		this.y = y;
		isUpdate = true;
		return false;
	}
}
