/*
 * Shows a promotional screen with an icon, a heading and a feature list in one of two languages,
 * three buttons for rating, recommending and getting the full version, and a logo in the bottom
 * right corner. The constructor picks button geometry from the screen size, loads every texture
 * and installs a CommonInput as the input processor that update() then reads. update() turns press
 * and release state from that processor into button highlighting or actions, render() lays out
 * text top-down with the running offset in line, and dispose() saves profiles before freeing the
 * batch and all textures.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.input.CommonInput;
import com.dorvolio.quadratum.parts.ButtonPic;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Profile;

public class PreExit implements IScreen {
	/**
	 * Vertical distance in pixels from the top of the screen to the current text baseline;
	 * render() resets it every frame and incLine() grows it.
	 */
	private int line = 0;
	
	private final SpriteBatch spriteBatch = new SpriteBatch();
	private Texture texIcon;
	private Texture texLogo;

	/**
	 * Left margin shared by the icon, the body text and the first button, set per resolution in
	 * the constructor.
	 */
	private byte offsetX;

	private ButtonPic buttonRate;
	private ButtonPic buttonRecommend;
	private ButtonPic buttonGetFullVersion;
	
	private CommonInput inp;
	
	public PreExit() {
		texIcon = new Texture(Gdx.files.internal(States.path + "icon.png"));
		texLogo = new Texture(Gdx.files.internal(States.path + "minilogo.png"));
		
		// Layouts exist for 320x240, 400x240 and for heights 320 and 480 regardless of width. Each
		// gives three buttons in a row with equal gaps, e.g. at 320x240 buttons of width 72 start
		// at 15, 93 and 171, leaving 6 pixels between them.
		if (States.screenHeight == 240 && States.screenWidth == 320){
			offsetX = 15;
			buttonRate = new ButtonPic(15, 5, 72, 32, 1, 0);
			buttonRecommend = new ButtonPic(93, 5, 72, 32, 0, 0);
			buttonGetFullVersion = new ButtonPic(171, 5, 72, 32, 0, 0);	
		}
		if (States.screenHeight == 240 && States.screenWidth == 400){
			offsetX = 20;
			buttonRate = new ButtonPic(20, 5, 72, 32, 1, 0);
			buttonRecommend = new ButtonPic(98, 5, 72, 32, 0, 0);
			buttonGetFullVersion = new ButtonPic(176, 5, 72, 32, 0, 0);	
		}
		if (States.screenHeight == 320){
			offsetX = 30;
			buttonRate = new ButtonPic(30, 5, 96, 48, 0, -1);
			buttonRecommend = new ButtonPic(132, 5, 96, 48, 0, -1);
			buttonGetFullVersion = new ButtonPic(234, 5, 96, 48, 0, -1);	
		}
		if (States.screenHeight == 480){
			offsetX = 45;
			buttonRate = new ButtonPic(45, 10, 144, 72, 0, 0);
			buttonRecommend = new ButtonPic(200, 10, 144, 72, 0, 0);
			buttonGetFullVersion = new ButtonPic(355, 10, 144, 72, 0, 0);	
		}
		
		String sRec = "recommend_e.png";
		String sRate = "rate_e.png";
		String sBuy = "buy_e.png";
		// Language 1 selects the second set of label images; any other value keeps the first set.
		if (States.language == 1) {
			sRec = "recommend.png";
			sRate = "rate.png";
			sBuy = "buy.png";
		}
		
		buttonRate.SetParams(
			new Texture(Gdx.files.internal(States.path + "but_rate_a.png")),
			new Texture(Gdx.files.internal(States.path + "but_rate_na.png")),
			new Texture(Gdx.files.internal(States.path + sRate)),
			(byte) 0
		);
		
		buttonRecommend.SetParams(
			new Texture(Gdx.files.internal(States.path + "but_rate_a.png")),
			new Texture(Gdx.files.internal(States.path + "but_rate_na.png")),
			new Texture(Gdx.files.internal(States.path + sRec)),
			(byte) 0
		);
		
		buttonGetFullVersion.SetParams(
			new Texture(Gdx.files.internal(States.path + "but_rate_a.png")),
			new Texture(Gdx.files.internal(States.path + "but_rate_na.png")),
			new Texture(Gdx.files.internal(States.path + sBuy)),
			(byte) 0
		);
		
		inp = new CommonInput();
		
		// Replacing the input processor here means update() only sees touches through inp once
		// this screen is built.
		Gdx.app.getInput().setInputProcessor(inp);
		
		// With antialiasing on, every button texture plus the icon and logo is switched to linear
		// filtering so scaled drawing is smoothed.
		if (States.isAntialiasing){
			buttonRate.texBackAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			buttonRate.texBackNonAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			buttonRate.texFront.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			buttonRecommend.texBackAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			buttonRecommend.texBackNonAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			buttonRecommend.texFront.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			buttonGetFullVersion.texBackAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			buttonGetFullVersion.texBackNonAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			buttonGetFullVersion.texFront.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			
			texIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			texLogo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		// The projection is set once, so the view matrix must already be final when this screen is
		// constructed.
		spriteBatch.setProjectionMatrix(States.viewMatrix);
	}
	
	@Override
	public void update() {
		// Actions fire on release rather than press. The button checks are independent ifs, which
		// is fine because the constructor's buttons never overlap.
		if (inp.buttonUp == inp.BUTTON_SOME) {
			if (isInputCoordsIn(buttonRate)) {
				if (Profile.profile.settingSounds)
					States.click.play();
				buttonRate.getState();
				Gdx.app.gotoMarket((byte)1);
			}

			if (isInputCoordsIn(buttonGetFullVersion)) {
				if (Profile.profile.settingSounds)
					States.click.play();
				buttonGetFullVersion.getState();
				Gdx.app.gotoMarket((byte)2);
			}

			if (isInputCoordsIn(buttonRecommend)) {
				if (Profile.profile.settingSounds)
					States.click.play();
				buttonRecommend.getState();
				// Language 0 selects one recommend call and every other value the other, unlike
				// the label choice, which tests for 1.
				if (States.language == 0)
					Gdx.app.recommendEng();
				else
					Gdx.app.recommendRus();
			}

			// tap on the logo in the bottom right corner
			if (inp.x > (States.screenWidth - texLogo.getWidth() + States.cameraOffsetX) * States.aspectX  && 
				(States.displayHeight - inp.y < (texLogo.getHeight() + States.cameraOffsetY) * States.aspectY) && States.screenWidth != 320) {
				// The logo hit test accepts anything right of the logo's scaled left edge and
				// below its scaled top edge, after flipping y from display coordinates. It is
				// skipped at width 320, where render() does not draw the logo.
				Gdx.app.gotoHttp();
			}

			// Zeroing x stops the same release from matching a button again on a later update, as
			// long as each button's scaled left edge stays above zero.
			inp.x = 0;
		}
		
		// While a touch is held, each button is highlighted only if the touch is inside it, so
		// sliding off a button clears its highlight.
		if (inp.buttonDown == inp.BUTTON_SOME) {
			buttonRate.setBackActive(isInputCoordsIn(buttonRate));
			buttonRecommend.setBackActive(isInputCoordsIn(buttonRecommend));
			buttonGetFullVersion.setBackActive(isInputCoordsIn(buttonGetFullVersion));	
		}	
	}

	@Override
	public void render(Application app) {
		app.getGraphics().getGL10().glClearColor(1f, 1f, 1f, 1);
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
	    
		spriteBatch.begin();

		spriteBatch.enableBlending();

		// Restarting line here makes the layout identical every frame. With a cap height of 10,
		// line starts at 11 and getHeight() returns screenHeight minus 11.
		line = (int)(States.fontSmall.getCapHeight() * 1.1f);
		spriteBatch.draw(texIcon, offsetX, getHeight() - texIcon.getHeight(), 0, 0, texIcon.getWidth(), texIcon.getHeight());
				
		if (States.language == 1) {
			//русский
			States.fontBig.setColor(0, 0, 0, 1);
			// The heading starts right of the icon at offsetX times 1.3 plus the icon width. Each
			// incLine(1.3f) between heading lines uses the small font's cap height: with cap
			// height 10 it adds (int)19.5, which is 19.
			States.fontBig.drawMultiLine(spriteBatch, "Полная версия 'Quadratum'", offsetX * 1.3f + texIcon.getWidth(), getHeight(), States.screenWidth, BitmapFont.HAlignment.LEFT);
			incLine(1.3f);
			States.fontBig.drawMultiLine(spriteBatch, "доступна в Android Market", offsetX * 1.3f + texIcon.getWidth(), getHeight(), States.screenWidth, BitmapFont.HAlignment.LEFT);
			incLine(1.3f);
			States.fontBig.drawMultiLine(spriteBatch, "и в AndroidPIT", offsetX * 1.3f + texIcon.getWidth(), getHeight(), States.screenWidth, BitmapFont.HAlignment.LEFT);
			States.fontSmall.setColor(0, 0, 0, 1);
			
			writeText("В полной версии Вас ждут:", 2);
			writeText("- сетевая игра", 1);
			writeText("- режим игры без бонусов (филлер)", 1);
			writeText("- система достижений, расширенная статистика", 1);
			writeText("- различные цветовые схемы", 1);
			writeText("- возможность записи/загрузки игры", 1);
			writeText("- возможность одновременной игры до 4 человек", 1);
		}
		else {
			//английский
			States.fontBig.setColor(0, 0, 0, 1);
			States.fontBig.drawMultiLine(spriteBatch, "The full version of 'Quadratum'", offsetX * 1.3f + texIcon.getWidth(), getHeight(), States.screenWidth, BitmapFont.HAlignment.LEFT);
			incLine(1.3f);
			States.fontBig.drawMultiLine(spriteBatch, "is available in the Android", offsetX * 1.3f + texIcon.getWidth(), getHeight(), States.screenWidth, BitmapFont.HAlignment.LEFT);
			incLine(1.3f);
			States.fontBig.drawMultiLine(spriteBatch, "Market and in the AndroidPIT", offsetX * 1.3f + texIcon.getWidth(), getHeight(), States.screenWidth, BitmapFont.HAlignment.LEFT);
			States.fontSmall.setColor(0, 0, 0, 1);
			
			writeText("In the full version you can find:", 2.5f);
			writeText("- network game", 1);
			writeText("- mode without bonuses (filler)", 1);
			writeText("- achievements, extended statistics", 1);
			writeText("- various skins", 1);
			writeText("- possibility to save/load the game", 1);
			writeText("- possibility of synchronous game up to 4 people", 1);
		}
		
		// Each button draws its background first and its label second, offset by frontX and
		// frontY, so the label sits on top.
		spriteBatch.draw(buttonRate.getBackTexture(), buttonRate.x, buttonRate.y, 0, 0, buttonRate.width, buttonRate.height);
		spriteBatch.draw(buttonRate.texFront, buttonRate.x + buttonRate.frontX, buttonRate.y + buttonRate.frontY, 0, 0, buttonRate.width, buttonRate.height);
		
		spriteBatch.draw(buttonRecommend.getBackTexture(), buttonRecommend.x, buttonRecommend.y, 0, 0, buttonRecommend.width, buttonRecommend.height);
		spriteBatch.draw(buttonRecommend.texFront, buttonRecommend.x + buttonRecommend.frontX, buttonRecommend.y + buttonRecommend.frontY, 0, 0, buttonRecommend.width, buttonRecommend.height);
		
		spriteBatch.draw(buttonGetFullVersion.getBackTexture(), buttonGetFullVersion.x, buttonGetFullVersion.y, 0, 0, buttonGetFullVersion.width, buttonGetFullVersion.height);
		spriteBatch.draw(buttonGetFullVersion.texFront, buttonGetFullVersion.x + buttonGetFullVersion.frontX, buttonGetFullVersion.y + buttonGetFullVersion.frontY, 0, 0, buttonGetFullVersion.width, buttonGetFullVersion.height);
		
		if (States.screenWidth != 320)
			spriteBatch.draw(texLogo, States.screenWidth - texLogo.getWidth(), 0, 0, 0, texLogo.getWidth(), texLogo.getHeight());
	
		spriteBatch.end();
	}

	@Override
	public void dispose() {
		// Profiles are saved before any resource is freed, so leaving through this screen persists
		// settings even if a later dispose call throws.
		Profile.SaveProfiles();
		spriteBatch.dispose();
		texIcon.dispose();
		texLogo.dispose();
		
		buttonRate.dispose();
		buttonRecommend.dispose();
		buttonGetFullVersion.dispose();
	}

	@Override
	public void resume() {}
	
	/**
	 * Advances the baseline by fLine small-font steps before drawing, so the fLine of the first
	 * item also sets the gap below the heading.
	 */
	private void writeText(String s, float fLine){
		incLine(fLine);
		States.fontSmall.draw(spriteBatch, s, offsetX, getHeight());
	}
	
	private int getHeight(){
		return States.screenHeight - line;
	}
	
	private void incLine(float n){
		// Each unit step is 1.5 times the small font's cap height, truncated after multiplying by
		// n, e.g. a cap height of 10 and n of 2 add 30.
		line += (int)(States.fontSmall.getCapHeight() * 1.5f * n);
	}
	
	/**
	 * Maps the target's game rectangle to display pixels by adding the camera offset and scaling
	 * by aspect, and flips touch y against displayHeight. With x 15, width 72, zero offset and
	 * aspectX 2, only inp.x strictly between 30 and 174 passes.
	 */
	private boolean isInputCoordsIn(Geom target) {
		return inp.x > (target.x + States.cameraOffsetX) * States.aspectX &&
			inp.x < (target.x + target.width + States.cameraOffsetX) * States.aspectX &&
			States.displayHeight - inp.y > (target.y + States.cameraOffsetY) * States.aspectY &&
			States.displayHeight - inp.y < (target.y + target.height + States.cameraOffsetY) * States.aspectY;
	}
}
