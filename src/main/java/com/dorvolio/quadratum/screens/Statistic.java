/*
 * Shows the current profile's statistics or its achievement list on one scrolling screen, with two
 * tab buttons to choose between them. update reads touch state from slideInput, switches the tab
 * when a button is released, and moves the active tab's scroll offset by drag and decaying
 * momentum, clamped between 0 and stopY. render then lays out everything top-down through the
 * shared line cursor and converts it to screen y with getHeight. Each tab's renderer stores in
 * stopY how far its content runs past the screen, and the next update uses that as the scroll
 * limit. The tabs share offsetY, the edge flags and the cursor, so only one tab is laid out per
 * frame.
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
import com.dorvolio.quadratum.input.SlideInput;
import com.dorvolio.quadratum.parts.ButtonText;
import com.dorvolio.quadratum.parts.Geom;
import com.dorvolio.quadratum.parts.Profile;

public class Statistic implements IScreen {

    /**
     * Achievement titles indexed [language][achievement], in the order of the A_ constants; each
     * inner row holds NUMBER_OF_ACHIEV entries, which renderAchiev relies on when it loops.
     */
    public final static String NAME[][] = { {
        "Capable of thinking",
        "Capable of winning",
        "Born to win",
        "Square head",
        "Bronze Winner",
        "Silver Winner",
        "Gold Winner",
        "Collector",
        "Shot-firer",
        "Freezer",
        "Sharper",
        "Jumper"
        },
        {
            "Способный думать",
            "Способный побеждать",
            "Рожденный побеждать",
            "Квадратоголовый",
            "Бронзовый Победитель",
            "Серебряный Победитель",
            "Золотой Победитель",
            "Коллекционер",
            "Подрывник",
            "Замораживатель",
            "Шулер",
            "Прыгун"
    }};
    /**
     * Condition text for each achievement, laid out like NAME so the same [language][i] pair gives
     * a title and its condition; renderAchiev wraps it under the title.
     */
    public final static String USL[][] = { {
        "Win 1 round",
        "Win 10 rounds",
        "Win 100 rounds",
        "Win 500 rounds",
        "Win 10 tournaments on easy difficulty",
        "Win 10 tournaments on normal difficulty",
        "Win 10 tournaments on hard difficulty",
        "At the end of tournament more than 10 bonuses on warehouse",
        "Explode the dynamites!",
        "Freeze your rivals!",
        "Shuffle the field!",
        "Teleport!"
        },
        {
            "Выиграйте 1 раунд",
            "Выиграйте 10 раундов",
            "Выиграйте 100 раундов",
            "Выиграйте 500 раундов",
            "Выиграйте 10 турниров на легкой сложности",
            "Выиграйте 10 турниров на нормальной сложности",
            "Выиграйте 10 турниров на высокой сложности",
            "В конце турнира на складе больше 10 бонусов",
            "Взрывайте динамиты!",
            "Замораживайте соперников!",
            "Перемешивайте поле!",
            "Телепортируйтесь!"
    }};

    /**
     * Indices into the rows of NAME and USL.
     */
    public static final byte A_CAP_THINK = 0;
    public static final byte A_CAP_WIN = 1;
    public static final byte A_BORN_WIN = 2;
    public static final byte A_SQ_HEAD = 3;
    public static final byte A_BRONZE_WIN = 4;
    public static final byte A_SILVER_WIN = 5;
    public static final byte A_GOLD_WIN = 6;
    public static final byte A_COLLECTOR = 7;
    public static final byte A_SHOT_FIRER = 8;
    public static final byte A_FREEZER = 9;
    public static final byte A_SHARPER = 10;
    public static final byte A_JUMPER = 11;
    /**
     * Row count used by every achievement loop; it must match the length of each language row in
     * NAME and USL.
     */
    public static final byte NUMBER_OF_ACHIEV = 12;

    /**
     * The two buttons carry these as their states, since update copies a button's state straight
     * into pos.
     */
    public static final byte POS_ACHIEV = 1;
    public static final byte POS_STATS = 2;
    /**
     * Installed as the input processor in the constructor; update polls its button, delta and
     * speed fields and zeroes delta and speed once it has used them.
     */
    private SlideInput slideInput = new SlideInput();
    /**
     * Vertical layout cursor in pixels, measured down from the top of the content; render resets
     * it every frame and each drawing step advances it.
     */
    private int line = 0;
    private final SpriteBatch spriteBatch = new SpriteBatch();
    private ButtonText buttonPos[] = new ButtonText[2];
    /**
     * Left margin for icons and text, also used as the gap between icon and text and counted three
     * times when the wrap width is computed.
     */
    private byte offsetX;
    private final Texture texAchiev;
    private final Texture texLine;
    private int achievWidth;
    private int achievHeight;
    private int lineWidth;
    /**
     * Active tab, either POS_STATS or POS_ACHIEV.
     */
    private byte pos;
    /**
     * Scroll position kept separately for each tab; a tab switch resets both to the top.
     */
    private float statsOffsetY;
    private float achievOffsetY;
    /**
     * Offset of the tab drawn this frame; getHeight, the visibility tests and the button hit test
     * all read it.
     */
    private float offsetY;
    /**
     * Largest allowed scroll offset, rewritten by renderStats or renderAchiev as content height
     * minus screen height; the large start value keeps scrolling from being clamped before a
     * renderer has measured the content.
     */
    private int stopY = 10000;
    /**
     * Edge flags shared by both tabs, so the vibration fires once on reaching an edge and again
     * only after the offset has left it.
     */
    private boolean isBegin = false;
    private boolean isEnd = false;

    public Statistic(States state) {
        // Assets are loaded from a folder named after the current resolution.
        String path = "data/Graph/" + States.resolution + "/";
        texAchiev = new Texture(Gdx.files.internal(path + "achiev_no.png"));
        texLine = new Texture(Gdx.files.internal(path + "line.png"));
        Profile.setCurrentProfile(Profile.profile.numberOfProfile);
        // Each branch fixes layout sizes and button rectangles for one screen size; 240-high
        // screens are matched on width as well, 320 and 480 only on height, and at 480 a width of
        // 800 picks different button x positions.
        if (States.screenHeight == 240 && States.screenWidth == 320) {
            offsetX = 10;
            achievWidth = 54;
            achievHeight = 54;
            lineWidth = 300;
            buttonPos[0] = new ButtonText(4, 213, 152, 21, 16);
            buttonPos[1] = new ButtonText(164, 213, 152, 21, 16);
        }
        if (States.screenHeight == 240 && States.screenWidth == 400) {
            offsetX = 20;
            achievWidth = 54;
            achievHeight = 54;
            lineWidth = 300;
            buttonPos[0] = new ButtonText(26, 213, 170, 21, 16);
            buttonPos[1] = new ButtonText(204, 213, 170, 21, 16);
        }
        if (States.screenHeight == 320) {
            offsetX = 30;
            achievWidth = 96;
            achievHeight = 96;
            lineWidth = 440;
            buttonPos[0] = new ButtonText(10, 285, 226, 28, 21);
            buttonPos[1] = new ButtonText(244, 285, 226, 28, 21);
        }
        if (States.screenHeight == 480) {
            offsetX = 45;
            achievWidth = 96;
            achievHeight = 96;
            lineWidth = 700;
            if (States.screenWidth == 800) {
                buttonPos[0] = new ButtonText(41, 427, 350, 42, 30);
                buttonPos[1] = new ButtonText(409, 427, 350, 42, 30);
            } else {
            buttonPos[0] = new ButtonText(61, 427, 350, 42, 30);
            buttonPos[1] = new ButtonText(443, 427, 350, 42, 30);
            }
        }
        // Screens 320 wide take the button textures from the 240_320 folder whatever their height;
        // the two textures loaded above keep the resolution path.
        if (States.screenWidth == 320) {
            path = "data/Graph/240_320/";
        }
        // Each button's state is the tab constant it selects, which update copies into pos on
        // release.
        buttonPos[0].SetParams(States.TEXT_ACHIEVMENTS[States.language], new Texture(Gdx.files.internal(path + "but_name_2_na.png")),
                new Texture(Gdx.files.internal(path + "but_name_2_a.png")), POS_ACHIEV);
        buttonPos[1].SetParams(States.TEXT_STATISTICS[States.language], new Texture(Gdx.files.internal(path + "but_name_2_na.png")),
                new Texture(Gdx.files.internal(path + "but_name_2_a.png")), POS_STATS);
        // From here on touches feed slideInput, which update polls every frame.
        Gdx.app.getInput().setInputProcessor(slideInput);
        spriteBatch.setProjectionMatrix(States.viewMatrix);
        // The screen opens on the statistics tab.
        pos = POS_STATS;
    }

    @Override
    public void update() {
        // Back plays the click if sounds are on and changes States.state; the rest of update still
        // runs this frame.
        if (slideInput.isBack) {
            if (Profile.profile.settingSounds) {
                States.click.play();
            }
            States.state = 3;
        }
        // On release, the button under the touch becomes the active tab: all highlights clear,
        // both tab offsets return to the top, and drag and momentum are dropped so the new tab
        // starts still. The matching update method below re-highlights the active tab's button on
        // the same frame.
        if (slideInput.buttonUp == slideInput.BUTTON_SOME) {
            for (ButtonText button : buttonPos) {
                if (isInputCoordsInSpec(button)) {
                    pos = button.state;
                    for (ButtonText b : buttonPos) {
                        b.setBackActive(false);
                    }
                    achievOffsetY = 0;
                    statsOffsetY = 0;
                    slideInput.speed = 0;
                    slideInput.delta = 0;
                }
            }
        }
        // While the touch is held, a button is highlighted only while the touch is inside it; a
        // hit also stops scrolling through isInputCoordsInSpec.
        if (slideInput.buttonDown == slideInput.BUTTON_SOME) {
            for (ButtonText button : buttonPos) {
                button.setBackActive(isInputCoordsInSpec(button));
            }
        }

        if (pos == POS_STATS) {
            updateStats();
        }
        if (pos == POS_ACHIEV) {
            updateAchiev();
        }
    }

    /**
     * Applies this frame's drag and momentum to the statistics offset and clamps it to the range
     * the last renderStats measured; the tab's button is highlighted every frame so the active tab
     * stays marked after the highlight reset in update.
     */
    public void updateStats() {
        buttonPos[1].setBackActive(true);
        // Dragging by delta moves the offset the opposite way; delta is zeroed so the same drag is
        // not applied twice.
        statsOffsetY -= slideInput.delta;
        slideInput.delta = 0;

        if (slideInput.speed != 0) {
            // Momentum decays by a factor of 1.05 per frame: a speed of 10 becomes about 9.52 on
            // the next frame and falls under 0.01, where it is zeroed, after 142 frames.
            slideInput.speed /= 1.05f;
            if (Math.abs(slideInput.speed) < 0.01) {
                slideInput.speed = 0;
            }
            statsOffsetY -= slideInput.speed;
        }
        // At the top edge momentum stops and the offset pins to 0; the 20 ms vibration fires only
        // on the first frame of contact, if the profile allows it.
        if (statsOffsetY < 0) {
            if (!isBegin) {
                if (Profile.profile.settingVibrate) {
                    Gdx.input.vibrate(20);
                }
                isBegin = true;
            }
            slideInput.speed = 0;
            statsOffsetY = 0;
        } else {
            isBegin = false;
        }

        // The bottom limit is checked after the top one, so whenever the offset exceeds stopY it
        // ends at stopY, even when stopY is below 0.
        if (statsOffsetY > stopY) {
            if (!isEnd) {
                if (Profile.profile.settingVibrate) {
                    Gdx.input.vibrate(20);
                }
                isEnd = true;
            }
            slideInput.speed = 0;
            statsOffsetY = stopY;
        } else {
            isEnd = false;
        }
        // Publishes the clamped value for render and the hit test.
        offsetY = statsOffsetY;
    }

    /**
     * Same steps as updateStats, applied to the achievements offset and the first button.
     */
    public void updateAchiev() {
        buttonPos[0].setBackActive(true);
        achievOffsetY -= slideInput.delta;
        slideInput.delta = 0;

        if (slideInput.speed != 0) {
            slideInput.speed /= 1.05f;
            if (Math.abs(slideInput.speed) < 0.01) {
                slideInput.speed = 0;
            }
            achievOffsetY -= slideInput.speed;
        }
        if (achievOffsetY < 0) {
            if (!isBegin) {
                if (Profile.profile.settingVibrate) {
                    Gdx.input.vibrate(20);
                }
                isBegin = true;
            }
            slideInput.speed = 0;
            achievOffsetY = 0;
        } else {
            isBegin = false;
        }

        if (achievOffsetY > stopY) {
            if (!isEnd) {
                if (Profile.profile.settingVibrate) {
                    Gdx.input.vibrate(20);
                }
                isEnd = true;
            }
            slideInput.speed = 0;
            achievOffsetY = stopY;
        } else {
            isEnd = false;
        }
        offsetY = achievOffsetY;
    }

    @Override
    public void render(Application app) {
        // The screen is cleared to white before the background is drawn.
        app.getGraphics().getGL10().glClearColor(1, 1, 1, 1);
        app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
        spriteBatch.begin();
        spriteBatch.enableBlending();
        States.renderBackground(spriteBatch);
        // Layout restarts every frame: the profile name sits about 1.4 cap heights below the
        // content top.
        line = (int) (States.fontSmall.getCapHeight() * 1.4f);

        States.fontBig.setColor(0.5f, 0.5f, 1, 1);
        States.fontBig.drawMultiLine(spriteBatch, Profile.profile.name, 0, getHeight(), States.screenWidth, BitmapFont.HAlignment.CENTER);
        // The tab buttons go about 6.4 cap heights down, the band isInputCoordsInSpec tests, and
        // they scroll with the content because getHeight includes offsetY.
        line += (int) (States.fontSmall.getCapHeight() * 5);

        spriteBatch.draw(buttonPos[0].getBackTexture(), buttonPos[0].x, getHeight(), 0, 0, buttonPos[0].width, buttonPos[0].height);
        States.fontSmall.setColor(1, 1, 1, 1);
        States.fontSmall.drawMultiLine(spriteBatch, buttonPos[0].getString(),
                buttonPos[0].x, getHeight() + buttonPos[0].getTextOffsetY(), buttonPos[0].width, BitmapFont.HAlignment.CENTER);
        spriteBatch.draw(buttonPos[1].getBackTexture(), buttonPos[1].x, getHeight(), 0, 0, buttonPos[1].width, buttonPos[1].height);
        States.fontSmall.drawMultiLine(spriteBatch, buttonPos[1].getString(),
                buttonPos[1].x, getHeight() + buttonPos[1].getTextOffsetY(), buttonPos[1].width, BitmapFont.HAlignment.CENTER);
        if (pos == POS_STATS) {
            renderStats();
        }
        if (pos == POS_ACHIEV) {
            renderAchiev();
        }
        spriteBatch.end();
    }

    /**
     * Draws the achievement rows in three passes over the same positions: icons, then title and
     * condition text, then separator lines. Each pass restarts from lineTemp so the rows line up.
     * Rows whose icon ends above the viewport are only counted, and the first row starting below
     * it ends the pass. The third pass also measures the whole list for stopY.
     */
    private void renderAchiev() {
        incLine(1);
        States.fontSmall.setColor(1, 0, 0, 1);
        States.fontSmall.draw(spriteBatch, States.TEXT_LITE_ACHIEV[States.language], offsetX, (int) (getHeight() - States.fontSmall.getCapHeight() / 2.0f));
        incLine(2);

        int lineTemp = line;
        for (int i = 0; i < NUMBER_OF_ACHIEV; i++) {
            if (line + achievHeight <= offsetY) {
                line += achievHeight + States.fontSmall.getCapHeight() * 2;
            } else {
                if (offsetY + States.screenHeight <= line) {
                    break;
                }
                // getHeight is the row's top in screen y, so the icon's lower-left corner sits
                // achievHeight below it.
                spriteBatch.draw(texAchiev, offsetX, getHeight() - achievHeight, 0, 0, achievWidth, achievHeight);
                line += achievHeight + States.fontSmall.getCapHeight() * 2;
            }
        }
        line = lineTemp;
        for (int i = 0; i < NUMBER_OF_ACHIEV; i++) {
            if (line + achievHeight <= offsetY) {
                line += achievHeight + States.fontSmall.getCapHeight() * 2;
            } else {
                if (offsetY + States.screenHeight <= line) {
                    break;
                }
                States.fontSmall.setColor(1, 1, 1, 1);
                // The title starts after the icon plus one more margin; the condition wraps in the
                // width left after the left margin, the icon, the gap and a right margin.
                States.fontSmall.draw(spriteBatch, NAME[States.language][i], offsetX * 2 + achievWidth,
                        (int) (getHeight() - States.fontSmall.getCapHeight() / 2.0f));
                States.fontSmall.setColor(0.7f, 0.7f, 0.7f, 1);
                States.fontSmall.drawWrapped(spriteBatch, USL[States.language][i], offsetX * 2 + achievWidth,
                        (int) (getHeight() - States.fontSmall.getCapHeight() * 2.5f), States.screenWidth - offsetX * 3 - achievWidth);
                line += achievHeight + States.fontSmall.getCapHeight() * 2;
            }
        }
        line = lineTemp;
        for (int i = 0; i < NUMBER_OF_ACHIEV; i++) {
            // Here the icon height is added before the visibility test, so line marks the icon's
            // bottom when the separator is placed 1.5 cap heights under it.
            line += achievHeight;
            if (line + achievHeight <= offsetY) {
                line += States.fontSmall.getCapHeight() * 2;
            } else {
                if (offsetY + States.screenHeight <= line) {
                    // On an early exit, the rows not yet counted are added so stopY still covers
                    // the whole list; this row's icon height is already in.
                    line += (achievHeight + States.fontSmall.getCapHeight() * 2) * (NUMBER_OF_ACHIEV - i) - achievHeight;
                    break;
                }
                // No separator follows the last row.
                if (i != (NUMBER_OF_ACHIEV - 1)) {
                    spriteBatch.draw(texLine, (States.screenWidth - lineWidth) / 2, (int) (getHeight() - States.fontSmall.getCapHeight() * 1.5f), 0, 0, lineWidth, texLine.getHeight());
                }
                line += States.fontSmall.getCapHeight() * 2;
            }
        }
        // The cursor now holds the full list height, so stopY lets the last row scroll up to the
        // bottom of the screen.
        stopY = line - States.screenHeight;
    }

    /**
     * Lays out the statistics as text lines, single-player first and then multi-player. Every line
     * goes through writeText, so off-screen lines still advance the cursor and stopY covers all of
     * them. The cursor restarts at 5 cap heights instead of continuing from where render left it.
     */
    private void renderStats() {
        line = (int) (States.fontSmall.getCapHeight() * 5);
        States.fontSmall.setColor(0.7f, 0.7f, 1, 1);
        // The second argument is the gap before the line, in units of 1.6 cap heights, so section
        // heads and group starts get extra space.
        writeText(States.TEXT_SINGLE_MODE[States.language], 2);
        States.fontSmall.setColor(1, 1, 1, 1);
        writeText(States.TEXT_PLAYED_ROUNDS[States.language] + Profile.profile.nPlayedRounds, 1.5f);
        writeText(States.TEXT_WON_ROUNDS[States.language] + Profile.profile.nWonRounds, 1);
        // With no rounds played the percentage shows a plain 0, avoiding a division by zero;
        // otherwise integer division floors it, e.g. 7 won of 9 gives 700 / 9 = 77%.
        if (Profile.profile.nPlayedRounds == 0) {
            writeText(States.TEXT_WIN_PERCENTAGE[States.language] + "0", 1);
        } else {
            writeText(States.TEXT_WIN_PERCENTAGE[States.language] + (Profile.profile.nWonRounds * 100 / Profile.profile.nPlayedRounds) + "%", 1);
        }
        writeText(States.TEXT_ABANDONED[States.language] + Profile.profile.nGamesAbandoned, 1);
        writeText(States.TEXT_MAX_SCORES_PER_R[States.language] + " 1:  " + Profile.profile.maxScoresOnRound[0], 1);
        writeText(States.TEXT_MAX_SCORES_PER_R[States.language] + " 2:  " + Profile.profile.maxScoresOnRound[1], 1);
        writeText(States.TEXT_MAX_SCORES_PER_R[States.language] + " 3:  " + Profile.profile.maxScoresOnRound[2], 1);
        writeText(States.TEXT_PLAYED_TOURS[States.language] + Profile.profile.nPlayedTours, 1.5f);
        writeText(States.TEXT_WON_TOURS[States.language] + Profile.profile.nWinTours, 1);
        writeText(States.TEXT_MAX_SCORES_PER_T[States.language] + " 1:  " + Profile.profile.maxScoresOnTour[0], 1);
        writeText(States.TEXT_MAX_SCORES_PER_T[States.language] + " 2:  " + Profile.profile.maxScoresOnTour[1], 1);
        writeText(States.TEXT_MAX_SCORES_PER_T[States.language] + " 3:  " + Profile.profile.maxScoresOnTour[2], 1);
        writeText(States.TEXT_GOLD_CUPS[States.language] + Profile.profile.nGoldCups, 1);
        writeText(States.TEXT_FOUND_BONUSES[States.language] + Profile.profile.nFindedBonuses, 1.5f);
        writeText(States.TEXT_USED_BONUSES[States.language], 1);
        writeText(States.TEXT_USED_EYE[States.language] + Profile.profile.nEye, 1);
        writeText(States.TEXT_USED_FROST[States.language] + Profile.profile.nFreezes, 1);
        writeText(States.TEXT_USED_MIXINGS[States.language] + Profile.profile.nMixer, 1);
        writeText(States.TEXT_USED_BLIND[States.language] + Profile.profile.nBlind, 1);
        writeText(States.TEXT_USED_TELEPORTS[States.language] + Profile.profile.nTeleport, 1);
        writeText(States.TEXT_USED_EXPLOSIVES[States.language] + Profile.profile.nBlowedBombs, 1);

        // The multi-player section uses the multi_ counters and has a won-people line in place of
        // the max-score and gold-cup lines.
        States.fontSmall.setColor(0.7f, 0.7f, 1, 1);
        writeText(States.TEXT_MULTI_MODE[States.language], 2);
        States.fontSmall.setColor(1, 1, 1, 1);
        writeText(States.TEXT_PLAYED_ROUNDS[States.language] + Profile.profile.multi_nPlayedRounds, 1.5f);
        writeText(States.TEXT_WON_ROUNDS[States.language] + Profile.profile.multi_nWonRounds, 1);
        if (Profile.profile.multi_nPlayedRounds == 0) {
            writeText(States.TEXT_WIN_PERCENTAGE[States.language] + "0", 1);
        } else {
            writeText(States.TEXT_WIN_PERCENTAGE[States.language] + (Profile.profile.multi_nWonRounds * 100 / Profile.profile.multi_nPlayedRounds) + "%", 1);
        }
        writeText(States.TEXT_ABANDONED[States.language] + Profile.profile.multi_nGamesAbandoned, 1);
        writeText(States.TEXT_PLAYED_TOURS[States.language] + Profile.profile.multi_nPlayedTours, 1.5f);
        writeText(States.TEXT_WON_TOURS[States.language] + Profile.profile.multi_nWinTours, 1);
        writeText(States.TEXT_WON_PEOPLES[States.language] + Profile.profile.multi_nWonMans, 1);
        writeText(States.TEXT_FOUND_BONUSES[States.language] + Profile.profile.multi_nFindedBonuses, 1.5f);
        writeText(States.TEXT_USED_BONUSES[States.language], 1);
        writeText(States.TEXT_USED_EYE[States.language] + Profile.profile.multi_nEye, 1);
        writeText(States.TEXT_USED_FROST[States.language] + Profile.profile.multi_nFreezes, 1);
        writeText(States.TEXT_USED_MIXINGS[States.language] + Profile.profile.multi_nMixer, 1);
        writeText(States.TEXT_USED_BLIND[States.language] + Profile.profile.multi_nBlind, 1);
        writeText(States.TEXT_USED_TELEPORTS[States.language] + Profile.profile.multi_nTeleport, 1);
        writeText(States.TEXT_USED_EXPLOSIVES[States.language] + Profile.profile.multi_nBlowedBombs, 1);

        // Three more line gaps leave a bottom margin before the scroll limit is taken.
        incLine(3);
        stopY = line - States.screenHeight;
    }

    @Override
    public void dispose() {
        // Releases the batch, both textures and each button's resources.
        spriteBatch.dispose();
        texLine.dispose();
        texAchiev.dispose();
        for (ButtonText button : buttonPos) {
            button.dispose();
        }
    }

    @Override
    public void resume() {
    }

    /**
     * Advances the cursor by c line gaps and draws s only if its line overlaps the viewport from
     * offsetY to offsetY plus the screen height; hidden lines still count toward the layout.
     */
    private void writeText(String s, float c) {
        incLine(c);
        if ((line + States.fontSmall.getCapHeight() * 1.5f) >= offsetY && offsetY + States.screenHeight >= line) {
            States.fontSmall.draw(spriteBatch, s, offsetX, getHeight());
        }
    }

    private int getHeight() {
        return (int) (offsetY + States.screenHeight - line);
    }

    /**
     * One line gap is 1.6 cap heights, truncated on each call: with a cap height of 10, count 1.5
     * adds 24.
     */
    private void incLine(float count) {
        line += (int) (States.fontSmall.getCapHeight() * 1.6f * count);
    }

    /**
     * Hit test in input coordinates. x is shifted by the camera offset and scaled by aspectX. The
     * y band runs from 6.4 cap heights minus the button height to 6.4 cap heights, less offsetY;
     * this is where render draws the buttons, measured down from the top and scaled by aspectY. A
     * hit also stops any drag and momentum.
     */
    private boolean isInputCoordsInSpec(Geom geom) {
        if (slideInput.x > (geom.x + States.cameraOffsetX) * States.aspectX
                && slideInput.x < (geom.x + geom.width + States.cameraOffsetX) * States.aspectX
                && (slideInput.y) > (States.fontSmall.getCapHeight() * 6.4f - (geom.height) - offsetY) * States.aspectY
                && (slideInput.y) < (States.fontSmall.getCapHeight() * 6.4f - offsetY) * States.aspectY) {
            slideInput.speed = 0;
            slideInput.delta = 0;
            return true;
        }
        return false;
    }
}
