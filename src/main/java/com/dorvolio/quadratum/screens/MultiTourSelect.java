/*
 * Multiplayer tournament selection screen: the constructor sets up three zone buttons for the
 * screen size, then paints thumbnails of each tournament's levels into a shared static texture.
 * Thumbnails come from level files, each a count byte followed by x,y byte pairs, drawn as small
 * filled squares. Releasing on the first two zones picks a tournament and switches screens.
 * Pressing the third zone calls gotoMarket, and Back switches to state 7. render draws the
 * background, the title, the zone buttons, the full-version label and the thumbnail texture.
 */
package com.dorvolio.quadratum.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorvolio.quadratum.IScreen;
import com.dorvolio.quadratum.States;
import com.dorvolio.quadratum.input.CommonInput;
import com.dorvolio.quadratum.parts.ButtonPic;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Profile;
import com.dorvolio.quadratum.parts.Tournaments;

import java.io.IOException;
import java.io.InputStream;

public class MultiTourSelect implements IScreen
{
    private final SpriteBatch spriteBatch;
    private CommonInput inp;
    private ButtonPic[] buttonZoneMini;
    private Texture texBackPic;
    private Geom geomTextTournament;

    /**
     * Created in InitGraphics with power-of-two sides: 512 up to 512 pixels, else 1024. An 800x480
     * screen gets 1024x512. initTexture draws into it, so it must exist first.
     */
    private static Texture texture;

    //переменные для миниатюры

    private static Pixmap pixmap;
    private static int wMini;//ширина миниатюры
    private static int hMini;//высота миниатюры
    private static int xMini;//координата приклепления первой (иногда нулевой) миниатюры к экрану
    private static int yMini;//координата приклепления первой (иногда нулевой) миниатюры к экрану

    /**
     * InitGraphics must run before initTexture, because initTexture draws into the texture that
     * InitGraphics creates.
     */
    public MultiTourSelect( )
    {
        spriteBatch = new SpriteBatch();
        buttonZoneMini = new ButtonPic[3];
        InitGraphics();
        initTexture();
        inp = new CommonInput();
        Gdx.app.getInput().setInputProcessor(inp);
        spriteBatch.setProjectionMatrix( States.viewMatrix);
        States.fontBig.setColor( 1, 1, 1, 1);
        States.fontSmall.setColor( 1, 1, 1, 1);
    }

    /**
     * Only 320x240, 400x240, height 320, and 800 or 854 at height 480 are laid out. Other sizes
     * leave the zone buttons null, and the SetParams call below then fails.
     */
    private void InitGraphics( )
    {
        byte i;
        if (States.screenHeight == 240)
        {
            geomTextTournament = new Geom( 0, 218, 0, 0);
            if (States.screenWidth == 320)
                for (i = 0; i < 3; i++)
                {
                    // Zones are 78 wide at x = 31, 121 and 211, 90 apart.
                    buttonZoneMini[ i] =
                        new ButtonPic( 31 + 90 * i, 40, 78, 148, 4, -3);
                }
            if (States.screenWidth == 400)
                for (i = 0; i < 3; i++)
                {
                    buttonZoneMini[ i] =
                        new ButtonPic( 71 + 90 * i, 40, 78, 148, 4, -3);
                }
        }
        if (States.screenHeight == 320)
        {
            geomTextTournament = new Geom( 0, 286, 0, 0);
            for (i = 0; i < 3; i++)
            {
                buttonZoneMini[ i] =
                    new ButtonPic( 74 + 116 * i, 60, 100, 182, 14, -16);
            }
        }
        if (States.screenHeight == 480)
        {
            geomTextTournament = new Geom( 0, 430, 0, 0);
            if (States.screenWidth == 800)
                for (i = 0; i < 3; i++)
                {
                    buttonZoneMini[ i] =
                        new ButtonPic( 145 + 180 * i, 89, 149, 272, 21, -21);
                }
            if (States.screenWidth == 854)
                for (i = 0; i < 3; i++)
                {
                    buttonZoneMini[ i] =
                        new ButtonPic( 172 + 180 * i, 89, 149, 272, 21, -21);
                }
        }

        texBackPic = new Texture(Gdx.files.internal( "data/Graph/480/but_multi.png" ));
        // Only zone 0 gets textures. renderTours and dispose use zone 0's textures for all three
        // zones.
        buttonZoneMini[ 0].SetParams(
                new Texture(Gdx.files.internal( States.path + "zonenet.png" )),
                new Texture(Gdx.files.internal( States.path + "zonenet_a.png" )),
                new Texture(Gdx.files.internal( States.path + "mini.png" )),
                (byte) 0);
        spriteBatch.setProjectionMatrix( States.viewMatrix);
        //создание текстуры и фоновой миниатюры
        texture = new Texture( States.screenWidth > 512?1024:512, States.screenHeight > 512?1024:512, Pixmap.Format.RGBA8888);
    }

    /**
     * Sets the square size k and the thumbnail origin for the screen height. Then, for each of two
     * tournaments (i = 1, 2) and three levels (j = 0..2), it reads a level file and paints its
     * squares black into the pixmap. Finally it uploads the pixmap to the texture and frees the
     * pixmap.
     */
    public static void initTexture( )
    {
        pixmap = new Pixmap( States.screenWidth, States.screenHeight,
                             Pixmap.Format.RGBA8888);

        int i, j, count;
        InputStream is;
        FileHandle filetemp;
        byte k = 0;

        //установка "признака" фигуры, параметров для миниатюр
        if (States.screenHeight == 240)
        {
            k = 2;//ширина одного элемента фигуры
            xMini = 35;
            yMini = 141;
            hMini = 48;
            wMini = 90;
            if (States.screenWidth == 400)
            {
                xMini = 75;
            }
        }
        if (States.screenHeight == 320)
        {
            k = 2;//ширина одного элемента фигуры
            xMini = 89;
            yMini = 181;
            hMini = 52;
            wMini = 116;
        }
        if (States.screenHeight == 480)
        {
            k = 3;//ширина одного элемента фигуры
            xMini = 167;
            yMini = 273;
            hMini = 78;
            wMini = 180;
            if (States.screenWidth == 854)
            {
                xMini = 194;
            }
        }

        //создание миниатюры - считываются уровни из файла в pixmap
        pixmap.setColor( 0, 0, 0, 1);
        // i starts at 1 because it also forms the folder number. drawSquare gets i - 1 as a
        // zero-based column.
        for (i = 1; i < 3; i++)
            for (j = 0; j < 3; j++)
            {
                // The folder is 4 - numberOfPlayers + i. With 2 players, this reads folders 3 and
                // 4.
                filetemp = Gdx.files.internal("data/Levels/m/" + (4 - States.numberOfPlayers + i) +
                                              "/" + Tournaments.getNameLevel( (byte) (4 - States.numberOfPlayers + i), (byte) j));
                is = filetemp.read();
                try
                {
                    // The first byte is the square count. Java evaluates the two is.read()
                    // arguments left to right, so x is read before y. At end of stream, read()
                    // returns -1 and the loop does not run.
                    count = is.read();
                    for (int jj = 0; jj < count; jj++)
                    {
                        drawSquare( k, i - 1, j, is.read(), is.read());
                    }
                } catch (IOException e1)
                {
                    // A read error leaves the thumbnail partly drawn and moves on. The stream is
                    // still closed below.
                    e1.printStackTrace();
                }
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        // After this call the pixmap is disposed, so each initTexture call allocates a new one.
        texture.draw( pixmap, 0, 0);
        pixmap.dispose();
    }

    /**
     * Each tournament column is wMini wide and each level row is hMini high. Y is flipped into
     * pixmap rows. Example (height 480, k = 3, column 0, row 1, xs = 5, ys = 4): x = 167 + 15 =
     * 182, y = 480 − (273 + 12 − 78) = 273.
     */
    private static void drawSquare( byte w, int i, int j, int xs, int ys)
    {
        pixmap.fillRectangle( xMini + wMini * i + w * xs, States.screenHeight - (yMini + w * ys - hMini * j), w, w);
    }

    @Override
    public void update( )
    {
        // updateMenu still runs in the same frame after Back is handled.
        if (inp.isBack)
        {
            if (Profile.profile.settingSounds) States.click.play();
            States.state = 7;
        }
        updateMenu();
    }

    private void updateMenu( )
    {
        if (inp.buttonUp == inp.BUTTON_SOME)
        {
            // Only zones 0 and 1 are tournaments. Zone 2 is handled on press below.
            for (byte i = 0; i < 2; i++)
            {
                if (isInputCoordsIn( buttonZoneMini[ i]))
                {
                    //Перейти к следующему экрану
                    buttonZoneMini[ i].getState();
                    States.resetBonuses();
                    // Tournament number = i + 1 + (4 − numberOfPlayers), the same folder numbers
                    // initTexture used, so zone 0 matches the first thumbnail column.
                    Tournaments.setTournament( (byte)(i + 1 + (4 - States.numberOfPlayers)));
                    if (Profile.profile.settingSounds) States.click.play();
                    States.state = 10;
                }
            }
        }
        if (inp.buttonDown == inp.BUTTON_SOME)
        {
            for (byte i = 0; i < 2; i++)
            {
                buttonZoneMini[ i].setBackActive( isInputCoordsIn( buttonZoneMini[ i]));
            }
            // Acts on the press. Setting inp.x to 0 puts the stored touch left of every zone, as
            // long as (gp.x + cameraOffsetX) × aspectX is not negative.
            if (isInputCoordsIn( buttonZoneMini[ 2]))
            {
                if (Profile.profile.settingSounds) States.click.play();
                inp.x = 0;
                Gdx.app.gotoMarket((byte)2);
            }
        }

    }

    @Override
    public void render( Application app)
    {
        GL10 gl = app.getGraphics().getGL10();
        gl.glClear( GL10.GL_COLOR_BUFFER_BIT);
        spriteBatch.begin();
        spriteBatch.enableBlending();

        States.renderBackground(spriteBatch);
        States.fontBig.setColor(1f, 1f, 1f, 1f);
        // The title is centred across the full screen width, at the layout's y.
        States.fontBig.drawMultiLine( spriteBatch, States.TEXT_TOURNAMENT[States.language],
                0, geomTextTournament.y,
                States.screenWidth, HAlignment.CENTER);
        renderTours();
        spriteBatch.end();

    }

    private void renderTours( )
    {
        //Кнопочки
        for (byte i = 0; i < 2; i++)
        {
            // Chooses the active or inactive background according to the highlight set in
            // updateMenu.
            if (buttonZoneMini[ i].isBackAct)
                spriteBatch.draw( buttonZoneMini[ 0].texBackAct, buttonZoneMini[ i].x, buttonZoneMini[ i].y, 0, 0, buttonZoneMini[ i].width, buttonZoneMini[ i].height);
            else
                spriteBatch.draw( buttonZoneMini[ 0].texBackNonAct, buttonZoneMini[ i].x, buttonZoneMini[ i].y, 0, 0, buttonZoneMini[ i].width, buttonZoneMini[ i].height);
            // The front picture is shifted by the zone's frontX and frontY.
            spriteBatch.draw( buttonZoneMini[ 0].texFront, buttonZoneMini[ i].x + buttonZoneMini[ i].frontX, buttonZoneMini[ i].y + buttonZoneMini[ i].frontY, 0, 0, buttonZoneMini[ i].width, buttonZoneMini[ i].height);
        }
        //спецкнопка для получения полной версии
        spriteBatch.draw( buttonZoneMini[ 0].texBackNonAct, buttonZoneMini[ 2].x, buttonZoneMini[ 2].y, 0, 0, buttonZoneMini[ 2].width, buttonZoneMini[ 2].height);
        States.fontBig.setColor( 0, 1, 0, 1);
        // Text y = zone y + (zone height + text height) / 2, which centres it vertically. For
        // example, 89 + (272 + 30) / 2 = 240.
        States.fontBig.drawMultiLine( spriteBatch, States.TEXT_GETFULL[ States.language],
                buttonZoneMini[ 2].x,
                buttonZoneMini[ 2].y + (buttonZoneMini[ 2].height + States.fontBig.getMultiLineBounds( States.TEXT_GETFULL[ States.language]).height) / 2,
                buttonZoneMini[ 2].width, HAlignment.CENTER);
        // The thumbnail texture covers the whole screen region, with its origin at the screen
        // origin.
        spriteBatch.draw(texture,0,0,0,0,States.screenWidth,States.screenHeight);
        spriteBatch.draw(texture,0,0,0,0,States.screenWidth,States.screenHeight);

    }

    @Override
    public void dispose( )
    {

        //освобождение текстур
        spriteBatch.dispose();

        // Zone 0 holds the textures shared by all zones. The static texture is rebuilt by
        // InitGraphics the next time this screen is created.
        buttonZoneMini[ 0].dispose();
        texture.dispose();
        texBackPic.dispose();
    }

    @Override
    public void resume( )
    {
    }

    /**
     * Uses the same mapping as the main menu: add the camera offset, scale by aspect, flip y. The
     * bounds are strict.
     */
    private boolean isInputCoordsIn( Geom gp)
    {
        return ((inp.x > (gp.x + States.cameraOffsetX) * States.aspectX) &&
                (inp.x < (gp.x + gp.width + States.cameraOffsetX) * States.aspectX) &&
                ((States.displayHeight - inp.y > (gp.y + States.cameraOffsetY) * States.aspectY) &&
                 (States.displayHeight - inp.y < ((gp.y + gp.height + States.cameraOffsetY) * States.aspectY))));
    }

    /**
     * Same test, but the rectangle is grown by 10 layout units on every side before scaling.
     */
    private boolean isInputCoordsIn10( Geom gp)
    {
        return ((inp.x > (gp.x + States.cameraOffsetX - 10) * States.aspectX) &&
                (inp.x < (gp.x + gp.width + 10 + States.cameraOffsetX) * States.aspectX) &&
                ((States.displayHeight - inp.y > (gp.y + States.cameraOffsetY - 10) * States.aspectY) &&
                 (States.displayHeight - inp.y < ((gp.y + gp.height + States.cameraOffsetY + 10) * States.aspectY))));
    }

}
