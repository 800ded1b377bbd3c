/*
 * Image button built on a Geom rectangle, with an inactive and an active background texture, an
 * optional front texture and a byte state code. setBackActive chooses which background
 * getBackTexture returns. getState returns the code and clears the highlight, so reading the state
 * after a press also resets the button's look. The button releases its textures in dispose.
 */
package com.dorvolio.quadratum.parts;

import com.badlogic.gdx.graphics.Texture;

public class ButtonPic extends Geom {
	
	public Texture texBackAct, texBackNonAct, texFront;
	private byte state;	
	public boolean isOff;
	public boolean isBackAct=false;
	/**
	 * Front offset, set only by the six-int constructor; every other constructor leaves both
	 * values at 0.
	 */
	public int frontX;
	public int frontY;
	
	public ButtonPic(int x, int y, int w, int h) {
		super(x, y, w, h);
	}
	
	public ButtonPic(int x, int y, int w, int h,int frontX, int frontY){
		super(x,y,w,h);
		this.frontX=frontX;
		this.frontY=frontY;
	}
	
	public ButtonPic(Texture texBackNonAct, Texture texBackAct, Texture texFront, byte state, int x, int y, int w, int h) {
		super(x, y, w, h);
		this.texBackNonAct=texBackNonAct;
		this.texBackAct=texBackAct;
		this.texFront=texFront;
		this.state=state;
	}

	public ButtonPic(Texture texBackNonAct, Texture texBackAct, byte state, int x, int y, int w, int h) {
		super(x, y, w, h);
		this.texBackNonAct=texBackNonAct;
		this.texBackAct=texBackAct;
		this.state=state;
	}
	
	/**
	 * Constructors without a state argument leave state at 0, and those without a front texture
	 * leave texFront null.
	 */
	public ButtonPic(Texture texBackNonAct, Texture texBackAct, int x, int y, int w, int h) {
		super(x, y, w, h);
		this.texBackNonAct=texBackNonAct;
		this.texBackAct=texBackAct;
	}
	
	public ButtonPic(Texture texBackNonAct, Texture texBackAct, Texture texFront, int x, int y, int w, int h) {
		super(x, y, w, h);
		this.texBackNonAct=texBackNonAct;
		this.texBackAct=texBackAct;
		this.texFront=texFront;
	}
	
	public void SetParams( Texture texBackNonAct, Texture texBackAct, Texture texFront, byte state){
		this.texBackNonAct=texBackNonAct;
		this.texBackAct=texBackAct;
		this.texFront=texFront;
		this.state=state;
		
	}
	
	/**
	 * Leaves texFront as it was, unlike the four-argument overload.
	 */
	public void SetParams( Texture texBackNonAct, Texture texBackAct, byte state){
		this.texBackNonAct=texBackNonAct;
		this.texBackAct=texBackAct;
		this.state=state;
	}
	
	/**
	 * Clears isBackAct before returning, so a caller that reads the state after a press resets the
	 * highlight in the same step.
	 */
	public byte getState() {
		isBackAct=false;
		return state;
	}
	
	public void setBackActive(boolean act){
		isBackAct=act;
	}
	
	public Texture getBackTexture(){
		return isBackAct ? texBackAct : texBackNonAct;
	}
	
	public boolean isBackActive(){
		return isBackAct;
	}
	
	/**
	 * The null checks let buttons built without some textures dispose without error.
	 */
	public void dispose(){
		if(texBackNonAct!=null)texBackNonAct.dispose();
		if(texBackAct!=null)texBackAct.dispose();
		if(texFront!=null)texFront.dispose();
	}

}
