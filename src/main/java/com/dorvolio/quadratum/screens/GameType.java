/*
 * Shows a mode selection screen with two picture buttons over a cropped background: one picks the
 * single tournament type and the other the multi type. The constructor places the buttons for the
 * current screen size, loads their textures and installs its own CommonInput as the input
 * processor. Each frame, update reacts to that input and render draws, skipping idle frames when
 * States.optimization is set. A press only updates each button's active flag, while a release
 * inside a button plays the click, sets the tournament type and switches States.state to that
 * button's getState value; back sets the state to 3.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.input.CommonInput;
import com.dorvolio.quadratum.parts.ButtonPic;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Profile;
import com.dorvolio.quadratum.parts.Tournaments;

public class GameType implements IScreen {

		boolean isUpdateScreen;
		private CommonInput inp;
		byte cadr = 0;
		
	    private final SpriteBatch spriteBatch;
	    
	    private ButtonPic[] button;
	    
		private Geom geomBackPic;

		private final Texture texBackPic;

		
	    public GameType() {
	    	
	    	inp = new CommonInput();
	    	
	    	spriteBatch = new SpriteBatch();
	    	// Index 0 is the single button and index 1 the multi button, and update relies on this
	    	// order when it sets the tournament type.
	    	button = new ButtonPic[2];
	    	
	    	geomBackPic = new Geom(0,0,140,140);

			// Button rectangles are fixed per resolution; between 320 and 400 wide screens they
			// shift right by 40, half the extra width, which keeps them centered.
			if (States.screenHeight == 240 && States.screenWidth == 320){

				button[0] = new ButtonPic(61,78,84,84,6,-5);
				button[1] = new ButtonPic(175,78,84,84,5,-6);
			}
			
			if (States.screenHeight == 240 && States.screenWidth == 400){

				button[0] = new ButtonPic(101,78,84,84,6,-5);
				button[1] = new ButtonPic(215,78,84,84,5,-6);
			}

			if (States.screenHeight == 320){

				button[0] = new ButtonPic(108,104,112,112,6,-5);
				button[1] = new ButtonPic(260,104,112,112,5,-5);
			}
			
			// At height 480, width 800 has its own x values, and any other width uses x values
			// moved 27 to the right.
			if (States.screenHeight == 480){
				if (States.screenWidth == 800){
					button[0] = new ButtonPic(208,159,162,162,8,-8);
					button[1] = new ButtonPic(430,159,162,162,9,-9);
				}
				else{
					button[0] = new ButtonPic(235,159,162,162,8,-8);
					button[1] = new ButtonPic(457,159,162,162,9,-9);					
				}
			}			

			
			// The background always comes from the fixed 480 folder, while the button art is read
			// from States.path.
			texBackPic = new Texture(Gdx.files.internal( "data/Graph/480/play.png"));
			
			// Each button loads its own inactive back, active back and front textures, and the
			// trailing byte differs per button.
			button[0].SetParams(new Texture(Gdx.files.internal( States.path + "but_na.png")),
								new Texture(Gdx.files.internal( States.path + "but_a.png")),
								new Texture(Gdx.files.internal( States.path + "but_single.png")),
								(byte) 6);
			button[1].SetParams(new Texture(Gdx.files.internal( States.path + "but_na.png")),
								new Texture(Gdx.files.internal( States.path + "but_a.png")),
								new Texture(Gdx.files.internal( States.path + "but_multi.png")),
								(byte) 7);
			
	        Gdx.input.setInputProcessor(inp);
	        spriteBatch.setProjectionMatrix(States.viewMatrix);
	        
	       
	        //antialising
	        if (States.isAntialiasing){
		        for ( ButtonPic b : button){
		        	b.texBackAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		        	b.texBackNonAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		        	b.texFront.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		        }
	        }
	        texBackPic.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	        
	    }
	    
	    public void update() {

	    	isUpdateScreen = inp.isUpdate;
	    	if (inp.isUpdate){
	    		
	    		inp.isUpdate = false;
	    		
	    		if (inp.isBack){
					if (Profile.profile.settingSounds) States.click.play();
					States.state = 3;
				}
	    		
	    		
	    		
	    		
		      	////////////
		      	// input ///
		      	////////////
		      	if (inp.buttonUp == inp.BUTTON_SOME){

		      		// On a release inside a button, the click sound plays if sounds are enabled,
		      		// the tournament type follows the index, and the state is taken from getState.
		      		for (byte i=0;i<2;i++)
		      			if (isInputCoordsIn(button[i])){
		      				if (Profile.profile.settingSounds) States.click.play();
		      				Tournaments.setType((i==0)?Tournaments.TYPE_SINGLE:Tournaments.TYPE_MULTY);
		      				States.state = button[i].getState();
		      			}	      			
					
		      	}


		      	
		      	 	////////////////////
		      		/// input on down //
		      		////////////////////
		      		
		      		
		      		if (inp.buttonDown == inp.BUTTON_SOME){		

		      			// Each press recomputes the flag of every button, so only a button under
		      			// the press point is set active.
		      			for ( ButtonPic b : button){
		      				b.setBackActive(isInputCoordsIn(b));
		      			}
		      		}	    		
	    		
	    	}
	    }
	    
	    
	    public void render(Application app) {

	    	if (States.optimization){
	        	
				// Uses the same idle skip as the credits screen: after an input frame, two more
				// idle frames are drawn and later ones return early.
				if (!isUpdateScreen){
					cadr++;
					
					if (cadr > 2) return;
				}else
					cadr = 0;
				
				
				isUpdateScreen = false;
			}	    	
			       			
            app.getGraphics().getGL10().glClearColor(0.85f, 0.85f, 0.85f, 1);
            app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
       
            spriteBatch.begin();
            spriteBatch.enableBlending();
            
            // The 140 by 140 region at the origin is stretched to a screenHeight square, centered
            // horizontally.
            spriteBatch.draw(texBackPic,States.screenWidth / 2 - States.screenHeight * 1 / 2 ,0,States.screenHeight,States.screenHeight,geomBackPic.x,geomBackPic.y,geomBackPic.width,geomBackPic.height,false,false);
           
            //background
 	        States.renderBackground (spriteBatch);
 	        
 	        ////////////////////
 	        ///// Buttons ////// 
 	        ////////////////////
 	        
        	for ( ButtonPic b : button){

        		// The back texture comes from getBackTexture, and the front image is drawn over it
        		// offset by frontX and frontY; both use the button's width and height.
        		spriteBatch.draw(b.getBackTexture(),b.x,b.y,0,0,b.width,b.height);
        		spriteBatch.draw(b.texFront,b.x + b.frontX,b.y + b.frontY,0,0,b.width,b.height);

        	} 	        

            spriteBatch.end();
	    }
	    

		@Override
		public void dispose() {
			
				spriteBatch.dispose();
				
				for (ButtonPic b : button){
					b.dispose();
				}
				texBackPic.dispose();
			}
		
		@Override
		public void resume() {
			
		}

	    /**
	     * Uses the same strict hit test as the credits screen; ButtonPic objects are passed in as
	     * Geom, so their own x, y, width and height are tested.
	     */
	    private boolean isInputCoordsIn( Geom geom ){
	    	
	    	if (
	    	(inp.x > (geom.x + States.cameraOffsetX)*States.aspectX)
	    	&&(inp.x < (geom.x + geom.width + States.cameraOffsetX)*States.aspectX)
	    	&&(States.displayHeight - inp.y > (geom.y + States.cameraOffsetY)*States.aspectY)
	    	&&(States.displayHeight - inp.y < (geom.y + geom.height + States.cameraOffsetY)*States.aspectY)
	    	)
	    		return true;
	    	else
	    		return false;
	    }
		
}
