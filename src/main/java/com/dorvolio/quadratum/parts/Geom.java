package com.dorvolio.quadratum.parts;

/**
 * A rectangle in virtual screen units: the base of every button and of Bonus. Sizes may be zero
 * or negative.
 */
public class Geom {
	
	public int x, y, width, height;
	
	public Geom(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

}
