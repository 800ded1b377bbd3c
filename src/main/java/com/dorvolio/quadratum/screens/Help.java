/*
 * Shows a scrollable, two-language game manual made of text blocks, two screenshots and a row of
 * bonus icons, laid out top to bottom and drawn with a libGDX SpriteBatch. The constructor
 * measures wrapped text heights once and builds font caches for the last four blocks. update turns
 * the SlideInput drag and fling values into a scroll offset clamped to [0, stopY], and loads the
 * bonus sheet on its second call. render walks a running page distance `line` from the page top,
 * draws only blocks overlapping the viewport, and ends by storing the scroll limit stopY that
 * update clamps against. States.language picks column 0 or 1 of every text array.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.input.SlideInput;
import com.dorvolio.quadratum.parts.Profile;

/**
 * Класс Инструкция для игры
 */
public class Help implements IScreen {
	/**
	 * Текст пункта меню Manual (Eng, Rus).
	 */
	private static String[] TEXT_MANUAL = { "Manual", "Руководство" };
	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_1 = {
			"      Quadratum is a puzzle game, the goal is to occupy more "
					+ "squares than your rival. The occupation of squares is realized per "
					+ "consecutive joining of squares which are next to the player. At "
					+ "the beginning of round the players are in the corners of the field. "
					+ "Color selection is realized by using of the buttons which are on "
					+ "the right of the field. Colors which are unavailable at the moment "
					+ "are painted in a dark color.",

			"      Quadratum - логическая игра. Цель игры захватить больше квадратиков на поле, чем соперник. "
					+ "Захват поля осуществляется последовательным поглощением соседних с игроком квадратиков. "
					+ "В начале раунда игроки расположены в углах поля. Выбор цвета осуществляется посредством кнопок "
					+ "справа от поля. Недоступные на текущий момент цвета окрашены в темный цвет." };
	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_2 = {
			"      By choosing of color the neighboring squares of the "
					+ "selected color are occupied. Black squares are obstacles, their "
					+ "occupation is impossible.\n"
					+ "      The bonuses are scattered under free squares on "
					+ "the field. After occupation of this square the bonus will be "
					+ "transferred to the player’s warehouse, the place, where the bonus "
					+ "was hidden, will be highlighted. Warehouse with bonuses can be "
					+ "accessed by clicking on the button with three stars, or by "
					+ "clicking 'menu' of apparatus.",

			"      При выборе цвета захватываются соседние квадраты выбранного цвета. "
					+ "Черные клетки на поле это препятствия, их захватить невозможно. \n"
					+ "      На поле раскиданы бонусы, находящиеся под свободными квадратиками. "
					+ "Как только будет захвачен такой квадратик, бонус перенесется в склад игрока, "
					+ "а место, где был бонус подсветится. Склад с бонусами можно открыть, "
					+ "щелкнув по кнопке с тремя звездочками, или нажав кнопку 'menu' аппарата." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_3 = { "      Description of bonuses:",
			"      Описание бонусов:" };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_4 = {
			"'Eye': shows player for 5 seconds where are which bonuses. The move keeps by player.",
			"'Глаз': показывает игроку на протяжении 5 секунд где и какие бонусы находятся на поле. Ход сохраняется у игрока." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_5 = {
			"'Freezing': freezes all rivals for one move, lets player make 2 moves, after that the move passes to the other player.",
			"'Заморозка': замораживает всех соперников на 1 ход, позволяя игроку сделать 2 хода. После чего ход переходит другому." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_6 = {
			"'Rubik's cube': shuffles the colors of free squares. The move keeps by player.",
			"'Кубик Рубика': меняет цвета свободных ячеек на поле случайным образом. Ход сохраняется у игрока." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_61 = {
			"'Blindness': all free cells are closed by an opaque mask on "
					+ "3 moves for each player, complicating a color choice. At "
					+ "'blindness' it is possible to apply any bonus in addition. "
					+ "The move keeps by player.",
			"'Слепота': все свободные ячейки закрываются непрозрачной маской на 3 хода для каждого игрока, "
					+ "затрудняя выбор цвета. При 'слепоте' можно дополнительно применять любой бонус. Ход сохраняется у игрока." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_7 = {
			"'Portal': teleports the player to any square. After that the move "
					+ "passes to the other player.",
			"'Портал': телепортирует игрока в любую ячейку на поле. После применения ход переходит другому." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
			private static String[] TEXT_8 = {
					"'Dynamite': after putting on necessary place it explodes "
							+ "in 3 seconds with 5 squares blasting radius. On this place appears "
							+ "free squares of random colors. After that the move passes to the "
							+ "other player. Note: The installation location of dynamite can be adjusted, "
							+ "while there is a countdown timer.",
					"'Динамит': после установки динамита в нужном месте он взрывается через 3 секунды с радиусом в 5 ячеек. "
							+ "На месте взрыва появляются свободные ячейки случайного цвета. После применения ход переходит другому. "
							+ "Примечание: место установки динамита можно корректировать, пока идет обратный отсчет таймера." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_9 = {
			"      Press anywhere on the field to see the boundaries of "
					+ "the players. At the same time free squares darken, so you can "
					+ "see, for example, where the player teleported.",

			"      Чтобы увидеть границы игроков, нажмите в любое место на поле. "
					+ "При этом свободные ячейки затемнятся, тем самым легко будет видно, "
					+ "например, куда телепортировался игрок." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_10 = {
			"      To start to play Quadratum you should make profile. Profile is "
					+ "necessary to accumulate statistics of game. Statistics is accumulated "
					+ "over a period of all games. You can make 6 independent profiles.",
			"      Чтобы начать играть в Quadratum, создайте сначала себе профиль. Профиль нужен, чтобы накапливать "
					+ "статистику проведенных игр. Статистика накапливается на протяжении всех игр. Всего можно создать 6 независимых профилей." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_11 = {
			"      There are 2 modes: one player and multiplayer.\n"
					+ "      To start game in one player mode press in main menu the button "
					+ "'play', then button with one little man. You pass to menu 'setting "
					+ "of tournament'. Choose the difficulty level of artificial "
					+ "intelligence, then available tournament (in the Lite version only "
					+ "one tournament is available). After that you pass to score window, "
					+ "there you can find names of players, their points for one round and "
					+ "for whole tournament. In this window you can see, who makes the "
					+ "first move and miniature of the next round field. To start the game "
					+ "click on window. After the whole field will be occupied, the score "
					+ "of round will be shown, you can start the new round. After three "
					+ "rounds in the score window the winner will be called and he will be "
					+ "present with a cup.",

			"      В игре существует 2 режима игры: одиночный режим и многопользовательский.\n"
					+ "      Чтобы начать играть в одиночном режиме, выберите свой профиль, нажмите в главном меню кнопку 'Играть', затем кнопку с одним человечком. "
					+ "Попадете в меню настройки турнира. Выберите сложность искусственного интеллекта, затем доступный для игры турнир (в Lite версии доступен только один турнир). "
					+ "После этого попадете в окно просмотра результатов игры, в котором можно увидеть имена играющих, их очки за отдельный раунд и турнир в целом. Также в этом окне сообщается, "
					+ "кто будет ходить первым и показывается миниатюра игрового поля следующего раунда. Кликнув по окну начнется игра. \n" };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_12 = {
			"      By one player mode the player can get a cup too: for "
					+ "wining a victory over the first difficulty level artificial "
					+ "intelligence you get a bronze cup, the second – silver cup, the "
					+ "third – gold cup. The next tournament opens independent of by "
					+ "which difficulty level you wined the tournament (unavailable in "
					+ "Lite version).",
			"      После того как будет захвачено всё игровое поле, будут показаны результаты раунда и можно начинать новый раунд. "
					+ "По истечении трех раундов в окне результатов будет объявлен победитель и вручен ему кубок. Игроку тоже присваивается кубок, "
					+ "зависящий от того, на какой сложности он играл.\n"
					+ "       За победу ИИ 1-ого уровня дается бронзовый кубок, 2-ого уровня - серебряный, 3-его уровня - высшая награда - золотой кубок. "
					+ "Следующий турнир открывается независимо от того, какой сложности был выигран турнир (недоступно в Lite версии)." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_13 = {
			"      To start the game in multiplayer mode it’s not necessary "
					+ "to make a profile. Press the button 'play' in the main menu, then the "
					+ "button with four little men.\tYou pass to menu 'setting of tournament'. "
					+ "You can choose the number of players and who will play in the round. To "
					+ "choose the players click on names in the corner as the result a window "
					+ "opens. In this window you can choose one of profiles or a bot with any "
					+ "difficulty level or make a new player with new name but a new profile will "
					+ "not be created.",

			"      Для игры в многопользовательском режиме выбирать свой профиль необязательно. "
					+ "нажмите в главном меню кнопку 'Играть', затем кнопку с четырьмя человечками. "
					+ "Попадете в меню настройки турнира. Вы можете выбрать количество игроков, а также кто будет играть в турнире. "
					+ "Для выбора игроков, кликайте по именам в углу, при этом откроется окно. В этом окне вы можете выбрать один из существующих "
					+ "профилей или же выбрать бота с любым уровнем сложности или создать игрока с новым именем, но профиль при этом не создастся." };

	/**
	 * Текст для инструкции (Eng, Rus).
	 */
	private static String[] TEXT_14 = {
			"      In the full version you can choose mode without bonuses.\n"
					+ "      After you finish setting click 'play' and you pass "
					+ "to window 'choose tournament'. Choose any tournament (in the Lite version only "
					+ "one tournament is available).\t\n"
					+ "      Playing process is analogous to one player mode. "
					+ "The winner gets a gold cup.",
			"      В полной версии игры Вы можете выбрать режим игры без бонусов.\n"
					+ "      После того, как закончите настройку, нажмите 'Играть' и попадете в окно выбора турнира. Выберете любой понравившийся Вам турнир (в Lite версии доступен 1 турнир). \n"
					+ "      Игровой процесс аналогичен игровому процессу одиночного режима. Победителю достанется золотой кубок." };

	/**
	 * Загруженные текстуры.
	 */
	private Texture[] texManual;
	/**
	 * Адаптер меню для скользящего ввода.
	 */
	private SlideInput inp;

	/**
	 * Текущий отступ по оси Y.
	 */
	private float offsetY;
	/**
	 * Начальная стадия: текстура бонусов ещё не загружена.
	 */
	private final byte POS_START = 1;
	/**
	 * Стадия, когда загружены все текстуры.
	 */
	private final byte POS_HELP = 2;

	/**
	 * Отступ по оси X.
	 */
	private int offsetX;
	/**
	 * Отступ по оси X умноженный на 2.
	 */
	private int offsetXx2;
	/**
	 * Отступ по оси X умноженный на 3.
	 */
	private int offsetXx3;
	/**
	 * Высота заглавной буквы.
	 */
	private int font_cap_height;
	/**
	 * Высота заглавной буквы с коэффициентом 1.2.
	 */
	private int font_cap_height_x_1_2;
	/**
	 * Текущая высота строки.
	 */
	private int line;
	/**
	 * Область, где будет рисоваться инструкция.
	 */
	private SpriteBatch spriteBatch;
	/**
	 * Высота 1-ой картинки.
	 */
	private int picHeight1;
	/**
	 * Ширина 1-ой картинки.
	 */
	private int picWidth1;
	/**
	 * Высота 2-ой картинки.
	 */
	private int picHeight2;
	/**
	 * Ширина 2-ой картинки.
	 */
	private int picWidth2;
	/**
	 * Ширина бонуса.
	 */
	private int bonusWidth;
	/**
	 * Максимальное смещение прокрутки.
	 */
	private int stopY = 10000;
	/**
	 * Признак того, что игрок находится вверху инструкции.
	 */
	private boolean isBegin = false;
	/**
	 * Признак того, что игрок находится внизу инструкции.
	 */
	private boolean isEnd = false;
	/**
	 * Текущая стадия загрузки экрана.
	 */
	private byte pos = POS_START;
	/**
	 * Признак того, что первый кадр уже обработан.
	 */
	private boolean isStart = false;

	/* Высоты текста разных участков */
	/**
	 * Высота блока текста.
	 */
	private int tb1;
	/**
	 * Высота блока текста.
	 */
	private int tb2;
	/**
	 * Высота блока текста.
	 */
	private int tb8;
	/**
	 * Высота блока текста.
	 */
	private int tb9;
	/**
	 * Высота блока текста.
	 */
	private int tb10;
	/**
	 * Высота блока текста.
	 */
	private int tb11;
	/**
	 * Высота блока текста.
	 */
	private int tb12;
	/**
	 * Высота блока текста.
	 */
	private int tb13;
	/**
	 * Высота блока текста.
	 */
	private int tb14;
	/**
	 * Кэш шрифта для текста TEXT_11.
	 */
	private BitmapFontCache bfc11;
	/**
	 * Кэш шрифта для текста TEXT_12.
	 */
	private BitmapFontCache bfc12;
	/**
	 * Кэш шрифта для текста TEXT_13.
	 */
	private BitmapFontCache bfc13;
	/**
	 * Кэш шрифта для текста TEXT_14.
	 */
	private BitmapFontCache bfc14;

	/*
	 * ======================================================================
	 * Методы для инициализации...
	 * ======================================================================
	 */

	public Help() {
		// Three slots: the two screenshots loaded at the end of the constructor and the bonus icon
		// sheet, which stays null until InitPost runs from the second update call.
		texManual = new Texture[3];
		offsetY = 0;
		// The icon size follows the screen height, one of 240, 320 or 480; any other height leaves
		// bonusWidth at 0, so the icon rows gain no height from it and their text only loses the
		// three margins from the screen width.
		if (States.screenHeight == 240) {
			bonusWidth = 48;
		}
		if (States.screenHeight == 320) {
			bonusWidth = 64;
		}
		if (States.screenHeight == 480) {
			bonusWidth = 96;
		}

		// Registering this SlideInput makes its delta, speed and isBack fields the only source of
		// scrolling and of leaving the screen that update reads.
		inp = new SlideInput();
		Gdx.app.getInput().setInputProcessor(inp);

		spriteBatch = new SpriteBatch();
		spriteBatch.setProjectionMatrix(States.viewMatrix);

		InitObjects();

		// The margin is two space widths of the small font; plain text blocks keep one margin on
		// each side (width minus offsetXx2), and icon rows add a third margin between the icon and
		// its text.
		offsetX = (int) (States.fontSmall.getSpaceWidth() * 2f);
		// Starts the page with no pending drag or fling, so the first update leaves offsetY at 0.
		inp.delta = 0f;
		inp.speed = 0f;
		offsetXx2 = offsetX * 2;
		offsetXx3 = offsetX * 3;
		font_cap_height = (int) States.fontSmall.getCapHeight();
		// 1.2 times the cap height is the spacing unit for most gaps below; a cap height of 10
		// gives 12, and the int cast drops any fraction.
		font_cap_height_x_1_2 = (int) (font_cap_height * 1.2f);

		// Heights are measured once at the same wrapping width render draws with, so render can
		// advance line past a block it skips. TEXT_8 is measured at the narrower icon-row width;
		// changing a text or width in render without changing it here shifts every block below it.
		tb14 = (int) States.fontSmall.getWrappedBounds(TEXT_14[States.language],
				States.screenWidth - offsetXx2).height;
		tb13 = (int) States.fontSmall.getWrappedBounds(TEXT_13[States.language],
				States.screenWidth - offsetXx2).height;
		tb12 = (int) States.fontSmall.getWrappedBounds(TEXT_12[States.language],
				States.screenWidth - offsetXx2).height;
		tb11 = (int) States.fontSmall.getWrappedBounds(TEXT_11[States.language],
				States.screenWidth - offsetXx2).height;
		tb10 = (int) States.fontSmall.getWrappedBounds(TEXT_10[States.language],
				States.screenWidth - offsetXx2).height;
		tb9 = (int) States.fontSmall.getWrappedBounds(TEXT_9[States.language],
				States.screenWidth - offsetXx2).height;
		tb8 = (int) States.fontSmall.getWrappedBounds(TEXT_8[States.language],
				States.screenWidth - offsetXx3 - bonusWidth).height;
		tb2 = (int) States.fontSmall.getWrappedBounds(TEXT_2[States.language],
				States.screenWidth - offsetXx2).height;
		tb1 = (int) States.fontSmall.getWrappedBounds(TEXT_1[States.language],
				States.screenWidth - offsetXx2).height;

		// The caches are laid out while offsetY and line are both 0, so getHeight() equals
		// screenHeight and each cache is built with its top at the screen top; render later moves
		// it by getHeight() - screenHeight.
		bfc14 = new BitmapFontCache(States.fontSmall);
		bfc14.setWrappedText(TEXT_14[States.language], offsetX, getHeight(),
				States.screenWidth - offsetXx2, HAlignment.LEFT);
		bfc13 = new BitmapFontCache(States.fontSmall);
		bfc13.setWrappedText(TEXT_13[States.language], offsetX, getHeight(),
				States.screenWidth - offsetXx2, HAlignment.LEFT);
		bfc12 = new BitmapFontCache(States.fontSmall);
		bfc12.setWrappedText(TEXT_12[States.language], offsetX, getHeight(),
				States.screenWidth - offsetXx2, HAlignment.LEFT);
		bfc11 = new BitmapFontCache(States.fontSmall);
		bfc11.setWrappedText(TEXT_11[States.language], offsetX, getHeight(),
				States.screenWidth - offsetXx2, HAlignment.LEFT);

		// The screenshots are always scaled to picWidth, so both get linear filtering; the bonus
		// sheet gets it only when antialiasing is on.
		texManual[0] = new Texture(Gdx.files.internal("data/Graph/help_1.png"));
		texManual[1] = new Texture(Gdx.files.internal("data/Graph/help_2.png"));
		texManual[0].setFilter(TextureFilter.Linear, TextureFilter.Linear);
		texManual[1].setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	/**
	 * Метод для инциализации скалированых изображений.
	 */
	private void InitObjects() {
		// Screenshot width is the screen width divided by 1.4 and the height keeps the 480x288
		// aspect of the source region: a screen 800 wide gives 571 and 571 * 288 / 480 = 342.
		picWidth1 = (int) (States.screenWidth / 1.4f);
		picHeight1 = picWidth1 * 288 / 480;
	}

	/**
	 * Последующая инциализация скалированых изображений.
	 */
	private void InitPost() {
		// The second screenshot keeps the 480x300 aspect of its source region; picWidth1 and
		// picWidth2 come from the same formula, so the height is the same whichever width is used.
		picWidth2 = (int) (States.screenWidth / 1.4f);
		picHeight2 = picWidth1 * 300 / 480;

		// The sheet is loaded from the folder named by States.resolution; render cuts square cells
		// of bonusWidth by bonusWidth from its top row.
		String path = "data/Graph/" + States.resolution + "/";
		texManual[2] = new Texture(Gdx.files.internal(path + "bons.png"));

		if (States.isAntialiasing) {
			texManual[2].setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
	}

	/*
	 * ======================================================================
	 * Методы для игрового цикла
	 * ======================================================================
	 */

	@Override
	public void update() {
		// Two-step start: the first call only sets isStart, the second loads the bonus sheet and
		// switches pos to POS_HELP; until then render stops after the TEXT_3 heading.
		if (pos == POS_START) {
			if (!isStart) {
				isStart = true;
			} else {
				InitPost();
				pos = POS_HELP;
			}
		}

		// The drag delta is consumed once: subtracting and then zeroing it moves the page by each
		// drag amount a single time, and a positive delta lowers offsetY toward the page top.
		offsetY -= inp.delta;
		inp.delta = 0;
		// Fling momentum decays by a factor of 1.05 per update, e.g. 10 becomes about 9.52 and
		// then 9.07, and is snapped to 0 once below 0.01 so the division stops.
		if (inp.speed != 0f) {
			inp.speed /= 1.05f;
			if (Math.abs(inp.speed) < 0.01) {
				inp.speed = 0f;
			}
			offsetY -= inp.speed;
		}

		// Top clamp: momentum is dropped and isBegin makes the vibration fire once per arrival
		// instead of every frame; the flag resets as soon as offsetY is above 0 again.
		if (offsetY < 0) {
			if (!isBegin) {
				if (Profile.profile.settingVibrate) {
					Gdx.input.vibrate(20);
				}
				isBegin = true;
			}
			inp.speed = 0f;
			offsetY = 0;
		} else {
			isBegin = false;
		}

		// Bottom clamp, same scheme with isEnd; stopY is 10000 until render first reaches the page
		// end. It runs after the top clamp, so when stopY is below 0 offsetY ends at stopY.
		if (offsetY > stopY) {
			if (!isEnd) {
				if (Profile.profile.settingVibrate) {
					Gdx.input.vibrate(20);
				}
				isEnd = true;
			}
			inp.speed = 0f;
			offsetY = stopY;
		} else {
			isEnd = false;
		}

		// A back request plays the click when sounds are enabled and sets States.state to 3;
		// isBack itself is not cleared here.
		if (inp.isBack) {
			if (Profile.profile.settingSounds) {
				States.click.play();
			}
			States.state = 3;
		}
	}

	/**
	 * line holds the distance in pixels from the page top to the top of the current block, and
	 * getHeight() turns it into a screen y. Each block is drawn only if it overlaps the viewport
	 * [offsetY, offsetY + screenHeight], but line always advances by the same amount, so page
	 * positions never depend on what was drawn.
	 */
	@Override
	public void render(Application app) {
		app.getGraphics().getGL10().glClearColor(1, 1, 1, 1);
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);

		spriteBatch.begin();
		spriteBatch.enableBlending();
		States.renderBackground(spriteBatch);

		// The title and TEXT_1 are tested only against the viewport top, since they begin at the
		// page top and offsetY is never below 0 once update has clamped it.
		line = font_cap_height_x_1_2;
		if (tb1 + line * 4 > offsetY) {
			States.fontBig.setColor(0, 1, 0, 1);
			States.fontBig.drawMultiLine(spriteBatch, TEXT_MANUAL[States.language], 0, getHeight(), States.screenWidth,
					HAlignment.CENTER);
			line += font_cap_height_x_1_2 * 2;

			States.fontSmall.setColor(1, 1, 1, 1);
			States.fontSmall.drawWrapped(spriteBatch, TEXT_1[States.language],
					offsetX, getHeight(), States.screenWidth - offsetXx2,
					HAlignment.LEFT);
		} else {
			// Mirrors the title advance of the drawn branch, so TEXT_1 and every block below keep
			// the same page position when the title is skipped.
			line += font_cap_height_x_1_2 * 2;
		}
		line += tb1 + font_cap_height_x_1_2 * 2;

		// SpriteBatch.draw takes the bottom-left corner, hence getHeight() - picHeight1; the
		// 480x288 source region of help_1 is scaled to picWidth1 by picHeight1 and centred
		// horizontally.
		if (line + picHeight1 > offsetY) {
			spriteBatch.draw(texManual[0], (States.screenWidth - picWidth1) / 2,
					getHeight() - picHeight1, picWidth1, picHeight1, 0, 0,
					480, 288, false, false);
		}
		line += picHeight1 + font_cap_height_x_1_2 * 2;

		if (line + tb2 > offsetY && offsetY + States.screenHeight > line) {
			States.fontSmall.drawWrapped(spriteBatch, TEXT_2[States.language],
					offsetX, getHeight(), States.screenWidth - offsetXx2,
					HAlignment.LEFT);
		}
		line += tb2 + font_cap_height_x_1_2 * 2;

		if (line + picHeight2 > offsetY && offsetY + States.screenHeight > line) {
			spriteBatch.draw(texManual[1], (States.screenWidth - picWidth2) / 2,
					getHeight() - picHeight2, picWidth2, picHeight2, 0, 0,
					480, 300, false, false);
		}
		line += picHeight2 + font_cap_height_x_1_2 * 2;

		if (line + font_cap_height_x_1_2 > offsetY
				&& offsetY + States.screenHeight > line) {
			States.fontSmall.drawWrapped(spriteBatch, TEXT_3[States.language],
					offsetX, getHeight(), States.screenWidth - offsetXx2,
					HAlignment.LEFT);
		}

		// Before POS_HELP the bonus sheet is still null, so the frame ends after the heading; line
		// has not reached the page end, so stopY keeps its previous value.
		if (pos == POS_START) {
			spriteBatch.end();
			return;
		}

		// Shifting left by one doubles the unit, leaving a gap of 2.4 cap heights under the
		// heading.
		line += font_cap_height_x_1_2 << 1;

		// Each icon row cuts one cell from the sheet's top row at x = column * bonusWidth and puts
		// the text beside it, starting half a cap height lower and narrower by the icon and a
		// margin. The row then advances by bonusWidth plus one cap height, whatever the text's
		// real height.
		if (line + bonusWidth > offsetY && offsetY + States.screenHeight > line) {
			spriteBatch.draw(texManual[2], offsetX, getHeight() - bonusWidth,
					0, 0, bonusWidth, bonusWidth);

			States.fontSmall.drawWrapped(spriteBatch, TEXT_4[States.language],
					offsetXx2 + bonusWidth,
					getHeight() - (font_cap_height >> 1), States.screenWidth
							- offsetXx3 - bonusWidth, HAlignment.LEFT);
		}
		line += bonusWidth + font_cap_height;

		if (line + bonusWidth > offsetY && offsetY + States.screenHeight > line) {
			spriteBatch.draw(texManual[2], offsetX, getHeight() - bonusWidth,
					bonusWidth, 0, bonusWidth, bonusWidth);

			States.fontSmall.drawWrapped(spriteBatch, TEXT_5[States.language],
					offsetXx2 + bonusWidth,
					getHeight() - (font_cap_height >> 1), States.screenWidth
							- offsetXx3 - bonusWidth, HAlignment.LEFT);
		}
		line += bonusWidth + font_cap_height;

		if (line + bonusWidth > offsetY && offsetY + States.screenHeight > line) {
			// Sheet columns used in page order are 0, 1, 2, 5, 3 and 4, so the order on the sheet
			// differs from the order on the page.
			spriteBatch.draw(texManual[2], offsetX, getHeight() - bonusWidth,
					bonusWidth << 1, 0, bonusWidth, bonusWidth);

			States.fontSmall.drawWrapped(spriteBatch, TEXT_6[States.language],
					offsetXx2 + bonusWidth,
					getHeight() - (font_cap_height >> 1), States.screenWidth
							- offsetXx3 - bonusWidth, HAlignment.LEFT);
		}
		line += bonusWidth + font_cap_height;

		// The Blindness and Dynamite rows test twice the icon height because their texts run
		// longer than the icon.
		if (line + bonusWidth * 2 > offsetY
				&& offsetY + States.screenHeight > line) {
			spriteBatch.draw(texManual[2], offsetX, getHeight() - bonusWidth, bonusWidth * 5, 0, bonusWidth, bonusWidth);

			States.fontSmall.drawWrapped(spriteBatch, TEXT_61[States.language],
					offsetXx2 + bonusWidth,
					getHeight() - (font_cap_height >> 1), States.screenWidth
							- offsetXx3 - bonusWidth, HAlignment.LEFT);
		}
		// Unlike the cached tb values, the Blindness text height is measured again on every frame,
		// at the icon-row width.
		line += States.fontSmall.getWrappedBounds(TEXT_61[States.language],
				States.screenWidth - offsetXx3 - bonusWidth).height
				+ font_cap_height;

		if (line + bonusWidth > offsetY && offsetY + States.screenHeight > line) {
			spriteBatch.draw(texManual[2], offsetX, getHeight() - bonusWidth, bonusWidth * 3, 0, bonusWidth, bonusWidth);

			States.fontSmall.drawWrapped(spriteBatch, TEXT_7[States.language],
					offsetXx2 + bonusWidth,
					getHeight() - (font_cap_height >> 1), States.screenWidth
							- offsetXx3 - bonusWidth, HAlignment.LEFT);
		}
		line += bonusWidth + font_cap_height;

		if (line + bonusWidth * 2 > offsetY
				&& offsetY + States.screenHeight > line) {
			spriteBatch.draw(texManual[2], offsetX, getHeight() - bonusWidth, bonusWidth << 2, 0, bonusWidth, bonusWidth);

			States.fontSmall.drawWrapped(spriteBatch, TEXT_8[States.language],
					offsetXx2 + bonusWidth,
					getHeight() - (font_cap_height >> 1), States.screenWidth
							- offsetXx3 - bonusWidth, HAlignment.LEFT);
		}
		// The Dynamite row advances by tb8, measured in the constructor at the icon-row width,
		// plus two cap heights.
		line += tb8 + font_cap_height * 2;

		if (line + tb9 > offsetY && offsetY + States.screenHeight > line) {
			States.fontSmall.drawWrapped(spriteBatch, TEXT_9[States.language],
					offsetX, getHeight(), States.screenWidth - offsetXx2,
					HAlignment.LEFT);
		}
		line += tb9 + font_cap_height;

		if (line + tb10 > offsetY && offsetY + States.screenHeight > line) {
			States.fontSmall.drawWrapped(spriteBatch, TEXT_10[States.language],
					offsetX, getHeight(), States.screenWidth - offsetXx2,
					HAlignment.LEFT);
		}
		line += tb10 + font_cap_height;

		if (line + tb11 > offsetY && offsetY + States.screenHeight > line) {
			bfc11.setPosition(0, getHeight() - States.screenHeight);
			bfc11.draw(spriteBatch);
		}
		line += tb11 + font_cap_height;

		if (line + tb12 > offsetY && offsetY + States.screenHeight > line) {
			bfc12.setPosition(0, getHeight() - States.screenHeight);
			bfc12.draw(spriteBatch);
		}
		line += tb12 + font_cap_height;

		if (line + tb13 > offsetY && offsetY + States.screenHeight > line) {
			bfc13.setPosition(0, getHeight() - States.screenHeight);
			bfc13.draw(spriteBatch);
		}
		line += tb13 + font_cap_height;

		if (line + tb14 > offsetY && offsetY + States.screenHeight > line) {
			bfc14.setPosition(0, getHeight() - States.screenHeight);
			bfc14.draw(spriteBatch);
		}

		// line is now the full page height; stopY becomes the largest offset at which the page
		// bottom meets the screen bottom, e.g. 3000 - 480 = 2520, and update clamps against the
		// value from the last full render.
		line += tb14 + font_cap_height * 2;
		stopY = line - States.screenHeight;

		spriteBatch.end();
	}

	private int getHeight() {
		return (int) (offsetY + States.screenHeight - line);
	}

	@Override
	public void resume() {

	}

	/**
	 * The null check covers the bonus sheet when the screen is closed before the second update.
	 * The shared fonts in States are disposed and reloaded, so later users get fresh fonts with
	 * their default colour instead of the green and white set in render.
	 */
	@Override
	public void dispose() {

		spriteBatch.dispose();
		for (Texture t : texManual) {
			if (t != null) t.dispose();
		}

		States.fontBig.dispose();
		States.fontSmall.dispose();
		States.fontBig = new BitmapFont(Gdx.files.internal(States.path_bigfont
				+ ".fnt"), Gdx.files.internal(States.path_bigfont + ".png"),
				false);

		States.fontSmall = new BitmapFont(Gdx.files.internal(States.path_smallfont
				+ ".fnt"), Gdx.files.internal(States.path_smallfont + ".png"),
				false);
	}
}
