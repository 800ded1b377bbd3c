/*
 * Checks that a fling leaves the total drag and its last step on the SlideInput, and that a later
 * tap without a drag leaves both at zero.
 */
package com.dorvolio.quadratum.input;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.dorvolio.quadratum.States;

public class SlideInputTest {

	@Test
	public void aFlingReleasesWithTheLastStepAndALaterTapWithNone() {
		// Drags count between 20 and screenHeight - 20 on a display of the screen's size.
		States.screenHeight = 480;
		States.aspectY = 1;
		States.cameraOffsetY = 0;
		SlideInput inp = new SlideInput();

		inp.touchDown(100, 300, 0, 0);
		inp.touchDragged(100, 260, 0);
		inp.touchDragged(100, 200, 0);
		inp.touchUp(100, 200, 0, 0);
		// The total is 200 - 300 = -100 and the last step is 200 - 260 = -60.
		assertEquals(-100f, inp.delta, 0f);
		assertEquals(-60f, inp.speed, 0f);

		inp.touchDown(100, 300, 0, 0);
		inp.touchUp(100, 300, 0, 0);
		assertEquals(0f, inp.delta, 0f);
		assertEquals(0f, inp.speed, 0f);
	}
}
