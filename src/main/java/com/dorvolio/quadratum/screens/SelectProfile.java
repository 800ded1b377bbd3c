/*
 * Lets the player pick, create or delete one of six player profiles, and type a new name on an
 * on-screen keyboard. The constructor saves the current profile, lays out controls for the current
 * screen size, loads textures and registers the shared input object. Each frame, update reads that
 * input and hands control to updateProfile or updateKeyboard according to pos, but only once the
 * short countdown timer has expired. render draws whichever of the two views pos selects. Choosing
 * a profile or pressing back sets isEnd, and the next update switches States.state to 3.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.input.CommonInput;
import com.dorvolio.quadratum.parts.ButtonChar;
import com.dorvolio.quadratum.parts.ButtonPic;
import com.dorvolio.quadratum.parts.ButtonText;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Keyboard;
import com.dorvolio.quadratum.parts.Profile;

public class SelectProfile implements IScreen
{
	/**
	 * Shared input state filled by the processor registered in the constructor; update and its
	 * helpers read its coordinates, press and release flags and the back flag.
	 */
	private CommonInput inp	= new CommonInput();
	/**
	 * Once true, render adds the clock and the following update plays a click and leaves the
	 * screen.
	 */
	private boolean isEnd	= false;

	private final SpriteBatch spriteBatch = new SpriteBatch();

	// Кнопки
	private ButtonText[] buttonName		= new ButtonText[6];
	private Keyboard	 keyboard		= new Keyboard();

	/**
	 * Selects which view is both drawn and updated: the list of names or the keyboard.
	 */
	private byte pos;
	private final byte POS_PROFILE = 0;
	private final byte POS_KEYBOARD = 1;

	/**
	 * Countdown in seconds set by setTimer and consumed by isTimerEnd; while it runs, taps are
	 * ignored. It starts at 0, so the very first update still counts as waiting.
	 */
	private float timer;

	/**
	 * Character under the key currently pressed, drawn in red after the typed name as a preview;
	 * reset to a space on release.
	 */
	private char // Текущая буква
				 bukva = ' ';

	private String name = "";
	// Флаг выбора имени
	private boolean	   isSelectedName = false;
	// Кнопки
	private ButtonPic  buttonDelete;
	/**
	 * buttonDelete above also carries the selection: x equal to 0 means hidden, and its y equals
	 * the y of the selected name row, which render and updateProfile compare against.
	 */
	private ButtonPic  buttonNameEdit;
	private byte 	   editedName; // Номер редактируемого профиля
	/**
	 * Grows while the delete button is held; it fades the old name out and the new-player text in,
	 * and above 1 the profile is deleted.
	 */
	private float 	   timer_delete = 0;

	// Выбор языка
	private Geom geomFlag;
	/**
	 * Strip of flag images side by side, each geomFlag.width wide; render picks a column by
	 * keyboard.language.
	 */
	private final Texture texFlags;

	public SelectProfile(States game)
	{
		timer_delete = 0;
		// The screen starts on the name list with no selection and an empty typed name.
		pos = POS_PROFILE;
		bukva = ' ';
		name = "";
		isSelectedName = false;

		// Сохраняем параметры в соответствующем профиле на момент выбора
		Profile.pushProfile(Profile.profile.numberOfProfile,
							Profile.profile);

		//------------- Имена -------------------
		if(States.screenHeight == 240 && States.screenWidth == 320)
		{
			// Кнопки
			for(int i = 0; i < 6; i++)
			{
				// Each layout places six rows at a fixed vertical step; at 320x240 the rows sit at
				// y = 11, 48, 85, 122, 159 and 196.
				buttonName[i] = new ButtonText(37, 11 + i*37, 245, 30, 23);
			}

			buttonDelete = new ButtonPic( 0, 0, 26, 26, 1, 0);
			buttonNameEdit = new ButtonPic(37, 161, 245, 30, 12, 22);

			geomFlag = new Geom(285, 3, 29, 30);
		}

		if(States.screenHeight == 240 && States.screenWidth == 400)
		{
			// Кнопки
			for(int i = 0; i < 6; i++)
			{
				buttonName[i] = new ButtonText(77, 11 + i*37, 245, 30, 23);
			}

			buttonDelete = new ButtonPic( 0, 0, 26, 26, 1, 0);
			buttonNameEdit = new ButtonPic(77, 161, 245, 30, 12, 22);

			geomFlag = new Geom(354, 11, 29, 30);
		}

		if(States.screenHeight == 320)
		{
			for(int i = 0; i < 6; i++)
			{
				// Here the step is 50, so the rows run from y = 15 to y = 265.
				buttonName[i] = new ButtonText(77, 15+i*50, 326, 40, 28);
			}

			buttonDelete = new ButtonPic( 0, 0, 35, 35, 1, 0);
			buttonNameEdit = new ButtonPic(77, 215, 326, 40, 15, 30);

			geomFlag = new Geom(430, 8, 39, 39);
		}

		if(States.screenHeight == 480)
		{
			if(States.screenWidth == 800)
			{
				for(int i = 0; i < 6; i++)
				{
					buttonName[i] = new ButtonText(155, 22+i*75, 490, 58, 39);
				}
	
				buttonDelete = new ButtonPic( 0, 1, 52, 52, 1, 0);
				buttonNameEdit = new ButtonPic(155, 322, 490, 58, 24, 39);
	
				geomFlag = new Geom(708, 23, 56, 59);
			}
			else
			{
				for(int i = 0; i < 6; i++)
				{
					buttonName[i] = new ButtonText(182, 22+i*75, 490, 58, 39);
				}
	
				buttonDelete = new ButtonPic( 0, 1, 52, 52, 1, 0);
				buttonNameEdit = new ButtonPic(182, 322, 490, 58, 24, 39);
	
				geomFlag = new Geom(756, 23, 56, 59);
			}
		}

// ---------------------- Динамическая загрузка текстур ---------------
		String path = "data/Graph/" + States.resolution + "/"; // название папки с текстурами

		// Textures come from a folder chosen by States.resolution, so each resolution has its own
		// artwork.
		texFlags = new Texture(Gdx.files.internal(path + "flags.png"));

		for(ButtonText b : buttonName)
		{
			b.SetParams("",
						new Texture(Gdx.files.internal(path + "but_name_na.png")),
						new Texture(Gdx.files.internal(path + "but_name_a.png")));
		}

		buttonNameEdit.SetParams(
								new Texture(Gdx.files.internal(path + "but_name_na.png")),
								new Texture(Gdx.files.internal(path + "but_name_a.png")),
								(byte) 1);
		buttonDelete.SetParams(new Texture(Gdx.files.internal(path + "but_kb_na.png")),
							   new Texture(Gdx.files.internal(path + "but_kb_a.png")),
							   new Texture(Gdx.files.internal(path + "delete.png")),
							   (byte) 1);

	    //	Добавляем контроль код ввода
		Gdx.app.getInput().setInputProcessor(inp);
		// Загрузка данных профилей
		for(byte i = 0; i < 6; i++)
		{
				// An empty stored name marks a free slot, which render shows as the new-player
				// prompt.
				buttonName[i].setString(Profile.getProfileName(i));
		}
		   // All drawing uses the shared view matrix, the same virtual coordinates that
		   // isInputCoordsIn converts to screen pixels.
		   spriteBatch.setProjectionMatrix(States.viewMatrix);

	    	// Сглаживание
		if(States.isAntialiasing)
		{
			// Linear filtering smooths textures that are scaled on screen when antialiasing is
			// enabled.
			buttonDelete.texBackAct.setFilter   (Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			buttonDelete.texBackNonAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			buttonDelete.texFront.setFilter   (Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

			buttonNameEdit.texBackAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			buttonNameEdit.texBackNonAct.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

			texFlags.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}

	public void render(Application app)
	{
	    app.getGraphics().getGL10().glClearColor(0.85f, 0.85f, 0.85f, 1);
	    app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);

	    spriteBatch.begin();
		spriteBatch.enableBlending();
				// Фон
				States.renderBackground(spriteBatch);

				// Выбор имени
				if(pos == POS_PROFILE)
				{
					for(ButtonText b : buttonName)
					{
						spriteBatch.draw(b.getBackTexture(), b.x, b.y, 0, 0, b.width, b.height);

						// Эффект исчезновения
						if(buttonDelete.y == b.y)
						{
							// For the selected row the name is drawn with alpha 1 - timer_delete
							// and the blue prompt below with alpha timer_delete, so at
							// timer_delete 0.6 the name shows at 0.4 and the prompt at 0.6.
							States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f - timer_delete);
						}
						else
						{
							States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);
						}

						// Цвет для отображения имени
						if (b.getString() == "")
						{
							// This blue overrides the alpha set above, so empty rows always show
							// the prompt fully opaque.
							States.fontBig.setColor(0.5f, 0.5f, 0.8f, 1.0f);
						}

						// Если имени нет, просим ввести
						if(b.getString() == "")
							States.fontBig.drawMultiLine(spriteBatch, States.TEXT_NEWPLAYER[States.language], b.x, b.y + b.getTextOffsetY(), b.width, BitmapFont.HAlignment.CENTER);
						else
							States.fontBig.drawMultiLine(spriteBatch, b.getString(), b.x, b.y + b.getTextOffsetY(), b.width, BitmapFont.HAlignment.CENTER);
						// При удалении проявляется синяя надпись нового игрока
						if(buttonDelete.y == b.y)
						{
							States.fontBig.setColor(0.5f, 0.5f, 0.8f, timer_delete);
							States.fontBig.drawMultiLine(spriteBatch, States.TEXT_NEWPLAYER[States.language], b.x, b.y + b.getTextOffsetY(), b.width, BitmapFont.HAlignment.CENTER);
						}
					}
					// Кнопка удаления
					if(buttonDelete.x != 0)
					{
						// The delete button is drawn only when a named row is selected, since x is
						// 0 otherwise.
						spriteBatch.draw(buttonDelete.getBackTexture(), buttonDelete.x, buttonDelete.y, 0, 0, buttonDelete.width, buttonDelete.height);
						spriteBatch.draw(buttonDelete.texFront, buttonDelete.x + buttonDelete.frontX, buttonDelete.y + buttonDelete.frontY, 0, 0, buttonDelete.width, buttonDelete.height);
					}
				}
				// Клавиатура
				if(pos == POS_KEYBOARD)
				{

					spriteBatch.draw(buttonNameEdit.getBackTexture(), buttonNameEdit.x, buttonNameEdit.y, 0, 0, buttonNameEdit.width, buttonNameEdit.height);

					// Символы
					States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					for(ButtonChar b : keyboard.buttonKb)
					{
						spriteBatch.draw(keyboard.getBackTexture(b), b.x, b.y, 0, 0, b.width, b.height);
						States.fontBig.drawMultiLine(spriteBatch, String.valueOf(keyboard.getChar(b)), b.x, b.y + keyboard.fontY, b.width, BitmapFont.HAlignment.CENTER);
					}

					// Вывод имени
					States.fontBig.draw(spriteBatch, name, buttonNameEdit.x + buttonNameEdit.frontX, buttonNameEdit.y + buttonNameEdit.frontY);
					// The width of the typed name places the red preview letter directly after its
					// last character.
					final BitmapFont.TextBounds bounds = States.fontBig.getBounds(name);
					//Вывод текущей буквы
					States.fontBig.setColor(1.0f, 0.0f, 0.0f, 1.0f);
					States.fontBig.draw(spriteBatch, String.valueOf(bukva), buttonNameEdit.x + buttonNameEdit.frontX + bounds.width, buttonNameEdit.y + buttonNameEdit.frontY);
					// Кнопки клавиатуры
					States.fontBig.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					for(ButtonChar b : keyboard.buttonControl)
					{
						spriteBatch.draw(keyboard.getBackTexture(b), b.x, b.y, 0, 0, b.width, b.height);
						States.fontBig.drawMultiLine (spriteBatch, String.valueOf(keyboard.getChar(b)), b.x, b.y + keyboard.fontY, b.width, BitmapFont.HAlignment.CENTER);
					}

					// Выбор языка
					spriteBatch.draw(texFlags, geomFlag.x, geomFlag.y,geomFlag.width * keyboard.language,0, geomFlag.width, geomFlag.height);
				}

				if(isEnd)
				{
					States.renderClock(spriteBatch);
				}

        spriteBatch.end();
	}

	public void dispose()
	{
		// All profiles are saved before any resources are freed.
		Profile.SaveProfiles();
		spriteBatch.dispose();

		texFlags.dispose();
		for(ButtonText b : buttonName)
		{
			b.dispose();
		}
		buttonDelete.dispose();
		buttonNameEdit.dispose();
		keyboard.dispose();
	}

	public void resume()
	{

	}

	public void update()
	{
		if(isEnd)
		{
			if(Profile.profile.settingSounds) States.click.play();
			States.state = 3;
			return;
		}
		// Обработка ввода и звука
	    if(inp.isBack)
	    {
	    	// Back restores the profile that was current when the screen opened.
	    	Profile.setCurrentProfile(Profile.profile.numberOfProfile);
	    	isEnd = true;
	    }

		// While the countdown runs, x is cleared, so hit tests fail for any control whose left
		// edge maps to a position above zero.
		if(!isTimerEnd()) inp.x = 0; // Ограничение по времени
		else if(pos == POS_PROFILE)
			{
				updateProfile();
			}
			else
			{
				updateKeyboard();
		}

	}

	private boolean isInputCoordsIn(Geom geom)
	{
		// Virtual coordinates become pixels by adding the camera offset and multiplying by the
		// aspect factor; inp.y is flipped with displayHeight because touch y grows downward. With
		// offset 0 and aspect 2, a row at x 37 and width 245 accepts pixel x strictly between 74
		// and 564.
		return inp.x > (geom.x + States.cameraOffsetX) * States.aspectX
			&& inp.x < (geom.x + geom.width + States.cameraOffsetX) * States.aspectX
			&& States.displayHeight - inp.y > (geom.y + States.cameraOffsetY) * States.aspectY
			&& States.displayHeight - inp.y < (geom.y + geom.height + States.cameraOffsetY) * States.aspectY;
	}

	public void updateProfile()
	{
		// Реакция на нажатие
			if(inp.buttonDown == inp.BUTTON_SOME)
			{
				for(byte b = 0; b < 6; b++) // меняем фон
				{
					// A row counts as chosen only when it is pressed, still highlighted from an
					// earlier pass (the highlight is updated after this test), holds a name, and
					// is the row marked by the delete button after an earlier release.
					if(isInputCoordsIn(buttonName[b]) && buttonName[b].isBackActive() && buttonName[b].getString() != "" && isSelectedName
						&& buttonDelete.y == buttonName[b].y)
					{
						// Изменения игрока
						States.playerName[0] = buttonName[b].getString();
						Profile.setCurrentProfile(b);
						States.language = Profile.profile.language;
						isEnd = true;
					}
					buttonName[b].setBackActive(isInputCoordsIn(buttonName[b]));
				}

				// Кнопка удаления
				buttonDelete.setBackActive(isInputCoordsIn(buttonDelete));
				if(isInputCoordsIn(buttonDelete))
				{
					// Dividing by 1.2 means the button must be held about 1.2 seconds before
					// timer_delete passes 1.
					timer_delete += Gdx.graphics.getDeltaTime()/1.2f;
				}
				else
				{
					timer_delete = 0;
				}
			}
			
			if(inp.buttonUp == inp.BUTTON_SOME)
			{
				for(byte i = 0; i < 6; i++)
				{
					if(isInputCoordsIn(buttonName[i]) && buttonName[i].getString() != "")
					{
						// The delete button goes to the right of the row; at 320x240 this gives
						// 320 - 63/2, about 288.
						buttonDelete.x = States.screenWidth - (buttonName[i].x + buttonDelete.width)/2;
						buttonDelete.y = buttonName[i].y;
						isSelectedName = true;
						// Returning keeps later rows from running their deselect branch and
						// clearing this selection.
						return;
					}

					if(isInputCoordsIn(buttonName[i]) && buttonName[i].getString() == "")
					{
						buttonDelete.x = 0;
						editedName = i;
						// The half-second delay keeps the same tap from also pressing a key on the
						// keyboard that opens next.
						setTimer(0.5f);
						pos = POS_KEYBOARD;
						name = "";
					}

					if(!isInputCoordsIn(buttonName[i]))
					{
						buttonDelete.x = 0;
						timer_delete = 0; // Если отпускаем имя, то отменяем процесс стирания
						isSelectedName = false;
					}
				}
				// A release frame never reaches the deletion check below.
				return;
			}

			// Удаление имени
			if(timer_delete > 1) // Когда таймер превысит 1, можно удалить имя
			{
				// The row to delete is the one whose y matches the delete button; its name, stored
				// profile data and external save file Quadratum/<number>.sav are removed.
				for(byte b = 0; b < 6; b++)
				{
				    if(buttonDelete.y == buttonName[b].y)
				    {
				    	buttonName[b].setString("");
				    	Profile.setProfileName(b, "");
				        Profile.ResetProfile(b);

						// Удаляем файл сохранения профиля
				        FileHandle fin = Gdx.files.external("Quadratum/" + b + ".sav");

						if(fin.exists())
							fin.delete();
				    }
				}
				buttonDelete.x = 0;
			}
	}

	public void updateKeyboard()
	{
		if(inp.buttonUp == inp.BUTTON_SOME) // Нажимаем на кнопку
		{

			// Выбор языка
			if(isInputCoordsIn(geomFlag))
			{
				if(Profile.profile.settingSounds) States.click.play();
				// The language index toggles between 0 and 1, and the keyboard goes back to its
				// normal letter layout.
				keyboard.language++;
				if(keyboard.language > 1) keyboard.language = 0;
				keyboard.setLanguage(keyboard.language);
				keyboard.setState(Keyboard.STATE_NORMAL);
			}

			// Завершение ввода имени
			if(isInputCoordsIn(buttonNameEdit) || isInputCoordsIn(keyboard.buttonControl[4]))
			{
				pos = POS_PROFILE;
				isSelectedName = true;

				buttonName[editedName].setBackActive(true);
				buttonDelete.y = buttonName[editedName].y;
				buttonDelete.x = States.screenWidth - (buttonName[editedName].x + buttonDelete.width)/2;

				boolean isName = false;

				// A name counts only if it has a non-space character; a name of spaces only is
				// stored as empty, the slot stays free and the delete button is hidden.
				for(byte i = 0; i < name.length(); i++)
				if(name.charAt(i) != ' ') isName = true;

				if(isName == false)
				{
					Profile.setProfileName(editedName, "");
					name = "";
					buttonDelete.x = 0;
				}
				else
				{
					Profile.setProfileName(editedName, name);
				}

				buttonName[editedName].setString(name);
				// The profile list then ignores taps for half a second.
				setTimer(0.5f);
			}

			// Нажатие на клавиатуру
			for(ButtonChar b : keyboard.buttonKb)
			{
				if(isInputCoordsIn(b))
				{
					final BitmapFont.TextBounds bounds = States.fontBig.getBounds(name);
					// The limit is checked before the character is added; on an 800-wide screen it
					// is about 208 pixels, so the finished name can run one character past it.
					if(bounds.width < States.screenWidth * 125/480) // Ограничение на ширину имени
						name += keyboard.getChar(b);
				}
			}

			for(ButtonChar b : keyboard.buttonControl)
			{
				if(isInputCoordsIn(b))
				{
					// These two control keys switch the keyboard to its other character sets.
					if(keyboard.getChar(b) == '~')
					{
						keyboard.setState(Keyboard.STATE_NEXT);
					}

					if(keyboard.getChar(b) == '_')
					{
						keyboard.setState(Keyboard.STATE_NUMBER);
					}

					if(keyboard.getChar(b) == Keyboard.CHAR_DELETE && name.length() > 0)
					{
						// Delete removes the last character. An empty name is left alone.
						name = String.copyValueOf(name.toCharArray(), 0, name.length() - 1);
					}

					if(keyboard.getChar(b) == Keyboard.CHAR_SPACE)
					{
						name += keyboard.getChar(b);
					}
				}
			}

			bukva = ' ';
			// Clearing the release flag ensures each release is handled only once.
			inp.buttonUp = inp.BUTTON_NONE;

		}

		if(inp.buttonDown == inp.BUTTON_SOME)
		{
			buttonNameEdit.setBackActive(isInputCoordsIn(buttonNameEdit));
			// Кнопки клавиатуры
			for(ButtonChar b : keyboard.buttonKb)
			{
				if(isInputCoordsIn(b))
				{
					// Holding a key shows its character as the preview before it is added on
					// release.
					bukva = keyboard.getChar(b);
					b.setBackActive(true);
				}
			}
			for(ButtonChar b : keyboard.buttonControl)
			{
				b.setBackActive(isInputCoordsIn(b));
			}

		}
	}

	// Таймер
	private void setTimer(float timeInSec) // Устанавливаем таймер обратного отсчета
	{
		timer = timeInSec;
	}

	private boolean isTimerEnd() // Возвращает true, если таймер завершил обратный отчет
	{
		// The frame in which the timer drops below zero still returns false; a 0.5 second timer at
		// 60 frames per second takes about 31 calls to report true.
		if(timer < 0) return true;

		timer -= Gdx.graphics.getDeltaTime();
		return false;
	}
}
