package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import platform.AdManager;


import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Date;


/**
 * Main screen: owns the textures, sounds and per-world tables, credits coins on pause and resume,
 * and routes touch and key input by the current adAction mode.
 */
public class GameScreen implements ApplicationListener, InputProcessor {
    public static AdManager adManager;
    Board rightBoard;
    Board leftBoard;
    TextureRegion backgroundSprite2;
    TextureRegion backgroundSprite;
    TextureRegion slotReel3;
    float frameTimer;
    float framet1a;
    float framet1b;
    TextureRegion slotReel1;
    TextureRegion slotReel2;
    GameState state;
    GameState lastState;
    long scratchSoundId;
    long frameTimeA;
    long frameTimeB;
    TextureRegion backgroundSprite3;
    OrthographicCamera camera;
    SpriteBatch batch;
    float gravityTimer1;
    TextureRegion bonusFg;
    int helpNextButtonTimer;
    TextureRegion ballSprite;
    public int copper;
    Texture backdrop;
    public int silver;
    TextureRegion coinSprite;
    public int gold;
    TextureRegion coin2;
    public int platinum;
    TextureRegion coin3;
    public int diamondCredits;
    TextureRegion logoTopFrame;
    public int rainbowCredits;
    Texture logoSheet;
    TextureRegion purpleBorder;
    float screenScale;
    TextureRegion chestsprite;
    float buttonScale;
    Sound[] soundEffects = new Sound[14];
    Sound[] musicTracks = new Sound[8];
    Music[] musicTracks2 = new Music[4];
    /**
     * Indexed [gameWorld][level]; e() clears every slot, so g() must tolerate a null table.
     */
    PennyPusherGame[][] levels = (PennyPusherGame[][]) Array.newInstance(PennyPusherGame.class, new int[]{4, 14});
    ParticleSystem particleSystem = new ParticleSystem();
    Achievements achievements2 = new Achievements();
    CameraView cameraSprite = new CameraView();
    Texture[] backgroundImages = new Texture[4];
    Texture[] dialogImages = new Texture[25];
    Texture[] textureAtlas = new Texture[20];
    TextureRegion[] backgroundSpriteShort = new TextureRegion[8];
    TextureRegion[][] buttonImages = (TextureRegion[][]) Array.newInstance(TextureRegion.class, new int[]{4, 8});
    TextureRegion[][] buttonImages2 = (TextureRegion[][]) Array.newInstance(TextureRegion.class, new int[]{4, 5});
    TextureRegion[] imageArray1 = new TextureRegion[52];
    TextureRegion[] imageArray4 = new TextureRegion[4];
    /**
     * The three slaveCol arrays are parallel, one entry per column 0..2, and line up with
     * helpNextButton.
     */
    boolean[] slaveColActivation = new boolean[3];
    float[] slaveColTimer = new float[3];
    int[] slaveColXOffset = new int[3];
    int earnings = 0;
    int deviceBonusCount = 50;
    int freeSpinsCount = 3;
    int adAction = 0;
    int dragLock = 0;
    boolean justThrow = false;
    int gameWorld = 0;
    int activeTable = 0;
    int activeLevel = 0;
    int gameMode = 0;
    int gameLevel = 0;
    int bonusDenomination = 0;
    /**
     * Indexed [activeTable][level], so activeTable must stay below 10 and level below 14.
     */
    boolean[][] levelFilled = (boolean[][]) Array.newInstance(Boolean.TYPE, new int[]{10, 14});
    int helpIntroTimer = 0;
    int lastui2 = 0;
    int lastui3 = 0;
    public boolean soundEnabled = true;
    public float postAchievement = 0.0f;
    float attactTimer = 0.0f;
    boolean welcomeReplay = false;
    int bonusAward = 0;
    Bounds[] helpNextButton = new Bounds[3];

    enum GameState {INITIALISE, PASSIVE, GAMEACTIVE, LOCKED, SUSPENDED}

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (this.state == GameState.INITIALISE) {
            return false;
        }
        int x2 = (int) (((float) x) / this.screenScale);
        if (this.adAction == 0) {
            for (int i = 0; i < 3; i++) {
                if (this.slaveColActivation[i]) {
                    this.slaveColActivation[i] = false;
                    Bounds b = this.helpNextButton[i];
                    int x3 = b.x + (b.width / 2);
                    this.slaveColTimer[i] = 30.0f;
                    // Records how far the release point was from the centre of the column's
                    // button. Key releases in j() use an offset of 0 instead.
                    this.slaveColXOffset[i] = x3 - x2;
                    this.attactTimer = 0.0f;
                }
            }
            this.helpNextButtonTimer = 0;
            if (this.justThrow) {
                this.justThrow = false;
                this.attactTimer = 0.0f;
            }
        }
        int mode = this.adAction;
        // Zeroing the last point makes the next drag on a card start a new stroke, because i()
        // treats lastui2 == 0 as no previous point.
        if (mode == 16 || mode == 22) {
            this.lastui2 = 0;
            this.lastui3 = 0;
        }
        return true;
    }

    @Override
    public boolean scrolled(float x, float y) {
        return false;
    }

    @Override
    public void dispose() {
        this.backdrop.dispose();
        int i = 0;
        while (i < 4) {
            if (this.backgroundImages[i] != null) {
                this.backgroundImages[i].dispose();
            }
            i++;
        }
        i = 0;
        while (i < 20) {
            if (this.textureAtlas[i] != null) {
                this.textureAtlas[i].dispose();
            }
            i++;
        }
        i = 0;
        while (i < 23) {
            if (this.dialogImages[i] != null) {
                this.dialogImages[i].dispose();
            }
            i++;
        }
        for (i = 0; i < 14; i++) {
            if (this.soundEffects[i] != null) {
                this.soundEffects[i].dispose();
            }
        }
        for (i = 0; i < 8; i++) {
            if (this.musicTracks[i] != null) {
                this.musicTracks[i].dispose();
            }
        }
        for (i = 0; i < 4; i++) {
            if (this.musicTracks2[i] != null) {
                this.musicTracks2[i].dispose();
            }
        }
        for (i = 0; i < 4; i++) {
            for (int j = 0; j < 14; j++) {
                this.levels[i][j] = null;
            }
        }
    }

    @Override
    public void resume() {
        // Restores the state g() saved before it switched to SUSPENDED.
        this.state = this.lastState;
        PennyPusherGame.loadSounds(this.musicTracks, this.soundEnabled);
        PennyPusherGame.loadSprites(this.buttonImages, this.buttonImages2, this.imageArray1, this.chestsprite, this.imageArray4, this.slotReel1, this.slotReel2, this.slotReel3, this.ballSprite, this.coinSprite, this.coin2, this.coin3, this.logoTopFrame);
        Preferences prefs = Gdx.app.getPreferences(".pishposh");
        // The offline award is worked out only when no earnings are pending; g() clears positive
        // earnings on pause so the next resume recomputes them.
        if (this.earnings == 0) {
            long lastTime = prefs.getLong("time", 0L);
            // Times are whole minutes since the epoch; "time" is read in the same unit.
            long time = new Date().getTime() / 60000L;
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(time * 60000L);
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(60000L * lastTime);
            // Fields 5, 2 and 1 are Calendar day of month, month and year, so welcomeReplay is set
            // whenever the last saved time falls on a different calendar day.
            if (then.get(5) == now.get(5) && then.get(2) == now.get(2) && then.get(1) == now.get(1)) {
                this.welcomeReplay = false;
            } else {
                this.welcomeReplay = true;
            }
            // One coin for every six minutes away, capped at deviceBonusCount
            this.earnings = ((int) (time - lastTime)) / 6;
            if (this.earnings > 0) {
                if (this.earnings > this.deviceBonusCount) {
                    this.earnings = this.deviceBonusCount;
                }
                // Tens go to the next coin type up and units to the current one. For example, 141
                // minutes away gives 23, which at gameLevel 0 is 2 silver and 3 copper. A
                // gameLevel above 4 credits nothing but still calls awardPoints().
                if (this.gameLevel == 0) {
                    this.silver += this.earnings / 10;
                    this.copper += this.earnings % 10;
                } else if (this.gameLevel == 1) {
                    this.gold += this.earnings / 10;
                    this.silver += this.earnings % 10;
                } else if (this.gameLevel == 2) {
                    this.platinum += this.earnings / 10;
                    this.gold += this.earnings % 10;
                } else if (this.gameLevel == 3) {
                    this.diamondCredits += this.earnings / 10;
                    this.platinum += this.earnings % 10;
                } else if (this.gameLevel == 4) {
                    this.rainbowCredits += this.earnings / 10;
                    this.diamondCredits += this.earnings % 10;
                }
                awardPoints();
            }
            if (this.earnings != 0) {
                if (this.helpIntroTimer > 0) {
                    this.state = GameState.GAMEACTIVE;
                    adManager.onWelcomeBack();
                    this.adAction = 7;
                }
            }
        }
    }

    @Override
    public void pause() {
        PennyPusherGame current = this.levels[this.gameWorld][this.activeLevel];
        if (current != null) {
            int payout = current.collectPayout(true);
            if (payout > 0) {
                // The payout packs one decimal digit per coin type, rainbow highest
                int rainbow = payout / 100000;
                this.rainbowCredits += rainbow;
                int rest = payout - rainbow * 100000;
                int diamond = rest / 10000;
                this.diamondCredits += diamond;
                rest -= diamond * 10000;
                int plat = rest / 1000;
                this.platinum += plat;
                rest -= plat * 1000;
                int goldCoins = rest / 100;
                this.gold += goldCoins;
                rest -= goldCoins * 100;
                int silverCoins = rest / 10;
                this.silver += silverCoins;
                this.copper += rest - silverCoins * 10;
            }
        }
        // The award is stored in bonusAward, so it is granted only once until something resets it.
        // A denomination outside 0..4 records the award without crediting any coin.
        if (this.adAction == 8 && this.bonusAward == 0) {
            int award = MathUtils.random(20, 30);
            this.bonusAward = award;
            int denomination = this.bonusDenomination;
            if (denomination == 0) {
                this.copper += award;
            } else if (denomination == 1) {
                this.silver += award;
            } else if (denomination == 2) {
                this.gold += award;
            } else if (denomination == 3) {
                this.platinum += award;
            } else if (denomination == 4) {
                this.diamondCredits += award;
            }
        }
        if (this.gameWorld == 3 && this.gameMode != this.activeTable) {
            for (int level = 0; level < 14; level++) {
                PennyPusherGame table = this.levels[this.gameWorld][level];
                if (table != null) {
                    table.reset(false);
                    table.deployedCount = 0;
                    table.credits = 0;
                    table.allShelvesFilled = false;
                    // sin(3π/2) is -1, so every reset table starts with push strength 0, apart
                    // from float rounding.
                    table.pushStrength = (float) (Math.sin(4.71238898038469) * 30.0) + 30.0f;
                    this.levelFilled[this.activeTable][level] = false;
                }
            }
        }
        scheduleUpdate(false);
        // This must run before state becomes SUSPENDED, or f() would restore SUSPENDED.
        this.lastState = this.state;
        this.state = GameState.SUSPENDED;
        if (this.earnings > 0) {
            this.earnings = 0;
        }
    }

    @Override
    public void create() {
        this.frameTimeB = new Date().getTime();
        System.out.println("Game launch = " + 0);
        Gdx.input.setInputProcessor(this);
        this.batch = new SpriteBatch();
        this.logoSheet = new Texture(Gdx.files.internal("data/weltelix.png"));
        this.backdrop = new Texture(Gdx.files.internal("data/ppta.png"));
        this.backgroundSprite = new TextureRegion(this.backdrop, 1240, 1040, 16, 16);
        this.frameTimer = 0.0f;
        this.framet1a = 0.0f;
        this.framet1b = 0.0f;
        // Setting lastState as well keeps a resume that arrives before set-up finishes in
        // INITIALISE, where c() and i() ignore input.
        this.lastState = this.state = GameState.INITIALISE;
        this.frameTimeA = new Date().getTime() - this.frameTimeB;
        System.out.println("Create ended = " + this.frameTimeA);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (this.state != GameState.INITIALISE && this.dragLock == 0) {
            // Touch coordinates are mapped into the 640x1080 virtual space: x by screenScale and y
            // by buttonScale.
            int x2 = (int) (((float) x) / this.screenScale);
            int y2 = (int) (((float) y) / this.buttonScale);
            int mode = this.adAction;
            if (mode == 0) {
                if (this.helpNextButtonTimer > 0) {
                    this.helpNextButtonTimer = x2;
                }
            } else if (mode == 16) {
                // Position relative to the card's scratch area
                int cardX = x2 - 196;
                int cardY = y2 - 420;
                if (cardX > 0 && cardX < 358 && cardY > 0 && cardY < 211) {
                    int lastX = this.lastui2;
                    if (lastX == 0) {
                        this.rightBoard.startScratch(cardX, cardY);
                    } else {
                        this.rightBoard.scratchLine(lastX, this.lastui3, cardX, cardY);
                        // Particles appear only on points where both coordinates are multiples of
                        // 4, to thin them out along a drag.
                        if (cardX % 4 == 0 && cardY % 4 == 0) {
                            this.particleSystem.spawn(x2, y2, 0);
                        }
                    }
                    // The sound fires only during the last unit of each 30-unit frameTimer cycle,
                    // not on every move event. Its argument is freeSpinsCount * 0.5, which is 1.5
                    // at the default of 3.
                    if (this.frameTimer % 30.0f > 29.0f && this.soundEnabled) {
                        this.scratchSoundId = this.soundEffects[12].play(this.freeSpinsCount * 0.5f);
                    }
                }
                // This is saved even when the touch is outside the area, so the next in-area move
                // draws a line from that point.
                this.lastui2 = cardX;
                this.lastui3 = cardY;
            } else if (mode == 22) {
                // While postAchievement is positive, all input on this card is ignored.
                if (this.postAchievement > 0.0f) {
                    return false;
                }
                // The three buttons map selection 1, 2 and 3 to isMatch(0), isMatch(1) and
                // isMatch(2). The first tap selects a button; a second tap on the same button
                // tests the match. A tap on a different button after a selection does nothing.
                if (y2 > 520 && y2 < 600) {
                    if (x2 > 170 && x2 < 256) {
                        if (this.leftBoard.getSelection() == 0) {
                            this.leftBoard.setSelection(1);
                        } else {
                            Board board = this.leftBoard;
                            if (!board.completed && board.getSelection() == 1 && this.leftBoard.isMatch(0)) {
                                this.leftBoard.completed = true;
                            }
                        }
                    }
                    if (x2 > 280 && x2 < 366) {
                        if (this.leftBoard.getSelection() == 0) {
                            this.leftBoard.setSelection(2);
                        } else {
                            Board board = this.leftBoard;
                            if (!board.completed && board.getSelection() == 2 && this.leftBoard.isMatch(1)) {
                                this.leftBoard.completed = true;
                            }
                        }
                    }
                    if (x2 > 390 && x2 < 476) {
                        if (this.leftBoard.getSelection() == 0) {
                            this.leftBoard.setSelection(3);
                        } else {
                            Board board = this.leftBoard;
                            if (!board.completed && board.getSelection() == 3 && this.leftBoard.isMatch(2)) {
                                this.leftBoard.completed = true;
                            }
                        }
                    }
                }
                // This area overlaps the button row (y 525 to 599), so a button tap there also
                // scratches the card.
                int cardX = x2 - 170;
                int cardY = y2 - 524;
                if (cardX > 0 && cardX < 358 && cardY > 0 && cardY < 211) {
                    int lastX = this.lastui2;
                    if (lastX == 0) {
                        this.leftBoard.startScratch(cardX, cardY);
                    } else {
                        this.leftBoard.scratchLine(lastX, this.lastui3, cardX, cardY);
                        if (cardX % 4 == 0 && cardY % 4 == 0) {
                            this.particleSystem.spawn(x2, y2, 0);
                        }
                    }
                    if (this.frameTimer % 30.0f > 29.0f && this.soundEnabled) {
                        this.scratchSoundId = this.soundEffects[12].play(this.freeSpinsCount * 0.5f);
                    }
                }
                this.lastui2 = cardX;
                this.lastui3 = cardY;
            }
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        Bounds b;
        int x;
        // Keycodes 8, 9 and 10 release columns 0, 1 and 2.
        if (keycode == 8 && this.slaveColActivation[0]) {
            this.slaveColActivation[0] = false;
            b = this.helpNextButton[0];
            x = b.x + (b.width / 2);
            this.slaveColTimer[0] = 30.0f;
            this.slaveColXOffset[0] = 0;
            this.attactTimer = 0.0f;
        }
        if (keycode == 9 && this.slaveColActivation[1]) {
            this.slaveColActivation[1] = false;
            b = this.helpNextButton[1];
            x = b.x + (b.width / 2);
            this.slaveColTimer[1] = 30.0f;
            this.slaveColXOffset[1] = 0;
            this.attactTimer = 0.0f;
        }
        if (keycode == 10 && this.slaveColActivation[2]) {
            this.slaveColActivation[2] = false;
            b = this.helpNextButton[2];
            x = b.x + (b.width / 2);
            this.slaveColTimer[2] = 30.0f;
            this.slaveColXOffset[2] = 0;
            this.attactTimer = 0.0f;
        }
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == 111) {
            // Leaving a scratch card with nothing scratched abandons it; otherwise it is finished.
            // After key 111, adAction is always 6, whatever mode was active.
            if (this.adAction == 16) {
                if (this.rightBoard.getScratchedAmount() == 0) {
                    abandonScratchCard();
                } else {
                    finishScratchCard();
                }
            }
            this.adAction = 6;
        }
        // A column can be armed only once its timer has run down to 0.
        if (keycode == 8 && this.slaveColTimer[0] == 0.0f) {
            this.slaveColActivation[0] = true;
        }
        if (keycode == 9 && this.slaveColTimer[1] == 0.0f) {
            this.slaveColActivation[1] = true;
        }
        if (keycode == 10 && this.slaveColTimer[2] == 0.0f) {
            this.slaveColActivation[2] = true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public void resize(int width, int height) {
        (this.camera = new OrthographicCamera(640.0f, 1080.0f)).translate(320.0f, 540.0f, 0.0f);
        this.camera.update();
        this.batch.getProjectionMatrix().set(this.camera.projection);
        this.batch.getTransformMatrix().set(this.camera.view);
        CameraView view = this.cameraSprite;
        if (view.shake > 0.0f) {
            view.apply(this.camera);
        }
        CameraView target = this.cameraSprite;
        // The camera position is copied after any shake has been applied.
        Vector3 position = this.camera.a;
        target.cameraX = position.n;
        target.cameraY = position.o;
        float screenHeight = Gdx.graphics.getHeight();
        // Example: on a 1080x2160 screen, screenScale is 1.6875 and buttonScale is 2.
        this.screenScale = Gdx.graphics.getWidth() / 640.0f;
        this.buttonScale = screenHeight / 1080.0f;
    }
}
