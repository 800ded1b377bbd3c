/*
 * Drives the multiplayer setup screen, where the user picks two or four players and fills each
 * seat with a stored profile, a newly typed name or an AI of level 1 to 3. The constructor and
 * Init load textures and place widgets for the current screen size, and InitObjects then rebuilds
 * a screen-sized overlay plus the list of choices for the picker. Each frame update sends input
 * either to updateSetup or to updateKeyboard, depending on pos, and render draws the matching
 * view. Seat choices are written into the shared States and Profile statics, where skillAI 0 marks
 * a human seat. Any change to the seats or to the open picker calls InitObjects again, so the
 * overlay and the list follow the new state.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.input.CommonInput;
import com.dorvolio.quadratum.parts.ButtonChar;
import com.dorvolio.quadratum.parts.ButtonPic;
import com.dorvolio.quadratum.parts.ButtonText;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Keyboard;
import com.dorvolio.quadratum.parts.Profile;

public class MultiplayerSetup implements IScreen {
	
	/**
	 * States for picker rows: a BUSY row is drawn faded and ignores taps, and a FREE row can be
	 * chosen.
	 */
	static final byte BUSY = 1;
	static final byte FREE = 2;
	
	/**
	 * States for the three AI rows. The AI level is derived as state - AI1 + 1, so AI1, AI2 and
	 * AI3 give levels 1, 2 and 3.
	 */
	static final byte AI1 = 3;
	static final byte AI2 = 4;
	static final byte AI3 = 5;		
	
	/**
	 * Values for pos: the setup view or the on-screen name keyboard.
	 */
	private final byte POS_SETUP = 0;
	private final byte POS_KEYBOARD = 1;
	
	private byte pos;
	
	/**
	 * isLimit and isLite each show a centred message while the timer runs. update clears both once
	 * isTimerEnd reports true.
	 */
	private boolean isLimit, isLite;
	private float timer;
		
	/**
	 * currentWindow is the index, 0 to 3, of the name button whose picker is open. In two-player
	 * mode index 2 edits seat 1.
	 */
	private boolean isShowWindow = false;
	private byte currentWindow = 0;
	/**
	 * Number of rows of list filled by the last InitObjects. Only these rows are hit-tested and
	 * drawn.
	 */
	private byte namesInList;
	
	private CommonInput inp = new CommonInput();
	private SpriteBatch spriteBatch = new SpriteBatch();	
	
	private ButtonPic[] buttonQuant = new ButtonPic[2];	
	private ButtonText[] buttonNames = new ButtonText[4];
	/**
	 * Twenty rows are allocated, but InitObjects fills at most ten: one new-name row, up to six
	 * profiles and three AI rows.
	 */
	private ButtonText[] list = new ButtonText[20];	
	
	private ButtonPic buttonPlay, buttonNetwork, buttonBonusMode;
	
	private Keyboard keyboard;
	private String name;
	/**
	 * Character under a held keyboard key. It is drawn in red after the typed name and reset to a
	 * space on release.
	 */
	private char bukva;
	private ButtonPic buttonNameEdit;
	
	private Geom geomBackPic;
	private Texture texBackPic, texStar, texFlags, texBonusOff;
	private Geom gList;
	private Geom gInfo;	
	/**
	 * texture receives the overlay pixmap built in InitObjects. Its size is rounded up to 512 or
	 * 1024 in each dimension so that it can hold a full-screen pixmap.
	 */
	private Texture texture, texButtonNA, texButtonA, texButtonNameNA, texButtonNameA;	
	private Geom gRect;	
	private Pixmap pixmap;
	private Geom geomFlag;
		
	private Sound soundClick;
	
	public MultiplayerSetup(){
		// Players 1 to 3 are set to AI level 2 and renamed further down, after slot 0 has been
		// given the first profile.
		States.namingAI();
		
		pos = POS_SETUP;
		
		name = "";
		bukva = ' ';
		
		// Slot 0 always starts as the active local profile, and the other three slots start
		// inactive.
		Profile.isActiveProfile[0] = true;
		for(byte i=1; i<4; i++) Profile.isActiveProfile[i] = false;
		//Load first profile to UI
		Profile.popProfile(Profile.profile.numberOfProfile, Profile.pp[0]);
		States.playerName[0] = Profile.pp[0].name;		
		//Other players are AI
		for(byte i=1; i<4; i++) States.skillAI[i] = 2;
		States.namingAI();
	
		//Колличество уровней зависит от колличества игроков.
		if(States.numberOfPlayers == 4) States.numberOfColors = 7;
		else States.numberOfColors = 5;
		
		Init();
		spriteBatch.setProjectionMatrix(States.viewMatrix);
	
		// Linear filtering for these textures depends on the antialiasing setting. The four
		// textures after this block are always filtered linearly.
		if(States.isAntialiasing) {
			for(ButtonPic b : buttonQuant) {
				b.texBackAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				b.texBackNonAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				b.texFront.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
			for(ButtonText b : buttonNames) {
				b.texBackAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				b.texBackNonAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);	
			}
			texFlags.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			texStar.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		
			texBackPic.setFilter(TextureFilter.Linear, TextureFilter.Linear);		
			buttonNetwork.texFront.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			buttonBonusMode.texFront.setFilter(TextureFilter.Linear, TextureFilter.Linear);		
	}
	
	/**
	 * Loads the sound and textures and builds every widget in screen coordinates for the current
	 * resolution. It then fills the name buttons and calls InitObjects. It overwrites every
	 * resource field, so resume disposes first.
	 */
	private void Init(){		
		keyboard = new Keyboard();
		soundClick = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/color_click.ogg"));
		
		// Example: an 800x480 screen gives a 1024x512 texture, and 320x240 gives 512x512.
		texture = new Texture(States.screenWidth <= 512 ? 512 : 1024, States.screenHeight <= 512 ? 512 : 1024, Pixmap.Format.RGBA8888);	
		
		String p = "data/Graph/" + States.resolution + "/";
		
		// The backdrop always comes from the 480 folder, whatever the resolution. render scales it
		// to a square of screen height.
		texBackPic = new Texture(Gdx.files.internal("data/Graph/480/but_multi.png"));

		texStar = new Texture(Gdx.files.internal(p + "starlist.png"));
		
		texFlags = new Texture(Gdx.files.internal(p + "flags.png"));
		
		// Source region of the backdrop image, used by render.
		geomBackPic = new Geom(0, 0, 142, 142);
		
	//--------------------240x320----------------------
		if(States.screenHeight == 240 && States.screenWidth == 320) {
			
			for(byte i=0; i<2; i++) buttonQuant[i] = new ButtonPic(101 + 64 * i, 137, 54, 54, 3,  3 - 7);		
			//4 ноды с именами
			buttonNames[0] = new ButtonText(4, 240-21-6, 152, 21, 18);
			buttonNames[1] = new ButtonText(164, 240-21-6, 152, 21, 18);
			buttonNames[2] = new ButtonText(164, 6, 152, 21, 18);
			buttonNames[3] = new ButtonText(4, 6, 152, 21, 18);

			buttonBonusMode = new ButtonPic(7 + 30, 45 + 52, 54, 54, 2,  2 - 4);
			
			buttonNetwork = new ButtonPic(7 + 222, 45 + 52, 54, 54, 3,  3 - 6);
			
			buttonPlay = new ButtonPic(7+111, 45, 84, 84, 7,  7 - 14);
			
			// The picker panel spans half the screen width and the height below one name button.
			// Example for 320x240: width 152+8-4 = 156, height 240-21-4-4 = 211.
			gList = new Geom(0, 0, buttonNames[0].width + buttonNames[0].x*2 - 4, States.screenHeight - buttonNames[0].height - buttonNames[0].x - 4);
			for(byte i=0; i<20; i++) {
				list[i] = new ButtonText(0, 0, 226, 18, 19);	
			}
			
			geomFlag = new Geom(285, 3, 29, 30);
			
			buttonNameEdit = new ButtonPic(37, 161, 245, 30, 12, 22);
		}
	//-------------------240x400------------------------
		if(States.screenHeight == 240 && States.screenWidth == 400) {
			for(byte i=0; i<2; i++) buttonQuant[i] = new ButtonPic(141 + 64 * i, 137, 54, 54, 3, 3 - 7);
			//4 ноды с именами
			buttonNames[0] = new ButtonText(6, 240-21-6, 170, 21, 18);
			buttonNames[1] = new ButtonText(224, 240-21-6, 170, 21, 18);
			buttonNames[2] = new ButtonText(224, 6, 170, 21, 18);
			buttonNames[3] = new ButtonText(6, 6, 170, 21, 18);
			
			buttonBonusMode = new ButtonPic(77, 45 + 52, 54, 54, 1, 1 - 2);	
			buttonNetwork = new ButtonPic(269, 45 + 52, 54, 54, 3, 3 - 6);
			
			buttonPlay = new ButtonPic(158, 45, 84, 84, 7, 7 - 14);
			
			gList = new Geom(0, 0, buttonNames[0].width + buttonNames[0].x*2 - 4, States.screenHeight - buttonNames[0].height - buttonNames[0].x - 4);
			for(byte i=0; i<20; i++) {
				list[i] = new ButtonText(0, 0, 226, 18, 19);	
			}
			
			geomFlag = new Geom(357-3, 11, 29, 30);
			
			buttonNameEdit = new ButtonPic(77, 161, 245, 30, 12, 22);
		}
//--------------------320*480-----------------------------
		if(States.screenHeight == 320) {
			for(byte i=0; i<2; i++) buttonQuant[i] = new ButtonPic(161 + 84 * i, 182, 74, 74, 5, 5 - 10);
			//4 ноды с именами
			buttonNames[0] = new ButtonText(7, 320-28-7, 226, 28, 24);
			buttonNames[1] = new ButtonText(247, 320-28-7, 226, 28, 24);
			buttonNames[2] = new ButtonText(247, 7, 226, 28, 24);
			buttonNames[3] = new ButtonText(7, 7, 226, 28, 24);
			
			buttonBonusMode = new ButtonPic(77, 65 + 65, 74, 74, 4, 4 - 8);	
			buttonNetwork = new ButtonPic(329, 65 + 65, 74, 74, 4, 4 - 8);
			
			buttonPlay = new ButtonPic(183, 65 - 5, 112, 112, 7, 7 - 14);
			
			// Example for a 320-high screen: width 226+14-4 = 236, height 320-28-7-4 = 281.
			gList = new Geom(0, 0, buttonNames[0].width + buttonNames[0].x*2 - 4, States.screenHeight - buttonNames[0].height - buttonNames[0].x - 4);
			for(byte i=0; i<20; i++) {
				list[i] = new ButtonText(0, 0, 226, 24, 24);	
			}			
			
			geomFlag = new Geom(430, 8, 39, 39);
			
			buttonNameEdit = new ButtonPic(77, 215, 320+6, 40, 15, 30);
		}
//--------------------480-----------------------------
		if(States.screenHeight == 480) {
			if(States.screenWidth == 800) {
				for(byte i=0; i<2; i++) buttonQuant[i] = new ButtonPic(282 + 128 * i, 273, 108, 108, 6, 6 - 12);
				//4 ноды с именами
				buttonNames[0] = new ButtonText(11, 480-42-11, 350, 42, 32);
				buttonNames[1] = new ButtonText(439, 480-42-11, 350, 42, 32);
				buttonNames[2] = new ButtonText(439, 11, 350, 42, 32);
				buttonNames[3] = new ButtonText(11, 11, 350, 42, 32);
				
				buttonBonusMode = new ButtonPic(154, 87 + 103, 108, 108, 5, 5 - 10);	
				buttonNetwork = new ButtonPic(538, 87 + 103, 108, 108, 6, 6 - 11);
				
				buttonPlay = new ButtonPic(319, 90, 162, 162, 11, 11 - 22);			
				
				gList = new Geom(0, 0, buttonNames[0].width + buttonNames[0].x*2 - 4, States.screenHeight - buttonNames[0].height - buttonNames[0].x - 4);
				for(byte i=0; i<20; i++) {
					list[i] = new ButtonText(0, 0, 226, 36, 37);	
				}
				geomFlag = new Geom(708, 23, 56, 59);
				
				buttonNameEdit = new ButtonPic(155, 322, 480+10, 58, 24, 39);
			}else {
				for(byte i=0; i<2; i++) buttonQuant[i] = new ButtonPic(309 + 128 * i, 273, 108, 108, 6, 6 - 12);
				//4 ноды с именами
				buttonNames[0] = new ButtonText(11, 480-42-11, 350, 42, 32);
				buttonNames[1] = new ButtonText(493, 480-42-11, 350, 42, 32);
				buttonNames[2] = new ButtonText(493, 11, 350, 42, 32);
				buttonNames[3] = new ButtonText(11, 11, 350, 42, 32);
				
				buttonBonusMode = new ButtonPic(181, 87 + 103, 108, 108, 5, 5 - 10);	
				buttonNetwork = new ButtonPic(565, 87 + 103, 108, 108, 6, 6 - 11);
				
				buttonPlay = new ButtonPic(346, 90, 162, 162, 11, 11 - 22);			
				
				gList = new Geom(0, 0, buttonNames[0].width + buttonNames[0].x*2 - 4, States.screenHeight - buttonNames[0].height - buttonNames[0].x - 4);
				for(byte i=0; i<20; i++) {
					list[i] = new ButtonText(0, 0, 226, 36, 37);	
				}
				geomFlag = new Geom(735, 23, 56, 59);
				
				buttonNameEdit = new ButtonPic(182, 322, 480+10, 58, 24, 39);
			}
		}
		
		texButtonNA = new Texture(Gdx.files.internal(p + "but_2_na.png"));
		texButtonA = new Texture(Gdx.files.internal(p + "but_2_a.png"));
		
		// The state bytes 2 and 4 are read back as the player count in updateSetup. render uses
		// numberOfPlayers >> 2 to pick the highlighted one.
		buttonQuant[0].SetParams(texButtonNA, texButtonA, new Texture(Gdx.files.internal(p + "2players.png")), (byte)2);
		buttonQuant[1].SetParams(texButtonNA, texButtonA, new Texture(Gdx.files.internal(p + "4players.png")), (byte)4);
		
		buttonNetwork.SetParams(texButtonNA, texButtonA, new Texture(Gdx.files.internal(p + "WWW.png")), (byte)15);
		
		buttonBonusMode.SetParams(texButtonNA, texButtonA, new Texture(Gdx.files.internal(p + "bonus_mode.png")), (byte)15);
		
		// buttonPlay's state byte is copied into States.state when Play is tapped.
		buttonPlay.SetParams(new Texture(Gdx.files.internal(p + "but_na.png")), new Texture(Gdx.files.internal(p + "but_a.png")), new Texture(Gdx.files.internal(p + "play.png")), (byte)8);
		
		texBonusOff = new Texture(Gdx.files.internal(p + "bonus_off.png"));

//Keyboard for name
		buttonNameEdit.SetParams(new Texture(Gdx.files.internal(p + "but_name_na.png")), new Texture(Gdx.files.internal(p + "but_name_a.png")), (byte)1);
		// On 320-wide screens the name-button textures come from the 240_320 folder. The other
		// textures above use the resolution folder.
		if(States.screenWidth == 320) p = "data/Graph/240_320/";
		
		texButtonNameNA = new Texture(Gdx.files.internal(p + "but_name_2_na.png"));
		texButtonNameA = new Texture(Gdx.files.internal(p + "but_name_2_a.png"));
				
		// Each name button's state is its own index. updateSetup copies it into currentWindow when
		// the button is tapped.
		buttonNames[0].SetParams(States.playerName[0], texButtonNameNA, texButtonNameA, (byte)0);
		buttonNames[1].SetParams(States.playerName[1], texButtonNameNA, texButtonNameA, (byte)1);
		buttonNames[2].SetParams(States.playerName[2], texButtonNameNA, texButtonNameA, (byte)2);
		buttonNames[3].SetParams(States.playerName[3], texButtonNameNA, texButtonNameA, (byte)3);
		
		InitObjects();
		
		Gdx.app.getInput().setInputProcessor(inp);
	}
	
	/**
	 * Rebuilds the overlay texture and the picker rows from the current seats and window state. It
	 * always creates a new pixmap and disposes it at the end, so it can run as often as the seats
	 * change.
	 */
	private void InitObjects() {
		
//player not be contains in List
		if(States.numberOfPlayers == 4){
			// With four players, any slot other than 1 that holds the same name as slot 1 is
			// turned back into a level 2 AI and renamed.
			for(byte i=0; i<4; i++){
				if(i != 1){
					if(States.playerName[1].equals(States.playerName[i])) { States.skillAI[i] = 2; States.namingAI(i); buttonNames[i].setString(States.playerName[i]); }
				}
			}
		}		
		
		// The pixmap measures rows from the top, unlike the bottom-up coordinates of the batch.
		// gList.y is kept in these rows, and the row layout below converts it back.
		pixmap = new Pixmap(States.screenWidth, States.screenHeight, Pixmap.Format.RGBA8888);
		
		// gRect is the central area that the divider lines stop short of. gInfo holds the star
		// size in width and the star row positions in x, y and height, as used by render.
		if(States.screenHeight == 240 && States.screenWidth == 320) {
			gRect = new Geom(20, 30, 280, 180);
			gInfo = new Geom(8, 211, 18, 31);
		}
		
		if(States.screenHeight == 240 && States.screenWidth == 400) {
			gRect = new Geom(50, 30, 300, 180);
			gInfo = new Geom(8, 211, 18, 31);
		}
		
		if(States.screenHeight == 320) {
			gRect = new Geom(40, 40, 400, 240);
			gInfo = new Geom(10, 280, 26, 44);
		}
		
		if(States.screenHeight == 480) {
			if(States.screenWidth == 800) {
				gRect = new Geom(100, 60, 600, 360);
				gInfo = new Geom(15, 422, 41, 53);
			}else {
				gRect = new Geom(120, 60, 614, 360);	
				gInfo = new Geom(15, 422, 41, 53);
			}
		}

		pixmap.setColor(0.4f, 0.4f, 0.4f, 0.7f);
		
		//X
		if(States.numberOfPlayers == 4) {
			pixmap.drawLine(States.screenWidth/2, 0, States.screenWidth/2, gRect.y - 1);
			pixmap.drawLine(States.screenWidth/2, gRect.y + gRect.height, States.screenWidth/2, States.screenHeight);		
		}
		
		//Y
		pixmap.drawLine(0, States.screenHeight/2, gRect.x - 1, States.screenHeight/2);
		pixmap.drawLine(gRect.x + gRect.width, States.screenHeight/2, States.screenWidth, States.screenHeight/2);
		
		// The picker panel covers the half of the screen on the chosen button's side. It is cut
		// short so that the chosen button itself stays visible. Windows 0 and 1 start below the
		// top buttons, and windows 3 and 2 start at the top.
		if(isShowWindow) {
//Left
			if(currentWindow == 0) {
				//Back
				pixmap.setColor(0.0f, 0.0f, 0.0f, 0.8f);
				// buttonNames[0].x also serves as the outer margin. Example for 320 high: the
				// panel starts at row 7+28+2 = 37 and is 320-28-7-4 = 281 tall.
				pixmap.fillRectangle(2, buttonNames[0].x + buttonNames[0].height + 2, States.screenWidth/2-4, States.screenHeight-buttonNames[0].height-buttonNames[0].x-4);
				
				pixmap.setColor(0.4f, 0.4f, 0.4f, 0.9f);
				pixmap.drawRectangle(2, buttonNames[0].x + buttonNames[0].height + 2, States.screenWidth/2-4, States.screenHeight-buttonNames[0].height-buttonNames[0].x-4);	
				
				gList.x = 2; gList.y = buttonNames[0].x + buttonNames[0].height + 2;
			}
			
			if(currentWindow == 3) {
				//Back
				pixmap.setColor(0.0f, 0.0f, 0.0f, 0.8f);
				pixmap.fillRectangle(2, 2, States.screenWidth/2-4, States.screenHeight-buttonNames[0].height-buttonNames[0].x-4);
				
				pixmap.setColor(0.4f, 0.4f, 0.4f, 0.9f);
				pixmap.drawRectangle(2, 2, States.screenWidth/2-4, States.screenHeight-buttonNames[0].height-buttonNames[0].x-4);	
				
				gList.x = 2; gList.y = 2;
			}
//Right			
			if(currentWindow == 1) {			
				//Back
				pixmap.setColor(0.0f, 0.0f, 0.0f, 0.8f);				
				pixmap.fillRectangle(States.screenWidth/2 + 2, buttonNames[0].x + buttonNames[0].height + 2, States.screenWidth/2-4, States.screenHeight-buttonNames[0].height-buttonNames[0].x-4);
				
				pixmap.setColor(0.4f, 0.4f, 0.4f, 0.9f);
				pixmap.drawRectangle(States.screenWidth/2 + 2, buttonNames[0].x + buttonNames[0].height + 2, States.screenWidth/2-4, States.screenHeight-buttonNames[0].height-buttonNames[0].x-4);	
				
				gList.x = States.screenWidth/2 + 2; gList.y = buttonNames[0].x + buttonNames[0].height + 2;
			}		
			
			if(currentWindow == 2) {
				//Back
				pixmap.setColor(0.0f, 0.0f, 0.0f, 0.8f);
				pixmap.fillRectangle(States.screenWidth/2 + 2, 2, States.screenWidth/2-4, States.screenHeight-buttonNames[0].height-buttonNames[0].x-4);
				
				pixmap.setColor(0.4f, 0.4f, 0.4f, 0.9f);
				pixmap.drawRectangle(States.screenWidth/2 + 2, 2, States.screenWidth/2-4, States.screenHeight-buttonNames[0].height-buttonNames[0].x-4);	
				
				gList.x = States.screenWidth/2 + 2; gList.y = 2;
			}
		}
		
		texture.draw(pixmap, 0, 0);
		
		// In two-player mode the bottom-right button shows seat 1. This matches how updateSetup
		// and updateKeyboard write a window-2 choice into seat 1.
		if(States.numberOfPlayers == 2){
			buttonNames[2].setString(States.playerName[1]);
		}else buttonNames[2].setString(States.playerName[2]);
		
		// Row y goes down one row height per entry from the panel top. Example for 320 high,
		// window 0: gList.y 37 and height 24 give row 0 at 320-37-12-24 = 247 and row 1 at 223.
		byte count = 0;	
		
		list[count].setString(States.TEXT_NEWNAME[States.language]);
		list[count].state = FREE;
		list[count].x = gList.x; list[count].y = States.screenHeight - gList.y - list[count].height/2 - list[count].height*(1 + count);
				
		count = 1;
		// Profiles are listed from index 5 down to 0. The row for a profile with an empty name is
		// not kept: count is stepped back, so the next profile reuses that slot.
		for(byte i=0; i<6; i++) {
			list[count].setString(Profile.getProfileName((byte)(5-i)));
				
			if(list[count].getString() != "") {
				list[count].state = FREE;
				//Не давать выбрать профиль если профиль уже присутствует в списке
				for(byte j=0; j<States.numberOfPlayers; j++) if(States.playerName[j] == list[count].getString()) list[count].state = BUSY;
				list[count].x = gList.x; list[count].y = States.screenHeight - gList.y - list[count].height/2 - list[count].height*(1 + count);
			}
			else count--;
			count++;
		}
		
		// Three AI rows always close the list, one per level.
		for(byte i=0; i<3; i++) {
			list[count].setString("AI");
			list[count].state = (byte)(AI1+i);
			list[count].x = gList.x; list[count].y = States.screenHeight - gList.y - list[count].height/2 - list[count].height*(1 + count);
			count++;
		}	
		
		namesInList = count;	
		
		pixmap.dispose();
	}
	
	public void update(){
		
		// isTimerEnd counts the timer down each frame. Both messages vanish once it has dropped
		// below zero.
		if(isTimerEnd()) {
			isLimit = false;
			isLite = false;
		}
				
		// Back plays the click when sounds are on and sets States.state to 4.
		if (inp.isBack) {
			
			if(Profile.profile.settingSounds) States.click.play();
			States.state = 4;
		}
		
		if(pos == POS_SETUP) updateSetup();
		else updateKeyboard();
	}
	
	/**
	 * Handles touch for the setup view. A release acts on the picker rows or on the setup buttons,
	 * depending on isShowWindow. A press only updates highlights, or closes the picker when the
	 * touch lands on the other half.
	 */
	private void updateSetup() {
		
		// Runs on a release. Several handlers below set buttonUp back to BUTTON_NONE once
		// they have used the release.
		if(inp.buttonUp == inp.BUTTON_SOME) {
			
			if(isShowWindow) {
				
				for(byte i=0; i<namesInList; i++) {
					if(isInputCoordsIn(list[i])) {
						
						// Zeroing inp.x in the branches below makes later hit tests in this pass
						// fail for the same touch, so one tap does not also trigger what lies
						// under the closed panel.
						if(list[i].state != BUSY) {
							
							if(Profile.profile.settingSounds) soundClick.play();
							
							//Auto disable AI and enable curren player
							if(list[i].state != AI1 && list[i].state != AI2 && list[i].state != AI3 && States.numberOfPlayers == 4) {
								
								byte c = 0;
								for(byte j=0; j<States.numberOfPlayers; j++)
									if(States.skillAI[j] == 0) c++;
								//Two banks
								if(c == 2 && States.skillAI[currentWindow] != 0){
									isShowWindow = false;
									
									inp.x = 0;					
									
									InitObjects();
									
									isLimit = true;
									isLite = false;
									setTimer(4);
									
									return;
								}
							}
						
							// A profile row is matched to its index j by name. That seat becomes
							// human with that profile loaded into its Profile.pp slot.
							for(byte j=0; j<6; j++) {
								if(list[i].getString() == Profile.getProfileName(j)) {
									//Player or AI
									if(currentWindow == 2 && States.numberOfPlayers == 2) {
										States.skillAI[1] = 0;
										States.playerName[1] = list[i].getString();
										buttonNames[1].setString(list[i].getString());
										Profile.isActiveProfile[1] = true;	
										Profile.popProfile(j, Profile.pp[1]);									
									}else {
										States.skillAI[currentWindow] = 0;
										States.playerName[currentWindow] = list[i].getString();
										
										buttonNames[currentWindow].setString(list[i].getString());					
										Profile.isActiveProfile[currentWindow] = true;
										Profile.popProfile(j, Profile.pp[currentWindow]);
									}
									
									isShowWindow = false;
									InitObjects(); inp.x = 0;
								}
							}
							
							// An AI row sets the seat's level to 1, 2 or 3 and gives it a
							// generated AI name. The seat's profile is marked inactive.
							if(list[i].state == AI1 || list[i].state == AI2 || list[i].state == AI3) {
									
								if(currentWindow == 2 && States.numberOfPlayers == 2) {
									States.skillAI[1] = list[i].state - AI1 + 1;
									States.namingAI((byte)1);
									buttonNames[1].setString(States.playerName[1]);
									Profile.isActiveProfile[1] = false;
								}else {
									States.skillAI[currentWindow] = list[i].state - AI1 + 1;										
									States.namingAI(currentWindow);
									buttonNames[currentWindow].setString(States.playerName[currentWindow]);									
									Profile.isActiveProfile[currentWindow] = false;
								}
								
								isShowWindow = false;
								
								InitObjects();
								inp.x = 0;
							}
							
							if(list[i].getString() == States.TEXT_NEWNAME[States.language]) {
								pos = POS_KEYBOARD;
								isShowWindow = false;
								inp.x = 0;
								InitObjects();
								return;
							}
						}
						// Clears the row highlight set during the press, including for BUSY rows.
						list[i].setBackActive(false);
					}
				}							
				
				// Tapping the open picker's own button closes the picker.
				if(isInputCoordsIn(buttonNames[currentWindow])) {
					isShowWindow = false;
					inp.x = 0;
					InitObjects();
					return;
				}
			}else {	
				
					if(isInputCoordsIn(buttonNetwork)) {
						if(Profile.profile.settingSounds) States.click.play();
						
						isLite = true;
						isLimit = false;
						setTimer(3);
						inp.x = 0;
					}
					
					if(isInputCoordsIn(buttonBonusMode)) {
						if(Profile.profile.settingSounds) States.click.play();
						
						isLite = true;
						isLimit = false;
						setTimer(3);
						inp.x = 0;
				}
				
				
				// Switching the count also resets numberOfColors: 5 for two players, 7 for four.
				for(byte i=0; i<2; i++) {
					if(isInputCoordsIn(buttonQuant[i])) {
						
						if(Profile.profile.settingSounds) States.click.play();
						
						States.numberOfPlayers = buttonQuant[i].getState();
						if(States.numberOfPlayers == 2) States.numberOfColors = 5; else States.numberOfColors = 7;							
						
						//No more than two human players with 4 players
						if(States.numberOfPlayers == 4){
							byte two = 0;
							//Count
							for(byte j=0; j<States.numberOfPlayers; j++){
								if(States.skillAI[j] == 0){
									two++;
									if(two > 2){										
										States.skillAI[j] = 2; States.namingAI(j); buttonNames[j].setString(States.playerName[j]);
										Profile.isActiveProfile[j] = false;
									}
								}
							}		
						}
						
						buttonQuant[0].setBackActive(false);
						buttonQuant[1].setBackActive(false);						
						
						InitObjects();
						
						// Marks the release as handled after InitObjects, so it is not read again
						// as a tap on the name buttons.
						inp.buttonUp = inp.BUTTON_NONE;		
					}
				}				
				
				if(isInputCoordsIn(buttonPlay)) {
					
					if(Profile.profile.settingSounds) States.click.play();
					
					States.state = buttonPlay.getState();
				}							
				
				for(ButtonText b : buttonNames) {
					
					if(isInputCoordsIn(b)){						
						// Opens the picker for this button. InitObjects then redraws the panel and
						// lays out the rows at its side.
						currentWindow = b.getState();							
						
						isShowWindow = true;
						
						InitObjects(); inp.buttonUp = inp.BUTTON_NONE;
					}
				}
			}
		}		
		
		if(inp.buttonDown == inp.BUTTON_SOME) {
			
			if(isShowWindow) {

				// Touching the opposite half of the screen closes a left or right picker on press,
				// without waiting for release.
				if(currentWindow == 0 || currentWindow == 3) {
					if(inp.x > States.screenWidth/2) {
						isShowWindow = false;
						
						InitObjects();
					}
				}else {
					if(inp.x < States.screenWidth/2) {
						isShowWindow = false;
						
						InitObjects();
					}
				}
				
				for(byte i=0; i<namesInList; i++) {
						
					list[i].setBackActive(isInputCoordsIn(list[i]));			
				}	
			}else {
				for(int i=0; i<2; i++) buttonQuant[i].setBackActive(isInputCoordsIn(buttonQuant[i]));
				
				buttonPlay.setBackActive(isInputCoordsIn(buttonPlay));

				buttonNetwork.setBackActive(isInputCoordsIn(buttonNetwork));
				
				buttonBonusMode.setBackActive(isInputCoordsIn(buttonBonusMode));
				
				for(ButtonText b : buttonNames) b.setBackActive(isInputCoordsIn(b));
			}			
		}
		
		// Keeps the button for the current player count lit every frame: 2 >> 2 is index 0 and 4
		// >> 2 is index 1.
		buttonQuant[States.numberOfPlayers >> 2].setBackActive(true);
	}
	
	/**
	 * Handles the name keyboard: flag taps switch language, key taps edit name, and the confirm
	 * buttons store it. The release is always marked handled at the end, and a press only updates
	 * highlights and bukva.
	 */
	public void updateKeyboard() {
		
		if(inp.buttonUp == inp.BUTTON_SOME) {				
			
			if(isInputCoordsIn(geomFlag)) {
				
				if(Profile.profile.settingSounds) States.click.play();
				
				// Only languages 0 and 1 are used. render also uses this value as the column of
				// the flag image.
				keyboard.language += 1;
				if(keyboard.language > 1) keyboard.language = 0;
				keyboard.setLanguage(keyboard.language);
				
				keyboard.setState(Keyboard.STATE_NORMAL);
			}
			
			// pos goes back to setup before the blank-name check. An empty or all-space name
			// therefore leaves the keyboard without changing any seat.
			if(isInputCoordsIn(buttonNameEdit) || isInputCoordsIn(keyboard.buttonControl[4])) {
				pos = POS_SETUP;
			
				boolean isName = false;
				for(byte i=0; i<name.length(); i++) if(name.charAt(i) != ' ') isName=true;
				if(!isName) { inp.buttonUp = inp.BUTTON_NONE; return; }
				
				// A typed name makes the seat human with no stored profile, so isActiveProfile is
				// set to false. The window-2 case maps to seat 1 in two-player mode.
				if(States.numberOfPlayers == 2 && currentWindow == 2) {
					States.playerName[1] = name;
					buttonNames[1].setString(name);					
					States.skillAI[1] = 0;
					Profile.isActiveProfile[1] = false;
				}else {
					States.playerName[currentWindow] = name;
					buttonNames[currentWindow].setString(name);					
					States.skillAI[currentWindow] = 0;
					Profile.isActiveProfile[currentWindow] = false;
				}
				
				isShowWindow = false;
				name = "";
				InitObjects();
			}				
			
			//WRITE
			for(ButtonChar b : keyboard.buttonKb) {
				if(isInputCoordsIn(b)){
					TextBounds bound = States.fontBig.getBounds(name);
					// A character is added only while the rendered name is narrower than 125/480
					// of the screen width, in integer arithmetic. Example: 800 wide gives
					// 100000/480 = 208 pixels. The last character added may push past that width.
					if(bound.width < States.screenWidth * 125/480) name += keyboard.getChar(b);
				}
			}
			
			for(ButtonChar b : keyboard.buttonControl) {
				if(isInputCoordsIn(b)){
					if(keyboard.getChar(b) == '~') keyboard.setState(Keyboard.STATE_NEXT);
					if(keyboard.getChar(b) == '_') keyboard.setState(Keyboard.STATE_NUMBER);
					if(keyboard.getChar(b) == Keyboard.CHAR_DELETE){
						// Delete drops the last character and does nothing on an empty name.
						if(name.length() > 0) name = String.copyValueOf(name.toCharArray(), 0, name.length()-1);
					}
					if(keyboard.getChar(b) == Keyboard.CHAR_SPACE) name += keyboard.getChar(b);
				}
			}
		
			bukva = ' ';
			inp.buttonUp = inp.BUTTON_NONE;
		}
		
		if(inp.buttonDown == inp.BUTTON_SOME) {			
			
			buttonNameEdit.setBackActive(isInputCoordsIn(buttonNameEdit));
			
			for(ButtonChar b : keyboard.buttonKb) {
				if(isInputCoordsIn(b)){
					bukva = keyboard.getChar(b);
					b.setBackActive(true);
				}
			}
			
			for(ButtonChar b : keyboard.buttonControl) {
				b.setBackActive(isInputCoordsIn(b));
			}	
		}		
	}
	
	/**
	 * Clears to white and draws the view for pos inside one batch. The limit and lite messages are
	 * drawn last, over either view.
	 */
	public void render(Application app){
		
		app.getGraphics().getGL10().glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		spriteBatch.begin();
			spriteBatch.enableBlending();
				
				if(pos == POS_SETUP) {
					// The backdrop is a square of screen height centred horizontally. Example:
					// 800x480 draws it at x = 400-240 = 160.
					spriteBatch.draw(texBackPic, States.screenWidth/2-States.screenHeight*1/2, 0, States.screenHeight, States.screenHeight, geomBackPic.x, geomBackPic.y, geomBackPic.width, geomBackPic.height, false, false);
					States.renderBackground(spriteBatch);
					
					States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);			
					
					// With two players only the top-left and bottom-right buttons are drawn. In
					// that mode they hold seats 0 and 1.
					if(States.numberOfPlayers == 4) {
						for(ButtonText b : buttonNames) {
							spriteBatch.draw(b.getBackTexture(), b.x, b.y, 0, 0, b.width, b.height);
							States.fontBig.drawMultiLine(spriteBatch, b.getString(), b.x, b.y + b.getTextOffsetY(), b.width, HAlignment.CENTER);
						}
					}else {
						spriteBatch.draw(buttonNames[0].getBackTexture(), buttonNames[0].x, buttonNames[0].y, 0, 0, buttonNames[0].width, buttonNames[0].height);
						States.fontBig.drawMultiLine(spriteBatch, buttonNames[0].getString(), buttonNames[0].x, buttonNames[0].y + buttonNames[0].getTextOffsetY(), buttonNames[0].width, HAlignment.CENTER);
						spriteBatch.draw(buttonNames[2].getBackTexture(), buttonNames[2].x, buttonNames[2].y, 0, 0, buttonNames[2].width, buttonNames[2].height);
						States.fontBig.drawMultiLine(spriteBatch, buttonNames[2].getString(), buttonNames[2].x, buttonNames[2].y + buttonNames[2].getTextOffsetY(), buttonNames[2].width, HAlignment.CENTER);
					}
					
					for(ButtonPic b : buttonQuant) {	
						spriteBatch.draw(b.getBackTexture(), b.x, b.y, 0, 0, b.width, b.height);
						spriteBatch.draw(b.texFront, b.x + b.frontX, b.y + b.frontY, 0, 0, b.width, b.height);
					}
					
					spriteBatch.draw(buttonPlay.getBackTexture(),  buttonPlay.x, buttonPlay.y, 0, 0, buttonPlay.width, buttonPlay.height);
					spriteBatch.draw(buttonPlay.texFront, buttonPlay.x + buttonPlay.frontX, buttonPlay.y + buttonPlay.frontY, 0, 0, buttonPlay.width, buttonPlay.height);
					
					spriteBatch.draw(buttonNetwork.getBackTexture(), buttonNetwork.x, buttonNetwork.y, 0, 0, buttonNetwork.width, buttonNetwork.height);
					spriteBatch.draw(buttonNetwork.texFront, buttonNetwork.x + buttonNetwork.frontX, buttonNetwork.y + buttonNetwork.frontY, 0, 0, buttonNetwork.width, buttonNetwork.height);					
					
					spriteBatch.draw(buttonBonusMode.getBackTexture(), buttonBonusMode.x, buttonBonusMode.y, 0, 0, buttonBonusMode.width, buttonBonusMode.height);
					spriteBatch.draw(buttonBonusMode.texFront, buttonBonusMode.x + buttonBonusMode.frontX, buttonBonusMode.y + buttonBonusMode.frontY, 0, 0, buttonBonusMode.width, buttonBonusMode.height);
					
					if(States.typeOfGame == 2) spriteBatch.draw(texBonusOff, buttonBonusMode.x + buttonBonusMode.frontX, buttonBonusMode.y + buttonBonusMode.frontY, 0, 0, texBonusOff.getWidth(), texBonusOff.getHeight());
					
					// One star is drawn per AI level at each AI seat's corner, and none for human
					// seats. gInfo.width is the star size, left stars run rightwards from gInfo.x,
					// and right stars run leftwards from the screen edge.
					if(States.skillAI[0] != 0)
						for(byte i=0; i<States.skillAI[0]; i++) spriteBatch.draw(texStar, gInfo.x+gInfo.width*i, gInfo.y-gInfo.width, 0, 0, gInfo.width, gInfo.width);
					
					if(States.skillAI[3] != 0 && States.numberOfPlayers == 4)
						for(byte i=0; i<States.skillAI[3]; i++) spriteBatch.draw(texStar, gInfo.x+gInfo.width*i, gInfo.height, 0, 0, gInfo.width, gInfo.width);				
					
					if(States.skillAI[1] != 0 && States.numberOfPlayers == 4)
						for(byte i=0; i<States.skillAI[1]; i++) spriteBatch.draw(texStar, States.screenWidth-gInfo.x-gInfo.width*i-gInfo.width, gInfo.y-gInfo.width, 0, 0, gInfo.width, gInfo.width);
					
					if(States.skillAI[1] != 0 && States.numberOfPlayers == 2)
						for(byte i=0; i<States.skillAI[1]; i++) spriteBatch.draw(texStar, States.screenWidth-gInfo.x-gInfo.width*i-gInfo.width, gInfo.height, 0, 0, gInfo.width, gInfo.width);
					
					if(States.skillAI[2] != 0 && States.numberOfPlayers == 4)
						for(byte i=0; i<States.skillAI[2]; i++) spriteBatch.draw(texStar, States.screenWidth-gInfo.x-gInfo.width*i-gInfo.width, gInfo.height, 0, 0, gInfo.width, gInfo.width);
					
					
					//Window
					spriteBatch.draw(texture, 0, 0, 0, 0, States.screenWidth, States.screenHeight);
					
					if(isShowWindow) {
						
						for(byte i=0; i<namesInList; i++) {
							// Colours: faded for BUSY rows, blue for a row under the finger, white
							// otherwise.
							if(list[i].state != BUSY) {
								if(list[i].isBackActive()) States.fontBig.setColor(0.5f, 0.5f, 1.0f, 1.0f);
								else States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);
							}else States.fontBig.setColor(1.0f, 1.0f, 1.0f, 0.5f);
							// The number of stars for an AI row. The row's text is shifted right
							// by that many star widths.
							byte stars = 0;							
							
							if(list[i].state == AI1) stars = 1;
							if(list[i].state == AI2) stars = 2;
							if(list[i].state == AI3) stars = 3;
							
							for(byte j=0; j<stars; j++) spriteBatch.draw(texStar, list[i].x + list[i].height/4+gInfo.width*j, list[i].y + 1 + 3, 0, 0, gInfo.width, gInfo.width);

							States.fontBig.drawMultiLine(spriteBatch, list[i].getString(), list[i].x + list[i].height/2+gInfo.width*stars, list[i].y + list[i].getTextOffsetY(), gList.width, HAlignment.LEFT);				
						}
					}
				}
				
				if(pos == POS_KEYBOARD) {
					States.renderBackground(spriteBatch);
					
					spriteBatch.draw(buttonNameEdit.getBackTexture(), buttonNameEdit.x, buttonNameEdit.y, 0, 0, buttonNameEdit.width, buttonNameEdit.height);
					States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					for(ButtonChar b : keyboard.buttonKb) { 
						spriteBatch.draw(keyboard.getBackTexture(b), b.x, b.y, 0, 0, b.width, b.height);
						States.fontBig.drawMultiLine(spriteBatch, String.valueOf(keyboard.getChar(b)), b.x, b.y + keyboard.fontY, b.width, HAlignment.CENTER);
					}
					// The name is drawn at the edit button's front offset. bukva follows at the
					// name's measured width as a preview of the held key.
					States.fontBig.draw(spriteBatch, name, buttonNameEdit.x + buttonNameEdit.frontX, buttonNameEdit.y + buttonNameEdit.frontY);
										
					TextBounds bounds = States.fontBig.getBounds(name);
					
					States.fontBig.setColor(1.0f, 0.0f, 0.0f, 1.0f);
					States.fontBig.draw(spriteBatch, String.valueOf(bukva), buttonNameEdit.x + buttonNameEdit.frontX + bounds.width, buttonNameEdit.y + buttonNameEdit.frontY);			
					States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);
										
					for(ButtonChar b : keyboard.buttonControl) { 
						spriteBatch.draw(keyboard.getBackTexture(b), b.x, b.y, 0, 0, b.width, b.height);
						States.fontBig.drawMultiLine(spriteBatch, String.valueOf(keyboard.getChar(b)), b.x, b.y + keyboard.fontY, b.width, HAlignment.CENTER);
					}
					
					// The source x steps one flag width per language index, so the image holds one
					// flag per language side by side.
					spriteBatch.draw(texFlags, geomFlag.x, geomFlag.y, geomFlag.width * keyboard.language, 0, geomFlag.width, geomFlag.height);			
				}
				
				if(isLimit) {
					States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					// The message is centred across the full width and vertically at (screenHeight
					// + capHeight) / 2.
					States.fontBig.drawMultiLine(spriteBatch, States.TEXT_LIMIT[States.language], 0, (int)((States.screenHeight + States.fontBig.getCapHeight())/2), States.screenWidth, HAlignment.CENTER);				
				}
					
				if(isLite) {
					States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					States.fontBig.drawMultiLine(spriteBatch, States.TEXT_LITE[States.language], 0, (int)((States.screenHeight + States.fontBig.getCapHeight())/2), States.screenWidth, HAlignment.CENTER);				
				}
		spriteBatch.end();
	}
	
	/**
	 * Releases the batch, the overlay texture, the backdrop, every button, the shared button
	 * textures, the sound and the keyboard.
	 */
	public void dispose(){
		spriteBatch.dispose();
		texture.dispose();
		texBackPic.dispose();
		
		for(ButtonPic b : buttonQuant) b.dispose();
		for(ButtonText b : buttonNames) b.dispose();
		
		buttonPlay.dispose();
		buttonNetwork.dispose();
		buttonBonusMode.dispose();
		
		texStar.dispose();
		texFlags.dispose();
		soundClick.dispose();
		texBonusOff.dispose();
		
		texButtonNA.dispose();
		texButtonA.dispose();
		texButtonNameNA.dispose();
		texButtonNameA.dispose();
		buttonNameEdit.dispose();
		keyboard.dispose();
	}
	
	/**
	 * dispose must run before Init, because Init overwrites every texture field, the sound and the
	 * keyboard.
	 */
	public void resume() {		
		dispose();
		// A new batch is needed because dispose released the old one.
		spriteBatch = new SpriteBatch();
		spriteBatch.setProjectionMatrix(States.viewMatrix);
		Init();
		InitObjects();
	}
	
	/**
	 * Hit test in display pixels. Widget bounds are shifted by the camera offset and scaled by the
	 * aspect factors, and the touch y is flipped because input counts from the top. The
	 * inequalities are strict, so a touch exactly on an edge does not count.
	 */
	private boolean isInputCoordsIn(Geom g) {
		return 	  inp.x > (g.x + States.cameraOffsetX) * States.aspectX
			&& inp.x < (g.x + g.width + States.cameraOffsetX) * States.aspectX
			&& States.displayHeight - inp.y > (g.y + States.cameraOffsetY) * States.aspectY
			&& States.displayHeight - inp.y < (g.y + g.height + States.cameraOffsetY) * States.aspectY;
	}
	
	private void setTimer(float time) {
		timer = time;
	}
	
	/**
	 * Returns true only once timer is already below zero, otherwise subtracts the frame time.
	 * Example: setTimer(3) at 60 frames a second keeps a message up for about 180 frames.
	 */
	private boolean isTimerEnd() {
		if(timer < 0) return true;
		else timer -= Gdx.graphics.getDeltaTime();
		return false;
	}
}
