/*
 * Desktop entry point that runs the same listener in an 800 by 480 window.
 */
package com.dorvolio.quadratum;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;

public class QudratumDesktop {
	public static void main ( String[] argv ) {
		new LwjglApplication( new Quadratum(), "Quadratum", 800, 480, false );
	}
}
