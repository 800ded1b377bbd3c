package com.dorvolio.quadratum;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.dorvolio.quadratum.parts.Profile;
import com.dorvolio.quadratum.parts.Tournaments;

/**
 * State shared by every screen: the virtual screen and its fit to the display, the shared assets,
 * the game in progress and the texts. The constructor does the start-up work.
 */
public class States {
	
	/**
	 * The screen request read by Quadratum.render.
	 */
	public static byte state;
	
	//экран
	public static int displayWidth, displayHeight;
	/**
	 * The virtual screen: 800x480, 854x480, 480x320, 400x240 or 320x240.
	 */
	public static int screenWidth, screenHeight;
	/**
	 * Display pixels per virtual unit, and the letterbox margins in virtual units.
	 */
	public static float aspectX, aspectY, cameraOffsetX, cameraOffsetY;
	public static Matrix4 viewMatrix;
	public static String resolution, path, path_bigfont, path_smallfont;
	public static boolean isAntialiasing;
	/**
	 * Power consumption reduction: idle frames are not redrawn.
	 */
	public static boolean optimization = true;
	
	//общие ресурсы
	public static BitmapFont fontBig, fontSmall;
	public static Sound click;
	public static Music music;
	public static Texture texUI, texBackground, texClock;
	public static String skin = "classic";
	
	//игра
	public static byte language;
	public static byte difficulty = 2;
	public static byte numberOfPlayers = 4;
	public static byte numberOfColors = 7;
	public static final int sizeFieldX = 35, sizeFieldY = 23;
	/**
	 * 1 with bonuses, 2 without.
	 */
	public static byte typeOfGame = 1;
	/**
	 * Per seat: 0 a human, 1..3 the AI level.
	 */
	public static int[] skillAI = new int[4];
	public static String[] playerName = new String[4];
	public static int[] playerScore = new int[4];
	public static int[] playerOverallScore = new int[4];
	/**
	 * Per seat, the store count of each bonus: eye, freeze, mixer, teleport, bomb, blindness.
	 */
	public static int[][] playerBonus = new int[4][6];
	
	private static final String[] AI_NAMES = {"Bot A", "Bot B", "Bot C", "Bot D"};
	
	public States() {
		displayWidth = Gdx.graphics.getWidth();
		displayHeight = Gdx.graphics.getHeight();
		
		// The largest layout whose height the display has; the wider one where the display is at
		// least as wide in proportion.
		if (displayHeight >= 480) {
			screenHeight = 480;
			screenWidth = displayWidth * 480 >= 854 * displayHeight ? 854 : 800;
			resolution = "480";
		} else if (displayHeight >= 320) {
			screenHeight = 320;
			screenWidth = 480;
			resolution = "320";
		} else {
			screenHeight = 240;
			screenWidth = displayWidth * 240 >= 400 * displayHeight ? 400 : 320;
			resolution = "240";
		}
		
		// One scale that fits, the rest of the display is margin.
		aspectX = Math.min((float) displayWidth / screenWidth, (float) displayHeight / screenHeight);
		aspectY = aspectX;
		cameraOffsetX = (displayWidth / aspectX - screenWidth) / 2;
		cameraOffsetY = (displayHeight / aspectY - screenHeight) / 2;
		viewMatrix = new Matrix4().setToOrtho2D(-cameraOffsetX, -cameraOffsetY,
				screenWidth + 2 * cameraOffsetX, screenHeight + 2 * cameraOffsetY);
		isAntialiasing = aspectX != 1;
		
		path = "data/Graph/" + resolution + "/";
		path_bigfont = path + "bigfont";
		path_smallfont = path + "smallfont";
		fontBig = new BitmapFont(Gdx.files.internal(path_bigfont + ".fnt"), Gdx.files.internal(path_bigfont + ".png"), false);
		fontSmall = new BitmapFont(Gdx.files.internal(path_smallfont + ".fnt"), Gdx.files.internal(path_smallfont + ".png"), false);
		click = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/click.ogg"));
		music = Gdx.audio.newMusic(Gdx.files.internal("data/Sounds/music.ogg"));
		music.setLooping(true);
		texUI = new Texture(Gdx.files.internal(path + "ui.png"));
		texBackground = new Texture(Gdx.files.internal(path + "background.png"));
		texClock = new Texture(Gdx.files.internal(path + "clock.png"));
		if (isAntialiasing) {
			texUI.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			texBackground.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			texClock.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		
		Profile.LoadProfiles();
		Init();
		language = Profile.profile.language;
	}
	
	/**
	 * Back to the defaults of a new tournament, and the current profile reloaded from its slot.
	 * Display, assets and the tournament type stay.
	 */
	public static void Init() {
		for (byte i = 0; i < 4; i++) {
			playerScore[i] = 0;
			playerOverallScore[i] = 0;
			skillAI[i] = i == 0 ? 0 : 2;
		}
		resetBonuses();
		typeOfGame = 1;
		Profile.setCurrentProfile(Profile.profile.numberOfProfile);
		playerName[0] = Profile.profile.name;
		namingAI();
	}
	
	/**
	 * At the end of a round: the round's cells join the totals, and the active seats' profiles
	 * count the round.
	 */
	public static void UpdateCount() {
		byte winner = 0;
		for (byte i = 0; i < 4; i++) {
			playerOverallScore[i] += playerScore[i];
			if (playerScore[i] > playerScore[winner]) winner = i;
		}
		for (byte i = 0; i < numberOfPlayers; i++) {
			if (!Profile.isActiveProfile[i]) continue;
			if (Tournaments.getType() == Tournaments.TYPE_SINGLE) {
				Profile.pp[i].nPlayedRounds++;
				if (i == winner) Profile.pp[i].nWonRounds++;
				if (playerScore[i] > Profile.pp[i].maxScoresOnRound[difficulty - 1])
					Profile.pp[i].maxScoresOnRound[difficulty - 1] = playerScore[i];
			} else {
				Profile.pp[i].multi_nPlayedRounds++;
				if (i == winner) Profile.pp[i].multi_nWonRounds++;
			}
		}
	}
	
	public static void resetBonuses() {
		for (int[] bonuses : playerBonus)
			for (int b = 0; b < bonuses.length; b++) bonuses[b] = 0;
	}
	
	/**
	 * Names every AI seat; a human seat keeps its name.
	 */
	public static void namingAI() {
		for (byte i = 0; i < 4; i++)
			if (skillAI[i] != 0) namingAI(i);
	}
	
	public static void namingAI(byte seat) {
		playerName[seat] = AI_NAMES[seat];
	}
	
	/**
	 * A dim layer over the whole screen.
	 */
	public static void renderBackground(SpriteBatch spriteBatch) {
		spriteBatch.draw(texBackground, 0, 0, screenWidth, screenHeight);
	}
	
	/**
	 * The "please wait" sign in the middle of the screen.
	 */
	public static void renderClock(SpriteBatch spriteBatch) {
		spriteBatch.draw(texClock, (screenWidth - texClock.getWidth()) / 2, (screenHeight - texClock.getHeight()) / 2);
	}
	
	/**
	 * The image scaled to width x height in the top-left corner of a power-of-two texture.
	 */
	public static Texture reduceImageToTexture(String file, int width, int height) {
		Pixmap image = new Pixmap(Gdx.files.internal(file));
		Pixmap reduced = new Pixmap(MathUtils.nextPowerOfTwo(width), MathUtils.nextPowerOfTwo(height), Pixmap.Format.RGBA8888);
		Pixmap.setFilter(Pixmap.Filter.BiLinear);
		reduced.drawPixmap(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, width, height);
		Texture texture = new Texture(reduced);
		image.dispose();
		reduced.dispose();
		return texture;
	}
	
	//тексты (Eng, Rus)
	public static final String[] TEXT_NEWPLAYER = {"New player", "Новый игрок"};
	public static final String[] TEXT_NEWNAME = {"New name...", "Новое имя..."};
	public static final String[] TEXT_QUIT = {"Tap again to quit", "Нажмите ещё раз для выхода"};
	public static final String[] TEXT_SKINS = {"Skins are in the full version", "Скины есть в полной версии"};
	public static final String[] TEXT_LITE = {"Only in the full version", "Только в полной версии"};
	public static final String[] TEXT_LIMIT = {"No more than two people\nin a four-player game\nin this version",
		"Не больше двух человек\nв игре на четверых\nв этой версии"};
	public static final String[] TEXT_GETFULL = {"Get the\nfull\nversion", "Получите\nполную\nверсию"};
	public static final String[] TEXT_TOURNAMENT = {"Tournament", "Турнир"};
	public static final String[] TEXT_DIFFICULTY = {"Difficulty", "Сложность"};
	public static final String[] TEXT_LEVEL = {"Round", "Раунд"};
	public static final String[] TEXT_RESULT = {"Results", "Итоги"};
	public static final String[] TEXT_SCORING = {"Scoring...", "Подсчёт очков..."};
	public static final String[] TEXT_FIRSTMOVE = {"First move", "Первый ход"};
	public static final String[] TEXT_PLACE = {" place", " место"};
	public static final String[] TEXT_START = {"Touch to start", "Коснитесь, чтобы начать"};
	public static final String[] TEXT_SERGEY = {"Programming: Sergey", "Программирование: Сергей"};
	public static final String[] TEXT_ANDREY = {"Graphics: Andrey", "Графика: Андрей"};
	public static final String[] TEXT_ACHIEVMENTS = {"Achievements", "Достижения"};
	public static final String[] TEXT_STATISTICS = {"Statistics", "Статистика"};
	public static final String[] TEXT_LITE_ACHIEV = {"Achievements are in the full version", "Достижения есть в полной версии"};
	public static final String[] TEXT_SINGLE_MODE = {"Single player", "Одиночная игра"};
	public static final String[] TEXT_MULTI_MODE = {"Multiplayer", "Мультиплеер"};
	public static final String[] TEXT_PLAYED_ROUNDS = {"Played rounds: ", "Сыграно раундов: "};
	public static final String[] TEXT_WON_ROUNDS = {"Won rounds: ", "Выиграно раундов: "};
	public static final String[] TEXT_WIN_PERCENTAGE = {"Win percentage: ", "Процент побед: "};
	public static final String[] TEXT_ABANDONED = {"Abandoned games: ", "Брошено игр: "};
	public static final String[] TEXT_MAX_SCORES_PER_R = {"Best round score, difficulty", "Лучший счёт за раунд, сложность"};
	public static final String[] TEXT_MAX_SCORES_PER_T = {"Best tournament score, difficulty", "Лучший счёт за турнир, сложность"};
	public static final String[] TEXT_PLAYED_TOURS = {"Played tournaments: ", "Сыграно турниров: "};
	public static final String[] TEXT_WON_TOURS = {"Won tournaments: ", "Выиграно турниров: "};
	public static final String[] TEXT_GOLD_CUPS = {"Gold cups: ", "Золотых кубков: "};
	public static final String[] TEXT_WON_PEOPLES = {"People beaten: ", "Побеждено людей: "};
	public static final String[] TEXT_FOUND_BONUSES = {"Found bonuses: ", "Найдено бонусов: "};
	public static final String[] TEXT_USED_BONUSES = {"Used bonuses:", "Использовано бонусов:"};
	public static final String[] TEXT_USED_EYE = {"   Eye: ", "   Глаз: "};
	public static final String[] TEXT_USED_FROST = {"   Freezing: ", "   Заморозка: "};
	public static final String[] TEXT_USED_MIXINGS = {"   Rubik's cube: ", "   Кубик Рубика: "};
	public static final String[] TEXT_USED_BLIND = {"   Blindness: ", "   Слепота: "};
	public static final String[] TEXT_USED_TELEPORTS = {"   Portal: ", "   Портал: "};
	public static final String[] TEXT_USED_EXPLOSIVES = {"   Dynamite: ", "   Динамит: "};

}
