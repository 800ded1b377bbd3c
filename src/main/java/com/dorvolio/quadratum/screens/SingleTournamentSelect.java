/*
 * Shows the single-player tournament menu: two tournament buttons with cup progress, a third
 * column that opens the market, and three difficulty stars. The constructor picks a pixel layout
 * for the current screen size, loads the textures, reloads the profile and works out which
 * tournaments are unlocked. Then it installs its input processor. update() reads and clears the
 * CommonInput flags, and render() draws from the same layout arrays. Choices are passed on through
 * the static States and Profile fields, and setting States.state is what moves to another screen.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.input.CommonInput;
import com.dorvolio.quadratum.parts.ButtonPic;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Profile;
import com.dorvolio.quadratum.parts.Tournaments;

public class SingleTournamentSelect implements IScreen {
	private CommonInput inp = new CommonInput();
	private final SpriteBatch spriteBatch = new SpriteBatch();	
	
	/**
	 * Counts how many of the first two tournaments have a positive result. Tournament i is open
	 * when its own result is positive or i equals this count. For example, results {1,0} give
	 * lastTour=1, so the second tournament opens too.
	 */
	private byte lastTour = 0; 			//последний сыгранный(или открытый)тур	
	private ButtonPic[] button = new ButtonPic[3];
	private ButtonPic[] zone = new ButtonPic[3];	
	private ButtonPic[] star = new ButtonPic[3];
	private Geom[] geomKubok = new Geom[3];
	private Geom geomBackPic;
	private Geom geomTextTournament;
	private Geom geomTextDifficulty;

	private final Texture texBackPic;
	private final Texture texKubok;
	/**
	 * Static, but replaced by every construction and freed in dispose().
	 */
	public static BitmapFont font;
	/**
	 * Counts the frames drawn in a row since the last input event; render() uses it to stop
	 * redrawing an idle screen.
	 */
	byte cadr=0;
	boolean isUpdateScreen;
	
	public SingleTournamentSelect() {					
		
		// A stored difficulty of 0 counts as unset, and the default becomes 2 of the 3 stars.
		if(Profile.profile.difficulty==0){ 
			Profile.profile.difficulty=2;		
		}
		
		States.difficulty=Profile.profile.difficulty;
		geomBackPic=new Geom(0,0,142, 142);
				

		// Only these exact screen sizes fill the layout arrays, and the texture setup below relies
		// on them being filled. Here the three columns are 82 px apart, so the buttons sit at
		// x=51, 133 and 215.
		if(States.screenHeight==240 && States.screenWidth==320){
			geomTextTournament=new Geom(0,225,0, 0);
			geomTextDifficulty=new Geom(0,57,0, 0);
			
			byte i;
			for(i=0;i<3;i++){
				button[i]=new ButtonPic(51+i*82,134,54,54,8,12);
				zone[i]=new ButtonPic(41+i*82,66,74,134);
				
				geomKubok[i]=new Geom(64+i*82,76,28,48);
			}
			
			for (i=0;i<3;i++) {
				star[i]=new ButtonPic(80+i*64,7,32,32);
			}
		}
		
		if(States.screenHeight==240 && States.screenWidth==400){
			geomTextTournament=new Geom(0,225,0, 0);
			geomTextDifficulty=new Geom(0,57,0, 0);
			
			byte i;
			for(i=0;i<3;i++){
				button[i]=new ButtonPic(79+i*94,134,54,54,8,12);
				zone[i]=new ButtonPic(66+i*94,66,80,134);
				geomKubok[i]=new Geom(92+i*94,76,28,48);
			}
			
			for (i=0;i<3;i++) {
				star[i]=new ButtonPic(120+i*64,7,32,32);
			}			
		}

		// Any width with a height of 320 uses this layout.
		if(States.screenHeight==320 ){
			geomTextTournament=new Geom(0,303,0, 0);
			geomTextDifficulty=new Geom(0,76,0, 0);
			
			byte i;
			for(i=0;i<3;i++){
				button[i]=new ButtonPic(84+i*120,182,74,74,11,23);
				zone[i]=new ButtonPic(66+i*120,90,108,180);
				geomKubok[i]=new Geom(103+i*120,105,44, 64);
			}
			
			for (i=0;i<3;i++) {
				star[i]=new ButtonPic(140+i*80,9,42,42);
			}			
		}		

		if(States.screenHeight==480){
			geomTextTournament=new Geom(0,450,0, 0);
			geomTextDifficulty=new Geom(0,114,0, 0);


			byte i;

			if(States.screenWidth==800){
				for(i=0;i<3;i++){
					button[i]=new ButtonPic(160+i*186,272,108,108,16,33);
					zone[i]=new ButtonPic(133+i*186,135,162,270);
					geomKubok[i]=new Geom(185+i*186,152,58, 96);
				}
				
				for (i=0;i<3;i++) {
					star[i]=new ButtonPic(249+i*120,14,62,62);
				}	
			} else {
				for(i=0;i<3;i++){
					button[i]=new ButtonPic(183+i*190,272,108,108,16,33);
					zone[i]=new ButtonPic(156+i*190,135,162,270);
					geomKubok[i]=new Geom(208+i*190,152,58, 96);
				}
				
				for (i=0;i<3;i++) {
					star[i]=new ButtonPic(276+i*120,14,62,62);
				}				
			}

		}		
		
		//textures load		
		String path="data/Graph/"+States.resolution+"/"; 
		// The background always comes from the 480 folder, whatever the resolution; render()
		// scales it to the screen height.
		texBackPic = new Texture(Gdx.files.internal("data/Graph/480/but_single.png"));

		texKubok = new Texture(Gdx.files.internal(path+"kubki.png"));
     	font=new BitmapFont(Gdx.files.internal(path+"numbers.fnt"),Gdx.files.internal(path+"numbers.png"),false);

		// Only the two tournament buttons get textures; render() and update() only use indices 0
		// and 1.
		button[0].SetParams(new Texture(Gdx.files.internal(path+"but_2_na.png")),new Texture(Gdx.files.internal(path+"but_2_a.png")),(byte)0);
		button[1].SetParams(new Texture(Gdx.files.internal(path+"but_2_na.png")),new Texture(Gdx.files.internal(path+"but_2_a.png")),(byte)0);
	
		for (ButtonPic o:star) {
			o.texFront = new Texture(Gdx.files.internal(path+"star.png"));
		}				
		// At 320-wide screens the zone textures come from the 240_320 folder, while the other
		// assets keep the resolution folder.
		if (States.screenWidth==320) path="data/Graph/240_320/"; 		
		for (ButtonPic o:zone) {
			o.SetParams(new Texture(Gdx.files.internal(path+"zone_s_grid.png")),new Texture(Gdx.files.internal(path+"zone_s.png")),(byte)0);
		}				
				
		//определение последнего доступного тура
		Profile.popProfile(Profile.profile.numberOfProfile,Profile.profile);
		for (int j=0;j<2;j++) {
			if(Profile.profile.resultTournament[j]>0){
				lastTour++;
			}
		}
		
		//input
		Gdx.app.getInput().setInputProcessor(inp);		
		spriteBatch.setProjectionMatrix(States.viewMatrix);
		
		if (States.isAntialiasing){		
			for (int j=0;j<2;j++) {
				button[j].texBackAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				button[j].texBackNonAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
			for (ButtonPic o:zone) {
				o.texBackAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);			
				o.texBackNonAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);			
			}
			for (ButtonPic o:star) {
				o.texFront.setFilter(TextureFilter.Linear, TextureFilter.Linear);			
			}
			
			texKubok.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		texBackPic.setFilter(TextureFilter.Linear,TextureFilter.Linear);		
		States.numberOfColors=7;
		}

	/**
	 * Saves the input flag before clearing it, so that render() knows whether this frame had
	 * input.
	 */
	@Override
	public void update() {
		isUpdateScreen=inp.isUpdate;
			//input control
			if(inp.isUpdate){
				inp.isUpdate=false;			
				if(inp.isBack){
					if(Profile.profile.settingSounds) States.click.play();
					States.state=4;
				}// tournament select
				// Starting a tournament happens on release (buttonUp), while star, hover and
				// market handling happen on press (buttonDown).
				if(inp.buttonUp==inp.BUTTON_SOME){	
					for(int i=0;i<2;i++){
						if(Profile.profile.resultTournament[i] > 0 || lastTour==i){

							if(isInputCoordsIn(button[i])){
								// Sets up four players: slot 0 is the human with skill 0, and the
								// rest are AI at the chosen difficulty. Difficulty 3 gives skillAI
								// {0,3,3,3}.
								States.numberOfPlayers=4;
								for(byte j=0;j<States.numberOfPlayers;j++){
									States.skillAI[j]=States.difficulty;
								}
								States.skillAI[0]=0;
								States.playerName[0]=Profile.getProfileName(Profile.profile.numberOfProfile);
								Profile.isActiveProfile[0]=true;								
								for(byte j=1;j<4;j++){
									Profile.isActiveProfile[j]=false;
								}						
								// Tournament numbers start at 1, so button i starts tournament
								// i+1.
								Tournaments.setTournament((byte)(i+1));
								if(Profile.profile.settingSounds) States.click.play();							
								Profile.profile.difficulty=States.difficulty;							
								// Saves the profile, including the chosen difficulty, then loads
								// that saved profile into Profile.pp[0].
								Profile.pushProfile(Profile.profile.numberOfProfile, Profile.profile);
								Profile.popProfile(Profile.profile.numberOfProfile, Profile.pp[0]);
								States.namingAI();
								States.resetBonuses();
								States.typeOfGame=1;
								States.state=10;
							}
						}
					}		
				}

				if(inp.buttonDown==inp.BUTTON_SOME){
					// Star i sets the difficulty to i+1, so values run from 1 to 3. Only non-zero
					// skill entries are updated, which keeps the human at 0.
					for(byte i=0;i<3;i++){
						if(isInputCoordsIn(star[i])){
							States.difficulty=(byte) (i+1);
							for(byte j=0;j<States.numberOfPlayers;j++){
								if(States.skillAI[j]!=0) States.skillAI[j]=States.difficulty;
							}							
						}				
					}		
					
					for(int i=0;i<2;i++){
						if(Profile.profile.resultTournament[i] > 0 || lastTour==i){
							if(isInputCoordsIn(button[i])){ //hover
								button[i].setBackActive(true);				    
							} else 
							{
								button[i].setBackActive(false);
							}
						}
					}
					
					// The third column is the market link rather than a tournament. Zeroing inp.x
					// moves the stored touch out of this zone until new input arrives.
					if(isInputCoordsIn(zone[2])){    //go to market
						if(Profile.profile.settingSounds) States.click.play();	
						inp.x=0;
						Gdx.app.gotoMarket((byte)2);	
					}
				}
			}		
	}

	@Override
	public void render(Application app) {
		// An input frame resets the counter to 0. The next idle frames count 1 and 2 and are still
		// drawn, but from the count of 3 on, render returns early until input comes again.
		if (States.optimization) {
			if(isUpdateScreen){
				cadr=0;
			}else {
				cadr++;
				if(cadr>2){
					return;
				}
			}
			
			isUpdateScreen=false;
		}
		
		app.getGraphics().getGL10().glClearColor(0.85f, 0.85f, 0.85f, 1f);
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);

		spriteBatch.begin();
		spriteBatch.enableBlending();
		
		// Draws the 142x142 source square as a screen-height square centred horizontally. On
		// 800x480 that means x=400-240=160, at 480x480.
		spriteBatch.draw(texBackPic, States.screenWidth/2-States.screenHeight*1/2, 0, States.screenHeight, States.screenHeight, geomBackPic.x, geomBackPic.y, geomBackPic.width, geomBackPic.height, false, false);
			
		States.renderBackground(spriteBatch);
		
		
		//draw	

		for (int i=0;i<2;i++) {
			spriteBatch.draw(button[i].getBackTexture(), button[i].x, button[i].y, 0, 0, button[i].width, button[i].height);
		}
		
		for (int i=0;i<2;i++) {
			font.drawMultiLine(spriteBatch, String.valueOf(i+1),button[i].x, button[i].y+button[i].frontY,button[i].width, HAlignment.CENTER);
		}
				
		//draw progress
		for (byte i=0;i<2;i++) {
			// The source x of width*result picks the cup frame from the sheet. A result of 2 with
			// a width of 58 selects x=116.
			spriteBatch.draw(texKubok,geomKubok[i].x, geomKubok[i].y, geomKubok[i].width*Profile.profile.resultTournament[i], 0, geomKubok[i].width, geomKubok[i].height);			
		}
		
		for(int i=0;i<3;i++) {
		  	 // Locked tournaments get the inactive zone texture, while the market column (i==2)
		  	 // always gets the active one.
		  	 if (Profile.profile.resultTournament[i]<=0 && i!=lastTour && i!=2) {
		 			spriteBatch.draw(zone[i].texBackNonAct, zone[i].x, zone[i].y, 0, 0, zone[i].width, zone[i].height);
		  	 } else {	 			
		 			spriteBatch.draw(zone[i].texBackAct, zone[i].x, zone[i].y, 0, 0, zone[i].width, zone[i].height);
		  	 }			
		}
				
		//geting full
		States.fontBig.setColor(0, 1, 0, 1);
		// Centres the text vertically in the zone, since drawMultiLine places its y at the top of
		// the text: y = zone.y + (zone height + text height)/2.
		States.fontBig.drawMultiLine(spriteBatch, States.TEXT_GETFULL[States.language],zone[2].x, zone[2].y+(zone[2].height+States.fontBig.getMultiLineBounds(States.TEXT_GETFULL[States.language]).height)/2f, zone[2].width, HAlignment.CENTER);
		States.fontBig.setColor(1, 1, 1, 1);
		
		States.fontBig.drawMultiLine(spriteBatch, States.TEXT_TOURNAMENT[States.language],0, geomTextTournament.y,States.screenWidth, HAlignment.CENTER);
		States.fontBig.drawMultiLine(spriteBatch, States.TEXT_DIFFICULTY[States.language],0, geomTextDifficulty.y,States.screenWidth, HAlignment.CENTER);		
		
		for(byte i=0;i<3;i++){
			// Stars below the difficulty use the frame at x=0, and the others the frame at
			// x=width. Difficulty 2 fills stars 0 and 1 and leaves star 2 in the second frame.
			spriteBatch.draw(star[i].texFront, star[i].x, star[i].y, 0+star[i].width*(i<States.difficulty?0:1), 0, star[i].width,star[i].height);		
		}
		
		spriteBatch.end();

	}

	@Override
	public void dispose() {
		// Frees the batch, every ButtonPic, both textures and the shared static font.
		spriteBatch.dispose();
		for (ButtonPic o :button) {
			o.dispose();
		}
		for (ButtonPic o:zone) {
			o.dispose();
		}

		texBackPic.dispose();

		for (ButtonPic o:star) {
			o.dispose();
		}
		
		texKubok.dispose();
		font.dispose();
	}

	@Override
	public void resume() {
		
	}
	/**
	 * Converts the layout rectangle to display pixels by adding the camera offset and scaling by
	 * the aspect. The touch y is flipped with displayHeight-y because input counts from the top.
	 * The inequalities are strict, so a touch exactly on an edge misses.
	 */
	private  boolean isInputCoordsIn(Geom g){
		return (inp.x>(g.x+States.cameraOffsetX)*States.aspectX) && (inp.x<(g.x+g.width+States.cameraOffsetX)*States.aspectX) && ((States.displayHeight-inp.y)> (g.y+States.cameraOffsetY)*States.aspectY) && ((States.displayHeight-inp.y)< (g.y+g.height+States.cameraOffsetY)*States.aspectY);			
	}
	
	/**
	 * Does the same test as isInputCoordsIn, but with the rectangle widened by 10 layout units on
	 * every side before scaling.
	 */
	private  boolean isInputCoordsIn10(Geom g){
		return (inp.x>(g.x+States.cameraOffsetX-10)*States.aspectX) && (inp.x<(g.x+g.width+10+States.cameraOffsetX)*States.aspectX) && ((States.displayHeight-inp.y)> (g.y+States.cameraOffsetY-10)*States.aspectY) && ((States.displayHeight-inp.y)< (g.y+g.height+States.cameraOffsetY+10)*States.aspectY);			
	}
}
