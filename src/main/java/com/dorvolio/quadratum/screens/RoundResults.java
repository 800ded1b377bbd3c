/*
 * Shows the screen between rounds. It counts each player's round score into the running total. It
 * then shows who moves first in the next level, or, after the last level of a tournament, ranks
 * the players, awards a trophy and saves profile statistics. The constructor and resume() both
 * build a full-screen overlay through InitObjects, which draws grid lines, name frames, a preview
 * of the next level's black cells and the trophy box into a Pixmap and uploads it to a texture.
 * update() runs once per frame, steered by the static isCount flag, two countdown timers and the
 * isEnd and isRefresh flags, and leaves the screen by writing States.state. render() then draws
 * everything in layers.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.input.CommonInput;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Profile;
import com.dorvolio.quadratum.parts.Tournaments;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class RoundResults implements IScreen {

	/**
	 * Scratch image the overlay is drawn into; InitObjects creates it, copies it into texture and
	 * disposes it, so it is only valid inside that method.
	 */
	private Pixmap pixmap;
	/**
	 * Overlay texture with power-of-two sides at least as large as the screen; render draws its
	 * top-left screen-sized region, and resume replaces it.
	 */
	private Texture texture;

	/**
	 * Frame of the level preview; x and y are its lower-left corner in batch coordinates, and the
	 * centre lines stop at its edges.
	 */
	private Geom gRect;
	/**
	 * gScore.x is the baseline of the upper score row and gScore.y that of the lower one, while
	 * height is the gap between a round score and the overall score drawn beneath it.
	 */
	private Geom gScore;
	/**
	 * gName.x and gName.y place the upper-left name, height is the baseline of the lower names and
	 * width is the padding of the frames drawn around them.
	 */
	private Geom gName;
	/**
	 * Same scheme as gName: x and y place the upper-left text, height is the baseline of the lower
	 * row.
	 */
	private Geom gInfo;
	/**
	 * Trophy position per player slot; width is both the width of one trophy cell in kubki.png and
	 * the margin of its box, height is the cell height.
	 */
	private Geom[] gKubok = new Geom[4];
	private Geom[] gAchiev = new Geom[4];
	private int a_width;
	private int a_height;

	/**
	 * Per-slot status text under each name: the scoring message while counting, the first-move
	 * notice, or the place after a tournament.
	 */
	private String[] info = new String[4];
	// Итоговые очки игроков, до которых идёт подсчёт
	private int[] playerAllScore = new int[4];

	/**
	 * Seconds left before counting starts or before a press may end the screen; see isTimerEnd.
	 */
	private float timer;
	/**
	 * Seconds until the start prompt next blinks on or off.
	 */
	private float timerToast;

	// Прибавка к номеру текущего уровня при выводе
	private byte levelModify = 1;

	// Нужно ли после подсчёта очков переключиться на следующий уровень?
	private boolean isRefreshLevel = false;

	// Закончили смотреть результаты?
	private boolean isEnd = false;
	/**
	 * Whether the blinking start prompt is currently visible.
	 */
	private boolean isToast = false;

	// Сдвиг кубка по X
	private int modifyKubokX = 0;

	private ParticleEffect[] peAchiev;

	// Показывать кубок?
	private ShowKubok showKubok = new ShowKubok();

	/**
	 * type picks the column in kubki.png and player the slot in gKubok, which is not always the
	 * player's own index.
	 */
	private class ShowKubok {
		byte type; // тип кубка или 0, если не показывать
		byte player; 	// игрок, у которого показывать кубок
	}

	/**
	 * Installed as the input processor in the constructor; update reads its back flag and
	 * checkDone its last button.
	 */
	private CommonInput inp = new CommonInput();
	private Texture texField;
	private Texture texKubok;

	private Sound soundTada;
	private Sound soundScoring;

	/**
	 * This round's score is already included in States.playerOverallScore, so the full total is
	 * saved in playerAllScore and the round score taken back out; counting then adds it back.
	 * Example: overall 1200 and round 300 give a target of 1200 and a start of 900.
	 */
	public RoundResults() {

		String path = "data/Graph/" + States.resolution + "/";
		texField = new Texture(Gdx.files.internal(path + "field.png"));

		texKubok = null;
		showKubok.type = 0;

		// InitObjects reads showKubok.type, which is why it is cleared just above.
		InitObjects();

		for (byte i = 0; i < 4; i++) {

			// устанавливаем количество очков для показа их сложения
			playerAllScore[i] = States.playerOverallScore[i];

			States.playerOverallScore[i] -= States.playerScore[i];

		}

		// Рандомно определяем кто пойдет первым.
		Random rand = new Random();
		// Picks the player who opens the next level, in 0 to numberOfPlayers - 1; update later
		// labels that slot with the first-move text.
		GameLoop.currentPlayer = (byte) rand.nextInt(States.numberOfPlayers);

		// Counting waits one second, and the prompt first blinks after 1.5 seconds.
		setTimer(1);
		setTimerToast(1.5f);

		spriteBatch.setProjectionMatrix(States.viewMatrix);

		if (States.isAntialiasing)
			texField.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		soundTada = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/tada.ogg"));
		soundScoring = Gdx.audio.newSound(Gdx.files.internal("data/Sounds/scoring.ogg"));

		// From here on this screen's CommonInput receives touches and keys.
		Gdx.app.getInput().setInputProcessor(inp);

	}

	/**
	 * Called from renderKubok the first time a trophy is drawn, so the texture is only loaded on
	 * screens that show one.
	 */
	private void InitTextureKubok() {
		String path = "data/Graph/" + States.resolution + "/";
		texKubok = new Texture(Gdx.files.internal(path + "kubki.png"));
		if (States.isAntialiasing)
			texKubok.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	/**
	 * Rebuilds the whole overlay for the current level, tournament state and trophy, so it must
	 * run again whenever one of these changes, which resume does. Pixmap rows grow downward, which
	 * is why rows here are flipped against the batch coordinates used in render.
	 */
	@SuppressWarnings("deprecation")
	private void InitObjects() {
		pixmap = new Pixmap(States.screenWidth, States.screenHeight,
				Pixmap.Format.RGBA8888);
		int w = 0, h = 0, i;
		// Runs from 2^12 down, so the last match is the smallest power of two not below the screen
		// side: width 800 gives 1024 and height 480 gives 512. A side above 4096 leaves it 0.
		for (i = 12; i > 0; i--) {
			if (States.screenWidth <= Math.pow(2, i))
				w = (int) (Math.pow(2, i));
			if (States.screenHeight <= Math.pow(2, i))
				h = (int) (Math.pow(2, i));
		}

		texture = new Texture(w, h, Format.RGBA8888);

		// Side of one preview cell in pixels; each resolution branch sets it together with the
		// Geom layouts.
		byte widthBlackCell = 0;
		// Layouts are chosen by screen size: height 240 with width 320 or 400, or heights 320 and
		// 480 whatever the width.
		if (States.screenHeight == 240 && States.screenWidth == 320) {
			gRect = new Geom(69, 59, 4 * 45 + 1, 2 * 55 + 11);
			gScore = new Geom(169, 110, 0, 26);
			gName = new Geom(13, 228, 6, 26);
			gInfo = new Geom(13, 206, 0, 49);
			gKubok[0] = new Geom(77, 150, 28, 48);
			gKubok[1] = new Geom(215, 150, 28, 48);
			gKubok[2] = new Geom(215, 36, 28, 48);
			gKubok[3] = new Geom(77, 36, 28, 48);
			gAchiev[0] = new Geom(0, 122, 1, 0);
			gAchiev[1] = new Geom(256, 122, -1, 0);
			gAchiev[2] = new Geom(256, 54, -1, 0);
			gAchiev[3] = new Geom(0, 54, 1, 0);
			a_width = 64;
			a_height = 64;
			widthBlackCell = 5;
		}
		if (States.screenHeight == 240 && States.screenWidth == 400) {
			gRect = new Geom(109, 59, 181, 121);
			gScore = new Geom(169, 110, 0, 26);
			gName = new Geom(13, 228, 6, 26);
			gInfo = new Geom(13, 206, 0, 49);
			gKubok[0] = new Geom(117, 150, 28, 48);
			gKubok[1] = new Geom(255, 150, 28, 48);
			gKubok[2] = new Geom(255, 36, 28, 48);
			gKubok[3] = new Geom(117, 36, 28, 48);
			gAchiev[0] = new Geom(0, 122, 1, 0);
			gAchiev[1] = new Geom(336, 122, -1, 0);
			gAchiev[2] = new Geom(336, 54, -1, 0);
			gAchiev[3] = new Geom(0, 54, 1, 0);
			a_width = 64;
			a_height = 64;
			widthBlackCell = 5;
		}
		if (States.screenHeight == 320) {
			gRect = new Geom(132, 88, 216, 144);
			gScore = new Geom(225, 147, 0, 35);
			gName = new Geom(15, 305, 7, 30);
			gInfo = new Geom(15, 275, 0, 60);
			gKubok[0] = new Geom(150, 200, 44, 64);
			gKubok[1] = new Geom(286, 200, 44, 64);
			gKubok[2] = new Geom(286, 48, 44, 64);
			gKubok[3] = new Geom(150, 48, 44, 64);
			gAchiev[0] = new Geom(-5, 162, 1, 0);
			gAchiev[1] = new Geom(389, 162, -1, 0);
			gAchiev[2] = new Geom(389, 60, -1, 0);
			gAchiev[3] = new Geom(-5, 60, 1, 0);
			a_width = 96;
			a_height = 96;
			modifyKubokX = 3;
			widthBlackCell = 6;
		}
		// At height 480 only width 800 has its own numbers; any other width uses a set shifted 27
		// pixels to the right.
		if (States.screenHeight == 480) {

			if (States.screenWidth == 800)
				gRect = new Geom(236, 133, 321, 213);
			else
				gRect = new Geom(263, 133, 321, 213);

			gScore = new Geom(337, 220, 0, 50);
			gName = new Geom(29, 452, 10, 45);
			gInfo = new Geom(29, 412, 0, 90);
			a_width = 96;
			a_height = 96;
			if (States.screenWidth == 800) {
				gKubok[0] = new Geom(255, 300, 58, 96);
				gKubok[1] = new Geom(482, 300, 58, 96);
				gKubok[2] = new Geom(482, 72, 58, 96);
				gKubok[3] = new Geom(255, 72, 58, 96);
				gAchiev[0] = new Geom(0, 250, 1, 0);
				gAchiev[1] = new Geom(704, 250, -1, 0);
				gAchiev[2] = new Geom(704, 134, -1, 0);
				gAchiev[3] = new Geom(0, 134, 1, 0);
			} else {
				gKubok[0] = new Geom(282, 300, 58, 96);
				gKubok[1] = new Geom(509, 300, 58, 96);
				gKubok[2] = new Geom(509, 72, 58, 96);
				gKubok[3] = new Geom(282, 72, 58, 96);
				gAchiev[0] = new Geom(0, 250, 1, 0);
				gAchiev[1] = new Geom(758, 250, -1, 0);
				gAchiev[2] = new Geom(758, 134, -1, 0);
				gAchiev[3] = new Geom(0, 134, 1, 0);
			}
			widthBlackCell = 9;
		}

		// Рисуем поле
		pixmap.setColor(0.4f, 0.4f, 0.4f, 0.7f);

		// While levels remain, the centre cross is broken around the preview and a triple frame is
		// drawn with its middle line slightly more opaque; after the last level the cross spans
		// the whole screen.
		if (!Tournaments.isEnd()) {
			pixmap.drawLine(States.screenWidth / 2, 0, States.screenWidth / 2,
					gRect.y - 1);
			pixmap.drawLine(States.screenWidth / 2, gRect.y + gRect.height,
					States.screenWidth / 2, States.screenHeight);
			pixmap.drawLine(0, States.screenHeight / 2, gRect.x - 1,
					States.screenHeight / 2);
			pixmap.drawLine(gRect.x + gRect.width, States.screenHeight / 2,
					States.screenWidth, States.screenHeight / 2);

			pixmap.drawRectangle(gRect.x + 2, gRect.y + 2, gRect.width - 4,
					gRect.height - 4);
			pixmap.setColor(0.4f, 0.4f, 0.4f, 0.8f);
			pixmap.drawRectangle(gRect.x + 1, gRect.y + 1, gRect.width - 2,
					gRect.height - 2);
			pixmap.setColor(0.4f, 0.4f, 0.4f, 0.7f);
			// Рисуем внешнюю рамку
			pixmap.drawRectangle(gRect.x, gRect.y, gRect.width, gRect.height);
		} else {
			pixmap.drawLine(States.screenWidth / 2, 0, States.screenWidth / 2,
					States.screenHeight);
			pixmap.drawLine(0, States.screenHeight / 2, States.screenWidth,
					States.screenHeight / 2);
		}

		// Рисуем имена

		pixmap.setColor(0.4f, 0.4f, 0.4f, 0.8f);

		// Frames the names with gName.width padding; negative widths make the right-hand frames
		// extend leftward. Two players use the upper-left and lower-right corners, matching
		// render.
		if (States.numberOfPlayers == 2) {
			
			pixmap.drawRectangle(gName.x - gName.width, gName.x - gName.width,
								(int)(States.fontBig.getBounds(States.playerName[0]).width + 2*gName.width),
								(int)(States.fontBig.getBounds(States.playerName[0]).height + 2*gName.width));
			pixmap.drawRectangle(States.screenWidth - gName.x + gName.width,
								States.screenHeight - gName.width - gName.height, 
								(int)-(States.fontBig.getBounds(States.playerName[1]).width + 2*gName.width),
								(int)(States.fontBig.getBounds(States.playerName[1]).height + 2*gName.width));
		} else { // Если 4 игрока
			pixmap.drawRectangle(gName.x - gName.width, gName.x - gName.width,
								(int)(States.fontBig.getBounds(States.playerName[0]).width + 2*gName.width),
								(int)(States.fontBig.getBounds(States.playerName[0]).height + 2*gName.width));
			pixmap.drawRectangle(States.screenWidth - gName.x + gName.width, gName.x - gName.width,
								(int)-(States.fontBig.getBounds(States.playerName[1]).width + 2*gName.width),
								(int)(States.fontBig.getBounds(States.playerName[1]).height + 2*gName.width));
			pixmap.drawRectangle(States.screenWidth - gName.x + gName.width, 
		 						States.screenHeight - gName.width - gName.height, 
		 						(int)-(States.fontBig.getBounds(States.playerName[2]).width + 2*gName.width), 
		 						(int)(States.fontBig.getBounds(States.playerName[2]).height + 2*gName.width));
			        				
			pixmap.drawRectangle(gName.x - gName.width, 
		 			States.screenHeight - gName.width - gName.height,
		 			(int)(States.fontBig.getBounds(States.playerName[3]).width + 2*gName.width), 
		 			(int)(States.fontBig.getBounds(States.playerName[3]).height + 2*gName.width));
		}

		// Рисуем чёрные клетки уровня, если ещё не достигнут последний уровень
		// в туре
		if (!Tournaments.isEnd()) {
			pixmap.setColor(0f, 0f, 0f, 1f);	

			// Файл следующего уровня: число клеток, затем пары координат
			FileHandle fileLvl = Gdx.files.internal("data/Levels/"
					+ Tournaments.type + "/"
					+ Tournaments.tournament + "/"
					+ Tournaments.getNextLevel());

			InputStream in = fileLvl.read();

			try {
				// InputStream.read returns -1 at the end of the stream, so an empty file draws
				// nothing. Rows are flipped as 22 - y because pixmap rows grow downward: with
				// widthBlackCell 5, cell (0, 22) lands at gRect.x + 3, gRect.y + 3.
				int nBlackCells = in.read();
				for (i = 0; i < nBlackCells; i++)
					pixmap.fillRectangle(gRect.x + 3 + in.read()
							* widthBlackCell, gRect.y + 3
							+ (22 - in.read()) * widthBlackCell,
							widthBlackCell, widthBlackCell);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Closed in its own try so that a read error still reaches close.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// рисуем черную полоску в центре экрана с написанием уровней
		pixmap.setColor(0f, 0f, 0f, 0.7f);

		// w is reused as the width of the level caption, so the dark strip and its frame fit it
		// with gName.width padding on each side, centred vertically on the digit height.
		w = (int) (States.fontBig.getBounds(States.TEXT_LEVEL[States.language]
				+ " " + (Tournaments.getNumberOfCurrentLevel() + levelModify))
				.width);

		pixmap.fillRectangle((States.screenWidth - w) / 2 - gName.width,
				(int) ((States.screenHeight - States.fontBig.getBounds("1").height)
						/ 2 - gName.width + 1),
				2 * gName.width + w,
				(int) (States.fontBig.getBounds("1").height + 2 * gName.width));

		pixmap.setColor(0.4f, 0.4f, 0.4f, 0.9f);
		pixmap.drawRectangle((States.screenWidth - w) / 2 - gName.width,
				(int) ((States.screenHeight - States.fontBig.getBounds("1").height)
						/ 2 - gName.width + 1),
				2 * gName.width + w,
				(int) (States.fontBig.getBounds("1").height + 2 * gName.width));

		// ЕСЛИ ПОКАЗЫВАЕМ КУБОК, ТО РИСУЕМ ЕГО КВАДРАТ
		if (showKubok.type != 0) {
			// The box is twice the trophy width wide and height + width tall, leaving width / 2
			// around the cell; its y is flipped from the batch y that renderKubok uses.
			byte p = showKubok.player;

			pixmap.setColor(0f, 0f, 0f, 0.8f);
			pixmap.fillRectangle(gKubok[p].x - gKubok[p].width / 2,
					States.screenHeight - (gKubok[p].y) - gKubok[p].height
							- gKubok[p].width / 2, gKubok[p].width * 2,
					gKubok[p].height + gKubok[p].width);
			pixmap.setColor(0.4f, 0.4f, 0.4f, 0.9f);
			pixmap.drawRectangle(gKubok[p].x - gKubok[p].width / 2,
					States.screenHeight - (gKubok[p].y) - gKubok[p].height
							- gKubok[p].width / 2, gKubok[p].width * 2,
					gKubok[p].height + gKubok[p].width);
		}

		// The pixmap goes into the texture's top-left corner and is then freed, so each rebuild
		// allocates a new one.
		texture.draw(pixmap, 0, 0);
		pixmap.dispose();
	}

	/**
	 * Order matters: the back key is checked first, then the end of the screen, then the blinking
	 * prompt, and then either one counting step or the post-count work.
	 */
	@Override
	public void update() {

		if (inp.isBack) {
			// Back only leaves from the first level; on later levels it is ignored here.
			if (Tournaments.getNumberOfCurrentLevel() == 0) {
				if (Tournaments.getType() == Tournaments.TYPE_SINGLE)
					States.state = 6;
				else
					States.state = 8;
				return;
			}
		}

		// isEnd is set by checkDone after a press; after the last level, States.Init resets the
		// game state once the next state is chosen.
		if (isEnd) {
			if (Profile.profile.settingSounds)
				States.click.play();
			if (Tournaments.isEnd()) {
				if (Tournaments.getType() == Tournaments.TYPE_SINGLE) {
					States.state = 6;
				} else {
					States.state = 7;
				}
				States.Init(); // перезагружаем все по умолчанию
			} else {
				States.state = 9;
				return;
			}
			return;
		}

		if (isTimerToastEnd()) {
			// The prompt toggles every half second, but only after counting and only while levels
			// remain; at the tournament end it is hidden on every frame below.
			if (!isCount && !Tournaments.isEnd()) {
				setTimerToast(0.5f);
				if (isToast)
					isToast = false;
				else
					isToast = true;
			}
		}

		if (Tournaments.isEnd()) {
			isToast = false;
		}

		// ОБРАБАТЫВАЕТ СОБЫТИЯ
		if (!isCount)
			checkDone();

		// Each counting frame recomputes isCount from the remaining round scores, so it turns
		// false once all of them reach 0.
		if (isCount) {

			// Holding a touch speeds counting from 100 to 10000 points per second.
			int modifySpeed = 1;
			if (Gdx.input.isTouched())
				modifySpeed = 100;

			// Marks that the level must advance once counting stops.
			isRefreshLevel = true;
			levelModify = 1;
			States.fontSmall.setColor(0.7f, 0.7f, 0.7f, 1f);

			// Выводим надпись подсчёта очков
			for (byte i = 0; i < 4; i++) {
				info[i] = States.TEXT_SCORING[States.language];
			}

			// проверяем есть ли игроки, которым надо еще увеличивать score
			isCount = false;
			for (byte i = 0; i < 4; i++) {
				if (States.playerScore[i] > 0)
					isCount = true;
			}

			// Counting just finished: stop the scoring sound, save active profiles once and
			// restart the one-second timer before a press can end the screen.
			if (!isCount) {
				soundScoring.stop();
				if (!isSavedProfiles) {
					for (byte i = 0; i < 4; i++) {
						if (Profile.isActiveProfile[i]){
							Profile.pushProfile(Profile.pp[i].numberOfProfile,
									Profile.pp[i]);
						}
					}
					isSavedProfiles = true;
				}
				setTimer(1);
				return;
			}

			if (isTimerEnd()) {
				// НАЧАЛО ЦИКЛА ПРИБАВЛЕНИЯ ОЧКОВ!!!!
				if(!isStartSound){
					if(Profile.profile.settingSounds) soundScoring.play();
					isStartSound = true;
				}
				for (byte i = 0; i < 4; i++) {
					if (States.playerScore[i] > 0) {
						// The compound subtraction truncates the float step into an int, and delta
						// keeps exactly what was removed, so the total rises by the same amount.
						// Example: 250 points and a step of 1.6 leave 248 and add 2; any step
						// above zero removes at least one point.
						float c = modifySpeed * 100
								* Gdx.graphics.getDeltaTime();
						int delta = States.playerScore[i];
						States.playerScore[i] -= c;
						delta -= States.playerScore[i];
						States.playerOverallScore[i] += delta;
					}

					// Если слагаемое обнулилось, выставляем итоговый счёт
					if (States.playerScore[i] <= 0) {
						// Snapping to the saved target also covers an overshoot: a step larger
						// than the remaining score leaves a negative value, which is clamped to 0.
						States.playerOverallScore[i] = playerAllScore[i];
						States.playerScore[i] = 0;
					}
				}
			}

		} else { // если подсчёт очков закончен

			// isRefresh is set only after the tournament results are processed, so this block runs
			// every frame while levels remain but only once at the end.
			if (!isRefresh) {
				// The level advances once, and resume rebuilds the overlay so the preview shows
				// the new next level.
				if (isRefreshLevel) {
					Tournaments.setToNextLevel();
					resume(); // перезагружаем графику
					isRefreshLevel = false;
				}
				levelModify = 1;
				States.fontSmall.setColor(0.8f, 0.8f, 0.8f, 1f);

				// Выводим описание
				for (byte i = 0; i < 4; i++) {
					info[i] = "";
				}
				// The texts are rebuilt each frame: every slot is cleared, then the first-move
				// slot chosen in the constructor is labelled.
				info[GameLoop.currentPlayer] = States.TEXT_FIRSTMOVE[States.language];

				if (Tournaments.isEnd()) {

					States.fontSmall.setColor(1f, 1f, 0f, 1f);
					// Определяем кто какое место.
					for (byte i = 0; i < 4; i++) {
						// The totals are copied because the ranking below overwrites this copy
						// with -1.
						playerAllScore[i] = States.playerOverallScore[i];
					}

					// Keeps the best single-player tour total per difficulty; States.difficulty is
					// treated as 1-based here.
					if (Tournaments.getType() == Tournaments.TYPE_SINGLE
							&& (playerAllScore[0] > Profile.pp[0].maxScoresOnTour[States.difficulty - 1])) {
						Profile.pp[0].maxScoresOnTour[States.difficulty - 1] = playerAllScore[0];
					}

					int max = 0;
					byte player = 0;
					// Places are found by repeated maximum search. Because of <=, a tie goes to
					// the higher player index. The winner's score is set to -1 at the end of each
					// pass, below any total, so each player is placed once, a zero total too.
					for (byte place = 0; place < States.numberOfPlayers; place++) {
					
						for (byte p = 0; p < States.numberOfPlayers; p++) {
							if (max <= playerAllScore[p]) {
								max = playerAllScore[p];
								player = p;
							}
						}
						// Награждаем Игровой наградой

						if (place == 0) {

							// Only player 0 winning a single-player tournament gets trophy type 4
							// - difficulty (difficulty 3 gives type 1) and a stored result; any
							// other winner is shown type 1.
							if (player == 0
									&& Tournaments.getType() == Tournaments.TYPE_SINGLE) {
								// The stored result is replaced when it is 0 or larger than the
								// new value, so the smallest nonzero value is kept.
								if ((Profile.pp[0].resultTournament[Tournaments
										.getTournament() - 1] == 0)
										|| (Profile.pp[0].resultTournament[Tournaments
												.getTournament() - 1] > (4 - States.difficulty))) {
									Profile.pp[0].resultTournament[Tournaments
											.getTournament() - 1] = 4 - States.difficulty;
								}
								showKubok.type = (byte) (4 - States.difficulty);

								Profile.pp[0].nWinTours++;
								if (States.difficulty == 3)
									Profile.pp[0].nGoldCups++;
							} else {
								showKubok.type = 1;
							}
							showKubok.player = player;
							// With two players, player 1 sits in the lower-right corner, which is
							// gKubok slot 2.
							if (States.numberOfPlayers == 2 && player == 1) {
								showKubok.player = 2;
							}
						}

						// сохраняем статистику в профайлы
						if (Tournaments.getType() == Tournaments.TYPE_MULTY) {

							// Multiplayer statistics go only to players with an active profile;
							// the winner also counts every other player whose skillAI is 0.
							if (Profile.isActiveProfile[player]) {
								if (place == 0) {
									Profile.pp[player].multi_nWinTours++; // =
																			// Победил
																			// игрок
																			// player

									for (int pl = 0; pl < States.numberOfPlayers; pl++) {
										if (pl != player) { // не себя
											if (States.skillAI[pl] == 0)
												Profile.pp[player].multi_nWonMans++;
										}
									}
								}

								if (States.typeOfGame != 1) { // Если
																// не
																// режим
																// с
																// бонусами
									Profile.pp[player].multi_nToursWithoutBonuses++;
								}
							}
						}

						// Removes the placed player from later passes; info gets the 1-based
						// place, so the first pass writes 1 followed by the place text.
						playerAllScore[player] = -1;
						info[player] = (place + 1)
								+ States.TEXT_PLACE[States.language];
						max = 0;

						// Rebuilds the overlay on each pass so the trophy box set on the first
						// pass is drawn.
						resume(); // перезагружаем графику
					}

					// Keeps this block from running again on the following frames.
					isRefresh = true;

					for (byte i = 0; i < 4; i++) {
						if (Profile.isActiveProfile[i]) {
							if (Tournaments.getType() == Tournaments.TYPE_SINGLE) {
								Profile.pp[i].nPlayedTours++;
							} else {
								Profile.pp[i].multi_nPlayedTours++;
							}
						}
					}

					// Находим если максибонусов больше
					for (byte i = 0; i < 4; i++) {
						if (Profile.isActiveProfile[i]) {
							// Sums the five bonus counters of each active player and keeps the
							// largest sum seen at any tournament end.
							int bonusSum = 0;
							for (byte u = 0; u < 5; u++) {
								bonusSum += States.playerBonus[i][u];
							}
							if (bonusSum > Profile.pp[i].maxBonusesAtEnd) {
								Profile.pp[i].maxBonusesAtEnd = bonusSum;
							}
						}
					}

					for (byte i = 0; i < 4; i++) {
						if (Profile.isActiveProfile[i])
							Profile.pushProfile(Profile.pp[i].numberOfProfile,
									Profile.pp[i]);
					}

					// Each active profile is pushed back first, then SaveProfiles is called once.
					Profile.SaveProfiles();

					if (Profile.profile.settingSounds)
						soundTada.play();

					return;
				}
			}
		}

	}

	/**
	 * Instance field initialisers run before the constructor body, so the constructor can already
	 * set this batch's projection matrix.
	 */
	private final SpriteBatch spriteBatch = new SpriteBatch();
	/**
	 * Set once the tournament-end results have been processed.
	 */
	private boolean isRefresh = false;
	/**
	 * Limits the profile save after counting to a single run.
	 */
	private boolean isSavedProfiles = false;
	
	
	/**
	 * Lets the scoring sound start only on the first counting step.
	 */
	private boolean isStartSound = false;

	/**
	 * Draws back to front: background, names, round scores in white, overall scores in red
	 * gScore.height beneath them, the preview and the overlay, then the caption, info texts,
	 * trophy, prompt and, once the screen is ending, the clock.
	 */
	@Override
	public void render(Application app) {
		app.getGraphics().getGL10().glClearColor(0.85f, 0.85f, 0.85f, 1.0f);
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);

		spriteBatch.begin();
		
        spriteBatch.enableBlending(); // для альфа-канала
		States.renderBackground(spriteBatch);

		// RENDER НИКНЕЙМЫ ИГРОКОВ
		States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		if (States.numberOfPlayers == 2) {

			States.fontBig.drawMultiLine(spriteBatch, States.playerName[0],
					gName.x, gName.y);

			States.fontBig.drawMultiLine(spriteBatch, States.playerName[1],
					States.screenWidth >> 1, gName.height,
					(States.screenWidth >> 1) - gName.x, HAlignment.RIGHT);

		} else { // 4 игрока в игре
			States.fontBig.drawMultiLine(spriteBatch, States.playerName[0],
					gName.x, gName.y);

			States.fontBig.drawMultiLine(spriteBatch, States.playerName[1],
					States.screenWidth >> 1, gName.y, (States.screenWidth >> 1)
							- gName.x, HAlignment.RIGHT);

			States.fontBig.drawMultiLine(spriteBatch, States.playerName[2],
					States.screenWidth >> 1, gName.height,
					(States.screenWidth >> 1) - gName.x, HAlignment.RIGHT);

			States.fontBig.drawMultiLine(spriteBatch, States.playerName[3],
					gName.x, gName.height);
		}

		// PLAYERS SCORES
		if (States.numberOfPlayers == 2) {
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerScore[0]), 0, gScore.x, gRect.x - 1,
					HAlignment.CENTER);
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerScore[1]), gRect.x + gRect.width,
					gScore.y, gRect.x - 1, HAlignment.CENTER);

		} else {
			// Левый верхний
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerScore[0]), 0, gScore.x, gRect.x - 1,
					HAlignment.CENTER);
			// Правый верхний
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerScore[1]), gRect.x + gRect.width,
					gScore.x, gRect.x - 1, HAlignment.CENTER);
			// Левый нижний
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerScore[3]), 0, gScore.y, gRect.x - 1,
					HAlignment.CENTER);
			// Правый нижний
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerScore[2]), gRect.x + gRect.width,
					gScore.y, gRect.x - 1, HAlignment.CENTER);
		}

		// PLAYERS SCORES OVERALL
		States.fontBig.setColor(1.0f, 0.0f, 0.0f, 1.0f);
		if (States.numberOfPlayers == 2) {
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerOverallScore[0]), 0, gScore.x
					- gScore.height, gRect.x - 1, HAlignment.CENTER);
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerOverallScore[1]), gRect.x
					+ gRect.width, gScore.y - gScore.height, gRect.x - 1,
					HAlignment.CENTER);

		} else {

			// Левый верхний
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerOverallScore[0]), 0,
					gScore.x - gScore.height, gRect.x - 1, HAlignment.CENTER);
			// Правый верхний
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerOverallScore[1]), gRect.x
					+ gRect.width, gScore.x - gScore.height, gRect.x - 1,
					HAlignment.CENTER);
			// Левый нижний
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerOverallScore[3]), 0,
					gScore.y - gScore.height, gRect.x - 1, HAlignment.CENTER);
			// Правый нижний
			States.fontBig.drawMultiLine(spriteBatch, String
					.valueOf(States.playerOverallScore[2]), gRect.x
					+ gRect.width, gScore.y - gScore.height, gRect.x - 1,
					HAlignment.CENTER);
		}

		// The preview texture fills the frame minus its three-pixel border, and the overlay with
		// the black cells is drawn over it.
		if (!Tournaments.isEnd())
			spriteBatch.draw(texField, gRect.x + 3, gRect.y + 3, 0, 0,
					gRect.width - 6, gRect.height - 6);
		spriteBatch.draw(texture, 0, 0, 0, 0, States.screenWidth,
				States.screenHeight);

		States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		if (Tournaments.isEnd()) {
			States.fontBig.drawMultiLine(spriteBatch,
					States.TEXT_RESULT[States.language], 0, (int) ((States.screenHeight + States.fontBig
									.getBounds("1").height) / 2), States.screenWidth, HAlignment.CENTER);
		} else {
			// Shows the current level number plus levelModify, the same string InitObjects
			// measured for its strip.
			States.fontBig.drawMultiLine(spriteBatch, States.TEXT_LEVEL[States.language]+" "+(Tournaments.getNumberOfCurrentLevel() + levelModify), 0, (int) ((States.screenHeight + States.fontBig
							.getBounds("1").height) / 2), States.screenWidth, HAlignment.CENTER);
		}

		renderInfo();

		if (showKubok.type != 0)
			renderKubok();

		if (isToast) {
			States.fontSmall.setColor(0f, 1f, 0f, 1f);
			States.fontSmall.drawMultiLine(spriteBatch,
					States.TEXT_START[States.language], 0, gRect.y + gRect.height
					+ 1.7f * States.fontBig.getCapHeight(), States.screenWidth, HAlignment.CENTER);
		}

		if (isEnd) {
			States.renderClock(spriteBatch);
		}

		spriteBatch.end();

	}

	/**
	 * Places the info texts in the same corners as the names, with gInfo.y for the upper row and
	 * gInfo.height for the lower one; right-hand texts are right-aligned within the right half
	 * minus the margin.
	 */
	private void renderInfo() {

		if (States.numberOfPlayers == 2) {

			States.fontSmall.drawMultiLine(spriteBatch, info[0], gInfo.x,
					gInfo.y);

			States.fontSmall.drawMultiLine(spriteBatch, info[1],
					States.screenWidth / 2, gInfo.height, States.screenWidth / 2
							- gInfo.x, HAlignment.RIGHT);

		} else { // 4 игрока в игре
			States.fontSmall.drawMultiLine(spriteBatch, info[0], gInfo.x,
					gInfo.y);

			States.fontSmall.drawMultiLine(spriteBatch, info[1],
					States.screenWidth / 2, gInfo.y, States.screenWidth / 2
							- gInfo.x, HAlignment.RIGHT);

			States.fontSmall.drawMultiLine(spriteBatch, info[2],
					States.screenWidth / 2, gInfo.height, States.screenWidth / 2
							- gInfo.x, HAlignment.RIGHT);

			States.fontSmall.drawMultiLine(spriteBatch, info[3], gInfo.x,
					gInfo.height);
		}
	}

	/**
	 * The source region is column type of kubki.png: with a cell width of 28, type 2 starts at x
	 * 56. It is drawn at the slot's position, shifted right by modifyKubokX.
	 */
	private void renderKubok() {
		if (texKubok == null)
			InitTextureKubok();

		spriteBatch.draw(
				texKubok,
				gKubok[showKubok.player].x + modifyKubokX,
				gKubok[showKubok.player].y,
				gKubok[showKubok.player].width * showKubok.type,
				0,
				gKubok[showKubok.player].width,
				gKubok[showKubok.player].height);
	}

	/**
	 * Once the timer has run out, a press ends the screen; any other state sets state 100.
	 */
	private void checkDone() {
		// The timer only counts down while isTimerEnd is called, which happens here on every frame
		// outside counting.
		if (isTimerEnd()) {
			if (inp.buttonDown == inp.BUTTON_SOME) {
				isEnd = true;
			} else {
				States.state = 100;
			}
		}
	}

	/**
	 * Frees the textures and sounds this screen created; the trophy texture is created lazily and
	 * may still be null.
	 */
	@Override
	public void dispose() {
		spriteBatch.dispose();
		if (texture != null)
			texture.dispose();
		if (texField != null)
			texField.dispose();
		if (texKubok != null)
			texKubok.dispose();
		
		if(soundTada != null) soundTada.dispose();
		if(soundScoring != null) soundScoring.dispose();
		
		if (peAchiev != null) {
			for (byte i = 0; i < peAchiev.length; i++) {
				if (peAchiev[i] != null)
					peAchiev[i].dispose();
			}
		}
	}

	/**
	 * Replaces the overlay texture; update also calls this after changing the level or the trophy.
	 */
	@Override
	public void resume() {
		if (texture != null)
			texture.dispose();
		InitObjects();
	}

	private void setTimer(float timeInSec) {
		timer = timeInSec;
	}

	/**
	 * Counts down by the frame time and reports the end only on the call after the value drops
	 * below zero, so the frame that crosses zero still returns false.
	 */
	private boolean isTimerEnd() {
		if (timer < 0)
			return true;
		else {
			timer -= Gdx.graphics.getDeltaTime();
			return false;
		}
	}

	private void setTimerToast(float timeInSec) {
		timerToast = timeInSec;
	}

	/**
	 * Same countdown as isTimerEnd, but for the blinking prompt.
	 */
	private boolean isTimerToastEnd() {
		if (timerToast < 0)
			return true;
		else {
			timerToast -= Gdx.graphics.getDeltaTime();
			return false;
		}
	}

	/**
	 * Static, so its value is shared across instances and can be set from outside this class;
	 * while true, update counts round scores into totals and does not call checkDone.
	 */
	public static boolean isCount = false;
}
