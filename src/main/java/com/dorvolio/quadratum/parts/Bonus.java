/*
 * Positioned rectangle that also records an integer bonus kind.
 */
package com.dorvolio.quadratum.parts;

public class Bonus extends Geom {

	public int kind;
	
	public Bonus(int x, int y, int w, int h, int kind) {
		super(x, y, w, h);
		this.kind=kind;
	}

}
