/*
 * Turns vertical drags into scroll amounts a list screen can poll: delta accumulates the drag
 * since the last touchDown, deltaForSpeed holds the latest step, and touchUp copies that step into
 * speed for a fling. The back or delete key only raises isBack.
 */
package com.dorvolio.quadratum.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.dorvolio.quadratum.States;

	public class SlideInput implements InputProcessor {
		public int x, y;
		public final byte	BUTTON_NONE = 100,
							BUTTON_SOME = 50,
							BUTTON_DOWN = 10,
							BUTTON_YET_DOWN = 20;
		public byte buttonDown = BUTTON_NONE;
		public byte buttonUp = BUTTON_NONE;
		public boolean isBack = false;
		
		public float speed = 0.0f;
		public float delta = 0.0f;
		public float deltaForSpeed = 0.0f;
		private float y2 = 0.0f;
		
		
		@Override
		public boolean keyDown (int keycode) {
			if ( keycode == Input.Keys.BACK || keycode == Input.Keys.DEL)
				isBack = true;
			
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
			// A new touch resets accumulated delta, the last step and release speed.
			speed = delta = deltaForSpeed = 0.0f;
			y2 = y;
			return false;
		}

		@Override
		public boolean touchDragged (int x, int y, int pointer) {
			this.x = x;
			this.y = y;
			// Drags outside a band 20 units in from the top and bottom, scaled by aspectY and
			// shifted by cameraOffsetY, are ignored without moving y2; with aspectY 1, offset 0
			// and height 480, only y from 20 to 460 counts.
			if ( y < 20f * States.aspectY  + States.cameraOffsetY || y > (States.screenHeight - 20) * States.aspectY + States.cameraOffsetY) return false;
			delta += y - y2;
			deltaForSpeed = y - y2;
			y2 = y;
			return false;
		}

		@Override
		public boolean mouseMoved (int screenX, int screenY) {
			return false;
		}

		@Override
		public boolean touchUp (int x, int y, int pointer, int button) {
			buttonUp = BUTTON_SOME;
			buttonDown = BUTTON_NONE;
			this.x = x;
			this.y = y;
			speed = deltaForSpeed;
			return false;
		}
	}
