/*
 * Runs one match of a turn-based colour board game as a screen: the constructor sets up pixel
 * layouts for the supported resolutions, loads assets and installs the input processor, then
 * update() advances the logic and render() draws each frame. Control is a state machine in pos
 * (start, game, freeze, mixer, teleport, bomb, bomb blow, show-all, show borders, settings),
 * combined with the shared States.state value 98 for pause. Human turns read touches from
 * GameLoopInput, and AI turns call Field.AI or Field.UseBonusAI. After each move, a light
 * animation counts down in render and update then calls nextPlayer. The static part of the board
 * is redrawn only when isUpdatePixField is set, grabbed with glReadPixels into texField, and
 * reused on the frames after that.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.input.GameLoopInput;
import com.dorvolio.quadratum.parts.ButtonPic;
import com.dorvolio.quadratum.parts.ButtonPic2;
import com.dorvolio.quadratum.parts.Field;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Point;
import com.dorvolio.quadratum.parts.Profile;
import com.dorvolio.quadratum.parts.Tournaments;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Implements the IScreen lifecycle: update() and render() are called every frame, resume()
 * rebuilds GPU-backed assets after the app returns, and dispose() frees them.
 */
public class GameLoop implements IScreen {

	/**
	 * Setting codes passed as the state of the settings buttons in loadTexturesSettings and
	 * compared with getState() in updateSettings to choose which profile flag to toggle.
	 */
	public static final byte SETTING_MUSIC = 2;
	public static final byte SETTING_SKIN = 4;
	public static final byte SETTING_SOUNDS = 1;
	public static final byte SETTING_VIBRATE = 3;

	private SpriteBatch spriteBatch;
	private final Matrix4 viewMatrix = new Matrix4();

	private final Field field;
	
	// Managers to work with animations
	private int animAfterBomb;
	/**
	 * 0 while the teleport particle effect has not been started, 1 once renderTeleport has started
	 * it; the teleport ends on the next completion seen while this is 1.
	 */
	private int stepParticleOfTeleport;
	/**
	 * Frame counter for the cell flip animation: set to CELL_ANIM_START (4) after a move and
	 * decremented once per rendered frame, drawing texCells column animCell-1; reaching
	 * CELL_ANIM_END (1) requests a full field redraw.
	 */
	private byte animCell;
	
	/**
	 * Static, so it keeps its value across GameLoop instances; the constructor does not reset it.
	 * It indexes States.skillAI, States.playerBonus, isAuto, geomInfoCell and the profile arrays,
	 * and nextPlayer wraps it back to 0.
	 */
	public static byte currentPlayer;
	/**
	 * Colour index a human chose this turn; 100 means no choice yet, and nextPlayer puts it back
	 * to 100.
	 */
	private byte selectedColor;
	/**
	 * One flag per palette slot (7), set to 1 by refreshPlayerInfo for each colour a player
	 * currently holds; renderButtons uses it as the texture row of a button and skips the press
	 * glow for taken colours.
	 */
	static byte activ[] = new byte[7];
	
	private boolean isQuitPress;
	private boolean isStart;	
	
	/**
	 * animButton scales the press glow around a colour button: 1 on the first frame, then 2 until
	 * nextPlayer resets it.
	 */
	private final int BUT_ANIM_START = 1;
	private final int BUT_ANIM_END = 2;
	/**
	 * The cell flip runs from 4 down to 1, so the move animation takes three frames (columns 3, 2,
	 * 1 of texCells).
	 */
	private final int CELL_ANIM_START = 4;
	private final int CELL_ANIM_END = 1;
	private final int N_BUTTONS_IN_PAUSE = 3;
	/**
	 * Number of frames the glow around the chosen colour lasts; render counts animLight down to 1,
	 * and update then passes the turn.
	 */
	private int ANIM_LIGHT_DURATION = 25;
	
	/**
	 * Bomb centre in logical screen coordinates, not cell indices; bombX == 0 means a human has
	 * not placed the bomb yet, which is why the end of the blast resets both to 0.
	 */
	private int bombX;             // coords for bomb position
	private int bombY;
	private int animButton;
	/**
	 * Counts down in render while above 1; at 1, updateGame hands the turn over, and at 0 a new
	 * move may be taken.
	 */
	private int animLight;         // outside light in function select color
	
	/**
	 * All timer_ fields hold seconds and are decreased by countdownTimer with the frame delta;
	 * most branches act once a timer goes below zero.
	 */
	private float timer_showAll;
	private float timer_useBonus;
	private float timer_countdownBomb;
	private float timer_afterPause;       // timeout after leaving the pause screen
	private float timer_afterResume;      // timeout after resume before returning to the previous position
	private float timer_mixer;            // timeout for colors change
	private float timer_showFindedBonus;  // timeout showing on the screen finded bonuses
	private float timer_timeoutBeforeNextStep; // timeout before next step (round) occurs
	
	/**
	 * While true, update only counts timer_showFindedBonus down (1 s after a find), so the game is
	 * held while the big bonus icons are on screen.
	 */
	private boolean isShowBonus;  // true while found bonuses are shown
	private boolean isResume;
	private boolean isBonusFinded;
	private boolean isStoreShow;
	private boolean isBlind;
	private boolean isUnBlind;
	private boolean isResumeSettings;
	private boolean isResumePause;
	private boolean isToast;
	private byte numberOfPlayers;
	
	private boolean isBombClockTick;
	private boolean isUpdatePixField;
	private boolean isRefreshPlayerInfo;
	private boolean isClock;
	
	/**
	 * The first five POS_ values equal the bonus indices 0-4, so updateStore and the AI path can
	 * write pos = bonus directly; index 5 (blindness) has no constant and is turned straight back
	 * into POS_GAME.
	 */
	private byte pos;    // current position
	private byte posBeforePause;
	private byte posBeforeResume;
	/**
	 * Order shared with the bonus indices: 0 show-all, 1 freeze, 2 mixer, 3 teleport, 4 bomb;
	 * changing a value here breaks the store and AI bonus dispatch.
	 */
	private final byte POS_SHOWALL = 0;
	private final byte POS_FREEZE = 1;
	private final byte POS_MIXER = 2;
	private final byte POS_TELEPORT = 3;
	private final byte POS_BOMB = 4;
	private final byte POS_BOMB_BLOW = 11; // bomb blow
	private final byte POS_GAME = 6;
	private final byte POS_SETTINGS = 8;
	private final byte POS_SHOW_BORDERS = 9;	
	private final byte POS_START = 10;
	
	/**
	 * Moves left in a freeze: the store sets 1 and the AI path sets 2, and each frozen move counts
	 * it down without passing the turn.
	 */
	private byte stepFreeze; // works as step to make some logic
	private byte partBonusAnim; // part of using bonus animation 0-off_waiting_anim/1-off_end_anim/2-on_start_anim
	
	/**
	 * Set to numberOfPlayers * 3 when blindness starts and decremented in nextPlayer; with 2
	 * players that is 6 turns, and reaching 0 starts the unblind fade.
	 */
	private int stepBlind; // works as step to make some logic, stepBlind as counter of turns, number of these turns = numberOfPlayers * 3
	/**
	 * Fade step 0-10 of the blind overlay: it rises by one per update while blind and falls by one
	 * per update while isUnBlind.
	 */
	private int animBlind;
	/**
	 * Per player: when true, updateGame takes the colour from field.autoMove() instead of touches;
	 * only human players can toggle it in the store.
	 */
	private boolean[] isAuto;
	private boolean[] isButtonRight; // set buttons (and field position) right or left
	private boolean isButtonRightNow; // current side of the buttons
	
	private GameLoopInput inp;
	/**
	 * pixField receives the framebuffer pixels of the black rectangle area, and texField holds
	 * them as a texture drawn on frames that do not redraw the field.
	 */
	private Pixmap pixField;
	private Texture texField;
	private Texture texBlackRect;   // texture for black rectangle
	/**
	 * Indexed [colour][kind]; only kind 2 (the coloured glow built by InitPost) is filled and
	 * disposed in the shown code.
	 */
	private final Texture texButton[][];
	
	private Geom[] geomButton;		// coords of buttons
	/**
	 * geomField gives the bottom-left of cell (0,0); cell (i,j) is drawn at geomField.x +
	 * i*cellSize, geomField.y + j*cellSize.
	 */
	private Geom geomField;   // position field on the screen (hot spot equal to hot spot of cell)
	private Geom geomForBorders; // area that shows the borders of the players when touched
	private Geom geomClock;
	private Geom[] geomInfoCell; // cell with players color
	private Geom[] geomInfoPlayer;
	private Geom geomBackPic;  // geometry for big picture in the background
	private Geom[] geomInfo; // info background;
	private Geom geomStore;
	private Geom geomButStore;  // button store position
	private Geom geomBlackRect;
	private Geom geomTextStore; // text in store position
	private Geom geomBonusBig;

	/**
	 * cellSize is the on-screen pitch of a cell, and cellSize_1 (one less) is both the drawn size
	 * and the step between frames in texCells, leaving a one-pixel gap between cells.
	 */
	private int cellSize;
	private int cellSize_1;
	
	// whole numbers
	private int bonusSmallWidth, bombAnimWidth, bonusStoreWidth;
	// for optimization
	private int boost_cellSize_div_2;
	/**
	 * Values computed once in InitBoost from the layout so render does not repeat the arithmetic
	 * each frame.
	 */
	private float boost_cellSize_mul1_4;
	private float boost_cellSize_div_6;
	private float boost_geomButtonX_height_div_2;
	private float boost_geomButton_height_mul_15;
	private int boost_geomButton_height_mul_3;
	private int boost_geomBlackRect_aspectX;
	private int boost_geomBlackRect_aspectY;
	private int boost_geomBlackRect_offset_aspectX;
	private int boost_geomBlackRect_offset_aspectY;	
	/**
	 * X positions for the clock text, shifted left or right by a few font space widths from
	 * geomClock.x.
	 */
	private int boost_geomClock_font_x_2; // for font, its try to put in the center of the screen
	private int boost_geomClock_font_x_3;
	
	/**
	 * Pause menu buttons: index 0 quits (two taps), 1 opens settings, 2 resumes the game.
	 */
	private ButtonPic2[] butInPause;
	private ButtonPic[] buttonBonusInStore; // bonus icons in the store
	private ButtonPic[] buttonSettings;
	private ButtonPic2 buttonCheck; // for reduce GPU consumption
	private Point pointText; // position of first line to be printed
	private ButtonPic[] butAuto;
	private ButtonPic butStore;
	
	private Texture texBackPic;
	private Texture texOff;
	private Texture texButNA, texButA;  // setting pic
	private Texture texButtons; // texture all color buttons.
	private Texture texCells;   // texture with cells.
	private Texture texStore;   // store window
	private Texture texBonus, texBut2NA, texBut2A;
	private Texture texBonusBig;
	private Texture texBonusesSmall;
	
	private ParticleEffect peBonus;
	private ParticleEffect peFindBonus[];
	private ParticleEffect peTeleport;
	private ParticleEffect peBomb;
	/**
	 * One entry per peFindBonus slot: 0 means start the effect when it is idle, and 1 means it has
	 * run once.
	 */
	private byte[] stepPeFindBonus = new byte[8]; // per find slot, whether its peFindBonus effect has started
	
	private Sound soundBombClock; // bomb clock tick
	private Sound soundClick;
	private Sound soundFreeze;
	private Sound soundTeleport;
	private Sound soundExp;
	private Sound soundShowAll;
	private Sound soundMixer;
	private Sound soundBonus;
	private Sound soundBlindness;

	private BitmapFont fontStore;
	String sdate;

	// Settings
	private static final String[] TEXT_CHECK = new String[] {"Power consumption reduction (switch off if there are graphic bugs)",
		"Уменьшение энергопотребления (выключите, если есть графические глюки)"};

	// Strings
	private String[] strPlayerInfo; // information under fields
	
	/*************************************************************Main functions*******************************************************/

	/**
	 * Constructor
	 * 
	 * @param sLevel
	 *            path to saved level
	 */
	public GameLoop(String sLevel) {
		// The processor is created first because the layout code does not touch it, and it is
		// registered with Gdx only after all assets exist.
		inp = new GameLoopInput();
		isBlind = false;
		isUnBlind = false;
		stepBlind = 0;
		animBlind = 0;
		isStoreShow = false;
		isBonusFinded = false;
		isResume = false;
		isShowBonus = false;
		isQuitPress = false;
		isClock = true;
		isResumePause = false;
		isStart = false;
		strPlayerInfo = new String[4];
		
		// Fields declared lower in the class are reset here; cdate = 100 makes the first
		// getDateTime call format the time at once (100 becomes 101, which is above 100).
		cadr = 0;
		deltaTimeForAnimBlind = 0.0f;
		isCalcBlowingTerrain = false;
		isSoundExpPlay = false;
		isResumeSettings = false;
		cdate = 100;
		
		// Player count comes from States; the layouts below treat 2 players specially and
		// otherwise fill indices 1..3, so the count must be 2 or 4.
		numberOfPlayers = States.numberOfPlayers;
		animCell = CELL_ANIM_END;
		animButton = BUT_ANIM_START;
		animLight = 0;
		pos = POS_START;
		partBonusAnim = 0; // 0 - default; 1 - end; 2 - start
		stepParticleOfTeleport = 0;
		
		isButtonRight = new boolean[numberOfPlayers];
		// 100 is the no-choice marker checked in updateGame.
		selectedColor = 100;

		// Every player starts with the right-hand button layout, matching InitGeom(true) below.
		for (byte i = 0; i < numberOfPlayers; i++) {
			isButtonRight[i] = true;
		}
		
		// Overrides the default set above with the stored profile preference.
		isClock = Profile.profile.isClock;
		
		for (byte i = 0; i < 8; i++) {
			stepPeFindBonus[i] = 0;
		}

		// Field must exist before the arrays below, which are sized by field.numberOfColors.
		field = new Field(numberOfPlayers, States.sizeFieldX, States.sizeFieldY, States.numberOfColors, sLevel);
		spriteBatch = new SpriteBatch();

		/*************************************************************** OBJECTS **********************************************************/
		butInPause = new ButtonPic2[N_BUTTONS_IN_PAUSE];

		// One glow texture slot per colour; the third index leaves room for kinds 0 and 1, which
		// are not filled here.
		texButton = new Texture[field.numberOfColors][3];
		isAuto = new boolean[numberOfPlayers];
		geomButton = new Geom[field.numberOfColors];
		geomInfoCell = new Geom[numberOfPlayers];
		geomInfoPlayer = new Geom[numberOfPlayers];
		geomInfo = new Geom[numberOfPlayers];
		butAuto = new ButtonPic[numberOfPlayers];
		// Six store buttons, one per bonus index 0-5; the index becomes pos when a bonus is
		// bought.
		buttonBonusInStore = new ButtonPic[6];
		// Five settings buttons: sounds, music, vibration, skins and one more loaded from
		// States.path.
		buttonSettings = new ButtonPic[5];
		
		/***************************************************320*240******************************************************/
		geomBackPic = new Geom(0, 0, 146, 146);

		// 320x240 layout. Colour buttons are stacked downward from the top: with 7 colours they
		// are 34 px apart (y 205 down to 1), with 5 colours 45 px apart (192 down to 12).
		if ((States.screenHeight == 240) && (States.screenWidth == 320)) {
			if (field.numberOfColors == 7) {
				for (byte i = 0; i < 7; i++) {
					geomButton[i] = new Geom(285, 205 - i * 34, 33, 33);
				}
			}
			if (field.numberOfColors == 5) {
				for (byte i = 0; i < 5; i++) {
					geomButton[i] = new Geom(285, 192 - i * 45, 33, 33);
				}
			}
			// 8-pixel cells; the field width in pixels is cellSize * sizeFieldX.
			cellSize = 8;
			cellSize_1 = cellSize - 1;
			geomField = new Geom(4, 28, cellSize * field.sizeFieldX, cellSize * field.sizeFieldY);
			// Touch area for the borders view: the field rectangle raised by 12 px and 30 px
			// shorter, so a press near the bottom edge does not trigger it.
			geomForBorders = new Geom(4, 40, cellSize * field.sizeFieldX, cellSize * field.sizeFieldY - 30);
			// Rectangle that is redrawn and grabbed with glReadPixels; it covers the field and the
			// colour buttons.
			geomBlackRect = new Geom(0, 25, 285, 191);

			// Player 0 info sits top-left; the fourth Geom argument of geomInfoPlayer is the
			// right-aligned text width used for players 1 and 2.
			geomInfoCell[0] = new Geom(4, 222, cellSize_1, cellSize_1);
			geomInfoPlayer[0] = new Geom(17, 232, 0, 0);

			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfoCell[1] = new Geom(276, 10, cellSize_1, cellSize_1);
				geomInfoPlayer[1] = new Geom(164, 20, 106, 0);
			} else {
				geomInfoCell[1] = new Geom(276, 222, cellSize_1, cellSize_1);
				geomInfoPlayer[1] = new Geom(164, 232, 106, 0);
				geomInfoCell[2] = new Geom(276, 10, cellSize_1, cellSize_1);
				geomInfoPlayer[2] = new Geom(164, 20, 106, 0);
				geomInfoCell[3] = new Geom(4, 10, cellSize_1, cellSize_1);
				geomInfoPlayer[3] = new Geom(17, 20, 0, 0);
			}

			// Pause buttons in a row; the last argument is the state value given to the button,
			// and resume assigns States.state from getState() of butInPause[2].
			butInPause[0] = new ButtonPic2(24, 78, 84, 84, 0, 18, 84, 84, ButtonPic2.DIR_RIGHT, 0, 186, 0, 0, (byte) 3);
			butInPause[1] = new ButtonPic2(118, 78, 84, 84, 0, 18, 84, 84, ButtonPic2.DIR_RIGHT, 84, 102, 0, 0, (byte) 100);
			butInPause[2] = new ButtonPic2(212, 78, 84, 84, 0, 18, 84, 84, ButtonPic2.DIR_RIGHT, 84, 186, 0, 0, (byte) 100);

			// butStore is the drawn store button; geomButStore is a larger touch area around it.
			butStore = new ButtonPic(128, 220, 29, 12);
			geomButStore = new Geom(120, 210, 49, 30);
			geomClock = new Geom(129, 11, 25, 25);

			geomInfo[0] = new Geom(0, 198, 126, 42);

			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfo[1] = new Geom(194, 0, 126, 42);
			} else {
				geomInfo[1] = new Geom(194, 198, 126, 42);
				geomInfo[2] = new Geom(194, 0, 126, 42);
				geomInfo[3] = new Geom(0, 0, 126, 42);
			}

			// Auto-play toggles inside each info panel, at the same corners as geomInfo.
			butAuto[0] = new ButtonPic(8, 206, 26, 26, 8, 8);

			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				butAuto[1] = new ButtonPic(202, 8, 26, 26, 8, 22);
			} else {
				butAuto[1] = new ButtonPic(202, 206, 26, 26, 8, 22);
				butAuto[2] = new ButtonPic(202, 8, 26, 26, 8, 0);
				butAuto[3] = new ButtonPic(8, 8, 26, 26, 8, 0);
			}

			// Store
			geomStore = new Geom(56, 45, 210, 150);

			// Store grid of 3 columns by 2 rows: indices 0, 2, 3 on the top row and 1, 5, 4 on the
			// bottom; each index is the bonus type.
			buttonBonusInStore[0] = new ButtonPic(74, 123, 54, 54, 77, 120);
			buttonBonusInStore[1] = new ButtonPic(74, 63, 54, 54, 77, 60);
			buttonBonusInStore[2] = new ButtonPic(133, 123, 54, 54, 136, 120);

			buttonBonusInStore[3] = new ButtonPic(192, 123, 54, 54, 195, 121);
			buttonBonusInStore[4] = new ButtonPic(192, 63, 54, 54, 195, 59);
			buttonBonusInStore[5] = new ButtonPic(133, 63, 54, 54, 136, 58);
			geomTextStore = new Geom(4, 6, 0, 0);

			// Frame widths inside the bonus sprite sheets: the small show-all icons, the bomb
			// countdown frames and the store icons.
			bonusSmallWidth = 20;
			geomBonusBig = new Geom(0, 0, 128, 128);
			bombAnimWidth = 48;
			bonusStoreWidth = 48;
			
			// Settings buttons in two rows; index 4 sits in the middle of the lower row and index
			// 3 on its right.
			buttonSettings[0] = new ButtonPic(14, 145, 84, 84, 7, -5);
			buttonSettings[1] = new ButtonPic(118, 145, 84, 84, 5, -5);
			buttonSettings[2] = new ButtonPic(14, 51, 84, 84, 6, -5);		
			buttonSettings[4] = new ButtonPic(118, 51, 84, 84, 6, -6);
			buttonSettings[3] = new ButtonPic(222, 51, 84, 84, 6, -6);
			
			// Checkbox for States.optimization, with its caption placed at pointText relative to
			// the box.
			buttonCheck = new ButtonPic2(14, 23, 18, 18, 0, 0, 18, 18, ButtonPic2.DIR_RIGHT, 36, 0, 0, 0, (byte)0);
			pointText = new Point(28, 15);
		}

		/***************************************************400*240******************************************************/
		if ((States.screenHeight == 240) && (States.screenWidth == 400)) {
			// 400x240 layout: the same structure as 320x240, shifted right to use the wider
			// screen.
			if (field.numberOfColors == 7) {
				for (byte i = 0; i < 7; i++) {
					geomButton[i] = new Geom(345, 205 - i*34, 33, 33);
				}
			}
			if (field.numberOfColors == 5) {
				for (byte i = 0; i < 5; i++) {
					geomButton[i] = new Geom(345, 192 - i*45, 33, 33);
				}
			}
			
			// 9-pixel cells at this resolution.
			cellSize = 9;
			cellSize_1 = cellSize - 1;
			
			geomField = new Geom(8, 17, cellSize * field.sizeFieldX, cellSize * field.sizeFieldY);
			geomForBorders = new Geom(8, 30, cellSize * field.sizeFieldX, cellSize * field.sizeFieldY - 30);
			geomBlackRect = new Geom(4, 12, 323, 215);

			geomInfoCell[0] = new Geom(8, 228, cellSize_1, cellSize_1);
			geomInfoPlayer[0] = new Geom(26, 238, 0, 0);
			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfoCell[1] = new Geom(314, 4, cellSize_1, cellSize_1);
				geomInfoPlayer[1] = new Geom(198, 14, 106, 0);
			} else {
				geomInfoCell[1] = new Geom(314, 228, cellSize_1, cellSize_1);
				geomInfoPlayer[1] = new Geom(198, 238, 106, 0);
				geomInfoCell[2] = new Geom(314, 4, cellSize_1, cellSize_1);
				geomInfoPlayer[2] = new Geom(198, 14, 106, 0);
				geomInfoCell[3] = new Geom(8, 4, cellSize_1, cellSize_1);
				geomInfoPlayer[3] = new Geom(26, 14, 0, 0);
			}
			
			butInPause[0] = new ButtonPic2(66, 78, 84, 84, 0, 18, 84, 84, ButtonPic2.DIR_RIGHT, 0, 186, 0, 0, (byte) 3);
			butInPause[1] = new ButtonPic2(158, 78, 84, 84, 0, 18, 84, 84, ButtonPic2.DIR_RIGHT, 84, 102, 0, 0, (byte) 100);
			butInPause[2] = new ButtonPic2(250, 78, 84, 84, 0, 18, 84, 84, ButtonPic2.DIR_RIGHT, 84, 186, 0, 0, (byte) 100);

			butStore = new ButtonPic(150, 225, 29, 12);
			geomButStore = new Geom(130, 210, 69, 30);
			
			geomClock = new Geom(152, 5, 25, 25);

			geomInfo[0] = new Geom(0, 198, 136, 42);

			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfo[1] = new Geom(264, 0, 136, 42);
			} else {
				geomInfo[1] = new Geom(264, 198, 136, 42);
				geomInfo[2] = new Geom(264, 0, 136, 42);
				geomInfo[3] = new Geom(0, 0, 136, 42);
			}

			butAuto[0] = new ButtonPic(8, 206, 26, 26, 8, 8);

			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				butAuto[1] = new ButtonPic(272, 8, 26, 26, 8, 22);
			} else {
				butAuto[1] = new ButtonPic(272, 206, 26, 26, 8, 22);
				butAuto[2] = new ButtonPic(272, 8, 26, 26, 8, 0);
				butAuto[3] = new ButtonPic(8, 8, 26, 26, 8, 0);
			}

			// Store
			geomStore = new Geom(96, 45, 210, 150);

			buttonBonusInStore[0] = new ButtonPic(114, 123, 54, 54, 117, 120);
			buttonBonusInStore[1] = new ButtonPic(114, 63, 54, 54, 117, 60);
			buttonBonusInStore[2] = new ButtonPic(173, 123, 54, 54, 176, 120);
			buttonBonusInStore[3] = new ButtonPic(232, 123, 54, 54, 235, 121);
			buttonBonusInStore[4] = new ButtonPic(232, 63, 54, 54, 235, 59);
			buttonBonusInStore[5] = new ButtonPic(173, 63, 54, 54, 176, 58);

			geomTextStore = new Geom(4, 6, 0, 0);

			bonusSmallWidth = 20;
			geomBonusBig = new Geom(0, 0, 128, 128);
			bombAnimWidth = 48;
			bonusStoreWidth = 48;

			buttonSettings[0] = new ButtonPic(50, 145, 84, 84, 7, -5);
			buttonSettings[1] = new ButtonPic(158, 145, 84, 84, 5, -5);
			buttonSettings[2] = new ButtonPic(50, 51, 84, 84, 6, -5);		
			buttonSettings[4] = new ButtonPic(158, 51, 84, 84, 6, -6);
			buttonSettings[3] = new ButtonPic(266, 51, 84, 84, 6, -6);
			
			buttonCheck = new ButtonPic2(50, 23, 18, 18, 0, 0, 18, 18, ButtonPic2.DIR_RIGHT, 36, 0, 0, 0, (byte)0);
			pointText = new Point(28, 15);
		}
		
		/***************************************************480*320******************************************************/
		if (States.screenHeight == 320) {
			// Any screen 320 pixels high uses this single 480x320 layout, whatever its width.
			cellSize = 12;
			cellSize_1 = cellSize - 1;

			// Larger 108-pixel pause buttons for this resolution.
			butInPause[0] = new ButtonPic2(62, 110, 108, 108, 0, 22, 108, 108, ButtonPic2.DIR_RIGHT, 0, 238, 0, 0, (byte) 3);
			butInPause[1] = new ButtonPic2(183, 110, 108, 108, 0, 22, 108, 108, ButtonPic2.DIR_RIGHT, 108, 130, 0, 0, (byte) 100);
			butInPause[2] = new ButtonPic2(305, 110, 108, 108, 0, 22, 108, 108, ButtonPic2.DIR_RIGHT, 108, 238, 0, 0, (byte) 100);
			// Store
			geomStore = new Geom(100, 60, 280, 200);

			buttonBonusInStore[0] = new ButtonPic(123, 163, 74, 74, 127, 158);
			buttonBonusInStore[1] = new ButtonPic(123, 83, 74, 74, 127, 78);
			buttonBonusInStore[2] = new ButtonPic(203, 163, 74, 74, 207, 158);
			buttonBonusInStore[3] = new ButtonPic(283, 163, 74, 74, 287, 159);
			buttonBonusInStore[4] = new ButtonPic(283, 83, 74, 74, 286, 78);
			buttonBonusInStore[5] = new ButtonPic(203, 83, 74, 74, 206, 75);
			
			geomTextStore = new Geom(4, 8, 0, 0);

			bonusSmallWidth = 20;
			geomBonusBig = new Geom(0, 0, 128, 128);
			bombAnimWidth = 64;
			bonusStoreWidth = 64;

			buttonSettings[0] = new ButtonPic(42, 190, 112, 112, 9, -8);
			buttonSettings[1] = new ButtonPic(184, 190, 112, 112, 8, -6);
			buttonSettings[2] = new ButtonPic(42, 63, 112, 112, 8, -6);		
			buttonSettings[4] = new ButtonPic(184, 63, 112, 112, 8, -8);
			buttonSettings[3] = new ButtonPic(326, 63, 112, 112, 8, -9);
			
			buttonCheck = new ButtonPic2(42, 30, 22, 22, 0, 0, 22, 22, ButtonPic2.DIR_RIGHT, 44, 0, 0, 0, (byte)0);
			pointText = new Point(32, 18);
					
			geomInfo[0] = new Geom(0, 266, 189, 54);
			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfo[1] = new Geom(292, 0, 189, 54);
			} else {
				geomInfo[1] = new Geom(292, 266, 189, 54);
				geomInfo[2] = new Geom(292, 0, 189, 54);
				geomInfo[3] = new Geom(0, 0, 189, 54);
			}
			butAuto[0] = new ButtonPic(10, 276, 35, 35, 10, 11);
			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				butAuto[1] = new ButtonPic(302, 10, 35, 35, 10, 29);
			} else {
				butAuto[1] = new ButtonPic(302, 276, 35, 35, 10, 29);
				butAuto[2] = new ButtonPic(302, 10, 35, 35, 10, 0);
				butAuto[3] = new ButtonPic(10, 10, 35, 35, 10, 0);
			}
			
				// With 7 colours the buttons are 45 px apart from y 272; with 5 colours 60 px
				// apart from y 256.
				if (field.numberOfColors == 7) {
					for (byte i = 0; i < 7; i++) {
						geomButton[i] = new Geom(434, 272 - i*45, 44, 44);
					}
				}
				if (field.numberOfColors == 5) {
					for (byte i = 0; i < 5; i++) {
						geomButton[i] = new Geom(434, 256 - i*60, 44, 44);
					}
				}
			geomField = new Geom(11, 22, cellSize * field.sizeFieldX, cellSize * field.sizeFieldY);
			// Borders touch area starts 18 px above the field and is 40 px shorter than it.
			geomForBorders = new Geom(11, 40, cellSize * field.sizeFieldX, cellSize * field.sizeFieldY - 40);
			geomBlackRect = new Geom(5, 0, 432, 303);

			geomInfoCell[0] = new Geom(11, 303, cellSize_1, cellSize_1);
			geomInfoPlayer[0] = new Geom(35, 317, 0, 0);
			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfoCell[1] = new Geom(419, 5, cellSize_1, cellSize_1);
				geomInfoPlayer[1] = new Geom(300, 18, 106, 0);
			} else {
				geomInfoCell[1] = new Geom(419, 303, cellSize_1, cellSize_1);
				geomInfoPlayer[1] = new Geom(300, 317, 106, 0);
				geomInfoCell[2] = new Geom(419, 5, cellSize_1, cellSize_1);
				geomInfoPlayer[2] = new Geom(300, 18, 106, 0);
				geomInfoCell[3] = new Geom(11, 5, cellSize_1, cellSize_1);
				geomInfoPlayer[3] = new Geom(35, 18, 0, 0);
			}

			butStore = new ButtonPic(201, 301, 38, 16);
			geomButStore = new Geom(180, 280, 78, 40);
			geomClock = new Geom(207, 7, 30, 30);
		}

		/***************************************************800*480******************************************************/
		if (States.screenHeight == 480) {
			// 480-high screens: 800 wide gets its own layout, and any other width uses the 854
			// layout.
			if (States.screenWidth == 800) {
				if (field.numberOfColors == 7) {
					for (byte i = 0; i < 7; i++) {
						geomButton[i] = new Geom(705, 411 - i * 68, 68, 68);
					}
				}
				if (field.numberOfColors == 5) {
					for (byte i = 0; i < 5; i++) {
						geomButton[i] = new Geom(705, 387 - i * 91, 68, 68);
					}
				}
				cellSize = 18;
				cellSize_1 = cellSize - 1;
				geomField = new Geom(43, 33, cellSize * field.sizeFieldX, cellSize * field.sizeFieldY);
				geomForBorders = new Geom(43, 60, cellSize * field.sizeFieldX, cellSize * field.sizeFieldY - 60);
				geomBlackRect = new Geom(33, 23, 649, 433);

				geomInfoCell[0] = new Geom(43, 454, cellSize_1, cellSize_1);
				geomInfoPlayer[0] = new Geom(79, 472, 0, 0);

				// If 2 players play, there is position for them
				if (numberOfPlayers == 2) {
					geomInfoCell[1] = new Geom(655, 7, cellSize_1, cellSize_1);
					geomInfoPlayer[1] = new Geom(527, 25, 106, 0);
				} else {
					geomInfoCell[1] = new Geom(655, 454, cellSize_1, cellSize_1);
					geomInfoPlayer[1] = new Geom(527, 472, 106, 0);
					geomInfoCell[2] = new Geom(655, 7, cellSize_1, cellSize_1);
					geomInfoPlayer[2] = new Geom(527, 25, 106, 0);
					geomInfoCell[3] = new Geom(43, 7, cellSize_1, cellSize_1);
					geomInfoPlayer[3] = new Geom(79, 25, 0, 0);
				}

				butInPause[0] = new ButtonPic2(137, 159, 162, 162, 0, 32, 162, 162, ButtonPic2.DIR_RIGHT, 0, 356, 0, 0, (byte) 3);
				butInPause[1] = new ButtonPic2(319, 159, 162, 162, 0, 32, 162, 162, ButtonPic2.DIR_RIGHT, 162, 194, 0, 0, (byte) 100);
				butInPause[2] = new ButtonPic2(501, 159, 162, 162, 0, 32, 162, 162, ButtonPic2.DIR_RIGHT, 162, 356, 0, 0, (byte) 100);

				butStore = new ButtonPic(330, 451, 56, 24);
				geomButStore = new Geom(310, 420, 96, 60);
				geomClock = new Geom(340, 10, 50, 40);

				geomInfo[0] = new Geom(0, 396, 281, 84);
				// If 2 players play, there is position for them
				if (numberOfPlayers == 2) {
					geomInfo[1] = new Geom(519, 0, 281, 84);
				} else {
					geomInfo[1] = new Geom(519, 396, 281, 84);
					geomInfo[2] = new Geom(519, 0, 281, 84);
					geomInfo[3] = new Geom(0, 0, 281, 84);
				}
				butAuto[0] = new ButtonPic(15, 411, 56, 56, 15, 19);
				// If 2 players play, there is position for them
				if (numberOfPlayers == 2) {
					butAuto[1] = new ButtonPic(534, 15, 56, 56, 15, 47);
				} else {
					butAuto[1] = new ButtonPic(534, 411, 56, 56, 15, 47);
					butAuto[2] = new ButtonPic(534, 15, 56, 56, 15, 0);
					butAuto[3] = new ButtonPic(15, 15, 56, 56, 15, 0);
				}

				// Store
				geomStore = new Geom(190, 89, 420, 302);

				buttonBonusInStore[0] = new ButtonPic(228, 245, 108, 108, 235, 231);
				buttonBonusInStore[1] = new ButtonPic(228, 127, 108, 108, 233, 118);
				buttonBonusInStore[2] = new ButtonPic(346, 245, 108, 108, 352, 235);

				buttonBonusInStore[3] = new ButtonPic(464, 245, 108, 108, 470, 238);
				buttonBonusInStore[4] = new ButtonPic(464, 127, 108, 108, 468, 115);
				buttonBonusInStore[5] = new ButtonPic(346, 127, 108, 108, 354, 114);

				geomTextStore = new Geom(6, 8, 0, 0);
			} else { // 854
				// The 854-wide layout; it differs from the 800 one mainly by x offsets to centre
				// the wider screen.
				if (field.numberOfColors == 7) {
					for (byte i = 0; i < 7; i++) {
						geomButton[i] = new Geom(736, 411 - i * 68, 68, 68);
					}
				}
				if (field.numberOfColors == 5) {
					for (byte i = 0; i < 5; i++) {
						geomButton[i] = new Geom(736, 387 - i * 91, 68, 68);
					}
				}
				cellSize = 18;
				cellSize_1 = cellSize - 1;
				geomField = new Geom(52, 33, cellSize * field.sizeFieldX, cellSize * field.sizeFieldY);
				geomForBorders = new Geom(52, 60, cellSize * field.sizeFieldX, cellSize * field.sizeFieldY - 60);
				geomBlackRect = new Geom(42, 23, 649, 433);

				geomInfoCell[0] = new Geom(52, 454, cellSize_1, cellSize_1);
				geomInfoPlayer[0] = new Geom(88, 472, 0, 0);

				// If 2 players play, there is position for them
				if (numberOfPlayers == 2) {
					geomInfoCell[1] = new Geom(664, 7, cellSize_1, cellSize_1);
					geomInfoPlayer[1] = new Geom(526, 25, 106, 0);
				} else {
					geomInfoCell[1] = new Geom(664, 454, cellSize_1, cellSize_1);
					geomInfoPlayer[1] = new Geom(526, 472, 106, 0);
					geomInfoCell[2] = new Geom(664, 7, cellSize_1, cellSize_1);
					geomInfoPlayer[2] = new Geom(526, 25, 106, 0);
					geomInfoCell[3] = new Geom(52, 7, cellSize_1, cellSize_1);
					geomInfoPlayer[3] = new Geom(98, 25, 0, 0);
				}

				butInPause[0] = new ButtonPic2(164, 159, 162, 162, 0, 32, 162, 162, ButtonPic2.DIR_RIGHT, 0, 356, 0, 0, (byte) 3);
				butInPause[1] = new ButtonPic2(346, 159, 162, 162, 0, 32, 162, 162, ButtonPic2.DIR_RIGHT, 162, 194, 0, 0, (byte) 100);
				butInPause[2] = new ButtonPic2(528, 159, 162, 162, 0, 32, 162, 162, ButtonPic2.DIR_RIGHT, 162, 356, 0, 0, (byte) 100);

				butStore = new ButtonPic(338, 451, 56, 24);
				geomButStore = new Geom(318, 420, 96, 60);
				geomClock = new Geom(348, 10, 50, 40);

				geomInfo[0] = new Geom(20, 396, 281, 84);

				// If 2 players play, there is position for them
				if (numberOfPlayers == 2) {
					geomInfo[1] = new Geom(553, 0, 281, 84);
				} else {
					geomInfo[1] = new Geom(553, 396, 281, 84);
					geomInfo[2] = new Geom(553, 0, 281, 84);
					geomInfo[3] = new Geom(20, 0, 281, 84);
				}

				butAuto[0] = new ButtonPic(35, 411, 56, 56, 15, 19);
				// If 2 players play, there is position for them
				if (numberOfPlayers == 2) {
					butAuto[1] = new ButtonPic(568, 15, 56, 56, 15, 47);
				} else {
					butAuto[1] = new ButtonPic(568, 411, 56, 56, 15, 47);
					butAuto[2] = new ButtonPic(568, 15, 56, 56, 15, 0);
					butAuto[3] = new ButtonPic(35, 15, 56, 56, 15, 0);
				}
				// Store
				geomStore = new Geom(217, 89, 420, 302);
				buttonBonusInStore[0] = new ButtonPic(255, 245, 108, 108, 262, 231);
				buttonBonusInStore[1] = new ButtonPic(255, 127, 108, 108, 260, 118);
				buttonBonusInStore[2] = new ButtonPic(373, 245, 108, 108, 379, 235);

				buttonBonusInStore[3] = new ButtonPic(491, 245, 108, 108, 497, 238);
				buttonBonusInStore[4] = new ButtonPic(491, 127, 108, 108, 495, 115);
				buttonBonusInStore[5] = new ButtonPic(373, 127, 108, 108, 381, 114);
				geomTextStore = new Geom(6, 8, 0, 0);

			}
			// Values shared by both 480-high layouts.
			bonusSmallWidth = 32;
			geomBonusBig = new Geom(0, 0, 196, 196);
			bombAnimWidth = 96;
			bonusStoreWidth = 96;

			// Settings button positions differ by width at 480 height: 800 gets one set and any
			// other width the 854 set.
			if (States.screenWidth == 800) {
				buttonSettings[0] = new ButtonPic(107, 289, 162, 162, 10, -8);
				buttonSettings[1] = new ButtonPic(319, 289, 162, 162, 10, -8);
				buttonSettings[2] = new ButtonPic(107, 97, 162, 162, 10, -8);		
				buttonSettings[4] = new ButtonPic(319, 97, 162, 162, 11, -10);
				buttonSettings[3] = new ButtonPic(531, 97, 162, 162, 10, -10);
				
				buttonCheck = new ButtonPic2(107, 40, 32, 32, 0, 0, 32, 32, ButtonPic2.DIR_RIGHT, 64, 0, 0, 0, (byte)0); // 800
				pointText = new Point(50, 24);				
			} else {
				buttonSettings[0] = new ButtonPic(134, 289, 162, 162, 10, -8);
				buttonSettings[1] = new ButtonPic(348, 289, 162, 162, 10, -8);
				buttonSettings[2] = new ButtonPic(134, 97, 162, 162, 10, -8);		
				buttonSettings[4] = new ButtonPic(348, 97, 162, 162, 11, -10);
				buttonSettings[3] = new ButtonPic(558, 97, 162, 162, 10, -10);	
				
				buttonCheck = new ButtonPic2(134, 40, 32, 32, 0, 0, 32, 32, ButtonPic2.DIR_RIGHT, 64, 0, 0, 0, (byte)0); // 854
				pointText = new Point(50, 24);
			}

		}		

		// Builds the score strings and the taken-colour flags before the first render needs them.
		refreshPlayerInfo();
		isButtonRightNow = true;
		// Applies the right-hand x positions; InitGeom only moves x and also requests a field
		// redraw.
		InitGeom(true);
		// Loads sounds, textures, fonts and particles; it must run before the filter setup below
		// and before InitBoost, which reads fontStore.
		InitObjects();

		Gdx.app.getInput().setInputProcessor(inp);

		// No input delay on entry.
		timer_afterPause = 0;
		spriteBatch.setProjectionMatrix(States.viewMatrix);

		// Linear filtering smooths scaled sprites; the textures must already be loaded, which
		// InitObjects has done.
		if (States.isAntialiasing) {
			for (byte i = 0; i < buttonBonusInStore.length; i++) {
				buttonBonusInStore[i].texBackAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				buttonBonusInStore[i].texBackNonAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				buttonBonusInStore[i].texFront.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
			texBonus.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			texButtons.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			butStore.texBackAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);	
			butStore.texBackNonAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			fontStore.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			texBonusBig.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		// Runs last because it reads fontStore and the final geom positions.
		InitBoost();
	}

	/**
	 * Put geoms to the place for right/left playing
	 */
	private void InitGeom(boolean isR) {
		/*********************320*240*****************************************/
		if (States.screenHeight == 240 && States.screenWidth == 320) {
			// Rewrites only x coordinates for each known resolution: isR true restores the
			// constructor values, and false moves the field and info right by a fixed amount (32
			// px at 320x240, field x 4 becomes 36) while the colour buttons jump from the right
			// edge to the left (285 becomes 2).
			for (byte i = 0; i < field.numberOfColors; i++)
				geomButton[i].x = isR ? 285 : 2;
			geomField.x = isR ? 4 : 36;
			geomForBorders.x = isR ? 4 : 36;
			geomBlackRect.x = isR ? 0 : 32;

			geomInfoCell[0].x = isR ? 4 : 36;
			geomInfoPlayer[0].x = isR ? 17 : 49;
			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfoCell[1].x = isR ? 276 : 308;
				geomInfoPlayer[1].x = isR ? 164 : 196;
			} else {
				geomInfoCell[1].x = isR ? 276 : 308;
				geomInfoPlayer[1].x = isR ? 164 : 196;
				geomInfoCell[2].x = isR ? 276 : 308;
				geomInfoPlayer[2].x = isR ? 164 : 196;
				geomInfoCell[3].x = isR ? 4 : 36;
				geomInfoPlayer[3].x = isR ? 17 : 49;
			}

			butStore.x = isR ? 128 : 160;
			geomButStore.x = isR ? 110 : 142;
			geomClock.x = isR ? 129 : 161;
		}

		/*********************400*240*****************************************/
		if (States.screenHeight == 240 && States.screenWidth == 400) {
			for (byte i = 0; i < field.numberOfColors; i++)
				geomButton[i].x = isR ? 345 : 22;
			geomField.x = isR ? 8 : 77;
			geomForBorders.x = isR ? 8 : 77;
			geomBlackRect.x = isR ? 4 : 73;

			geomInfoCell[0].x = isR ? 8 : 77;
			geomInfoPlayer[0].x = isR ? 26 : 95;
			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfoCell[1].x = isR ? 314 : 383;
				geomInfoPlayer[1].x = isR ? 198 : 267;
			} else {
				geomInfoCell[1].x = isR ? 314 : 383;
				geomInfoPlayer[1].x = isR ? 198 : 267;
				geomInfoCell[2].x = isR ? 314 : 383;
				geomInfoPlayer[2].x = isR ? 198 : 267;
				geomInfoCell[3].x = isR ? 8 : 77;
				geomInfoPlayer[3].x = isR ? 26 : 95;
			}

			butStore.x = isR ? 150 : 219;
			geomButStore.x = isR ? 130 : 199;
			geomClock.x = isR ? 152 : 221;
		}

		/*********************480*320*****************************************/
		if (States.screenHeight == 320) {
			for (byte i = 0; i < field.numberOfColors; i++)
				geomButton[i].x = isR ? 434 : 2;
			geomField.x = isR ? 11 : 49;
			geomForBorders.x = isR ? 11 : 49;
			geomBlackRect.x = isR ? 5 : 43;

			geomInfoCell[0].x = isR ? 11 : 49;
			geomInfoPlayer[0].x = isR ? 35 : 73;
			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfoCell[1].x = isR ? 419 : 457;
				geomInfoPlayer[1].x = isR ? 300 : 338;
			} else {
				geomInfoCell[1].x = isR ? 419 : 457;
				geomInfoPlayer[1].x = isR ? 300 : 338;
				geomInfoCell[2].x = isR ? 419 : 457;
				geomInfoPlayer[2].x = isR ? 300 : 338;
				geomInfoCell[3].x = isR ? 11 : 49;
				geomInfoPlayer[3].x = isR ? 35 : 73;
			}

			butStore.x = isR ? 201 : 239;
			geomButStore.x = isR ? 180 : 218;
			geomClock.x = isR ? 207 : 245;
		}

		/*********************800*480*****************************************/
		if (States.screenHeight == 480 && States.screenWidth == 800) {
			for (byte i = 0; i < field.numberOfColors; i++)
				geomButton[i].x = isR ? 705 : 27;
			geomField.x = isR ? 43 : 127;
			geomForBorders.x = isR ? 43 : 127;
			geomBlackRect.x = isR ? 33 : 117;

			geomInfoCell[0].x = isR ? 43 : 127;
			geomInfoPlayer[0].x = isR ? 79 : 163;
			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfoCell[1].x = isR ? 655 : 739;
				geomInfoPlayer[1].x = isR ? 527 : 611;
			} else {
				geomInfoCell[1].x = isR ? 655 : 739;
				geomInfoPlayer[1].x = isR ? 527 : 611;
				geomInfoCell[2].x = isR ? 655 : 739;
				geomInfoPlayer[2].x = isR ? 527 : 611;
				geomInfoCell[3].x = isR ? 43 : 127;
				geomInfoPlayer[3].x = isR ? 79 : 163;
			}

			butStore.x = isR ? 330 : 414;
			geomButStore.x = isR ? 310 : 394;
			geomClock.x = isR ? 340 : 424;
		}

		/*********************854*480*****************************************/
		if (States.screenHeight == 480 && States.screenWidth == 854) {
			for (byte i = 0; i < field.numberOfColors; i++)
				geomButton[i].x = isR ? 736 : 50;
			geomField.x = isR ? 52 : 172;
			geomForBorders.x = isR ? 52 : 172;
			geomBlackRect.x = isR ? 42 : 162;

			geomInfoCell[0].x = isR ? 52 : 172;
			geomInfoPlayer[0].x = isR ? 98 : 218;
			// If 2 players play, there is position for them
			if (numberOfPlayers == 2) {
				geomInfoCell[1].x = isR ? 664 : 784;
				geomInfoPlayer[1].x = isR ? 526 : 646;
			} else {
				geomInfoCell[1].x = isR ? 664 : 784;
				geomInfoPlayer[1].x = isR ? 526 : 646;
				geomInfoCell[2].x = isR ? 664 : 784;
				geomInfoPlayer[2].x = isR ? 526 : 646;
				geomInfoCell[3].x = isR ? 52 : 172;
				geomInfoPlayer[3].x = isR ? 98 : 218;
			}

			butStore.x = isR ? 338 : 458;
			geomButStore.x = isR ? 318 : 438;
			geomClock.x = isR ? 348 : 468;
		}
		// The layout moved, so the grabbed field texture is stale and must be redrawn.
		isUpdatePixField = true;
	}

	/**
	 * Init some boost variables to reduce calculations
	 */
	private void InitBoost() {
		// Clock text is drawn with a "<" prefix, so the visible clock starts two spaces left of
		// geomClock.x and the icon alone three spaces right.
		boost_geomClock_font_x_2 = (int) (geomClock.x - 2 * fontStore.getSpaceWidth());
		boost_geomClock_font_x_3 = (int) (geomClock.x + 3 * fontStore.getSpaceWidth());
		// Integer maths: cellSize 8 gives 4 here and 1 for the /6 below, and 18 gives 9 and 3.
		boost_cellSize_div_2 = cellSize / 2;
		// Size of the enlarged colour swatch for the current player: 12-pixel cells give 16.8.
		boost_cellSize_mul1_4 = cellSize * 1.4f;
		boost_cellSize_div_6 = (cellSize / 6);
		// Centre x of the colour button column; height stands in for width because the buttons are
		// square.
		boost_geomButtonX_height_div_2 = geomButton[0].x + (geomButton[0].height / 2);
		// The press glow is 3 button heights across at animButton 1, so half of that (1.5) is the
		// offset from the centre.
		boost_geomButton_height_mul_15 = geomButton[0].height * 1.5f;
		boost_geomButton_height_mul_3 = geomButton[0].height * 3;
		// Black rectangle in device pixels for glReadPixels: a width of 285 with aspectX 2 gives
		// 570; the offset values add the camera offset before scaling.
		boost_geomBlackRect_aspectX = Math.round(geomBlackRect.width * States.aspectX);
		boost_geomBlackRect_aspectY = Math.round(geomBlackRect.height * States.aspectY);
		boost_geomBlackRect_offset_aspectX = Math.round((geomBlackRect.x + States.cameraOffsetX) * States.aspectX);
		boost_geomBlackRect_offset_aspectY = Math.round((geomBlackRect.y + States.cameraOffsetY) * States.aspectY);
	}
	
	/**
	 * Initialization sounds, fonts, textures and particle effects in current resolution
	 */
	private void InitObjects() {
		// Loaded lazily in InitPeBomb and InitSoundShowAll; the nulls also keep InitPeBomb from
		// disposing a sound that dispose() already freed when resume() calls this method.
		soundExp = null;
		soundClick = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/color_click.ogg"));
		soundFreeze = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/freeze.ogg"));
		soundTeleport = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/teleport.ogg"));
		soundMixer = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/mixer.ogg"));
		soundShowAll = null;
		soundBombClock = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/bombclock.ogg"));
		soundBonus = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/bonus.ogg"));
		soundBlindness = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/blindness.ogg"));

		// New assets mean the cached field texture must be rebuilt on the next render.
		isUpdatePixField = true;

		boost_geomBlackRect_aspectX = Math.round(geomBlackRect.width * States.aspectX);
		boost_geomBlackRect_aspectY = Math.round(geomBlackRect.height * States.aspectY);
		boost_geomBlackRect_offset_aspectX = Math.round((geomBlackRect.x + States.cameraOffsetX) * States.aspectX);
		boost_geomBlackRect_offset_aspectY = Math.round((geomBlackRect.y + States.cameraOffsetY) * States.aspectY);
		// Pixel buffer exactly the size of the black rectangle in device pixels, the region read
		// back by glReadPixels.
		pixField = new Pixmap(boost_geomBlackRect_aspectX, boost_geomBlackRect_aspectY, Pixmap.Format.RGBA8888);
		// smallest power of two that fits the display
		int w = 0;
		// Loop from 2^12 down to 2^1: each power that still fits overwrites the previous one, so
		// the smallest fitting power wins; an 800x480 display gives 1024x512, and a side above
		// 4096 leaves 0.
		int h = 0;
		for (int i = 12; i > 0; i--) {
			if (States.displayWidth <= Math.pow(2, i))
				w = (int) Math.pow(2, i);
			if (States.displayHeight <= Math.pow(2, i))
				h = (int) Math.pow(2, i);
		}
		// Power-of-two texture large enough for the grabbed area; only its top-left part is drawn,
		// using the boost_ sizes.
		texField = new Texture(w, h, Pixmap.Format.RGBA8888);
		String path = "data/Graph/" + States.resolution + "/";

		texBlackRect = new Texture(Gdx.files.internal(path + "br.png"));

		// Loads the skin-dependent button and cell sheets.
		InitSkin();

		// The store button uses state 100, not a bonus index.
		butStore.SetParams(new Texture(Gdx.files.internal(path + "store_na.png")),
		                   new Texture(Gdx.files.internal(path +  "store_a.png")), null, (byte) (100));
		fontStore = new BitmapFont(Gdx.files.internal(path  + "storefont" + ".fnt"),
		                           Gdx.files.internal(path  + "storefont" + ".png"), false);
		
		texBonus = new Texture(Gdx.files.internal(path  + "bons.png"));
		// texBonusesSmall stays null until show-all is first rendered; renderShowAll loads it on
		// demand.
		texBonusBig = null;
		texBonusesSmall = null;
		
		String pathBonusBig;
		// 240-high screens reuse the big bonus icons from the 320 folder.
		if (States.screenHeight == 240)
			pathBonusBig = "data/Graph/320/";
		else			
			pathBonusBig = path;

		texBonusBig = new Texture(Gdx.files.internal(pathBonusBig  + "bons_big.png"));

		texBut2NA = new Texture(Gdx.files.internal(path  + "but_2_na.png"));
		texBut2A = new Texture(Gdx.files.internal(path  + "but_2_a.png"));
		// All six store buttons share the two background textures, and their state (the bonus
		// index) selects the icon frame in renderStore.
		for (byte i = 0; i < 6; i++) {
			buttonBonusInStore[i].SetParams(texBut2NA, texBut2A, texBonus, i);
		}

		// Loaded on the first teleport render.
		peTeleport = null;
		peBonus = new ParticleEffect();
		// One effect per findedBonus slot (8), so several finds in one move can animate at the
		// same time.
		peFindBonus = new ParticleEffect[8];
		peBonus.load(Gdx.files.internal("data/Particles/bonus"), Gdx.files.internal("data/Particles/"));		
		for (int i = 0; i < 8; i++) {
			peFindBonus[i] = new ParticleEffect();
			peFindBonus[i].load(Gdx.files.internal("data/Particles/find_bonus"), Gdx.files.internal("data/Particles/"));
		}

		ParticleEmitter emitter;
		// Emitters are named "0" to "5", one per bonus; each gets the matching frame of texBonus,
		// and the completion loop stops it so nothing shows until peBonus.start().
		for (byte i = 0; i < 6; i++) {
			emitter = peBonus.findEmitter(String.valueOf(i));
			emitter.setSprite(new Sprite(texBonus, i * bonusStoreWidth, 0, bonusStoreWidth, bonusStoreWidth));
			while (!emitter.isComplete())
				emitter.allowCompletion();
		}

		// Particle size and speed were tuned for 320-high screens: 480 scales by 1.5 and 240 by
		// 0.75.
		for (ParticleEmitter eCurr : peBonus.getEmitters()) {
			if (States.isAntialiasing) {
				eCurr.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
	        eCurr.getScale().setHighMax(eCurr.getScale().getHighMax() * States.screenHeight/320.0f);
	        eCurr.getVelocity().setHighMax(eCurr.getVelocity().getHighMax() * States.screenHeight/320.0f);
		}

		for (int i = 0; i < 8; i++) {
			for (ParticleEmitter eCurr : peFindBonus[i].getEmitters()) {
				if (States.isAntialiasing) {
					eCurr.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				}	
		        eCurr.getScale().setHighMax(eCurr.getScale().getHighMax() * States.screenHeight/320.0f);
		        eCurr.getVelocity().setHighMax(eCurr.getVelocity().getHighMax() * States.screenHeight/320.0f);	        		        
			}
		}
	}

	/**
	 * Initialization skin (cells and other)
	 */
	private void InitSkin() {
		// Skin sheets come from a per-skin, per-resolution folder; 320-wide screens take the cell
		// sheet from a shared 240_320 folder.
		String path_skin = "data/Graph/" + States.skin + "/" + States.resolution + "/";
		String path_skin2 = path_skin;
		if (States.screenWidth == 320)
			path_skin2 = "data/Graph/" + States.skin + "/240_320/";
		
		String strAdd = "";
		// Five-colour games use sheets with a "5" suffix.
		if (field.numberOfColors == 5) strAdd = "5";
		
		texButtons = new Texture(Gdx.files.internal(path_skin + "but0"+strAdd+".png"));
		texCells = new Texture(Gdx.files.internal(path_skin2 +  "cells"+strAdd+".png"));
		// Dropped so the bomb effect is reloaded from the current skin's particle folder on the
		// next bomb; the settings path disposes it before calling this.
		peBomb = null;
	}

	private void InitPeTeleport() {
		// Same screen-height scaling as the other effects.
		peTeleport = new ParticleEffect();
		peTeleport.load(Gdx.files.internal("data/Particles/teleport"),Gdx.files.internal("data/Particles/"));
		for (ParticleEmitter eCurr : peTeleport.getEmitters()) {
	        eCurr.getScale().setHighMax(eCurr.getScale().getHighMax() * States.screenHeight/320.0f);
	        eCurr.getVelocity().setHighMax(eCurr.getVelocity().getHighMax() * States.screenHeight/320.0f);
		}
	}

	// Init Particle Effect of Bomb
	private void InitPeBomb() {
		// Bomb particle images come from the skin folder, so the effect depends on the skin; both
		// the minimum and maximum scale are scaled here.
		peBomb = new ParticleEffect();
		peBomb.load(Gdx.files.internal("data/Particles/bomb"),Gdx.files.internal("data/Graph/" + States.skin + "/particles/"));
		for (ParticleEmitter eCurr : peBomb.getEmitters()) {
			if (States.isAntialiasing)
				eCurr.getSprite().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			eCurr.getScale().setHighMin(eCurr.getScale().getHighMin() * States.screenHeight/320.0f);
	        eCurr.getScale().setHighMax(eCurr.getScale().getHighMax() * States.screenHeight/320.0f);
	        eCurr.getVelocity().setHighMax(eCurr.getVelocity().getHighMax() * States.screenHeight/320.0f);        		        
		}
		// Releases the previous explosion sound before loading a new one, since this can run again
		// after a skin change.
		if (soundExp != null) soundExp.dispose();
		soundExp = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/exp.ogg"));
	}

	// Init small textures to show with ShowAll
	private void InitTextureBonusSmall() {
		// Loaded only when show-all is first drawn.
		String path = "data/Graph/" + States.resolution + "/";
		texBonusesSmall = new Texture(Gdx.files.internal(path + "bons_small.png"));
		if (States.isAntialiasing)
			texBonusesSmall.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	private void InitSoundShowAll() {
		soundShowAll = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/showall.ogg"));
	}

	/**
	 * Builds the colored light textures used around the color buttons
	 */
	private void InitPost() {
		// Builds one 128x128 glow texture per button colour: every pixel takes the colour of pixel
		// (color, 0) in the skin's c.png, and its alpha comes from light.png.
		Pixmap pixmapLight, pixmapColors, pixmapOut;
		pixmapLight = new Pixmap(Gdx.files.internal("data/Graph/light.png"));
		pixmapOut = new Pixmap(128, 128, Pixmap.Format.RGBA8888);
		pixmapColors = new Pixmap(Gdx.files.internal("data/Graph/" + States.skin + "/c.png"));
		ByteBuffer lightPixels, outPixels;
		lightPixels = pixmapLight.getPixels();
		outPixels = pixmapOut.getPixels();
		int xSize = 128, ySize = 128, c;
		// color walks the 7-slot palette while ind counts buttons. With 5 colours two palette
		// slots are skipped: 1 and 4 normally (ind 0-4 map to 0, 2, 3, 5, 6) or 1 and 5 for
		// red-blue (0, 2, 3, 4, 6).
		for (byte color = 0, ind = 0; color < 7; color++, ind++) {
			if (field.numberOfColors == 5) {
				if (States.skin == "red-blue") {
					if ((color == 1) || (color == 5)) color++;	
				}else 
				if ((color == 1) || (color == 4)) color++;
			}
			c = pixmapColors.getPixel(color, 0);
			// Four bytes per pixel: the whole pixel is set to the palette colour, then its fourth
			// byte is replaced with the same byte from light.png.
			for (int i = 0, n = xSize * ySize * 4; i < n; i += 4) {
				outPixels.putInt(i, c);
				outPixels.put(i + 3, lightPixels.get(i + 3));
			}
			// New texture each call; callers dispose the previous glow textures before calling
			// again.
			texButton[ind][2] = new Texture(pixmapOut);
			if (States.isAntialiasing)
				texButton[ind][2].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		// The pixmaps are only staging buffers once the textures are created.
		pixmapLight.dispose();
		pixmapOut.dispose();
		pixmapColors.dispose();

		// Short pause before update runs any more logic.
		timer_timeoutBeforeNextStep = 0.2f;
	}

	private void loadTexturesPause() {
		// Clears the resume flag so the store texture is reloaded once after an app resume and not
		// on every frame.
		isResumePause = false;
		String path = "data/Graph/" + States.resolution + "/";
		texStore = new Texture(Gdx.files.internal(path + "store.png"));
	}

	/**
	 * Per-frame logic: handles the store toggle, start-up, back key and pause, then sends work to
	 * updateGame, updateStore, updateShowBorders, updateSettings or updatePause, and checks for
	 * the end of the game.
	 */
	@Override
	public void update() {
		// The store can be toggled only on a human turn in the game, not paused, with no bonus
		// animation, and not in the turn blindness was used (stepBlind below players * 3; with 2
		// players, 6 blocks it until nextPlayer makes it 5).
		if ((pos == POS_GAME) && (States.state != 98)
				&& (States.skillAI[currentPlayer] == 0)
				&& (partBonusAnim == 0) && (stepBlind < numberOfPlayers * 3)) {
			// The hardware menu key toggles the store without a touch.
			if ((isInputCoordsIn(geomButStore) || inp.isMenu) 
					&& ((inp.down == inp.BUTTON_DOWN) || inp.isMenu)) {
				isStoreShow = !isStoreShow;
				butStore.setBackActive(isStoreShow);
				// Moving inp.down off BUTTON_DOWN stops the same touch from toggling
				// the store again on the next update.
				if (inp.isMenu)
					inp.down = inp.BUTTON_NONE;
				else
					inp.down = inp.BUTTON_YET_DOWN;
				// Clears the button state so the same release is not also taken as a colour or
				// store choice.
				inp.isMenu = false;
				inp.buttonDown = inp.BUTTON_NONE;
				inp.buttonUp = inp.BUTTON_NONE;
				// updateStore plays soundShowAll without a null check, so it is loaded the first
				// time the store opens.
				if (soundShowAll == null)
					InitSoundShowAll();
			}
		}
		
		// While the inter-step delay runs, nothing else is processed this frame.
		if (timer_timeoutBeforeNextStep > 0.0f) {
			timer_timeoutBeforeNextStep = countdownTimer(timer_timeoutBeforeNextStep);
		} else if (pos == POS_START) { // start
			// The start takes two passes after the delay: the first only sets isStart, and the
			// second builds the glow textures and enters the game; InitPost also restarts the 0.2
			// s delay.
			if (!isStart) {
				isStart = true;
			} else {
				InitPost();
				pos = POS_GAME;
			}
		} else {
			/********************************* Inputs **********************************/
			if (inp.isBack) {
				// Back clears the touch state so the release that follows does not hit a button on
				// the next screen.
				inp.x = 0;
				inp.y = 0;
				inp.buttonUp = inp.BUTTON_NONE;
				inp.buttonDown = inp.BUTTON_NONE;
				inp.isBack = false;
				
				// Back while paused: from settings it rebuilds the skin assets (the skin may have
				// changed) and sets pos to POS_GAME while States.state stays 98, so the pause menu
				// shows again; otherwise it leaves pause.
				if (States.state == 98) { // pause
					if (pos == POS_SETTINGS) {
						for (byte i = 0; i < field.numberOfColors; i++) {
							// Only the kind-2 glow textures exist, so only they are disposed
							// before InitPost rebuilds them.
							for (byte j = 2; j < 3; j++) {
								texButton[i][j].dispose();
							}
						}
						texButtons.dispose();
						texCells.dispose();
						if (peBomb != null) peBomb.dispose();
						InitSkin();
						InitPost();
						pos = POS_GAME; // setting->game
					} else {
						pos = posBeforePause;
						inp.buttonUp = inp.BUTTON_SOME;
						States.state = 100;
					}
				} else {
					// Entering pause saves the position and stops every sound that may still be
					// playing.
					posBeforePause = pos;
					if (soundShowAll != null) soundShowAll.stop();
					soundTeleport.stop();
					if (soundExp != null) soundExp.stop();					
					soundBombClock.stop();
					States.state = 98;
				}
			}

			if (isShowBonus) {
				// Counts down the 1-second display of found bonuses, then lets the game continue.
				timer_showFindedBonus = countdownTimer(timer_showFindedBonus);
				if (timer_showFindedBonus < 0)
					isShowBonus = !isShowBonus;
			} else {
				// if not in the pause mode
				if (States.state != 98) {
					// if not 0 - il will be error when click after pause screen
					if (timer_afterPause > 0) {
						// After resuming from the pause menu, input is swallowed for 1 second so
						// the tap on the resume button does not land on the board.
						timer_afterPause = countdownTimer(timer_afterPause);
						inp.buttonUp = inp.BUTTON_NONE;
						inp.x = 0;
						return;
					}

					// The borders view only waits for the touch to end.
					if (pos == POS_SHOW_BORDERS) {
						updateShowBorders();
						return;
					}
					// Work with store
					if (isStoreShow)
						updateStore();
					else
					if (!isBonusFinded) // elements ready for the new location
						updateGame();
				} else {
					// Settings sits inside pause: it needs States.state 98 and pos POS_SETTINGS.
					if (pos == POS_SETTINGS) {
						updateSettings();
						return;
					}
					updatePause();
				}

				// check end of the game
				checkDone();
			}
		}
	}

	private void updateGame() {
		// Score text is rebuilt lazily, one update after a move set the flag.
		if (isRefreshPlayerInfo)
			refreshPlayerInfo();
		// Blind fade-in: animBlind climbs one step per update to 10, held while a bonus animation
		// runs, and at 10 the field is redrawn in the blind look.
		if (isBlind && (partBonusAnim == 0) && (animBlind < 10)) {
			animBlind++;
			if (animBlind == 10) isUpdatePixField = true;
		}
		// Unblind fade-out takes precedence over input: nothing else in this block runs until
		// animBlind is back to 0.
		if (isUnBlind) {
			animBlind--;			
			if (animBlind == 0) {
				isUnBlind = false;
				isUpdatePixField = true;
			}
		} else {
			// On a human turn, holding a touch inside the borders area switches to the borders
			// view; the previous pos is saved in posBeforeResume for updateShowBorders.
			if (((pos == POS_GAME) || (pos == POS_FREEZE)) && 
					(States.skillAI[currentPlayer] == 0) &&	(!isBlind)
					&& isInputCoordsIn(geomForBorders) && (inp.down == inp.BUTTON_DOWN)) {
				inp.buttonDown = inp.BUTTON_NONE;
				posBeforeResume = pos;
				pos = POS_SHOW_BORDERS;
				isUpdatePixField = true;
				return;
			}
			
			// Input is taken only on a human turn after the previous glow finished (animLight 0);
			// auto players take their colour from field.autoMove().
			if ((States.skillAI[currentPlayer] == 0) && (animLight == 0)) {
				if (isAuto[currentPlayer]) 
					selectedColor = field.autoMove(); // selectedColor must be 0 - 6
				else {
					// Colour buttons are read only in game or freeze.
					if ((pos == POS_GAME) || (pos == POS_FREEZE)) {
						// Hit test of the button column in device pixels: from one cell left of
						// the column to 4 px right of it, scaled by aspectX.
						if ((inp.x > (geomButton[0].x - cellSize + States.cameraOffsetX) * States.aspectX) 
								&& (inp.x < (geomButton[0].x + geomButton[0].width + 4 + States.cameraOffsetX) * States.aspectX)) {
							for (byte i = 0; i < field.numberOfColors; i++) {
								// Touch y counts from the top, so it is flipped with displayHeight
								// before comparing against bottom-up geom y values.
								if ((States.displayHeight - inp.y > (geomButton[i].y + States.cameraOffsetY) * States.aspectY)
										&& (States.displayHeight - inp.y < (geomButton[i].y + geomButton[i].height + States.cameraOffsetY) * States.aspectY)) {
									// The first update over a button only records it as pressed,
									// for the highlight. The color is taken once buttonUp is no
									// longer BUTTON_NONE.
									if (inp.buttonUp == inp.BUTTON_NONE) {
										// While no release has been seen, the button is only
										// marked for the press glow; once buttonUp is not
										// BUTTON_NONE, the same button becomes the chosen colour.
										inp.buttonDown = i;
									} else
										selectedColor = i;
								}
							}
						}
					}
				}
				// Touching the clock toggles it and copies the choice into every active profile
				// with the same profile number.
				if (isInputCoordsIn(geomClock) && (inp.down == inp.BUTTON_DOWN)) {
					isClock = !isClock;
					Profile.profile.isClock = isClock;
					for (byte i = 0; i < 4; i++) {
						if (Profile.isActiveProfile[i])
							if (Profile.profile.numberOfProfile == Profile.pp[i].numberOfProfile)
								Profile.pp[i].isClock = Profile.profile.isClock;
					}
					// BUTTON_YET_DOWN marks the press as handled so holding does not toggle again.
					inp.down = inp.BUTTON_YET_DOWN;
					isUpdatePixField = true;
				}
			}

			// The countdown keeps running during the blast, since render's blast animation is
			// timed by it.
			if (pos == POS_BOMB_BLOW)
				timer_countdownBomb = countdownTimer(timer_countdownBomb);

			// Bomb placement: the effect is loaded lazily, then timer_useBonus (2 s when the AI
			// uses it) must run out before the countdown and touches count.
			if (pos == POS_BOMB) {
				if (peBomb == null)
					InitPeBomb();
				timer_useBonus = countdownTimer(timer_useBonus);
				if (timer_useBonus < 0.0f) {
					timer_countdownBomb = countdownTimer(timer_countdownBomb);
					 // Установка координат бомбы
					if ((inp.down == inp.BUTTON_DOWN) && (States.skillAI[currentPlayer] == 0))
						if (isInputCoordsIn(geomField)) {
							// A touch on the field moves the bomb there: 200 device px with
							// aspectX 2 and no offset gives x 100. Each new touch restarts the 3.5
							// s countdown and the tick sound.
							soundBombClock.stop();
							isBombClockTick = false;
							bombX = (int) ((inp.x) / States.aspectX - States.cameraOffsetX);
							bombY = (int) ((States.displayHeight - inp.y) / States.aspectY - States.cameraOffsetY);
							timer_countdownBomb = 3.5f;
						}

					// anti-bug: check if bomb had been set
					if (((inp.buttonUp == inp.BUTTON_SOME) && (bombX != 0))
					    || (States.skillAI[currentPlayer] != 0)) {
						// The tick sound starts once per placement; isBombClockTick is cleared
						// whenever the bomb is moved.
						if (Profile.profile.settingSounds) {
							if (!isBombClockTick) {
								soundBombClock.play();
								isBombClockTick = true;
							}
						}
						// Detonates once the countdown falls below 0.4 s, about 3.1 s after the
						// last touch. Cells come from logical coords: bombX 100, field x 4 and
						// cellSize 8 give column 12.
						if (timer_countdownBomb < 0.4) {						
							field.StartBonusBomb((bombX - geomField.x) / cellSize, (bombY - geomField.y) / cellSize, 5);
							// Particle counts per palette slot come from field.blownColors: 40% of
							// the blown cells of that colour plus one. 10 cells give 4, then 5 for
							// the first two emitters and 2 for the third.
							int c = 0;
							int s;
							for (int i = 0; i < 7; i++) {
								s = (int) (0.4 * field.blownColors[c]);
								// Palette slots with no colour in a 5-colour game get zero
								// particles, and c is stepped back so the next slot still reads
								// the matching blownColors entry.
								if (field.numberOfColors == 5) {
									if (States.skin == "red-blue") {
										if ((i==1) || (i==5)) {s=0;c--;}
									} else 
									if ((i==1) || (i==4)) {s=0;c--;}
								}
								ParticleEmitter emitter = peBomb.findEmitter(String.valueOf(i));
								ParticleEmitter emitter1 = peBomb.findEmitter("1" + String.valueOf(i));
								ParticleEmitter emitter2 = peBomb.findEmitter("2" + String.valueOf(i));
								if (s > 0) s++;
								emitter.setMaxParticleCount(s); 
								emitter1.setMaxParticleCount(s); 
								emitter2.setMaxParticleCount(s/2);
								c++;
							}
							// Hands over to the blast animation in renderBombBlow, which ends the
							// bomb and passes the turn.
							pos = POS_BOMB_BLOW;
							animAfterBomb = 0; // bomb animation
						}
					}
				}
			}

			// A move is made only when no cell flip or glow is running, so a move never starts in
			// the middle of the previous one.
			if (((pos == POS_GAME) || (pos == POS_FREEZE)) && (animCell == CELL_ANIM_END) && (animLight == 0)) {
				boolean isFindedBonus = false;
				isRefreshPlayerInfo = true;
				// AI calculate selectedColor
				if (States.skillAI[currentPlayer] != 0) {
					inp.buttonDown = inp.BUTTON_NONE;
					inp.buttonUp = inp.BUTTON_SOME;
					inp.x = -200;
					byte bonus = 100;
					if (pos != POS_FREEZE) bonus = (byte) field.UseBonusAI(currentPlayer, isBlind);
					if (bonus != 100) { // if use bonus								
						// Spends the bonus; pos = bonus works because the POS_ values match bonus
						// indices.
						States.playerBonus[currentPlayer][bonus]--;
						partBonusAnim = 2;
						inp.down = inp.BUTTON_YET_DOWN;
						pos = bonus;
						ParticleEmitter emitter;
						// Only the emitter for the chosen bonus gets a particle, and all are
						// stopped until render starts peBonus.
						for (byte i = 0; i < 6; i++) {
							emitter = peBonus.findEmitter(String.valueOf(i));	
							emitter.setMaxParticleCount(i == bonus ? 1 : 0);
							while (!emitter.isComplete())
								emitter.allowCompletion();
						}								
						
						if (bonus == 2) { // mixer
							if (Profile.profile.settingSounds) {
								soundMixer.play();
							}
							field.StartBonusMixer(false);
							animCell = CELL_ANIM_START;

							field.playerWhichBlind = 5;
						}

						// AI freeze: stepFreeze 2 and a 1.5 s wait lead to two timed moves in the
						// frozen branch below.
						if (bonus == 1) { // freeze
							if (Profile.profile.settingSounds) {
								soundFreeze.play();
							}
							isUpdatePixField = true;
							stepFreeze = 2;
							timer_useBonus = 1.5f;
						}

						if (bonus == 3) { // teleport
							if (Profile.profile.settingSounds) {
								soundTeleport.play();
							}
							field.StartBonusTeleport(currentPlayer);
							isUpdatePixField = true;
							stepParticleOfTeleport = 0;
						}

						// AI bomb: the target cell from field.bombAIX/Y is turned into logical
						// coords; 2 s pass before the countdown starts.
						if (bonus == 4) { // bomb
							timer_countdownBomb = 3.5f;
							isUpdatePixField = true;
							bombX = field.bombAIX * cellSize + geomField.x;
							bombY = field.bombAIY * cellSize + geomField.y;
							timer_useBonus = 2.0f;
							isBombClockTick = false;
						}

						// Blindness lasts three rounds: stepBlind counts down one per turn in
						// nextPlayer.
						if (bonus == 5) { // blindness
							pos = POS_GAME; // go to game
							isBlind = true;
							stepBlind = numberOfPlayers * 3;
							if (Profile.profile.settingSounds) {
								soundBlindness.play();
							}
							field.playerWhichBlind = currentPlayer;
						}
					} else {				
						if (pos != POS_FREEZE) { // if not freeze
							// Plain AI move: Field.AI picks the colour and updatePlayerField
							// applies it and reports whether a bonus was found.
							byte color = field.AI(currentPlayer, States.skillAI[currentPlayer], isBlind);
							isFindedBonus = field.updatePlayerField(currentPlayer, color);		
						} else {
							// Frozen AI: the first move comes after the 1.5 s wait (stepFreeze 2
							// to 1), the second after another 0.5 s once the bonus animation is
							// done; return skips the animation setup while waiting.
							timer_useBonus = countdownTimer(timer_useBonus);
							if (timer_useBonus < 0.0f) {
								if (stepFreeze == 2) {
									isFindedBonus = field.updatePlayerField(currentPlayer, field.freezeStepAI1);
									stepFreeze--;
									timer_useBonus = 0.5f;
								} else							
								if (partBonusAnim == 0) {
									isFindedBonus = field.updatePlayerField(currentPlayer, field.freezeStepAI2);
									pos = POS_GAME; // go to game
								}
							} else return;
						}
						
						if (isFindedBonus) {							
							if (Profile.profile.settingSounds) soundBonus.play();
							if (Profile.profile.settingVibrate) Gdx.input.vibrate(30);
							isBonusFinded = true;
						}
					
						// Every AI move starts the cell flip and the glow, and the glow ending
						// hands the turn over.
						animCell = CELL_ANIM_START;
						animLight = ANIM_LIGHT_DURATION;
					}

				} else if (selectedColor != 100) {
					// A colour held by any player, including the mover, is rejected and the choice
					// stays pending.
					boolean isContinue = true;
					for (int p = 0; p < numberOfPlayers; p++) {
						if (selectedColor == field.getPlayerColor(p))
							isContinue = false;
					}
					if (isContinue) {
						if (Profile.profile.settingSounds) {
							soundClick.play();
						}
						isFindedBonus = field.updatePlayerField(currentPlayer, selectedColor);
						isRefreshPlayerInfo = true;
						if (isFindedBonus) {
							if (Profile.profile.settingSounds) {
								soundBonus.play();
							}
							if (Profile.profile.settingVibrate) Gdx.input.vibrate(30);
							// Each non-empty find slot adds one to the finds statistic of an
							// active profile, under the single or multiplayer counter depending on
							// the tournament type.
							for (int i = 0; i < 8; i++) {
								if (field.findedBonus[i] != 100)
									if (Profile.isActiveProfile[currentPlayer]) {
										if (Tournaments.getType() == Tournaments.TYPE_SINGLE)
											Profile.pp[currentPlayer].nFindedBonuses++;
										else
											Profile.pp[currentPlayer].multi_nFindedBonuses++;
									}
							}

							isBonusFinded = true;
							isShowBonus = true;
							// Found bonuses show for 1 second; update waits while isShowBonus is
							// true.
							timer_showFindedBonus = 1.0f;
						}

						// The test reads stepFreeze before the decrement: with 1 from the store
						// the first move leaves 0 and stays frozen, and the second sees 0 and
						// returns to game, so the freezer gets two moves.
						if ((pos == POS_FREEZE) && (stepFreeze-- == 0))
							pos = POS_GAME; // go to game

						animCell = CELL_ANIM_START;
						// Clears the release so the next frame does not choose again.
						inp.buttonUp = inp.BUTTON_NONE;

						animLight = ANIM_LIGHT_DURATION;
					}
				}
			}

			// Show-all lasts timer_showAll seconds (5 from the store), then the normal field is
			// redrawn.
			if (pos == POS_SHOWALL) {
				timer_showAll = countdownTimer(timer_showAll);
				if (timer_showAll < 0.0f) {
					pos = POS_GAME; // game
					isUpdatePixField = true;
				}
			}

			// The mixer leaves only after its bonus particles finish; the colour animation runs in
			// renderMixer.
			if (pos == POS_MIXER) {
				if (partBonusAnim == 0) {
					pos = POS_GAME; // game
					animCell = CELL_ANIM_END;
				}
			}

			// render stops counting down at 1; here the turn passes once any bonus animation and
			// blind fade are idle. In freeze, nextPlayer is skipped so the same player keeps
			// moving.
			if (animLight == 1) {
				if ((partBonusAnim == 0) && ((animBlind==10) || (animBlind==0))) {
					animLight--;
					if (pos != POS_FREEZE) {
						nextPlayer();
						timer_timeoutBeforeNextStep = 0.2f; // make timeout
					}
				}						
			}
		}
	}

	// leave the borders view when the touch is released or leaves the field
	private void updateShowBorders() {
		// The borders view ends on release or when the touch leaves the borders area, and returns
		// to the saved position.
		if ((inp.buttonUp == inp.BUTTON_SOME) || (!isInputCoordsIn(geomForBorders))) {
			pos = posBeforeResume;
			isUpdatePixField = true;
		}
	}

	private void updateStore() {
		// While pressed, highlight whichever store button is under the finger.
		if (inp.down==inp.BUTTON_DOWN) {
			for (byte j = 0; j < buttonBonusInStore.length; j++) {
				buttonBonusInStore[j].setBackActive(isInputCoordsIn(buttonBonusInStore[j]));
			}
		}
		
		if (inp.buttonUp == inp.BUTTON_SOME) {
			for (byte i = 0; i < numberOfPlayers; i++) {
				// Auto-play can be toggled only for human players, on release over their own
				// toggle.
				if ((States.skillAI[i] == 0) && (isInputCoordsIn(butAuto[i]))) {
					isAuto[i] = !isAuto[i];
					butAuto[i].setBackActive(false);
				}
			}

			// Bonuses can be bought only in game type 1 by a human current player not on
			// auto-play.
			if ((States.typeOfGame == 1)
					&& (States.skillAI[currentPlayer] == 0)
					&& (!isAuto[currentPlayer])) {

				for (byte i = 0; i < 6; i++) {
					if (isInputCoordsIn(buttonBonusInStore[i])) {
						// A bonus with a count of 0 cannot be used; otherwise it is spent and the
						// store closes.
						if (States.playerBonus[currentPlayer][i] > 0) {
							isStoreShow = false;
							butStore.setBackActive(false);
							States.playerBonus[currentPlayer][i]--;
							partBonusAnim = 2;
							inp.down = inp.BUTTON_YET_DOWN;
							pos = i;
							ParticleEmitter emitter;
							for (byte j = 0; j < 6; j++) {
								emitter = peBonus.findEmitter(String.valueOf(j));
								emitter.setMaxParticleCount(j == i ? 1 : 0);
								while (!emitter.isComplete()) emitter.allowCompletion();
							}
							
							if (pos == POS_MIXER) {
								if (Profile.profile.settingSounds) {
									soundMixer.play();
								}
								if (Profile.isActiveProfile[currentPlayer]) {
									if (Tournaments.getType() == Tournaments.TYPE_SINGLE)
										Profile.pp[currentPlayer].nMixer++;
									else
										Profile.pp[currentPlayer].multi_nMixer++;	
								}
															
								field.StartBonusMixer(false);
								animCell = CELL_ANIM_START;
								
								// A mixer during blindness sets field.playerWhichBlind to 5 and
								// marks field.isMixerOnBlind, which nextPlayer clears when
								// blindness ends.
								if (isBlind) {
									field.playerWhichBlind = 5;
									field.isMixerOnBlind = true;
								}
							}

							if (pos == POS_FREEZE) {
								if (Profile.profile.settingSounds) {
									soundFreeze.play();
								}
								if (Profile.isActiveProfile[currentPlayer]) {
									if (Tournaments.getType() == Tournaments.TYPE_SINGLE)
										Profile.pp[currentPlayer].nFreezes++;
									else
										Profile.pp[currentPlayer].multi_nFreezes++;	
								}
								isUpdatePixField = true;
								// One extra move, see the post-decrement check in updateGame.
								stepFreeze = 1;
							}

							if (pos == POS_TELEPORT) {
								if (Profile.profile.settingSounds) {
									soundTeleport.play();
								}
								if (Profile.isActiveProfile[currentPlayer]) {
									if (Tournaments.getType() == Tournaments.TYPE_SINGLE)
										Profile.pp[currentPlayer].nTeleport++;
									else
										Profile.pp[currentPlayer].multi_nTeleport++;	
								}
								field.StartBonusTeleport(currentPlayer);
								isUpdatePixField = true;
								stepParticleOfTeleport = 0;
							}

							if (pos == POS_BOMB) {
								if (Profile.isActiveProfile[currentPlayer]) {
									if (Tournaments.getType() == Tournaments.TYPE_SINGLE)
										Profile.pp[currentPlayer].nBlowedBombs++;
									else
										Profile.pp[currentPlayer].multi_nBlowedBombs++;	
								}
								// A human bomb starts with bombX as left by the last blast (0), so
								// the countdown and detonation wait for a touch on the field.
								timer_countdownBomb = 3.5f;

								isUpdatePixField = true;
							}

							if (pos == POS_SHOWALL) {
								if (Profile.profile.settingSounds) {
									soundShowAll.play();
								}
								if (Profile.isActiveProfile[currentPlayer]) {
									if (Tournaments.getType() == Tournaments.TYPE_SINGLE)
										Profile.pp[currentPlayer].nEye++;
									else
										Profile.pp[currentPlayer].multi_nEye++;	
								}
								// Show-all lasts 5 seconds and forces a redraw in the revealed
								// look.
								timer_showAll = 5.0f;
								isUpdatePixField = true;
							}

							// Bonus 5 is blindness, which has no pos of its own and applies at
							// once.
							if (pos == 5) {
								pos = POS_GAME; // go to game
								isBlind = true;
								stepBlind = numberOfPlayers * 3;
								if (Profile.profile.settingSounds) {
									soundBlindness.play();
								}
								if (Profile.isActiveProfile[currentPlayer]) {
									if (Tournaments.getType() == Tournaments.TYPE_SINGLE)
										Profile.pp[currentPlayer].nBlind++;
									else
										Profile.pp[currentPlayer].multi_nBlind++;	
								}
								field.playerWhichBlind = currentPlayer;
							}
						}						
						// Clears the press so the closing check below does not run on the same
						// touch.
						inp.down = inp.BUTTON_NONE;
					}
				}
			}
			// Moves the stored touch off every button after the release.
			inp.x = 0;
		}
		
		// A press highlights human auto toggles; a press anywhere outside the store panel and info
		// panels, or the menu key, closes the store.
		if (((inp.down == inp.BUTTON_DOWN) || inp.isMenu)) {
			for (byte i = 0; i < numberOfPlayers; i++) {
				if (States.skillAI[i] == 0)
						butAuto[i].setBackActive(isInputCoordsIn(butAuto[i]));
			}
			// a touch inside the store or the info panels keeps the store open
			if (!inp.isMenu && (((field.numberOfPlayers == 2) && (
				    (isInputCoordsIn(geomStore) && (States.typeOfGame == 1)
							&& (!isAuto[currentPlayer]) && (States.skillAI[currentPlayer] == 0))
					|| isInputCoordsIn(geomInfo[0])
					|| isInputCoordsIn(geomInfo[1])))
					|| 
					((field.numberOfPlayers == 4) && (				    
					(isInputCoordsIn(geomStore) && (States.typeOfGame == 1)
							&& (!isAuto[currentPlayer]) && (States.skillAI[currentPlayer] == 0))
					|| isInputCoordsIn(geomInfo[0])
					|| isInputCoordsIn(geomInfo[1])
					|| isInputCoordsIn(geomInfo[2])
					|| isInputCoordsIn(geomInfo[3]))))) {
				// The press was on the store or an info panel, so the store stays open.
				return;
			}
			inp.isMenu = false;
			isStoreShow = false;
			butStore.setBackActive(false);
			inp.down = inp.BUTTON_YET_DOWN;
		}
	}

	private void updatePause() {
		// After an app resume, the pause screen only waits out timer_afterResume and then restores
		// the saved position.
		if (!isResume) {
			// Highlights the pause button under the finger while pressed.
			if (inp.down == inp.BUTTON_DOWN) {
				for (byte i = 0; i < butInPause.length; i++) {
					butInPause[i].setBackActive(isInputCoordsIn(butInPause[i]));
				}
			}
			if (inp.buttonUp == inp.BUTTON_SOME) {
				// Quit needs two releases on the quit button: the first sets isQuitPress (showing
				// the confirm text), the second leaves; a release elsewhere clears it.
				if (isInputCoordsIn(butInPause[0])) {
					if (isQuitPress) {
						if (Profile.profile.settingSounds) {
							States.click.play();
						}
						// A glow still running means the last move has not yet passed the turn, so
						// currentPlayer is advanced here as nextPlayer would.
						if (animLight!=0) {
							currentPlayer++;
							if (currentPlayer == numberOfPlayers) currentPlayer = 0;
						}
						// Abandoned games are counted only for multiplayer tournaments, per active
						// profile.
						for (byte i = 0; i < 4; i++) {
							if (Profile.isActiveProfile[i]) {
								if (Tournaments.getType() == Tournaments.TYPE_MULTY)
									Profile.pT[Profile.pp[i].numberOfProfile].multi_nGamesAbandoned++;
							}
						}
						// Copies the current settings back into the stored profile before
						// States.Init resets the game state.
						Profile.pT[Profile.profile.numberOfProfile].isClock     = Profile.profile.isClock;
						Profile.pT[Profile.profile.numberOfProfile].settingMusic     = Profile.profile.settingMusic;
						Profile.pT[Profile.profile.numberOfProfile].settingSkin     = Profile.profile.settingSkin;
						Profile.pT[Profile.profile.numberOfProfile].settingSounds     = Profile.profile.settingSounds;
						Profile.pT[Profile.profile.numberOfProfile].settingVibrate     = Profile.profile.settingVibrate;
						States.Init();
						States.state = 3;
					} else
						isQuitPress = true;
					inp.x = 0;
					inp.buttonUp = inp.BUTTON_NONE;
				} else
					isQuitPress = false;

				// Opens settings inside pause; render then draws only the settings screen.
				if (isInputCoordsIn(butInPause[1])) {
					if (Profile.profile.settingSounds) {
						States.click.play();
					}
					pos = POS_SETTINGS;
					inp.x = 0;
				} else if (isInputCoordsIn(butInPause[2])) {
					if (Profile.profile.settingSounds) {
						States.click.play();
					}
					// Resume restores the saved position and starts the 1-second input block.
					States.state = butInPause[2].getState(); // returning to the game
					pos = posBeforePause;
					timer_afterPause = 1.0f;
					inp.buttonUp = inp.BUTTON_SOME;
				}
			}
		} else {
			// Counts timer_afterResume down; once below zero the resume ends and pos returns to
			// posBeforeResume.
			timer_afterResume = countdownTimer(timer_afterResume);
			if (countdownTimer(timer_afterResume) < 0.0f) {
				isResume = false;
				pos = posBeforeResume;
			}
		}
	}

	/**
	 * Counts idle frames for the power-saving mode in render.
	 */
	byte cadr = 0;
	
	/**
	 * Draws one frame: the field from the cached texture or a full redraw plus grab, then
	 * overlays, info, store, bonus animations, glows and the pause window on top.
	 */
	@Override
	public void render(Application app) {
		if (pos == POS_SETTINGS) {
			renderSettings(app);
			return;
		}
		
		// Power saving: while the board is idle in plain game, only the first two frames after a
		// change are drawn and later frames return without drawing; any activity resets the count.
		if (States.optimization) {
			if ((pos == POS_GAME) && (animCell == CELL_ANIM_END) && (animLight < 1) && (!inp.isUpdate) && !(isUpdatePixField) && (States.state != 98) && (partBonusAnim == 0) &&(!isBlind) && (!isUnBlind)) {
				++cadr;
				if (cadr > 2) return;
			} else cadr = 0;		
			// inp.isUpdate marks new input since the last frame and is cleared once checked.
			inp.isUpdate = false;
		}
				
		float deltaTime = Gdx.graphics.getDeltaTime();
		byte s;
		// Screen shake: bombBlow cycles -1, 0, 1 and the ortho view is offset by small multiples
		// of it while the countdown is between -0.1 and 0.3; vibration fires between 0.2 and 0.3.
		if ((pos == POS_BOMB_BLOW) && (States.state != 98)) {
			bombBlow++;
			if (bombBlow > 1) bombBlow = -1;
			if ((timer_countdownBomb > -0.1) && (timer_countdownBomb < 0.3)) {
				if ((timer_countdownBomb > 0.2) && (timer_countdownBomb < 0.35) && (Profile.profile.settingVibrate)) Gdx.input.vibrate(180);
				viewMatrix.setToOrtho2D(-States.cameraOffsetX - 3*bombBlow, -States.cameraOffsetY - 2*bombBlow, States.screenWidth + States.cameraOffsetX * 2 + 5*bombBlow, States.screenHeight + States.cameraOffsetY * 2 + 6*bombBlow);
			} else {
				// Outside the shake window the normal view is restored.
				viewMatrix.setToOrtho2D(-States.cameraOffsetX, -States.cameraOffsetY, States.screenWidth + States.cameraOffsetX * 2, States.screenHeight + States.cameraOffsetY * 2);
			}
			spriteBatch.setProjectionMatrix(viewMatrix);
		}
				
		// Darker clear colour for the red-blue and figure skins.
		if ((States.skin=="red-blue") || (States.skin=="figure")) {
			app.getGraphics().getGL10().glClearColor(0.15f, 0.15f, 0.15f, 1f);
		} else
			app.getGraphics().getGL10().glClearColor(0.2f, 0.2f, 0.2f, 1f);
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);

		spriteBatch.begin();
		spriteBatch.enableBlending();
		
		// Fast path: draw the cached field texture, then only the animated overlays.
		if (!isUpdatePixField && (States.state != 98) && !isResume) {
			// field is taken from the texture grabbed earlier
			renderButtons(0);
			// The last argument flips vertically, since glReadPixels returns rows bottom-up; the
			// source size is the grabbed area in device pixels, drawn into the logical rectangle.
			spriteBatch.draw(texField, geomBlackRect.x, geomBlackRect.y, geomBlackRect.width, geomBlackRect.height,
					0, 0, boost_geomBlackRect_aspectX, boost_geomBlackRect_aspectY, false, true);
			// During the blind fade-in, unowned non-black cells get an overlay from texCells
			// column 4 (cellSize_1 << 2) at row animBlind.
			if (isBlind && (animBlind < 10)) {
				for (int i = 0; i < field.sizeFieldX; i++) {
					for (int j = 0; j < field.sizeFieldY; j++) {
						boolean isOwned = false;
						for (int p = 0; p < numberOfPlayers; p++) {
							if (field.playerField[i][j][p] == field.CHECKED) {isOwned = true; break;}
						}				
						if (!isOwned) {
							if (field.cell[i][j] != field.BLACK_COLOR) {
								spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize, 
										cellSize_1 << 2, cellSize_1 * animBlind, cellSize_1, cellSize_1);
							}
						}
					}
				}
			}
			// Cell flip of the current player's cells: column animCell-1 goes 3, 2, 1, and
			// reaching the end requests a full redraw that bakes the result. The mixer animates in
			// renderMixer instead.
			if ((animCell > CELL_ANIM_END) && (pos != POS_MIXER)) {
				for (int i = 0; i < field.sizeFieldX; i++) {
					for (int j = 0; j < field.sizeFieldY; j++) {
						if (field.playerField[i][j][currentPlayer] == field.CHECKED) {
							spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize,
									cellSize_1 * (animCell - 1), cellSize_1 * field.cell[i][j], cellSize_1, cellSize_1);
						}
					}
				}
				animCell--;
				if (animCell == CELL_ANIM_END) isUpdatePixField = true;
			}
		} else {
			// redraw the whole field and grab it into the texture
			isUpdatePixField = false;
			spriteBatch.draw(texBlackRect, geomBlackRect.x, geomBlackRect.y, 0, 0, geomBlackRect.width, geomBlackRect.height);				
			// Base cells in column 0, except in modes that draw their own look for every cell; in
			// blindness only until the fade has reached 10.
			if ((pos != POS_FREEZE) && (pos != POS_SHOW_BORDERS) && (pos != POS_SHOWALL) && ((!isBlind) || (animBlind<10)))
			for (int i = 0; i < field.sizeFieldX; i++) {
				for (int j = 0; j < field.sizeFieldY; j++) {
					spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize, 0,
									cellSize_1 * field.cell[i][j], cellSize_1, cellSize_1);
				}
			}
			
			// Blind look: unowned cells are covered by the overlay at the current fade row, and
			// owned cells keep their normal look.
			if (isBlind) {
				for (int i = 0; i < field.sizeFieldX; i++) {
					for (int j = 0; j < field.sizeFieldY; j++) {
						boolean isOwned = false;
						for (int p = 0; p < numberOfPlayers; p++) {
							if (field.playerField[i][j][p] == field.CHECKED) {isOwned = true; break;}
						}				
						if (!isOwned) {
							if (field.cell[i][j] != field.BLACK_COLOR) {
								spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize, 
										cellSize_1 << 2, cellSize_1 * animBlind, cellSize_1, cellSize_1);
							}
						} else {
							spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize, 0, cellSize_1 * field.cell[i][j], cellSize_1, cellSize_1);							
						}
					}
				}
			}
			
			if (pos == POS_FREEZE) {			
				// Lists the other players; their cells are drawn from column 1 to show them as
				// frozen.
				byte enemy[] = new byte[numberOfPlayers - 1];
				for (byte i = 0, j = 0; i < numberOfPlayers; i++) {
					if (i != currentPlayer) {
						enemy[j] = i;
						++j;
					}
				}
				
				for (int i = 0; i < field.sizeFieldX; i++) {
					for (int j = 0; j < field.sizeFieldY; j++) {
						boolean isFreeze = false;
						for (int p = 0; p < numberOfPlayers-1; p++) {
							if (field.playerField[i][j][enemy[p]] == field.CHECKED) {isFreeze = true;break;}
						}						
						if (isFreeze) {
							spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize, cellSize_1, 
									cellSize_1 * field.cell[i][j], cellSize_1, cellSize_1);								
						} else
						if (!isBlind)
						spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize, 0,
								cellSize_1 * field.cell[i][j], cellSize_1, cellSize_1);
					}
				}			
			}
					
			// Show-all draws every cell from column 3; renderShowAll adds bonus icons on top each
			// frame.
			if (pos == POS_SHOWALL) {
				for (int i = 0; i < field.sizeFieldX; i++) {
					for (int j = 0; j < field.sizeFieldY; j++) {
						spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize, cellSize_1 * 3,
								cellSize_1 * field.cell[i][j], cellSize_1, cellSize_1);
					}
				}
			}
			
			// Borders view: owned cells normal, unowned cells from column 3, so the territories
			// stand out.
			if (pos == POS_SHOW_BORDERS) {
				for (int i = 0; i < field.sizeFieldX; i++) {
					for (int j = 0; j < field.sizeFieldY; j++) {
						boolean isOwned = false;
						for (int p = 0; p < numberOfPlayers; p++) {
							if (field.playerField[i][j][p] == field.CHECKED) {isOwned = true; break;}
						}	
						
						if (isOwned) {
							spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize, 0,
								cellSize_1 * field.cell[i][j], cellSize_1, cellSize_1);
						} else
							spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize, cellSize_1 * 3,
								cellSize_1 * field.cell[i][j], cellSize_1, cellSize_1);
					}
				}
			}
			
			// Buttons are drawn before the grab so they are part of texField too.
			renderButtons(0);		
			// Reads the black rectangle back from the framebuffer in device pixels into pixField,
			// then uploads it to the top-left of texField.
			app.getGraphics().getGL10().glReadPixels(boost_geomBlackRect_offset_aspectX, boost_geomBlackRect_offset_aspectY, 
  				boost_geomBlackRect_aspectX, boost_geomBlackRect_aspectY, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixField.getPixels());
			texField.draw(pixField, 0, 0);			
		}
					
		// Unblind fade-out overlay, drawn each frame on top of the cached field while animBlind
		// falls.
		if (isUnBlind) {
			for (int i = 0; i < field.sizeFieldX; i++) {
				for (int j = 0; j < field.sizeFieldY; j++) {
					boolean isOwned = false;
					for (int p = 0; p < numberOfPlayers; p++) {
						if (field.playerField[i][j][p] == field.CHECKED) {isOwned = true; break;}
					}				
					if (!isOwned) {
						if (field.cell[i][j] != field.BLACK_COLOR) {
							spriteBatch.draw(texCells, geomField.x +  i * cellSize, geomField.y + j * cellSize, 
								cellSize_1 << 2, cellSize_1 * animBlind, cellSize_1, cellSize_1);
						}
					} 
				}
			}
		}
		
		// Player position markers from texCells row numberOfColors: column 2 for the current
		// player, column 1 for the others.
		for (int i = 0; i < numberOfPlayers; i++) {
			s = 1;
			if (i == currentPlayer) s = 2;
			spriteBatch.draw(texCells, geomField.x + field.playerCoords[i].x * cellSize, 
					geomField.y + field.playerCoords[i].y * cellSize, cellSize_1 * s, cellSize_1 * field.numberOfColors, 
					cellSize_1, cellSize_1);
		}
		
	    // Clock shows the "<" icon with HH:mm at full grey, or the icon alone semi-transparent
	    // when off.
	    if (isClock) {
	         fontStore.setColor(0.5f, 0.5f, 0.5f, 1.0f);    
	         fontStore.draw(spriteBatch, "<" + getDateTime(), boost_geomClock_font_x_2, geomClock.y);	        
	    } else {
	         fontStore.setColor(0.5f, 0.5f, 0.5f, 0.4f);
	         fontStore.draw(spriteBatch, "<", boost_geomClock_font_x_3, geomClock.y);
	    }

			
		spriteBatch.draw(butStore.getBackTexture(), butStore.x, butStore.y, 0, 0, butStore.width, butStore.height);
		
		renderInfo();
		if (isStoreShow) renderStore();
		
		// Animations and overlays are skipped while paused; the pause window covers the screen
		// instead.
		if (States.state != 98) {
			/***************** render components ********************************/
			if ((pos == POS_BOMB) && ((bombX) != 0 || (States.skillAI[currentPlayer] != 0)) 
				 && (timer_useBonus <= 0.0f)) {
				// The bomb is drawn only after the pre-countdown wait and once it has a position
				// (placed by a human, or any AI bomb).
				renderBomb();
			}

			if (pos == POS_BOMB_BLOW)
				renderBombBlow();
			// No mixer animation in blindness, since the colours are hidden.
			if ((pos == POS_MIXER) && (!isBlind)) {
				if (animCell > 0) renderMixer();
			}

			if (pos == POS_TELEPORT)
				renderTeleport();

			if (pos == POS_SHOWALL)
				renderShowAll();
			
			// Per find slot, stepPeFindBonus 0 means start the effect when idle, and 1 means the
			// effect ran. The second completion clears isBonusFinded.
			if (isBonusFinded) {						
				// complete[k] is true when every emitter of slot k has finished this frame.
				boolean complete[] = new boolean[8];
				for (byte k = 0; k < 8; k++) {
					if (field.findedBonus[k] != 100) {						
						complete[k] = true;
						for (ParticleEmitter emitter : peFindBonus[k].getEmitters())
						{
							emitter.setPosition(field.coordFindedBonus[k].x * cellSize + geomField.x + boost_cellSize_div_2,
										   	field.coordFindedBonus[k].y * cellSize + geomField.y + boost_cellSize_div_2);
							emitter.draw(spriteBatch, deltaTime);
							if (emitter.isContinuous()||!emitter.isComplete()) {
								complete[k] = false;							
							}									    	  
						}
						// Checking step 1 before step 0 matters: in the other order, a freshly
						// started effect would still read as complete in the same frame and would
						// clear the flag at once.
						if (complete[k] && (stepPeFindBonus[k] == 1)) {isBonusFinded = false;stepPeFindBonus[k] = 0;} 
						if (complete[k] && (stepPeFindBonus[k] == 0)) {peFindBonus[k].start();
							stepPeFindBonus[k]++;
						}							
					}						
				}						
			}
			
			// show bonus, used for show count of finded bonus
			if (isShowBonus) {
				// Counts only the first three slots, so found slots are assumed to fill from 0
				// upward. Icons are centred at width*(2i+1)/(2*nFound): 120 and 360 on a 480-wide
				// screen with two finds.
				byte nFound = 0;
				for (byte i = 0; i < 3; i++) {
					if (field.findedBonus[i] != 100) 
						nFound++;
				}
				
				for (byte i = 0; i < nFound; i++) {
					// Source x selects the icon frame for the bonus type in texBonusBig.
					spriteBatch.draw(texBonusBig,
							States.screenWidth / (2 * nFound) + (States.screenWidth * i)/ nFound - geomBonusBig.width / 2,
							States.screenHeight / 2 - geomBonusBig.height / 2, field.findedBonus[i] * geomBonusBig.width, 0,
							geomBonusBig.width, geomBonusBig.height);
				}
			}

			// if update, therefore can be down or up, therefore it is necessary to show it
			if ((inp.buttonDown != inp.BUTTON_NONE) && (inp.buttonDown != inp.BUTTON_SOME))
				renderButtons(1);
									
			// powered up animation
			if ((pos == POS_MIXER) || (pos == POS_BOMB) || (pos == POS_TELEPORT) || (pos == POS_SHOWALL) || (pos == POS_FREEZE) || isBlind) {
				boolean complete = true;
				for (ParticleEmitter emitter : peBonus.getEmitters()) {
					emitter.setPosition(geomInfoCell[currentPlayer].x - boost_cellSize_div_6,
					                   	geomInfoCell[currentPlayer].y - boost_cellSize_div_6);
					emitter.draw(spriteBatch, deltaTime);
					if ((emitter.isContinuous()||!emitter.isComplete()))
						complete = false;
				}
				if (complete && (partBonusAnim == 1))
					partBonusAnim--;
				if (complete && (partBonusAnim == 2)) {
					peBonus.start();
					partBonusAnim--;
				}
			}			

			// light around the chosen color button
			int height = geomButton[0].height;
			// Glow around the current player's colour button. Its side is (height + animLight) *
			// 2, so 44 px buttons with animLight 25 give 138 px, centred by subtracting animLight
			// + height from the centre x.
			if (animLight>1) {
				byte c1 = field.getPlayerColor(currentPlayer);
				spriteBatch.draw(texButton[c1][2],
						boost_geomButtonX_height_div_2 - animLight - height,
						geomButton[c1].y - (height >> 1) - animLight, 
						(height + animLight) << 1,
						(height + animLight) << 1, 0, 0, 128, 128, false, false);
				// Stops at 1; updateGame does the last decrement when it passes the turn.
				animLight--;
			}
		}
		
		if (States.state == 98){
			// Drawn last, so the pause window covers the game.
			renderPauseWindow();
		}
		spriteBatch.end();
	}
	
	/**
	 * Render buttons
	 */
	private void renderButtons(int kind) {
		// kind 0 draws every colour button: frame i of the sheet, with row activ[i] showing taken
		// colours; all use the x of button 0.
		int height = geomButton[0].height;
		if (kind==0) { // 0 - first time, 1 - next
			for (int i = 0; i < field.numberOfColors; i++) {
					spriteBatch.draw(texButtons, geomButton[0].x, geomButton[i].y, height * i, activ[i] * height, height, height);
			}
		}
		
		// kind 1 draws the press glow on a free colour only, 3 heights across at animButton 1 and
		// 6 at 2 (132 then 264 px for 44 px buttons), centred on the button.
		if ((kind==1) && (activ[inp.buttonDown]==0)) {
			spriteBatch.draw(
					texButton[inp.buttonDown][2],
					boost_geomButtonX_height_div_2 - boost_geomButton_height_mul_15*animButton,
					geomButton[inp.buttonDown].y + (height >> 1) - boost_geomButton_height_mul_15*animButton, 
					boost_geomButton_height_mul_3*animButton, 
					boost_geomButton_height_mul_3*animButton, 0, 0, 128, 128,
					false, false);
			if (animButton != BUT_ANIM_END) animButton++;
		}
	}
	
	private void renderInfo() {
		// The current player's text is opaque and the others at half alpha.
		for (int i = 0; i < numberOfPlayers; i++) {
			States.fontSmall.setColor(1.0f, 1.0f, 1.0f, currentPlayer==i ? 1.0f : 0.5f);
			// Players 0 and 3 are left-aligned at the left column x; 1 and 2 are right-aligned
			// within width 106 from the right column x.
			if ((i == 0) || (i == 3))
				States.fontSmall.draw(spriteBatch, strPlayerInfo[i], geomInfoPlayer[0].x, geomInfoPlayer[i].y);
			else 		
				States.fontSmall.drawMultiLine(spriteBatch, strPlayerInfo[i], geomInfoPlayer[1].x, geomInfoPlayer[i].y, geomInfoPlayer[i].width, BitmapFont.HAlignment.RIGHT);
		
			if (currentPlayer == i) {
				// The current player's swatch is enlarged to 1.4 cells and shifted by a sixth of a
				// cell; 240-high screens use a fixed 12 px size shifted by 2.
				if (States.screenHeight != 240) {
					spriteBatch.draw(texCells, geomInfoCell[i].x - boost_cellSize_div_6, geomInfoCell[i].y - boost_cellSize_div_6, 
								 boost_cellSize_mul1_4, boost_cellSize_mul1_4, 0, cellSize_1 * field.getPlayerColor(i), cellSize_1, cellSize_1, false, false);
				} else
					spriteBatch.draw(texCells, geomInfoCell[i].x - 2, geomInfoCell[i].y - 2, 
							 12.0f, 12.0f, 0, cellSize_1 * field.getPlayerColor(i), cellSize_1, cellSize_1, false, false);					
			} else
				spriteBatch.draw(texCells, geomInfoCell[i].x, geomInfoCell[i].y, 0, cellSize_1 * field.getPlayerColor(i), cellSize_1, cellSize_1);		
		}
	}
	
	/**
	 * Render store
	 */
	private void renderStore() {
		// Store texture is loaded on first use and again after an app resume.
		if ((texStore==null) || (isResumePause)) loadTexturesPause(); 
		// The bonus panel is drawn only for players who may buy; for others the store shows
		// nothing here.
		if ((States.typeOfGame == 1) && (States.skillAI[currentPlayer] == 0)	&& (!isAuto[currentPlayer])) {
			spriteBatch.draw(texStore, geomStore.x, geomStore.y, 0, 0, geomStore.width, geomStore.height);
						
			for (byte i = 0; i < buttonBonusInStore.length; i++) {	
				spriteBatch.draw(buttonBonusInStore[i].getBackTexture(), buttonBonusInStore[i].x, buttonBonusInStore[i].y, 0, 0, 
						buttonBonusInStore[i].width, buttonBonusInStore[i].height);
				// The icon frame is chosen by the button state, which is its bonus index.
				spriteBatch.draw(buttonBonusInStore[i].texFront, 
						buttonBonusInStore[i].frontX, 
						buttonBonusInStore[i].frontY, bonusStoreWidth * buttonBonusInStore[i].getState(), 0, bonusStoreWidth, buttonBonusInStore[i].height);
			}			
			fontStore.setColor(1.0f, 1.0f, 1.0f, 1.0f);				
			// Remaining count of each bonus for the current player.
			for (byte i = 0; i < 6; i++)
				fontStore.draw(spriteBatch, String.valueOf(States.playerBonus[currentPlayer][i]),
								buttonBonusInStore[i].x + geomTextStore.x, buttonBonusInStore[i].y  + geomTextStore.y);
		}
	}

	/**
	 * Mixer animation
	 */
	private void renderMixer() {
		// Draws each cell in its new colour from cellTemp using column animCell-1, and at the last
		// step (animCell 1) copies cellTemp into cell.
		for (int i = 0; i < field.numberOfColors; i++) {
			for (int x = 0; x < field.sizeFieldX; x++) {
				for (int y = 0; y < field.sizeFieldY; y++) {
					if (field.cellTemp[x][y] == i) {
						spriteBatch.draw(texCells, geomField.x + x * cellSize, geomField.y + y * cellSize, (animCell - 1)
								* cellSize_1, cellSize_1
								* field.cellTemp[x][y], cellSize_1, cellSize_1);
						if (animCell - 1 == 0) field.cell[x][y] = field.cellTemp[x][y];
					}
				}
			}
		}
		
		// Control the time between colors change
		timer_mixer = countdownTimer(timer_mixer);
		
		// Steps every 0.05 s: from 4 through 3, 2, 1 to 0. At 0 the caller stops calling this and
		// the field is redrawn.
		if (timer_mixer < 0) {
			timer_mixer = 0.05f;
			animCell--;
		}
		
		if (animCell == 0)
			isUpdatePixField = true;
	}

	/**
	 * Show bomb in the place where it will be detonated
	 */
	private void renderBomb() {
		// While a human has not released, the big bomb icon (frame 4) follows the touch and the
		// blast preview is marked for recalculation.
		if ((inp.buttonUp != inp.BUTTON_SOME) && (States.skillAI[currentPlayer] == 0)) {
			isCalcBlowingTerrain = false;
			spriteBatch.draw(texBonusBig, bombX - geomBonusBig.width / 2,
					bombY - geomBonusBig.width / 2, geomBonusBig.width * 4, 0,
					geomBonusBig.width, geomBonusBig.width);
		} else {
		    // Show terrain which will be blown
		    if ((Tournaments.getType() == Tournaments.TYPE_SINGLE) && (currentPlayer==0) && (States.difficulty == 1)) {
		    	// Preview of the cells the blast will hit, only for player 0 in a single
		    	// tournament at difficulty 1, computed once per placement.
		    	if (!isCalcBlowingTerrain) {
		    		field.CalcBlowingTerrain((bombX - geomField.x) / cellSize, (bombY - geomField.y) / cellSize);
		    		isCalcBlowingTerrain = true;
		    	}
			    for (int i = 0; i < field.sizeFieldX; i++) {
					for (int j = 0; j < field.sizeFieldY; j++) {						
						if (field.cellTemp[i][j] == field.BLACK_COLOR) {
							spriteBatch.draw(texCells, geomField.x + i * cellSize, geomField.y + j * cellSize, 0,
									cellSize_1 * field.numberOfColors, cellSize_1, cellSize_1);
							if (field.cell[i][j] != field.BLACK_COLOR)
							spriteBatch.draw(texCells, geomField.x + i * cellSize, geomField.y + j * cellSize, cellSize_1*2,
									cellSize_1 * field.cell[i][j], cellSize_1, cellSize_1);																
						}
					}
				}
		    }
			// Countdown frame 7 - (int)(t*2): 3.5 s gives frame 0, 1.2 s frame 5, and below 0.5 s
			// frame 7.
			spriteBatch.draw(texBonus, bombX - bombAnimWidth/2, bombY - bombAnimWidth/2, (7 - (int) (timer_countdownBomb * 2.0f)) * bombAnimWidth,
					bombAnimWidth, bombAnimWidth, bombAnimWidth);
		}
	}

	/**
	 * Shake offset cycling -1, 0, 1 during the blast.
	 */
	private int bombBlow;

	/**
	 * Bomb blowing. animation and position
	 */
	private void renderBombBlow() {
		// The bomb stays visible until the countdown passes zero.
		if (timer_countdownBomb > 0.0f) // show bomb before blowing
			spriteBatch.draw(texBonus, bombX - bombAnimWidth/2, bombY - bombAnimWidth/2, (7 - (int) (timer_countdownBomb * 2.0f)) * bombAnimWidth, bombAnimWidth, 
					bombAnimWidth, bombAnimWidth);
			
		// The explosion sound plays once per blast; the flag is cleared when the bomb ends.
		if ((timer_countdownBomb < 0.35) && (Profile.profile.settingSounds)) {
			if (!isSoundExpPlay) {
				isSoundExpPlay = true;
				soundExp.play();
			}			
		}
		
		// show background without terrain 
		if ((timer_countdownBomb < 0.0f) && (animAfterBomb == 0)) {
			// Right after the blast, affected cells are covered with the frame at row
			// numberOfColors.
			int c = States.numberOfColors == 5 ? 5 : 7;
			for (int x = 0; x < field.sizeFieldX; x++) {
				for (int y = 0; y < field.sizeFieldY; y++) {
					if (field.cellTemp[x][y] != field.NO_COLOR) spriteBatch.draw(texCells, geomField.x + x * cellSize,
							geomField.y + y * cellSize, 0, cellSize_1
							* c,
							cellSize_1, cellSize_1);
				}
			}			
		}		
		
		// The particle blast runs in the last half second; it is restarted only while the
		// countdown is still positive, so it plays once.
		if (timer_countdownBomb < 0.5) {
			// bomb animation
			if (peBomb == null)
				InitPeBomb();
			boolean complete = true;
			for (ParticleEmitter emitter : peBomb.getEmitters()) {
				emitter.setPosition(bombX, bombY);
				emitter.draw(spriteBatch, Gdx.graphics.getDeltaTime());
				if ((emitter.isContinuous()||!emitter.isComplete()))
					complete = false;
			}
			
			if (complete && (timer_countdownBomb>0)) peBomb.start();
					
			// The blast ends only after the countdown passes -0.1 and the particles finish.
			if ((timer_countdownBomb < -0.1)&& (complete)) {
			// Ends only after at least FPS/3 scramble frames (20 at 60 fps) and once
			// field.lastFlipCountdown reaches 0. Resetting bombX to 0 re-arms the "not placed" check.
			if ((animAfterBomb >= (Gdx.graphics.getFramesPerSecond() / 3)) && (field.lastFlipCountdown == 0)) {
				// Final draw of the affected cells in their new colours before the field is
				// rebuilt.
				for (int x = 0; x < field.sizeFieldX; x++) {
					for (int y = 0; y < field.sizeFieldY; y++) {
						if (field.cellTemp[x][y] != field.NO_COLOR) spriteBatch.draw(texCells, geomField.x + x * cellSize,
								geomField.y + y * cellSize, 0, cellSize_1
								* field.cell[x][y],
								cellSize_1, cellSize_1);
					}							
				}
				// Closes the bomb in Field, clears the bomb and input state, requests a redraw and
				// passes the turn.
				field.EndBonusBomb();
				
				pos = POS_GAME;
				inp.buttonUp = inp.BUTTON_NONE;
				inp.x = 0;
				inp.y = 0;
				bombX = 0;
				bombY = 0;
				isUpdatePixField = true;
				animCell = CELL_ANIM_END;
				partBonusAnim = 0;
				isSoundExpPlay = false;
				nextPlayer();
			} else {
				// One scramble frame: animAfterBomb counts frames towards the minimum before the
				// blast can end.
				animAfterBomb++;
	
			    Random rand = new Random();
				for (int x = 0; x < field.sizeFieldX; x++) {
					for (int y = 0; y < field.sizeFieldY; y++) {
						if (field.cellTemp[x][y] != field.NO_COLOR) {
							// Each affected cell gets a random color and a 4-step flip countdown
							// in cellTemp2. field.lastFlipCountdown holds the last value counted down.
							if (field.cellTemp2[x][y] == 0) {
								field.cellTemp[x][y] = field.cell[x][y];						
								field.cell[x][y] = (byte) rand.nextInt(field.numberOfColors);	
								field.cellTemp2[x][y] = 4;
							} else {
								field.lastFlipCountdown = --field.cellTemp2[x][y];
							}
													
							// Draws the saved colour underneath, then the new colour at the flip
							// column given by its countdown (4 down to 0).
							spriteBatch.draw(texCells, geomField.x + x * cellSize,
								geomField.y + y * cellSize, 0, cellSize_1
								* field.cellTemp[x][y],
								cellSize_1, cellSize_1);
							spriteBatch.draw(texCells, geomField.x + x * cellSize,
							geomField.y + y * cellSize, cellSize_1 * field.cellTemp2[x][y], cellSize_1
							* field.cell[x][y],
							cellSize_1, cellSize_1);			
							// Re-applies field.playerColors through setPlayerColor after each
							// scrambled cell.
							for (int i = 0; i < numberOfPlayers; i++) field.setPlayerColor(i, field.playerColors[i]);												   
						}
					}
				}
			}
			}					
				
		}
	}

	/**
	 * Show teleport position
	 */
	private void renderTeleport() {
		// The effect is loaded on first use and placed at the centre of the teleport target cell.
		if (peTeleport == null)
			InitPeTeleport();
		boolean complete = true;
		for (ParticleEmitter emitter : peTeleport.getEmitters())
		{
			emitter.setPosition(field.teleportX * cellSize + geomField.x + boost_cellSize_div_2, 
			                    field.teleportY * cellSize + geomField.y + boost_cellSize_div_2);
			emitter.draw(spriteBatch, Gdx.graphics.getDeltaTime());
			if (emitter.isContinuous() || !emitter.isComplete())
				complete = false;
		}
		// After the effect started (step 1) and finished, with the bonus animation done, the
		// teleport ends and passes the turn.
		if (complete && (stepParticleOfTeleport == 1) && (partBonusAnim == 0)) {			
			pos = POS_GAME; // game
			nextPlayer();
		}
		// The first completed frame starts the effect and moves to step 1.
		if (complete && (stepParticleOfTeleport == 0)) {
			peTeleport.start();
			stepParticleOfTeleport++;
		}
	}

	/**
	 * Show icons of the bonuses hidden on the field
	 */
	private void renderShowAll() {
		// One icon per bonus cell, centred on the cell by shifting half a cell; the icon frame is
		// the cell's bonus value.
		if (texBonusesSmall == null)
			InitTextureBonusSmall();
		for (int i = 0; i < field.sizeFieldX; i++) {
			for (int j = 0; j < field.sizeFieldY; j++) {
				if (field.cellBonus[i][j] != field.NONE) {
					spriteBatch.draw(texBonusesSmall, cellSize * i + geomField.x - boost_cellSize_div_2,
								cellSize * j + geomField.y - boost_cellSize_div_2, field.cellBonus[i][j] * bonusSmallWidth, 0,
								bonusSmallWidth, bonusSmallWidth);
				}
			}
		}
	}

	private void renderPauseWindow() {
		// Textures are reloaded after an app resume, as in renderStore.
		if ((texStore==null) || (isResumePause)) loadTexturesPause();
		States.renderBackground(spriteBatch);		
		for (byte i = 0; i < butInPause.length; i++)
			butInPause[i].render(spriteBatch);
		
		// The confirm text appears above the quit button after the first tap.
		if (isQuitPress) {
			States.fontSmall.setColor(0.0f, 1.0f, 0.0f, 1.0f);		
			States.fontSmall.drawMultiLine(spriteBatch, States.TEXT_QUIT[States.language], 0, 
				butInPause[0].y + butInPause[0].height + States.fontSmall.getCapHeight() * 2, States.screenWidth, BitmapFont.HAlignment.CENTER);
		}
	
	}
	
	/**
	 * Refresh player score and info
	 */
	private void refreshPlayerInfo() {
		// Scores are padded to three digits: 7 becomes "007" and 42 becomes "042". Left-column
		// players put the name first and the others put the number first.
		isRefreshPlayerInfo = false;
		for (int i = 0; i < numberOfPlayers; i++) {
			strPlayerInfo[i] = "";
			if (field.numberOfCells[i] < 100)
				strPlayerInfo[i] = "0";
			if (field.numberOfCells[i] < 10)
				strPlayerInfo[i] = "00";
			
			if ((i==0) || (i==3))
				strPlayerInfo[i] = States.playerName[i] + "    " + strPlayerInfo[i] + field.numberOfCells[i];
			else
				strPlayerInfo[i] += field.numberOfCells[i] + "    " + States.playerName[i];
		}		
		
		// Rebuilds the taken-colour flags used by renderButtons.
		for (byte i = 0; i < 7; i++) activ[i] = 0; 
		for (int p = 0; p < numberOfPlayers; p++) activ[field.getPlayerColor(p)] = 1;
	}

	/**
	 * Define if this round of game is the end
	 */
	private void checkDone() {
		// if game ended
		if (field.isThisEnd() && (animLight==0)) {
			// The game ends only once no glow is running, so the final move finishes its animation
			// first; scores go to States and state 10 shows the results.
			for (int i = 0; i < field.numberOfPlayers; i++)
				States.playerScore[i] = field.numberOfCells[i];
			States.UpdateCount();
			RoundResults.isCount = true;
			States.state = 10;
		}
	}

	@Override
	public void resume() {
		// All GPU assets are rebuilt: the old ones are disposed and the batch recreated, and the
		// game is forced into pause with a 1-second resume wait. If already paused, the position
		// saved before pausing is kept.
		dispose();
		spriteBatch = new SpriteBatch();
		spriteBatch.setProjectionMatrix(States.viewMatrix);
		if (States.state == 98) {
			posBeforeResume = posBeforePause;
		} else {
			posBeforeResume = pos;
			posBeforePause = pos;
		}
		States.state = 98;
		isResume = true;
		// These flags make the settings and pause textures reload on their next use.
		isResumeSettings = true;
		isResumePause = true;
		timer_afterResume = 1.0f;
		// Lazily loaded assets were nulled in InitObjects and InitSkin, so they reload on demand.
		InitObjects();
		InitPost();
	}

	@Override
	public void dispose() {
		// Disposes every asset that was loaded; lazy ones are checked for null.
		spriteBatch.dispose();

		if (fontStore != null)
			fontStore.dispose();
		if (texBlackRect != null)
			texBlackRect.dispose();
		for (int i = 0; i < field.numberOfColors; i++) {
			// Only the kind-2 glow textures are created, so only they are freed.
			for (int j = 2; j < 3; j++) {
				if (texButton[i][j] != null)
					texButton[i][j].dispose();
			}
		}
		if (texBonus != null)
			texBonus.dispose();
		if (texBonusBig != null)
			texBonusBig.dispose();

		for (byte i = 0; i < buttonBonusInStore.length; i++)
			buttonBonusInStore[i].dispose();

		for (ButtonPic btn : butAuto)
			if (btn != null) btn.dispose();

		if (texBonusesSmall != null)
			texBonusesSmall.dispose();
		
		if (texField != null)
			texField.dispose();
		if (pixField != null)
			pixField.dispose();
		if (texButtons!=null)
			texButtons.dispose();
		if (texCells!=null)
			texCells.dispose();
		if (texStore!=null)
			texStore.dispose();
		if (soundExp!=null)
			soundExp.dispose();
		if (soundClick!=null)
			soundClick.dispose();		
		if (soundFreeze!=null)
			soundFreeze.dispose();
		if (soundTeleport!=null)
			soundTeleport.dispose();
		if (soundMixer!=null)
			soundMixer.dispose();
		if (soundShowAll!=null)
			soundShowAll.dispose();
		if (soundBonus!=null)
			soundBonus.dispose();
		if (soundBombClock!=null)
			soundBombClock.dispose();
		if (soundBlindness!=null)
			soundBlindness.dispose();		
		
		if (butStore!=null)
			butStore.dispose();
		if (peBomb!=null)
		    peBomb.dispose();
		if (peBonus!=null)
			peBonus.dispose();
		if (peTeleport!=null)
			peTeleport.dispose();
		
		for (ParticleEffect pe : peFindBonus)
			if (pe!=null)
				pe.dispose();
		
		for (ButtonPic btnSett : buttonSettings) {
			if (btnSett!=null)
			btnSett.dispose();
		}

		if (texBackPic!=null)
			texBackPic.dispose();
		if (texOff!=null)
			texOff.dispose();
		if (texButNA!=null)
			texButNA.dispose();
		if (texButA!=null)
			texButA.dispose();
		if (texBut2NA!=null)
			texBut2NA.dispose();
		if (texBut2A!=null)
			texBut2A.dispose();
	}
	

	/*************************************************Private functions*****************************************/	
	private void nextPlayer() {		
		// Passes the turn; at the wrap each player's post-teleport counter rises until 5, and
		// after that isAnybodyTeleported is cleared.
		currentPlayer++;
		if (currentPlayer == numberOfPlayers) {
			currentPlayer = 0;
			for (byte i = 0; i < field.numberOfPlayers; i++) {
				if (field.stepAfterTeleported[i] < 5) {
					field.stepAfterTeleported[i]++;
				}	else
					field.isAnybodyTeleported[i] = false;
			}
		}
		// Resets all input and per-turn animation state and parks the touch off-screen (-100,
		// -150) so no geom matches it.
		inp.buttonDown = inp.BUTTON_NONE;
		inp.buttonUp = inp.BUTTON_NONE;
		selectedColor = 100;
		animButton = BUT_ANIM_START;
		animLight = 0;
		inp.down = inp.BUTTON_NONE;
		inp.x = -100;
		inp.y = -150;
		// Blindness counts down one per turn; at 0 it ends and the unblind fade starts.
		if (isBlind) {
			stepBlind--;
			if (stepBlind == 0) {
				field.isMixerOnBlind = false;
				isBlind = false;
				isUnBlind = true;
			}
		}
	}

	/**
	 * Coordinates of hit to screen into coordinates of logic
	 */
	private boolean isInputCoordsIn(Geom geom) {
		// Maps a logical rectangle to device pixels with (x + offset) * aspect and flips touch y.
		// Edges are excluded, so a zero-size Geom never matches; with x 285, width 33, aspect 1.5
		// and no offset, x must be between 427.5 and 477.
		return ((inp.x > (geom.x + States.cameraOffsetX) * States.aspectX)
				&& (inp.x < (geom.x + geom.width + States.cameraOffsetX) * States.aspectX)
				&& (States.displayHeight - inp.y > (geom.y + States.cameraOffsetY) * States.aspectY) 
				&& (States.displayHeight - inp.y < (geom.y + geom.height + States.cameraOffsetY) * States.aspectY));
	}
	
	private float countdownTimer(float timer) {
		// Returns the timer minus the last frame's duration; callers store the result.
		return (timer - Gdx.graphics.getDeltaTime());
	}
	
	private void updateSettings() {
		// Settings textures are loaded on first use or after an app resume.
		if ((texBackPic==null) || (isResumeSettings)) loadTexturesSettings(); 
		
		// Hides the skin toast once its 4 s timer runs out.
		if (isTimerEnd()) isToast = false;
		
		if (inp.buttonUp == inp.BUTTON_SOME) {		
			// A release on a settings button toggles the profile flag matching its state code. For
			// the skin button b stays true, so isOff stays false and only the toast shows.
			for (byte i = 0; i < 5; i++) {
				if (isInputCoordsIn(buttonSettings[i])) {
					boolean b = true;
					if (buttonSettings[i].getState()==SETTING_SOUNDS) {
						b = !Profile.profile.settingSounds; 
						Profile.profile.settingSounds = b;
					}
					if (buttonSettings[i].getState()==SETTING_MUSIC) {
						b = !Profile.profile.settingMusic; 
						Profile.profile.settingMusic = b;
					}
					if (buttonSettings[i].getState()==SETTING_VIBRATE) {						
						b = !Profile.profile.settingVibrate;
						Profile.profile.settingVibrate = b;
						if (Profile.profile.settingVibrate) Gdx.input.vibrate(80);
					}					
					
					if (buttonSettings[i].getState()==SETTING_SKIN) {
						isToast = true;
						setTimer(4.0f);
					}

					
					buttonSettings[i].isOff = !b;
					if(Profile.profile.settingSounds) States.click.play();
					boolean isSave = false;
					// Writes the settings into each active profile with the same number; if none
					// matched, the profile is pushed back directly.
					for (byte p = 0; p < 4; p++){
						if (Profile.isActiveProfile[p])
							if (Profile.profile.numberOfProfile == Profile.pp[p].numberOfProfile) {
								Profile.pp[p].settingMusic   = Profile.profile.settingMusic;
								Profile.pp[p].settingSkin    = Profile.profile.settingSkin;
								Profile.pp[p].settingSounds = Profile.profile.settingSounds;
								Profile.pp[p].settingVibrate = Profile.profile.settingVibrate;
								isSave = true;
							}
					}
					if (!isSave) Profile.pushProfile(Profile.profile.numberOfProfile, Profile.profile);		
					inp.x = 0;
				}				
			}
			
			// The checkbox toggles power saving; isOff takes the old value, so turning it off
			// shows the box as off.
			if (isInputCoordsIn(buttonCheck)) {
				if(Profile.profile.settingSounds) States.click.play();
				buttonCheck.isOff = States.optimization;
				States.optimization = !States.optimization;
				buttonCheck.getState();
				inp.x = 0;
			}
			
		}
		
		// Highlights the pressed settings button; the checkbox highlight follows the touch on
		// every update.
		if (inp.down == inp.BUTTON_DOWN)
			for (byte i = 0; i < 5; i++) {
				buttonSettings[i].setBackActive(isInputCoordsIn(buttonSettings[i]));			
			}
		buttonCheck.setBackActive(isInputCoordsIn(buttonCheck));
		
	}
	
	private void renderSettings(Application app) {
		app.getGraphics().getGL10().glClearColor(0.85f, 0.85f, 0.85f, 1f);
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);

		if ((texBackPic==null) || (isResumeSettings)) loadTexturesSettings(); 
		
		spriteBatch.begin();
		spriteBatch.enableBlending();
		// Background is a square of screen height, centred horizontally: 800x480 gives x 160.
		spriteBatch.draw(texBackPic, States.screenWidth/2 - States.screenHeight * 1/2, 0.0f, States.screenHeight, States.screenHeight, geomBackPic.x, geomBackPic.y, 
				geomBackPic.width, geomBackPic.height, false, false);

		States.renderBackground(spriteBatch);		
		// Each button draws its background, its icon at the front offset, and the off overlay when
		// disabled.
		for (ButtonPic btnSettings : buttonSettings) {
			spriteBatch.draw(btnSettings.getBackTexture(), btnSettings.x, btnSettings.y, 0, 0, btnSettings.width, btnSettings.height);
			spriteBatch.draw(btnSettings.texFront, btnSettings.x + btnSettings.frontX, btnSettings.y + btnSettings.frontY, 0, 0, btnSettings.width, btnSettings.height);
			if (btnSettings.isOff)
					spriteBatch.draw(texOff, btnSettings.x, btnSettings.y, 0, 0, btnSettings.width, btnSettings.height);
		}
		
        buttonCheck.render(spriteBatch);
        States.fontSmall.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Caption wraps within the width left after the box, less two box widths.
        States.fontSmall.drawWrapped(spriteBatch, TEXT_CHECK[States.language], buttonCheck.x + pointText.x,
                buttonCheck.y + pointText.y, States.screenWidth - buttonCheck.x - (buttonCheck.width << 1));
    	
    	// Toast text shown after the skin button is tapped.
    	if (isToast) {
    		States.fontSmall.setColor(0.5f, 0.5f, 1.0f, 1.0f);
    		States.fontSmall.drawMultiLine(spriteBatch, States.TEXT_SKINS[States.language], 0, 
    				States.fontSmall.getCapHeight() * 1.7f, States.screenWidth, BitmapFont.HAlignment.CENTER);
    	}
    		
    
		spriteBatch.end();
	}
	
	private void loadTexturesSettings() {
		isResumeSettings = false;
		String path = "data/Graph/" + States.resolution + "/";
		// The settings background always comes from the 480 folder and is scaled to the screen.
		texBackPic = new Texture(Gdx.files.internal("data/Graph/480/settings.png"));
		
		texOff = new Texture(Gdx.files.internal(path + "off.png"));
		texButNA = new Texture(Gdx.files.internal(path + "but_na.png"));
		texButA = new Texture(Gdx.files.internal(path + "but_a.png"));
		buttonSettings[0].SetParams(texButNA, texButA, new Texture(Gdx.files.internal(path + "sounds.png")), SETTING_SOUNDS);
		buttonSettings[1].SetParams(texButNA, texButA, new Texture(Gdx.files.internal(path + "music.png")), SETTING_MUSIC);
		buttonSettings[2].SetParams(texButNA, texButA, new Texture(Gdx.files.internal(path + "vibro.png")), SETTING_VIBRATE);	
		buttonSettings[3].SetParams(texButNA, texButA, new Texture(Gdx.files.internal(path + "skins.png")), SETTING_SKIN);
		buttonSettings[4].SetParams(new Texture(Gdx.files.internal(States.path + "but_na.png")), 
				new Texture(Gdx.files.internal(States.path + "but_a.png")), new Texture(Gdx.files.internal(States.path + "turbo.png")),
				SETTING_SKIN);
		
		// Off overlays start from the profile; the last two buttons keep their default.
		buttonSettings[0].isOff = !Profile.profile.settingSounds;
		buttonSettings[1].isOff = !Profile.profile.settingMusic;
		buttonSettings[2].isOff = !Profile.profile.settingVibrate;
		
		buttonCheck.isOff = !States.optimization;

		if (States.isAntialiasing) {
			for (ButtonPic btnSett : buttonSettings){
				btnSett.texBackAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				btnSett.texBackNonAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				btnSett.texFront.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);			
			}
			texOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		// Always linear, since the background is scaled for every resolution.
		texBackPic.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

	}    
	
	/**
	 * Toast timer in seconds, set by setTimer and run down by isTimerEnd.
	 */
	private float timer;
	
	private void setTimer(float timeInSec) {
		timer = timeInSec;
	}
	
	private boolean isTimerEnd() {
		boolean ended;
		// Returns true only once the timer is below zero; otherwise it subtracts the frame time,
		// so a 0 timer reads false once and true on the next call.
		if (timer < 0) {
			ended = true;
		} else {
			ended = false;
			timer -= Gdx.graphics.getDeltaTime();
		}
		return ended;
	}
    
	// the time string is refreshed only every 100 calls
	private String getDateTime() {
		// After a refresh cdate is 0, so the next refresh comes when it exceeds 100, 101 calls
		// later.
		cdate++;
		if (cdate > 100) {
			cdate = 0;
			DateFormat dateFormat = new SimpleDateFormat("HH:mm");
			Date date = new Date();
			sdate = dateFormat.format(date);
        }
		return sdate;
    }

    /**
     * Starts at 100 so the first call formats the time at once.
     */
    int cdate = 100;
    float deltaTimeForAnimBlind = 0.0f;
    
    /**
     * Set once the blast preview for the current placement has been computed; cleared while the
     * bomb is being moved.
     */
    boolean isCalcBlowingTerrain = false;
    /**
     * Keeps the explosion sound to one play per blast.
     */
    boolean isSoundExpPlay = false;
    
}
