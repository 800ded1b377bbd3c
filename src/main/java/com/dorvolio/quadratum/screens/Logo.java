/*
 * Shows a splash screen with a scaled logo centered on white, then sets States.state to 3 after
 * about four seconds of frame time counted down in update. It installs no input processor.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;

public class Logo implements IScreen{


		private float timer;
		private int logoWidth = 0;
		private int logoHeight = 0;
	    private final SpriteBatch spriteBatch;

		private final Texture texLogo;

	    public Logo() {	    	
	    	spriteBatch = new SpriteBatch();
	    	    	
	    	// Logo width is the display width divided by 1.2, and the height keeps a 300:670
	    	// ratio, so 800 gives a 666 by 298 logo.
	    	logoWidth = (int) (States.displayWidth / 1.2f);
	    	logoHeight = logoWidth * 300 / 670;
	    	    	
	       	
	    	texLogo = States.reduceImageToTexture("data/Graph/logo.png",logoWidth, logoHeight); 
	    	
	    	setTimer(4);   	
	    }

	    public void update() {
	    	
	    	if (isTimerEnd()){
				States.state = 3;
	    	}
	    	
	    }

	    public void render(Application app) {

			
            app.getGraphics().getGL10().glClearColor(1, 1, 1, 1);
            app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);       
            spriteBatch.begin();
            spriteBatch.enableBlending();
            
            // No projection is set on this batch, so it keeps the libGDX default, and the logo is
            // centered using displayWidth and displayHeight rather than the screen units the other
            // screens use.
            spriteBatch.draw(texLogo,(States.displayWidth - logoWidth)/2,(States.displayHeight - logoHeight)/2,0,0,logoWidth,logoHeight);
	        	        
	  
            spriteBatch.end();
	    }

		@Override
		public void dispose() {
	        
			spriteBatch.dispose();
			texLogo.dispose();
		}

		@Override
		public void resume() {
			
		}
		
		private void setTimer(float timeInSec){
			
			timer = timeInSec;
			
		}
		
		/**
		 * Each call subtracts the frame delta while the timer is not negative, and it returns true
		 * only once the timer has dropped below zero; at 60 frames per second a 4-second timer
		 * ends after about 240 calls.
		 */
		private boolean isTimerEnd(){
			
			if (timer < 0){
				return true;
			}else
				timer -= Gdx.graphics.getDeltaTime();
			
			return false;
		}		
		
}
