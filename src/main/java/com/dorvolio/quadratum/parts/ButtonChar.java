package com.dorvolio.quadratum.parts;

/**
 * A key of the on-screen keyboard: its place, its normal and shifted character, and whether it is
 * highlighted (Keyboard reads and clears isBackActive directly).
 */
public class ButtonChar extends Geom {
	
	public boolean isBackActive;
	private char normalChar, shiftChar;
	
	public ButtonChar(int x, int y, int w, int h) {
		super(x, y, w, h);
	}
	
	public void setChars(char normal, char shift) {
		normalChar = normal;
		shiftChar = shift;
	}
	
	public char getNormalChar() {
		return normalChar;
	}
	
	public char getShiftChar() {
		return shiftChar;
	}
	
	public void setBackActive(boolean act) {
		isBackActive = act;
	}
	
	public void setGeom(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

}
