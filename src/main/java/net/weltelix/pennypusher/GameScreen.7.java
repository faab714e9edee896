package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;


import java.lang.reflect.Array;

public class GameScreen implements ApplicationListener, InputProcessor {

    enum GameState {
        INITIALISE,
        PASSIVE,
        GAMEACTIVE,
        LOCKED,
        SUSPENDED
    }

    /**
     * Holds per-cell values read from data/lvls.txt. x and y already include the screen offsets
     * added while loading.
     */
    public class GridCell {

        int x;
        int y;
        int jackpots;
        float payoutRatio;
        int bonusHits;
        int peakCoins;
        int streak;

        GridCell() {
            this.jackpots = 0;
            this.bonusHits = 0;
            this.payoutRatio = 0.0f;
            this.peakCoins = 0;
            this.streak = 0;
        }
    }

    TextureRegion backgroundImage;
    TextureRegion backgroundSprite;
    BitmapFont textRenderer;
    TextureRegion shineSmall;
    TextureRegion shineMedium;
    float animPosition;
    TextureRegion shineLarge;
    float bonusTimer;
    TextureRegion flashImageWide;
    TextureRegion footerImage;
    TextureRegion headerImage;
    TextureRegion accentIcon;
    TextureRegion bannerTop;
    TextureRegion bannerBottom;
    TextureRegion bannerMiddle;
    TextureRegion buttonGreen;
    TextureRegion backSprite;
    float bonusTimer2;
    public int copper;
    public int silver;
    public int gold;
    public int platinum;
    TextureRegion frame;
    public int diamond;
    Texture logoSheet;
    int lastRoll;
    /**
     * Indexed as [worldIndex][levelIndex], so those stay within 0 to 3 and 0 to 13. Elements start
     * null.
     */
    PennyPusherGame[][] levels = (PennyPusherGame[][]) Array.newInstance(PennyPusherGame.class, 4, 14);
    Texture[] backdropImages = new Texture[20];
    Texture[] bundleImages = new Texture[9];
    TextureRegion[][] coinImages = (TextureRegion[][]) Array.newInstance(TextureRegion.class, 4, 8);
    int screenId = 0;
    int inputLock = 0;
    boolean exitRequested = false;
    int worldIndex = 0;
    int levelIndex = 0;
    int bonusLevel = 0;
    int cashcadeTier = 0;
    public float bonusCountdown = 0.0f;
    float idleTimer = 0.0f;
    int bonusStage = 0;
    int badgeCount = 0;
    int purchases = 0;

    /**
     * There is one row per level id and up to 20 cells per level, filled by loadLevels.
     */
    GridCell[][] gridCells = (GridCell[][])Array.newInstance(GridCell.class, 42, 20);
    String[] levelNames = new String[42];
    int[] levelScores = new int[42];
    int[] levelTargets = new int[42];


    void draw(SpriteBatch gg, float totalTime) {

        // inputLock is added to every panel position so the panel moves as one, while the shine
        // and flash sprites ignore it.
        if(screenId == 8) {

            if(badgeCount > 0 && bonusTimer == 0) {

                // This makes at most five spawn attempts per frame. Each attempt uses up one
                // lastRoll whether or not spawnItem returns 1, so lastRoll 12 drains over three
                // frames as 5, 5, 2.
                for(int i = 0; i < 5; i++) {

                    if(lastRoll > 0) {

                        // Tiers 0 to 4 map to coin types 0, 1, 2, 4 and 6, the same columns used
                        // for coinImages below. Any other tier still consumes rolls but spawns
                        // nothing.
                        if(cashcadeTier == 0) {

                            if(levels[worldIndex][levelIndex].spawnItem(0,2) == 1)
                                copper++;
                        }
                        else if(cashcadeTier == 1) {

                            if(levels[worldIndex][levelIndex].spawnItem(1,2) == 1)
                                silver++;
                        }
                        else if(cashcadeTier == 2) {

                            if(levels[worldIndex][levelIndex].spawnItem(2,2) == 1)
                                gold++;
                        }
                        else if(cashcadeTier == 3) {

                            if(levels[worldIndex][levelIndex].spawnItem(4,2) == 1)
                                platinum++;
                        }
                        else if(cashcadeTier == 4) {

                            if(levels[worldIndex][levelIndex].spawnItem(6,2) == 1)
                                diamond++;
                        }

                        lastRoll--;
                    }
                }
            }

            // Levels 4 and 11 show the coin upgrade panel; every other level shows the accent
            // icon.
            if((levelIndex != 4) && (levelIndex != 11)) {

                gg.draw(accentIcon, 68, inputLock + 258);
            }
            else {

                boolean b = false;

                // Each row shows the current coin next to the next type up in the 0, 1, 2, 4, 6
                // sequence. b records whether any coins of the current type are held.
                if(bonusLevel == 0 && copper > 0) {

                    gg.draw(coinImages[0][0], 138, inputLock + 292);
                    gg.draw(coinImages[0][1], 268, inputLock + 292);
                    textRenderer.draw(gg, "" + copper, inputLock + 95, 338, 40, 16, false);
                    textRenderer.draw(gg, "" + copper, inputLock + 225, 338, 40, 16, false);

                    b = true;
                }
                else if(bonusLevel == 1 && silver > 0) {

                    gg.draw(coinImages[0][1], 138, inputLock + 292);
                    gg.draw(coinImages[0][2], 268, inputLock + 292);
                    textRenderer.draw(gg, "" + silver, inputLock + 95, 338, 40, 16, false);
                    textRenderer.draw(gg, "" + silver, inputLock + 225, 338, 40, 16, false);

                    b = true;
                }
                else if(bonusLevel == 2 && gold > 0) {

                    gg.draw(coinImages[0][2], 138, inputLock + 292);
                    gg.draw(coinImages[0][4], 268, inputLock + 292);
                    textRenderer.draw(gg, "" + gold, inputLock + 95, 338, 40, 16, false);
                    textRenderer.draw(gg, "" + gold, inputLock + 225, 338, 40, 16, false);

                    b = true;
                }
                else if(bonusLevel == 3 && platinum > 0) {

                    gg.draw(coinImages[0][4], 138, inputLock + 292);
                    gg.draw(coinImages[0][6], 268, inputLock + 292);
                    textRenderer.draw(gg, "" + platinum, inputLock + 95, 338, 40, 16, false);
                    textRenderer.draw(gg, "" + platinum, inputLock + 225, 338, 40, 16, false);

                    b = true;
                }

                gg.draw(bannerTop, 68, inputLock + 354);

                if(b == true) {

                    gg.draw(bannerBottom, 68, inputLock + 268);

                    if(bonusLevel == 0)
                        textRenderer.draw(gg, "Watch a video to upgrade copper coins", inputLock + 100, 390, 440, 1, false);
                    else if(bonusLevel == 1)
                        textRenderer.draw(gg, "Watch a video to upgrade silver coins", inputLock + 100, 390, 440, 1, false);
                    else if(bonusLevel == 2)
                        textRenderer.draw(gg, " Watch a video to upgrade gold coins", inputLock + 100, 390, 440, 1, false);
                    else if(bonusLevel == 3)
                        textRenderer.draw(gg, "Watch a video to upgrade platinum coins", inputLock + 100, 390, 440, 1, false);
                }
                else {

                    // With none of the current coin held, only the target coin is drawn. A
                    // bonusLevel of 4 or more draws nothing here.
                    if(bonusLevel == 0)
                        gg.draw(coinImages[0][1], 290, inputLock + 320);
                    else if(bonusLevel == 1)
                        gg.draw(coinImages[0][2], 290, inputLock + 320);
                    else if(bonusLevel == 2)
                        gg.draw(coinImages[0][4], 290, inputLock + 320);
                    else if(bonusLevel == 3)
                        gg.draw(coinImages[0][6], 290, inputLock + 320);
                }

                if(purchases > 0)
                    textRenderer.draw(gg, purchases + " purchased coins upgraded for free", inputLock + 100, 290, 440, 1, false);
            }

            if(bonusCountdown > 0.0f && bonusStage == 3) {

                // Within each 200-unit cycle the shines appear in turn. At 1060 the remainder 60
                // shows only the small one; at 1170 the remainder 170 shows all three.
                if((bonusCountdown % 200)  > 20)
                    gg.draw(shineSmall, 400f, 370, 40, 40);

                if((bonusCountdown % 200)  > 85)
                    gg.draw(shineMedium, 410, 390, 50, 40);

                if((bonusCountdown % 200)  > 150)
                    gg.draw(shineLarge, 440, 410, 60, 40);

                gg.draw(flashImageWide, 400, 430, 200, 150);
            }

            if(badgeCount == 0) {

                gg.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                gg.draw(backgroundSprite, 68, 240, 500, 620);
                gg.setColor(Color.WHITE);
            }

            gg.draw(headerImage, 218, inputLock + 537);

            if(badgeCount == 0) {

                gg.draw(footerImage, 213, inputLock + 630);
                gg.draw(buttonGreen, 60, inputLock + 725);
            }

            if(screenId == 8)
                levels[worldIndex][levelIndex].drawPendingCoins(gg, animPosition, worldIndex);

            gg.draw(bannerMiddle, 60, inputLock + 785);
        }
    }

    // '#' comments out the rest of a line; header values (id, name, x, y) are followed by cell values, five per cell
    void loadLevels() {

        String s = Gdx.files.internal("data/lvls.txt").readString();

        boolean skip = false;
        boolean b = true;

        int i = 1;
        int world = 0;
        int level = 0;

        StringBuilder sb = new StringBuilder();
        char[] chars = s.toCharArray();

        for(char ch : chars) {

            if(skip == true) {

                if(ch == '\n') {
                    skip = false;
                    i = 1;
                }
            }
            else {

                if((ch == '\n') ||
                        (ch == ',')) {

                    if(b == true) {

                        // Empty header fields are skipped, so blank lines are allowed only in
                        // header mode. In cell mode an empty field reaches Integer.parseInt and
                        // throws NumberFormatException.
                        if(sb.length() == 0)
                            continue;

                        if(i == 1) {

                            // The id indexes the 42-entry level tables, so it must lie in 0 to 41.
                            level = Integer.parseInt(sb.toString());

                            i++;
                        }
                        else if(i == 2) {

                            levelNames[level] = sb.toString();

                            i++;
                        }
                        else if(i == 3) {

                            levelScores[level] = Integer.parseInt(sb.toString()) + 96;

                            i++;
                        }
                        else if(i == 4) {

                            // The fourth header value closes the header. It places cells 0 to 4 at
                            // fixed offsets around the stored point and then switches to cell
                            // records from index 5. Example: raw x 100, y 200 are stored as 196
                            // and 593, so cell 0 lands at 172,620 and cell 3 at 196,583.
                            levelTargets[level] = Integer.parseInt(sb.toString()) + 393;

                            GridCell gc1 = gridCells[level][0];

                            gc1.x = levelScores[level] - 24;
                            gc1.y = levelTargets[level] + 27;

                            GridCell gc2 = gridCells[level][1];

                            gc2.x = levelScores[level] + 24;
                            gc2.y = levelTargets[level] + 27;

                            GridCell gc3 = gridCells[level][2];

                            gc3.x = levelScores[level] - 20;
                            gc3.y = levelTargets[level] + 5;

                            GridCell gc4 = gridCells[level][3];

                            gc4.x = levelScores[level];
                            gc4.y = levelTargets[level] - 10;

                            GridCell gc5 = gridCells[level][4];

                            gc5.x = levelScores[level] + 20;
                            gc5.y = levelTargets[level] + 5;

                            b = false;
                            // Cell records fill indices 5 to 19, so a level can list at most 15 of
                            // them before the inner array of 20 is overrun.
                            world = 5;
                        }
                    }
                    else {

                        if(i == 1) {

                            gridCells[level][world].x = Integer.parseInt(sb.toString()) + 96;
                            i++;
                        }
                        else if(i == 2) {

                            // Cell y is offset by 404, while the header y is offset by 393.
                            // Changing either one moves that part of the layout.
                            gridCells[level][world].y = Integer.parseInt(sb.toString()) + 404;
                            i++;
                        }
                        else if(i == 3) {

                            gridCells[level][world].jackpots = Integer.parseInt(sb.toString());

                            GridCell gc = gridCells[level][world];

                            // peakCoins copies x when jackpots is 1 and y when it is 2. Any other
                            // value leaves it unchanged.
                            if(gc.jackpots == 1)
                                gc.peakCoins = gc.x;
                            else if(gc.jackpots == 2)
                                gc.peakCoins = gc.y;

                            i++;
                        }
                        else if(i == 4) {

                            gridCells[level][world].bonusHits = Integer.parseInt(sb.toString());
                            i++;
                        }
                        else if(i == 5) {

                            // The fifth value ends a cell without resetting i, so each cell must
                            // end its line. A sixth comma-separated value would be written as
                            // payoutRatio of the next cell.
                            gridCells[level][world].payoutRatio = Integer.parseInt(sb.toString());

                            world++;
                        }
                    }

                    sb = new StringBuilder();

                    if(ch == '\n')
                        i = 1;
                }
                else if(ch == '#') {

                    // A comment runs to the next newline. That newline only restarts the field
                    // count and does not flush text read before '#'.
                    skip = true;
                    continue;
                }
                else if(ch == '=') {

                    // '=' starts a new level header, so the following fields are read as id, name,
                    // x, y.
                    b = true;
                    continue;
                }
                else if((ch != '\n') && (ch != '\r'))
                    sb.append(ch);
            }
        }
    }

    void reset(boolean newThread) {

        // With newThread true this returns before loadProgress finishes, so callers cannot rely on
        // loaded progress right after the call.
        if(newThread == true) {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    loadProgress();
                }
            }).start();
        }
        else
            loadProgress();
    }
}
