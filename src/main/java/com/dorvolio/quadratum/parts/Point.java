package com.dorvolio.quadratum.parts;

/**
 * A cell of the board; byte coordinates are enough for it.
 */
public class Point {
	
	public byte x, y;
	
	public Point() {
	}
	
	public Point(int x, int y) {
		this.x = (byte) x;
		this.y = (byte) y;
	}

}
