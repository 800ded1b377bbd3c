/*
 * On-screen keyboard that builds ButtonChar keys for an English, Russian or number layout plus
 * five control keys, centred for a few fixed screen sizes. setLanguage rebuilds every key and its
 * geometry, and setState switches between normal, shift and number modes. getChar turns a pressed
 * key into the character for the current mode, with delete and enter reported as '`' and '|'.
 */
package com.dorvolio.quadratum.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.dorvolio.quadratum.States;

public class Keyboard {
	
	public static final char CHAR_SPACE=' ';
	public static final char CHAR_DELETE='`';
	public static final char CHAR_ENTER='|';
	
	public static final byte STATE_NORMAL = 0;
	public static final byte STATE_SHIFT = 1;
	public static final byte STATE_NEXT = 3;
	/**
	 * STATE_NUMBER is also passed to setLanguage as a layout code, so it must stay distinct from
	 * the language values 0 and 1.
	 */
	public static final byte STATE_NUMBER = 20;

	//константы специальных кнопок
	public final byte SPACE=2;

	
	private Texture texBackNA, texBackA, texBackSpaceA, texBackSpaceNA;
	
	public ButtonChar[]buttonControl;
	public ButtonChar[]buttonKb;
	public int[]line;
	private byte state;
	public byte language;
	public int fontX,fontY;
	
	private final char[][]charsEngNormal={
			{'q','w','e','r','t','y','u','i','o','p'},
			{'a','s','d','f','g','h','j','k','l'},
			{'z','x','c','v','b','n','m'}};
	private final char[][]charsEngShift={
			{'Q','W','E','R','T','Y','U','I','O','P'},
			{'A','S','D','F','G','H','J','K','L'},
			{'Z','X','C','V','B','N','M'}};

	private final char[][]charsNumber={
			{'1','2','3','4','5','6','7','8','9','0'},
			{'!','@','#','$','%','^','&','*','(',')'},
			{'-','+','?','=',':','\'','\"',',','.'}};
	

//Rus
	private final char[][]charsRusNormal={
			{'й','ц','у','к','е','н','г','ш','щ','з','х','ъ'},
			{'ф','ы','в','а','п','р','о','л','д','ж','э'},
			{'я','ч','с','м','и','т','ь','б','ю'}};
	private final char[][]charsRusShift={
			{'Й','Ц','У','К','Е','Н','Г','Ш','Щ','З','Х','Ъ'},
			{'Ф','Ы','В','А','П','Р','О','Л','Д','Ж','Э'},
			{'Я','Ч','С','М','И','Т','Ь','Б','Ю'}};
	

	public Keyboard() {
		state=STATE_NORMAL;
		// Allocated here because setLanguage fills its five slots and is called next.
		buttonControl=new ButtonChar[5];
		setLanguage(States.language);
		
		String path="data/Graph/"+States.resolution+"/";
		// A 320-wide screen always loads the 240_320 folder, whatever States.resolution holds.
		if(States.screenWidth==320)path="data/Graph/240_320/";
		
		setTextures(
				new Texture(Gdx.files.internal(path+"but_kb_na.png")),
				new Texture(Gdx.files.internal(path+"but_kb_a.png")),
				new Texture(Gdx.files.internal(path+"but_kb_sp_na.png")),
				new Texture(Gdx.files.internal(path+"but_kb_sp_a.png")));
	}
	
	public void setTextures(Texture texBackNA, Texture texBackA, Texture texBackSpaceNA, Texture texBackSpaceA){
		this.texBackNA=texBackNA;
		this.texBackA=texBackA;
		this.texBackSpaceA=texBackSpaceA;
		this.texBackSpaceNA=texBackSpaceNA;
	}
	
	/**
	 * STATE_NEXT toggles normal and shift, and does nothing in number mode. STATE_NUMBER toggles
	 * number mode and rebuilds the keys, restoring the saved language on exit.
	 */
	public void setState(byte state){
		if(state==STATE_NEXT){
			if(this.state==STATE_NORMAL)this.state=STATE_SHIFT;
			else if(this.state==STATE_SHIFT)this.state=STATE_NORMAL;
		}else
			if(state==STATE_NUMBER){
				if(this.state==STATE_NUMBER){
					this.state=STATE_NORMAL;
					setLanguage(language);
				}else{
					this.state=STATE_NUMBER;
					setLanguage(STATE_NUMBER);
				}
			}			
			else this.state=state;
	}
	
	
	public Texture getBackTexture(ButtonChar b){
		// The space key is recognised by its character and gets the wider background pair.
		if(b.getNormalChar()==CHAR_SPACE)return b.isBackActive ? texBackSpaceA : texBackSpaceNA;
		else return b.isBackActive ? texBackA : texBackNA;
	}
	
	
	
	public void setLanguage(byte language){
		// Number mode keeps the saved language, which lets setState restore it on exit.
		if(language!=STATE_NUMBER)this.language=language;
		// A language other than 0, 1 or STATE_NUMBER leaves every row length 0, which gives an
		// empty key array; the null char tables are then never read.
		line=new int[3];
		char[][]charsNormal = null,charsShift = null;
		if(language==STATE_NUMBER){
			for(int i=0;i<3;i++)line[i]=charsNumber[i].length;
			charsNormal=charsNumber;
			charsShift=charsNumber;
		}
		if(language==0){
			for(int i=0;i<3;i++)line[i]=charsEngNormal[i].length;
			charsNormal=charsEngNormal;
			charsShift=charsEngShift;
		}
		
		if(language==1){
			for(int i=0;i<3;i++)line[i]=charsRusNormal[i].length;
			charsNormal=charsRusNormal;
			charsShift=charsRusShift;
		}
		
		buttonKb=new ButtonChar[line[0]+line[1]+line[2]];
		int k=0;
		for(int i=0;i<3;i++)for(int j=0;j<line[i];j++,k++){
			buttonKb[k]=new ButtonChar(0,0,0,0);
			buttonKb[k].setChars(charsNormal[i][j],charsShift[i][j]);			
		}
		for(int i=0;i<5;i++)buttonControl[i]=new ButtonChar(0, 0, 0, 0);
		
		buttonControl[0].setChars('~', '~');
		buttonControl[1].setChars('_', '_');
		buttonControl[2].setChars(CHAR_SPACE, CHAR_SPACE);
		buttonControl[3].setChars(CHAR_DELETE, CHAR_DELETE);
		buttonControl[4].setChars(CHAR_ENTER, CHAR_ENTER);
		
		// The sizes stay 0 for any screen not matched below, so every key collapses to an empty
		// rectangle.
		int w=0,dw=0,FX=0,FY=0,butY=0;
		if(States.screenHeight==240 && States.screenWidth==320){
			w=24;
			dw=2;
			FX=10;
			FY=20;
			butY=96;
		}
		if(States.screenHeight==240 && States.screenWidth==400){
			w=26;
			dw=5;
			FX=10;
			FY=20;
			butY=96;
		}
		if(States.screenHeight==320){
			w=35;
			dw=4;
			FX=13;
			FY=26;
			butY=128;
		}
		if(States.screenHeight==480){
			w=52;
			dw=8;
			FX=13;
			FY=37;
			butY=192;
		}
		
		k=0;
		// Each row is centred. On a 400x240 screen w is 26 and dw is 5, so the 10-key top row
		// spans 305, starts at (400-305)/2=47, steps 31 per key, and row i sits at y 96-31*i.
		for(int i=0;i<3;i++)for(int j=0;j<line[i];j++,k++)
			buttonKb[k].setGeom((States.screenWidth-w*line[i]-dw*(line[i]-1))/2+(w+dw)*j,butY-(w+dw)*i,w,w);
		fontX=FX;
		fontY=FY;
		
		//нижний ряд: две кнопки слева, пробел шириной в три кнопки, две кнопки справа
		for(int i=0;i<2;i++){
			// The bottom row is seven key widths across. On 400x240 it starts at x 94 with y
			// 96-78-15=3; slots 0, 1 and 5, 6 hold the side keys, and the space spans slots 2 to
			// 4.
			buttonControl[i].setGeom((States.screenWidth-w*7-dw*6)/2+(w+dw)*i,butY-w*3-dw*3,w,w);
			buttonControl[i+3].setGeom((States.screenWidth-w*7-dw*6)/2+(w+dw)*(i+5),butY-w*3-dw*3,w,w);
		}
		buttonControl[2].setGeom((States.screenWidth-w*7-dw*6)/2+(w+dw)*2,butY-w*3-dw*3,w*3+dw*2,w);
	}
	
	
	public char getChar(ButtonChar b){
		char c=0;
		// Reading a key clears its highlight. A state other than normal, number or shift, which
		// setState can store directly, yields char 0.
		b.isBackActive=false;
		if(state==STATE_NORMAL || state==STATE_NUMBER)c=b.getNormalChar();
		else
			if(state==STATE_SHIFT) 
				c=b.getShiftChar();
		return c;
	}
	
	
	
	public void dispose(){
		// Releases the four background textures loaded in the constructor.
		texBackNA.dispose();
		texBackA.dispose();
		texBackSpaceA.dispose();
		texBackSpaceNA.dispose();
		
	}
	

}
