/*
 * Android entry point that fixes the activity to landscape orientation and then hands a new
 * Quadratum listener to the libGDX Android backend.
 */
package com.dorvolio.quadratum;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;

public class QuadratumActivity extends AndroidApplication {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		initialize(new Quadratum(), false);
	}
}
