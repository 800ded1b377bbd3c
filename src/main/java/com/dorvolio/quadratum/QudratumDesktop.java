package com.dorvolio.quadratum;

import com.badlogic.gdx.backends.jogl.JoglApplication;

public class QudratumDesktop {
	public static void main ( String[] argv ) {
		// Opens an 800x480 landscape window; false keeps OpenGL ES 2.0 off.
		new JoglApplication( new Quadratum(), "Quadratum", 800, 480, false );
	}
}
