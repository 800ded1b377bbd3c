/*
 * Starts the Android activity under Robolectric and checks that it becomes the libGDX application,
 * runs a Quadratum listener and asks for landscape orientation.
 */
package com.dorvolio.quadratum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.pm.ActivityInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;

@RunWith(RobolectricTestRunner.class)
public class QuadratumActivityTest {

	@Test
	public void startsTheGameInLandscape() {
		// The JVM has no Android native library for the backend to load.
		GdxNativesLoader.disableNativesLoading = true;
		// setup() takes the activity through create, start and resume, so the backend has started
		// before the assertions run.
		QuadratumActivity activity = Robolectric.buildActivity(QuadratumActivity.class).setup().get();

		assertSame(activity, Gdx.app);
		assertTrue(activity.getApplicationListener() instanceof Quadratum);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}
}
