/*
 * Text button made of a Geom rectangle, a label, inactive and active background textures, a byte
 * state code and a vertical text offset. setBackActive picks the texture that getBackTexture
 * returns, and getState clears that highlight when it hands back the code.
 */
package com.dorvolio.quadratum.parts;

import com.badlogic.gdx.graphics.Texture;

public class ButtonText extends Geom {
	
	public Texture texBackNonAct,texBackAct;
	private String string;
	public byte state;	
	private boolean isBackAct=false;
	private int textOffsetY;
	
	
	public ButtonText(int x, int y, int w, int h) {
		super(x, y, w, h);
	}
	
	/**
	 * The four-int constructor leaves textOffsetY at 0.
	 */
	public ButtonText(int x, int y, int w, int h, int textOffsetY) {
		super(x, y, w, h);
		this.textOffsetY=textOffsetY;
	}
	
	/**
	 * This overload keeps the previous state value.
	 */
	public void SetParams(String string, Texture texBackNonAct, Texture texBackAct){
		this.texBackNonAct=texBackNonAct;
		this.texBackAct=texBackAct;
		this.string=string;
		
	}	
	public void SetParams(String string, Texture texBackNonAct, Texture texBackAct, byte state){
		this.texBackNonAct=texBackNonAct;
		this.texBackAct=texBackAct;
		this.string=string;
		this.state=state;
	}
	

	public void setString(String string) {
		this.string=string;
	}
	
	public byte getState() {
		isBackAct=false;
		return state;
	}
	
	public String getString() {
		return string;
	}
	
	public int getTextOffsetY() {
		return textOffsetY;
	}
	
	
	public boolean isBackActive(){
		return isBackAct;
	}
	
	public void setBackActive(boolean act){
		isBackAct=act;
	}
	
	public Texture getBackTexture(){
		return isBackAct ? texBackAct : texBackNonAct;
	}
	
	/**
	 * Only the two backgrounds are disposed, and null ones are skipped.
	 */
	public void dispose(){
		if(texBackNonAct!=null)texBackNonAct.dispose();
		if(texBackAct!=null)texBackAct.dispose();
	}

}
