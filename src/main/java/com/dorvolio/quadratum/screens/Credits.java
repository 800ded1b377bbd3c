/*
 * Shows the credits screen: a cropped background picture, the shared background, a scaled logo,
 * two localized text entries, a web link line, an email line and a small gray footer. The
 * constructor builds the batch, textures and per-resolution link areas and installs its own
 * CommonInput as the input processor. Each frame, update reads that input and render draws; when
 * States.optimization is on, render stops drawing once input stops arriving. A press inside a link
 * only highlights it, and the matching release opens the browser or the mail app, while back sets
 * States.state to 3.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.input.CommonInput;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Profile;

public class Credits implements IScreen{


		/**
		 * Highlight flags, set by a press inside a link area and cleared on every release; render
		 * draws the active link in a darker blue.
		 */
		private boolean isActiveHttp = false;
		private boolean isActiveEmail = false;
		private int logoWidth = 0;
		private int logoHeight = 0;
		/**
		 * Copied from inp.isUpdate in update so that render can tell whether input arrived this
		 * frame; cadr counts the frames since then.
		 */
		boolean isUpdateScreen;
		byte cadr = 0;



	    private final SpriteBatch spriteBatch;

		private final Texture texBackPic;
		private Texture texLogo;

		private Geom geomBackPic;
		private Geom geomHttp;
		private Geom geomEmail;
		
		private CommonInput inp;

	    public Credits() {	    	
	    	
	    	spriteBatch = new SpriteBatch();
	    	
	    	
	    	// Logo height is the screen height divided by 3.3, and the width keeps a 300:134
	    	// ratio, so a height of 480 gives a 145 by 324 logo.
	    	logoHeight = (int)(States.screenHeight / 3.3f);
	    	logoWidth = logoHeight * 300 / 134;
	    	
	    	texLogo = States.reduceImageToTexture("data/Graph/cr_logo.png", logoWidth, logoHeight); 
	    	
	    	
	    	geomBackPic = new Geom(1,1,254,254);
	    	
			// Link hit areas are fixed per screen height and placed over the two link lines drawn
			// in render; values exist only for heights 240, 320 and 480.
			if (States.screenHeight == 240){
				geomHttp = new Geom(60,48,280,16);
				geomEmail = new Geom(60,27,280,16);
			}
			if (States.screenHeight == 320){
				geomHttp = new Geom(110,62,250,20);
				geomEmail = new Geom(110,32,250,20);
			}
			if (States.screenHeight == 480){
				geomHttp = new Geom(160,98,500,25);
				geomEmail = new Geom(160,50,500,25);	
			}	    
	    	
	        inp = new CommonInput();
	        // Constructing this screen makes its CommonInput the global input processor, so input
	        // reaches it only from here on.
	        Gdx.input.setInputProcessor(inp);
	        spriteBatch.setProjectionMatrix(States.viewMatrix);
	       
	        //antialising
	        if (States.isAntialiasing){
	        	texLogo.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	        }
	        texBackPic = new Texture(Gdx.files.internal("data/Graph/q.png"));
	        texBackPic.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	        	        	
	    }
	    
	    

	    public void update() {
	    	
	    	// Copy the flag before clearing it, because render reads isUpdateScreen to decide
	    	// whether to draw.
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
					
					// A release always clears both highlights, and a link action fires only if the
					// release point is still inside that area, so dragging off a link cancels it.
					isActiveHttp = false;
					isActiveEmail = false;
					
					if (isInputCoordsIn(geomHttp)){
						Gdx.app.gotoHttp();
					}
	    			
	    			if (isInputCoordsIn(geomEmail)){
	    				
	    				Gdx.app.sendEmail();
	    			}
					// Moves the stored x to 0 so that the press check below, in the same pass,
					// does not reuse the release point.
					inp.x = 0;
				}
				
				///////////////////
				// input on down //
				///////////////////
				
				
				if (inp.buttonDown == inp.BUTTON_SOME){		
					isActiveHttp = isInputCoordsIn(geomHttp);
					isActiveEmail = isInputCoordsIn(geomEmail);
				}							        		
	    			
	    		
	    	}
	    }
	    
	    public void render(Application app) {


			if (States.optimization){
	        	
				if (!isUpdateScreen){
					// With cadr reset on each input frame, two more idle frames are drawn (cadr 1
					// and 2) and the third returns early. Because cadr is a byte, a long idle
					// stretch wraps it negative, and drawing resumes until it passes 2 again.
					if (++cadr > 2) return;
				}else
				
					cadr = 0;
				
				
				isUpdateScreen = false;
			}	    
			       			
            app.getGraphics().getGL10().glClearColor(1, 1, 1, 1);
            app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
       
            // The background region is stretched to a square of screen height centered
            // horizontally, so x = 400/2 - 240/2 = 80 on a 400 by 240 screen; everything else is
            // drawn over it.
            spriteBatch.begin();
            spriteBatch.enableBlending();
  
            //back pic
			spriteBatch.draw(texBackPic,States.screenWidth / 2 - States.screenHeight * 1 / 2 ,0,States.screenHeight,States.screenHeight,geomBackPic.x,geomBackPic.y,geomBackPic.width,geomBackPic.height,false,false);
			//common background
			States.renderBackground(spriteBatch);
	       
	       // The logo sits above the midline with its bottom a third of its height over it, so at
	       // height 480 y = 240 + 48 = 288.
	       spriteBatch.draw(texLogo, (States.screenWidth - logoWidth)/2, States.screenHeight/2 + logoHeight/3, 0, 0, logoWidth, logoHeight );
	       
	       States.fontSmall.setColor(1,1,1,1);
	       // The two localized entries sit symmetrically screenHeight*15/320 above and below the
	       // midline (22 units at height 480) and are centered across the full width.
	       States.fontSmall.drawMultiLine(spriteBatch, States.TEXT_SERGEY[States.language], 0, States.screenHeight/2 + States.screenHeight * 15 / 320  ,States.screenWidth, HAlignment.CENTER);
	       States.fontSmall.drawMultiLine(spriteBatch, States.TEXT_ANDREY[States.language], 0, States.screenHeight/2 - States.screenHeight * 15 / 320  ,States.screenWidth, HAlignment.CENTER);  

	       if (isActiveHttp) States.fontSmall.setColor(0.5f, 0.5f, 1f, 1.0f );
	       else States.fontSmall.setColor(0.8f, 0.8f, 1f, 1.0f );	       
	       States.fontSmall.drawMultiLine(spriteBatch, "http://devblog.example", 0, States.screenHeight/4  ,States.screenWidth, HAlignment.CENTER);
	       								
	       if (isActiveEmail) States.fontSmall.setColor(0.5f, 0.5f, 1f, 1.0f );
	       else States.fontSmall.setColor(0.8f, 0.8f, 1f, 1.0f );
	       States.fontSmall.drawMultiLine(spriteBatch, "email: contact@devblog.example", 0, States.screenHeight/4 - States.screenHeight * 30/ 320 ,States.screenWidth, HAlignment.CENTER);	   	
	       
	       
	       States.fontSmall.setColor(0.3f, 0.3f, 0.3f, 1.0f );
	       // The gray footer is right-aligned in a screenWidth-wide box, shifted by half the
	       // difference between displayWidth/aspectX and screenWidth, and placed two cap heights
	       // above the bottom.
	       States.fontSmall.drawMultiLine(spriteBatch, "2011 - 2012,  0.995 beta ", (States.displayWidth / States.aspectX-States.screenWidth)/2,States.fontSmall.getCapHeight()*2,States.screenWidth, HAlignment.RIGHT);
	       spriteBatch.end();
	    }

		@Override
		public void dispose() {
	        
			spriteBatch.dispose();
			
			texBackPic.dispose();
			texLogo.dispose();

		}
		
		@Override
		public void resume() {
			
			// Rebuilds the logo at the stored size; the background texture, loaded from a file, is
			// not touched here.
			texLogo.dispose();
			texLogo = States.reduceImageToTexture("data/Graph/cr_logo.png", logoWidth, logoHeight);
			
		}
		

	    /**
	     * Tests in display pixels: the area is shifted by the camera offset and scaled by aspect,
	     * and inp.y is flipped against displayHeight because it counts from the top. The bounds
	     * are strict, so with aspectX 2 and offset 0, geomHttp at height 480 accepts only x
	     * strictly between 320 and 1320.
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
