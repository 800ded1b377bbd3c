/*
 * Settings screen that toggles sounds, music and vibration, switches States.optimization with a
 * check box, and shows a timed hint for buttons registered with SETTING_SKIN. The constructor
 * picks a button layout from the screen size, loads textures, installs a CommonInput as the input
 * processor and copies the current settings into the buttons' isOff flags. update reads the flags
 * CommonInput leaves behind: it toggles settings on release and highlights buttons under a press.
 * It also stores isUpdateScreen, which render uses to decide whether to redraw. On Back the
 * profile is written and States.state becomes 3, but only on the second update that sees the Back
 * flag.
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
import com.dorvolio.quadratum.parts.ButtonPic2;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Point;
import com.dorvolio.quadratum.parts.Profile;

public class Settings implements IScreen {

	// Коды настроек
	public static final byte SETTING_SOUNDS = 0x1;
	/**
	 * Codes passed to ButtonPic.SetParams and compared with getState() in update to pick the
	 * setting a released button changes; button[4] is given the same code as the skins button.
	 */
	public static final byte SETTING_MUSIC = 0x02;
	public static final byte SETTING_VIBRATE = 0x03;
	public static final byte SETTING_SKIN = 0x04;
	// Признак пропуска кадра после нажатия кнопки Назад
	boolean isSkipCadr = false;
	// Счетчик кадров без обновления
	byte cadr = 0;
	// Текст надписи галочки
	private static final String[] TEXT_CHECK = {
	"Power consumption reduction (switch off if there are graphic bugs)",
	"Уменьшение энергопотребления (выключите, если есть графические глюки)" };
	// Спрайт для отрисовки
	private final SpriteBatch spriteBatch;
	
	// Кнопки настроек
	private ButtonPic[] button = new ButtonPic[5];
	// Обработчик событий
	private CommonInput inp = new CommonInput();
	// Таймер для всплывающих подсказок
	private float timer;
	/**
	 * Source rectangle in texels read from texBackPic when drawing the background square in
	 * render.
	 */
	private Geom geomBackPic;
	private final Texture texBackPic, texOff;
	// Кнопка для оптимизации отрисовки
	private ButtonPic2 buttonCheck;
	// Смещение надписи рядом с галочкой
	private Point pointText;
	// Признак необходимости перерисовки экрана
	boolean isUpdateScreen;
	// Признак всплывающей подсказки
	private boolean isToast; 

	
	/*
	 * Конструктор
	 */
	public Settings(byte sceneToReturn) {		
				
		// Разметка кнопок
		// Расстояние фиксированное
		if(States.screenHeight == 480) {
			// 800*480
			if(States.screenWidth == 800) {
				// Only the listed screen sizes assign the buttons, the check box and the text
				// offset, so each size block must fill all of them.
				button[0] = new ButtonPic(107, 289, 162, 162, 10, -8); 
				button[1] = new ButtonPic(319, 289, 162, 162, 10, -8); 
				button[2] = new ButtonPic(107, 97, 162, 162, 10, -8); 
				// Кнопки турбо и скинов			
				button[4] = new ButtonPic(319, 97, 162, 162, 11, -10);
				button[3] = new ButtonPic(531, 97, 162, 162, 10, -10);
				buttonCheck = new ButtonPic2(107, 40, 32, 32, 0, 0, 32, 32, ButtonPic2.DIR_RIGHT, 64, 0, 0, 0, (byte)0);
				pointText = new Point(50, 24);
			} else {
				// Остальные экраны высотой 480
				button[0] = new ButtonPic(134, 289, 162, 162, 10, -8); 
				button[1] = new ButtonPic(348, 289, 162, 162, 10, -8); 
				button[2] = new ButtonPic(134, 97, 162, 162, 10, -8); 
				// Кнопки турбо и скинов			
				button[4] = new ButtonPic(348, 97, 162, 162, 11, -10);
				button[3] = new ButtonPic(558, 97, 162, 162, 10, -10);
				buttonCheck = new ButtonPic2(134, 40, 32, 32, 0, 0, 32, 32, ButtonPic2.DIR_RIGHT, 64, 0, 0, 0, (byte)0);
				pointText = new Point(50, 24);
			}
		}
		
		// 480*320
		if(States.screenHeight == 320) {
			// Any width with height 320 takes this layout, while the 240-high layouts also check
			// the width.
			button[0] = new ButtonPic(42, 190, 112, 112, 9, -8); 
			button[1] = new ButtonPic(184, 190, 112, 112, 8, -6); 
			button[2] = new ButtonPic(42, 63, 112, 112, 8, -6);
			// Кнопки турбо и скинов			
			button[4] = new ButtonPic(184, 63, 112, 112, 8, -8);
			button[3] = new ButtonPic(326, 63, 112, 112, 8, -9);			
			buttonCheck = new ButtonPic2(42, 30, 22, 22, 0, 0, 22, 22, ButtonPic2.DIR_RIGHT, 44, 0, 0, 0, (byte)0);
			pointText = new Point(32, 18);
		}		
		// 400*240
		if((States.screenHeight == 240) && (States.screenWidth == 400)) {
			button[0] = new ButtonPic(50, 145, 84, 84, 7, -5); 
			button[1] = new ButtonPic(158, 145, 84, 84, 5, -5); 
			button[2] = new ButtonPic(50, 51, 84, 84, 6, -5); 
			// Кнопки турбо и скинов			
			button[4] = new ButtonPic(158, 51, 84, 84, 6, -6);
			button[3] = new ButtonPic(266, 51, 84, 84, 6, -6);
			buttonCheck = new ButtonPic2(50, 23, 18, 18, 0, 0, 18, 18, ButtonPic2.DIR_RIGHT, 36, 0, 0, 0, (byte)0);
			pointText = new Point(28, 15);
		}
		
		// 320*240
		if((States.screenHeight == 240) && (States.screenWidth == 320)) {
			button[0] = new ButtonPic(14, 145, 84, 84, 7, -5); 
			button[1] = new ButtonPic(118, 145, 84, 84, 5, -5); 
			button[2] = new ButtonPic(14, 51, 84, 84, 6, -5); 
			// Кнопки турбо и скинов			
			button[4] = new ButtonPic(118, 51, 84, 84, 6, -6);
			button[3] = new ButtonPic(222, 51, 84, 84, 6, -6);
			buttonCheck = new ButtonPic2(14, 23, 18, 18, 0, 0, 18, 18, ButtonPic2.DIR_RIGHT, 36, 0, 0, 0, (byte)0);
			pointText = new Point(28, 15);
		}
		geomBackPic = new Geom(0, 0, 146, 146);
		texBackPic = new Texture(Gdx.files.internal("data/Graph/480/settings.png"));
		// Создание текстур для кнопок
		texOff = new Texture(Gdx.files.internal(States.path + "off.png"));		
		// Включается звуки, музыка и вибро
		button[0].SetParams(new Texture(Gdx.files.internal(States.path + "but_na.png")),
				new Texture(Gdx.files.internal(States.path + "but_a.png")), 
				new Texture(Gdx.files.internal(States.path + "sounds.png")), SETTING_SOUNDS);
		button[1].SetParams(new Texture(Gdx.files.internal(States.path + "but_na.png")),
				new Texture(Gdx.files.internal(States.path + "but_a.png")), 
				new Texture(Gdx.files.internal(States.path + "music.png")), SETTING_MUSIC);
		button[2].SetParams(new Texture(Gdx.files.internal(States.path + "but_na.png")),
				new Texture(Gdx.files.internal(States.path + "but_a.png")), 
				new Texture(Gdx.files.internal(States.path + "vibro.png")), SETTING_VIBRATE);
		button[3].SetParams(new Texture(Gdx.files.internal(States.path + "but_na.png")),
				new Texture(Gdx.files.internal(States.path + "but_a.png")), 
				new Texture(Gdx.files.internal(States.path + "skins.png")), SETTING_SKIN);
					
		// Кнопка турбо
		button[4].SetParams(new Texture(Gdx.files.internal(States.path + "but_na.png")),
				new Texture(Gdx.files.internal(States.path + "but_a.png")), 
				new Texture(Gdx.files.internal(States.path + "turbo.png")), SETTING_SKIN);
		
		// Регистрируем обработчик событий
		Gdx.app.getInput().setInputProcessor(inp);
		// Состояние кнопок
		button[0].isOff = !Profile.profile.settingSounds;
		button[1].isOff = !Profile.profile.settingMusic;
		button[2].isOff = !Profile.profile.settingVibrate;
		// isOff is the inverse of the flag it shows, and the check-box branch in update keeps that
		// relation when it flips States.optimization.
		buttonCheck.isOff = !States.optimization;
			
		// Поехали рисовать
		spriteBatch = new SpriteBatch();
		// Назначаем матрицу, преобразования координат не нужны
		spriteBatch.setProjectionMatrix(States.viewMatrix);
		
		// Включаем интерполяцию при отрисовке
		if(States.isAntialiasing) {
			// Linear filtering is applied to button and cross textures only with antialiasing,
			// whereas the background picture below always gets it.
			for(ButtonPic btn : button) {		
				btn.texBackAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				btn.texBackNonAct.setFilter(Texture.TextureFilter.Linear,
						Texture.TextureFilter.Linear);
				btn.texFront.setFilter(Texture.TextureFilter.Linear,
						Texture.TextureFilter.Linear);				
			}
			texOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		}		
		texBackPic.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	/**
	 * Обработчик событий
	 */
	public void update() {
		// Проверяем, не истек ли срок показа подсказки
		if(isTimerEnd()) {
			// The hint stays visible until the countdown started by setTimer has gone below zero.
			isToast = false;
		}
		
		// Если нажата кнока Назад
		if(inp.isBack) {
			// The first update with the Back flag only sets isSkipCadr, so render draws the
			// spinning indicator at least once before the profile is written here; the state check
			// stops the save from repeating once the menu state is set.
			if((isSkipCadr) && (States.state != 3)) {
				// Клик
				if (Profile.profile.settingSounds) {
					States.click.play();
				}
				// Записываем профиль
				Profile.pushProfile(
						Profile.profile.numberOfProfile, Profile.profile);
				// Возвращаемся в менюгу
				States.state = 3;
			}
			isSkipCadr = true;
		} else {
			
			// Copied before the flag is cleared so render can tell whether this update changed
			// anything.
			isUpdateScreen = inp.isUpdate;
			if(inp.isUpdate) {
				inp.isUpdate = false;
				
				switch(inp.buttonUp) {
				// Кнопка отпущена
				case 50:
					for(int i = 0; i < 5; i++) {
						// isInputCoordsIn maps the button rectangle to display pixels as (coord +
						// cameraOffset) * aspect and flips touch y with displayHeight - inp.y,
						// using strict bounds; e.g. x 107, width 162, aspect 1.5, offset 0 gives
						// 160.5 to 403.5.
						if(isInputCoordsIn(button[i])) {
							// Звуки и музыка
							boolean onOff = true;
							// For sound, music or vibrate codes the profile flag is flipped and
							// onOff takes its new value; for any other code onOff stays true, so
							// that button's isOff becomes false.
							if(button[i].getState() == SETTING_SOUNDS) {
								onOff = !Profile.profile.settingSounds;
								Profile.profile.settingSounds = onOff;
							}
							if(button[i].getState() == SETTING_MUSIC) {
								onOff = !Profile.profile.settingMusic;
								Profile.profile.settingMusic = onOff;
								if(Profile.profile.settingMusic) {
									States.music.play();
								} else {
									States.music.pause();
								}
							}

							if(button[i].getState() == SETTING_VIBRATE) {
								onOff = !Profile.profile.settingVibrate;
								Profile.profile.settingVibrate = onOff;
								if(Profile.profile.settingVibrate) {
									Gdx.input.vibrate(80);
								}
							}
							if(button[i].getState() == SETTING_SKIN) {
								isToast = true;
								setTimer(4f);
							}
							// Ставим включенность кнопки
							button[i].isOff = !onOff;
							// Звук клика
							if(Profile.profile.settingSounds) {
								// Runs after the toggle, so switching sounds on plays the click
								// and switching them off stays silent. Setting inp.x to 0
								// afterwards makes later hit tests in this update fail for any
								// rectangle whose left edge maps to zero or more, so one release
								// acts on a single control.
								States.click.play();
							}
							// Сбрасываем состояние кнопки
							inp.x = 0;
						}
					}
					// Нажата кнопка с галочкой
					if(isInputCoordsIn(buttonCheck)) {
						// Звук клика
						if(Profile.profile.settingSounds) {
							States.click.play();
						}
						// Sets isOff from the old value before flipping, leaving isOff equal to
						// the inverse of the new optimization flag.
						buttonCheck.isOff = States.optimization;
						States.optimization = !States.optimization;						
						buttonCheck.getState();						
						// Сбрасываем состояние кнопки
						inp.x = 0;
					}					
					break;
					default :
						break;
				}	
				// Проверка нажатия: подсветка кнопок под касанием
				switch(inp.buttonDown) {
				// Кнопка нажата
				case 50:
					// Runs on every update with new input and sets every button's highlight to
					// whether it is under the touch, so buttons the touch has left lose it.
					for(int i = 0; i < 5; i++) {
						button[i].setBackActive(isInputCoordsIn(button[i]));	
					}
					buttonCheck.setBackActive(isInputCoordsIn(buttonCheck));
					break;
					default :
						break;
				}			
			}
		}	
	}

	/**
	 * Отрисовка кадра
	 */
	public void render(Application app) {

		// Экономия видеочипа
		if(States.optimization) {
			// With optimization on, frames after an update are still drawn while cadr stays at 2
			// or below; e.g. after an update cadr goes 0, 1, 2 (drawn), then 3 and further frames
			// return without drawing until the next update resets it.
			if(!isUpdateScreen) {
				cadr++;
				if(cadr > 2) {
					return;
				}
			} else {
				cadr = 0;
			}
			// Cleared here so only the update that set it forces the reset.
			isUpdateScreen = false;
		}
		// Очистка экрана
		app.getGraphics().getGL10().glClearColor(0.85f, 0.85f, 0.85f, 1);
		// Основной прием отрисовки
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		app.getGraphics().getGL10().glEnable(GL10.GL_MULTISAMPLE);
		
		// Рисуем
		spriteBatch.begin();
		// Разрешить прозрачность
		spriteBatch.enableBlending();
		
		// Draws a square of side screenHeight centred horizontally, e.g. 800x480 starts at x 400 -
		// 240 = 160, scaled from the 146x146 source region.
		spriteBatch.draw(texBackPic, States.screenWidth / 2 - States.screenHeight * 1 / 2,
				0, States.screenHeight, States.screenHeight, geomBackPic.x,
				geomBackPic.y, geomBackPic.width,
				geomBackPic.height, false, false);
		
		States.renderBackground(spriteBatch);
		for(ButtonPic btn : button) {
			// Задний фон
			spriteBatch.draw(btn.getBackTexture(), btn.x, btn.y, 0, 0, btn.width,
					btn.height);
			// Передний фон (значок)
			spriteBatch.draw(btn.texFront, btn.x + btn.frontX, btn.y + btn.frontY, 0, 0,
					btn.width, btn.height);		
			// Если кнопка не включена, то крестик
			if(btn.isOff) {
				spriteBatch.draw(texOff, btn.x, btn.y,
						0, 0, btn.width, btn.height);			
			}		
		}
		// Кнопка с галочкой 
		buttonCheck.render(spriteBatch);
		// Текст рядом с галочкой
		States.fontSmall.setColor(1, 1, 1, 1);
		// The wrap width is the screen width minus the box's x and twice its width, e.g. 800 - 107
		// - 64 = 629 on the 800x480 layout.
		States.fontSmall.drawWrapped(spriteBatch, TEXT_CHECK[States.language],
				buttonCheck.x + pointText.x, buttonCheck.y + pointText.y, States.screenWidth - buttonCheck.x
				- (buttonCheck.width<<1));	
		// Подсказка с кнопки скинов
		if(isToast) {
			States.fontSmall.setColor(0.5f, 0.5f, 1f, 1);	
			// The hint is centred across the full screen width with its baseline 1.7 cap heights
			// above the bottom edge.
			States.fontSmall.drawMultiLine(spriteBatch, States.TEXT_SKINS[States.language],
					0, States.fontSmall.getCapHeight() * 1.7f, States.screenWidth, BitmapFont.HAlignment.CENTER);		
		}
		// Кнопка назад нажата
		if(inp.isBack) {
			// Рисуем крутящийся индикатор
			States.renderClock(spriteBatch);		
		}
		spriteBatch.end();
	
	}

	/**
	 * Освобождение ресурсов
	 */
	public void dispose() {
		// Releases the batch, every button and the two textures this class creates; the input
		// processor set in the constructor is left in place.
		spriteBatch.dispose();
		for(ButtonPic btn : button) {
			btn.dispose();
		}
		texBackPic.dispose();	
		texOff.dispose();
	}
	/**
	 * При возвращении
	 */
	public void resume() {

	}

	/**
	 * Попадание тача в пределы спрайта
	 */
	private boolean isInputCoordsIn(Geom geom) {
		// Преобразовать координаты в пределах обзора
		return inp.x > (geom.x + States.cameraOffsetX) * States.aspectX
				&& inp.x < (geom.x + geom.width + States.cameraOffsetX)
						* States.aspectX // X
				&& States.displayHeight - inp.y > (geom.y + States.cameraOffsetY) * States.aspectY
				&& States.displayHeight - inp.y < (geom.y + geom.height + States.cameraOffsetY)
						* States.aspectY; // Y	
	}	
	/**
	 * Установить таймер
	 */
	private void setTimer(float time) {
		// Started with 4 seconds when a skin-coded button is released.
		timer = time;
	}

	/**
	 * Отсчет времени показа подсказки
	 */
	private boolean isTimerEnd() {
		// Counts down by frame delta on each call and reports the end only once the timer is
		// negative; e.g. 4 seconds at about 60 updates per second lasts roughly 240 calls, and the
		// initial 0 expires after one call.
		boolean bool = true;
		if(timer < 0) {
			bool = true;
		} else {
			timer -= Gdx.graphics.getDeltaTime();
			bool = false;
		}
		return bool;
	}	
}
