/*
 * Main menu screen: the constructor picks a layout for the current screen size, loads textures,
 * registers a MainMenuInput and sets music to match the profile. Each frame, update waits for a
 * short start-up timer and then lets updateMenu hit-test the latest touch, which it reads from the
 * input object's flags. Taps act by writing States.state (to switch screens) or States.language
 * (to cycle the flag), and render reads these same shared values to choose the flag frame and the
 * text. Buttons stay highlighted only while a press is over them.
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
import com.dorvolio.quadratum.input.MainMenuInput;
import com.dorvolio.quadratum.parts.ButtonPic;
import com.dorvolio.quadratum.parts.ButtonPic2;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Profile;

/**
 * Главное меню игры
 */
public class MainMenu implements IScreen
{
    private boolean isStartBuzzdoes = false;
    /**
     * Registered as the input processor in the constructor. update and updateMenu read and reset
     * its isUpdate, buttonUp and buttonDown fields.
     */
    private MainMenuInput inp = new MainMenuInput();

    byte cadr = 0;

    //текстуры
    private final Texture texFlags;
    private final Texture texQuest;
    private final SpriteBatch spriteBatch;
    private Texture texBack;
    private Texture texButtonNameNonAct;
    private Texture texButtonNameAct;

    //кнопки
    private ButtonPic2[] buttonMain;
    private ButtonPic buttonName;

    //геометрические параметры всех кнопок
    private Geom geomFlag;
    private Geom geomQ;
    private Geom geomQuestion;

    //таймер ожидания в главном меню
    private float timer;

    //offset главного фона
    private int offsetBackX;

    //обновляется ли экран в этом цикле
    boolean isUpdateScreen;

    /**
     * Precondition: the screen size must match one of the layout branches below, or geomFlag,
     * buttonName and the buttonMain entries stay null and the state assignments after the branches
     * throw NullPointerException.
     */
    public MainMenu(States states)
    {

        // With antialiasing on, the shared fonts' textures get linear filtering, so scaled glyphs
        // are smoothed.
        if (States.isAntialiasing)
        {
            States.fontBig.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            States.fontSmall.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }
        spriteBatch = new SpriteBatch();
        texBack = new Texture(Gdx.files.internal(States.path + "bg.jpg"));

        texButtonNameNonAct = new Texture(Gdx.files.internal(States.path + "but_name_na.png"));
        texButtonNameAct = new Texture(Gdx.files.internal(States.path + "but_name_a.png"));

        buttonMain = new ButtonPic2[3];

        // When Profile.isSD is set, profiles are saved each time the menu is built.
        if (Profile.isSD) Profile.SaveProfiles();
        byte i;
        offsetBackX = 0;
        // The branch conditions do not overlap, so exactly one layout applies: 320x240, 400x240,
        // any width at height 320, or height 480 (width 800 or any other width).
        if (States.screenHeight == 240 && States.screenWidth == 320)
        {
            geomFlag = new Geom(285, 9, 29, 30);
            // The three buttons are 84 wide and start 94 apart, at x = 24, 118 and 212, which
            // leaves a 10-pixel gap between them.
            for (i = 0; i < 3; i++)
                buttonMain[i] = new ButtonPic2(24 + i * 94, 47, 84, 84, 0, 18, 84, 84, ButtonPic2.DIR_RIGHT, i * 84, 102, 0, 0, (byte) 0);
            buttonName = new ButtonPic(37, 10, 245, 30, 0, 23);

            geomQ = new Geom(16, 139, 250, 90);
            geomQuestion = new Geom(12, 9, 16, 30);
            // The background is drawn starting 40 source pixels in, so a narrower screen shows a
            // middle strip of the image.
            offsetBackX = 40;
        }
        if (States.screenHeight == 240 && States.screenWidth == 400)
        {
            geomFlag = new Geom(354, 10, 29, 30);
            for (i = 0; i < 3; i++)
                buttonMain[i] = new ButtonPic2(64 + i * 94, 47, 84, 84, 0, 18, 84, 84, ButtonPic2.DIR_RIGHT, i * 84, 102, 0, 0, (byte) 0);
            buttonName = new ButtonPic(77, 10, 245, 30, 0, 23);

            geomQ = new Geom(16, 139, 320, 90);
            geomQuestion = new Geom(20, 10, 16, 30);
        }
        if (States.screenHeight == 320)
        {
            geomFlag = new Geom(425, 15, 39, 39);
            for (i = 0; i < 3; i++)
                buttonMain[i] = new ButtonPic2(64 + i * 121, 70, 108, 108, 0, 22, 108, 108, ButtonPic2.DIR_RIGHT, i * 108, 130, 0, 0, (byte) 0);
            buttonName = new ButtonPic(77, 15, 326, 40, -2, 30);

            geomQ = new Geom(11, 210, 400, 100);
            geomQuestion = new Geom(29, 14, 32, 40);
        }
        if (States.screenHeight == 480)
        {
            if (States.screenWidth == 800)
            {
                geomFlag = new Geom(708, 23, 56, 59);
                for (i = 0; i < 3; i++)
                    buttonMain[i] = new ButtonPic2(139 + i * 180, 100, 162, 162, 0, 32, 162, 162, ButtonPic2.DIR_RIGHT, i * 162, 194, 0, 0, (byte) 0);
                buttonName = new ButtonPic(155, 22, 490, 58, -2, 39);

                geomQ = new Geom(34, 280, 660, 176);
                geomQuestion = new Geom(34, 28, 32, 50);
            } else
            {
                geomFlag = new Geom(756, 23, 56, 59);
                for (i = 0; i < 3; i++)
                    buttonMain[i] = new ButtonPic2(166 + i * 180, 100, 162, 162, 0, 32, 162, 162, ButtonPic2.DIR_RIGHT, i * 162, 194, 0, 0, (byte) 0);
                buttonName = new ButtonPic(182, 22, 490, 58, -2, 39);

                geomQ = new Geom(60, 280, 700, 176);
                geomQuestion = new Geom(37, 28, 32, 50);
            }
            if (States.screenWidth == 800) offsetBackX = 27;
        }


        // updateMenu copies bM.getState() into States.state when a button is tapped, so these
        // values choose the screen each button opens.
        buttonMain[0].state = 4;
        buttonMain[1].state = 5;
        buttonMain[2].state = 13;
        buttonName.SetParams(texButtonNameNonAct, texButtonNameAct, (byte)12);

        texFlags = new Texture(Gdx.files.internal(States.path + "flags.png"));
        texQuest = new Texture(Gdx.files.internal(States.path + "question.png"));
        // For 0.2 seconds, update throws away releases (buttonUp = BUTTON_NONE), so a release carried over
        // from the previous screen does not press anything here.
        setTimer(0.2f);//Таймер устанавливается

        // Draws in the shared view-matrix coordinates, which are the layout units used by every
        // Geom above.
        spriteBatch.setProjectionMatrix(States.viewMatrix);

        if (States.isAntialiasing)
        {
            buttonName.texBackAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            buttonName.texBackNonAct.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            texFlags.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            texBack.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            texQuest.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        }

        // From here on, touches go to inp instead of the previous screen's processor.
        Gdx.app.getInput().setInputProcessor(inp);


        // A profile with an empty name turns sound and music on. The check that follows then plays
        // or stops music according to settingMusic.
        if ("".equals(Profile.profile.name))
        {
            Profile.profile.settingSounds = true;
            Profile.profile.settingMusic = true;
            States.music.play();
        }
        if (!Profile.profile.settingMusic)
        {
            States.music.stop();
        } else States.music.play();
    }

    /**
     * Until the timer runs out, updateMenu is skipped, so no taps are handled during the first
     * fraction of a second.
     */
    @Override
    public void update()
    {

        if (isTimerEnd())
        {
            updateMenu();
        } else
        {
            inp.buttonUp = inp.BUTTON_NONE;
        }
    }



    /**
     * Runs only when inp reports a new event and clears isUpdate, so each event is handled once.
     * isUpdateScreen keeps whether this frame had one. Releases act on the flag, the main buttons
     * and the name button; presses update highlights and act on the geomQ and geomQuestion areas.
     */
    private void updateMenu()
    {
        isUpdateScreen = inp.isUpdate;
        if(inp.isUpdate){
            inp.isUpdate = false;
        if (inp.buttonUp == inp.BUTTON_SOME)
        {
            //Проверка на флаг
            if (isInputCoordsIn(geomFlag))
            {
                if (Profile.profile.settingSounds) States.click.play();
                // Cycles the language 0 → 1 → 0: after the increment a value of 2 wraps to 0. The
                // result is stored in the profile.
                States.language++;
                if (States.language > 1) States.language = 0;
                Profile.profile.language = States.language;
                inp.buttonUp = inp.BUTTON_NONE;
            }
            //Кнопки
            for (ButtonPic2 bM : buttonMain)
            {
                if (isInputCoordsIn(bM))
                {
                    if (Profile.profile.settingSounds) States.click.play();
                    // While no profile name exists, every main button leads to state 12 instead of
                    // its own state.
                    if ("".equals(Profile.profile.name))
                        States.state = 12;
                    else States.state = bM.getState();
                }
            }
            if (isInputCoordsIn(buttonName))
            {
                if (Profile.profile.settingSounds) States.click.play();
                States.state = buttonName.getState();
            }
        }
        // Each button is highlighted only if the press lies inside it, so moving off a button
        // clears its highlight.
        if (inp.buttonDown == inp.BUTTON_SOME)
        {
            for (ButtonPic2 bM : buttonMain)
            {
                bM.setBackActive(isInputCoordsIn(bM));
            }
            buttonName.setBackActive(isInputCoordsIn(buttonName));
            if (isInputCoordsIn(geomQ))
            {
                // Acts on the press, not the release.
                States.state = 14;
            }
            if (isInputCoordsIn(geomQuestion))
            {
                States.state = 16;
                if (Profile.profile.settingSounds) States.click.play();
            }

        }}
    }// updateMenu

    @Override
    public void render(Application app)
    {
        GL10 gl = app.getGraphics().getGL10();
        gl.glClearColor(0f, 0f, 0f, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            spriteBatch.begin();
            spriteBatch.enableBlending();
            // The source region starts at offsetBackX, and exactly screenWidth × screenHeight
            // texels are copied, so no scaling occurs.
            spriteBatch.draw(texBack, 0, 0, offsetBackX, 0, States.screenWidth, States.screenHeight);
                States.fontBig.setColor(1f, 1f, 1f, 1f);
                for (ButtonPic2 bM : buttonMain) {
                    bM.render(spriteBatch);
                }
                // Picks the flag frame by source x = width × language. For example, in the
                // 800-wide layout, language 1 reads from x = 56.
                spriteBatch.draw(texFlags, geomFlag.x, geomFlag.y, geomFlag.width * States.language, 0, geomFlag.width, geomFlag.height);
                spriteBatch.draw(texQuest, geomQuestion.x, geomQuestion.y, 0, 0, geomQuestion.width, geomQuestion.height);

                //Кнопка
                spriteBatch.draw(buttonName.getBackTexture(), buttonName.x, buttonName.y, 0, 0, buttonName.width, buttonName.height);
                //Отрисовка имени
                if ("".equals(Profile.profile.name)) {
                    // Without a profile name, the localized new-player text is shown on the name
                    // button instead.
                    States.fontBig.drawMultiLine(spriteBatch, States.TEXT_NEWPLAYER[States.language],buttonName.x,buttonName.y + buttonName.frontY,buttonName.width, HAlignment.CENTER);
                } else {
                    States.fontBig.drawMultiLine(spriteBatch, Profile.profile.name,buttonName.x,buttonName.y + buttonName.frontY,buttonName.width, HAlignment.CENTER);
                }
                if (isStartBuzzdoes) States.renderBackground(spriteBatch);
            spriteBatch.end();
    }

    /**
     * Releases the batch and the textures this screen loaded.
     */
    @Override
    public void dispose()
    {
        //освобождение текстур
        spriteBatch.dispose();
        texBack.dispose();
        texButtonNameNonAct.dispose();
        texButtonNameAct.dispose();
        texFlags.dispose();
        texQuest.dispose();
    }

    @Override
    public void resume()
    {
        //не требуется для этого отрисовщика
    }

    /**
     * Converts layout coordinates to display pixels: add the camera offset, then scale by the
     * aspect ratio. Y is flipped because touch y counts from the top. The bounds are strict, so
     * edges miss. Example: gp.x = 24, width 84, offset 0, aspectX 2 gives a hit for 48 < x < 216.
     */
    private boolean isInputCoordsIn( Geom gp)
    {
        return ((inp.x > ( gp.x + States.cameraOffsetX) * States.aspectX ) &&
                (inp.x < ( gp.x + gp.width + States.cameraOffsetX) * States.aspectX) &&
                ((States.displayHeight - inp.y) > (gp.y + States.cameraOffsetY) * States.aspectY) &&
                ((States.displayHeight - inp.y) < ((gp.y + gp.height + States.cameraOffsetY) * States.aspectY)));
    }

    private void setTimer( float timeInSec)
    {
        timer = timeInSec;
    }

    /**
     * While timer is non-negative, subtracts the frame's delta and returns false; once it drops
     * below zero, returns true every time. At 60 fps, 0.2 s lasts about 13 frames.
     */
    private boolean isTimerEnd( )
    {
        boolean res;
        if (timer < 0 )
            res = true;
        else
        {
            res = false;
            timer -= Gdx.graphics.getDeltaTime();
        }
        return res;
    }
}
