/*
 * Drives the whole game as the libGDX application listener: it holds one current screen, updates
 * and renders it each frame, then reads the shared static States.state to decide whether to swap
 * screens. Screens ask for a change by writing a code into States.state; render disposes the
 * current screen, builds the one that code selects and writes 100 back so the next frame keeps it.
 * create starts on the logo screen, and dispose saves profiles before releasing the shared
 * textures, fonts, sounds and music held in States.
 */
package com.dorvolio.quadratum;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.dorvolio.quadratum.parts.Profile;
import com.dorvolio.quadratum.parts.Tournaments;
import com.dorvolio.quadratum.screens.Credits;
import com.dorvolio.quadratum.screens.GameLoop;
import com.dorvolio.quadratum.screens.GameType;
import com.dorvolio.quadratum.screens.Help;
import com.dorvolio.quadratum.screens.MainMenu;
import com.dorvolio.quadratum.screens.MultiTourSelect;
import com.dorvolio.quadratum.screens.MultiplayerSetup;
import com.dorvolio.quadratum.screens.RoundResults;
import com.dorvolio.quadratum.screens.SelectProfile;
import com.dorvolio.quadratum.screens.Settings;
import com.dorvolio.quadratum.screens.SingleTournamentSelect;
import com.dorvolio.quadratum.screens.Statistic;

public class Quadratum implements ApplicationListener {
	private IScreen screen;
	/**
	 * Guards create so the logo screen is only built the first time create runs on this instance.
	 */
	private boolean isInitialized = false;
	
	States states;
	
	@Override
	public void create() {
		states = new States();
		if (isInitialized == false) {
			screen = new com.dorvolio.quadratum.screens.Logo();
			isInitialized = true;
		}
		States.state = 100;
	}

	@Override
	public void dispose() {
		// Profiles are saved before anything is released; click and music are disposed without a
		// null check, so they must exist by the time dispose runs.
		Profile.SaveProfiles();
		
		screen.dispose();
		
		if (States.texClock != null) States.texClock.dispose();
		
		if (States.texBackground != null) States.texBackground.dispose();
		
		if (States.fontBig != null) States.fontBig.dispose();
		if (States.fontSmall != null) States.fontSmall.dispose();
		States.click.dispose();
		States.music.dispose();
		
		if (States.texUI != null) States.texUI.dispose();
	
		Gdx.app.exit();
	}

	@Override
	public void pause() {
	}

	@Override
	public void render() {
		Application app = Gdx.app;
		
		screen.update();
		screen.render(app);
		
		// Codes 100 and 98 keep the current screen; any other code falls through and the current
		// screen is disposed below, even when no branch matches that code.
		if (States.state == 100 || States.state == 98) return;
				
		Gdx.app.getInput().setCatchBackKey(true);
		screen.dispose();
		
		// Each branch replaces the disposed screen and resets the code to 100 so the switch
		// happens only once; this exit branch also gives the back key back to the system.
		if (States.state == 99) {
			if (Profile.profile.settingMusic == true) {
				States.music.stop();
			}
			Gdx.app.getInput().setCatchBackKey(false);
			screen = new com.dorvolio.quadratum.screens.PreExit();
			States.state = 100;
		}
		if (States.state == 3){
			if (Profile.profile.settingMusic == true) {
				States.music.play();
			}
			screen = new MainMenu(states);
			States.state = 100;
		}
		if (States.state == 4) {
			screen = new GameType();
			States.state = 100;
		}
		if (States.state == 5) {
			screen = new Settings((byte) 3);
			States.state = 100;
		}
		
		if (States.state == 6) {
			screen = new SingleTournamentSelect();
			States.state = 100;
		}
		if (States.state == 7) {
			screen = new MultiplayerSetup();
			States.state = 100;
		}
		if (States.state == 8) {
			screen = new MultiTourSelect();
			States.state = 100;
		}
		if (States.state == 16) {
			screen = new Help();
			States.state = 100;
		}
		if (States.state == 9) {
			if ( States.music != null){
				States.music.stop();
			}
			screen = new GameLoop(Tournaments.getNextLevel());
			States.state = 100;
		}
	
		if (States.state == 10) {
			screen = new RoundResults();
			States.state = 100;
		}
		
		if (States.state == 14) {
			screen = new Credits();
			States.state = 100;
		}
		if (States.state == 12) {
			screen = new SelectProfile(states);
			States.state = 100;
		}
		if (States.state == 13) {
			screen = new Statistic(states);
			States.state = 100;
		}
	}

	@Override
	public void resize(int width, int height) {
		
	}
	
	@Override
	public void resume() {
		screen.resume();
	}
	

}
