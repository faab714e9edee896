/*
 * Runs a coin-pusher cabinet as one libGDX ApplicationListener that is also its own
 * InputProcessor. create shows a splash, and render calls initialise on its second frame to load
 * every sound, texture, font and saved value, build the current world's PennyPusherGame boards and
 * read the peg layouts. From then on, each render advances the timers, runs the active board's
 * update while the state is GAMEACTIVE and turns its winnings into a six-coin wallet in which each
 * coin is worth ten of the one below. It then draws the cabinet and, through paintFrame, draw and
 * drawScreen, the dialog chosen by screenId. The touch and key handlers read and change the same
 * shared fields: screenId, dialogOffset, worldIndex, worldRow, levelIndex, the frontier fields and
 * the wallet. Progress is written by saveGame to Preferences and a local backup file, and read
 * back by loadProgress; pause and resume bank the board's score and work out the coins earned
 * while away.
 */
package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;

import platform.AdManager;

/**
 * Every field below is shared between the input callbacks, render and the save and load code;
 * libGDX calls these from its render thread, while loadGame(true) and scheduleUpdate(true) run
 * loadProgress and saveGame on their own threads.
 */
public class GameScreen implements ApplicationListener, InputProcessor {
    /**
     * One floating text label. addMessage claims a free slot, and render draws it rising and
     * fading until life reaches 0, then frees the slot.
     */
    class Message {
        String label;
        Boolean active;
        Boolean persistent;
        int x;
        int y;
        /**
         * life starts at 1 and render lowers it each frame: by frameDelta / 4 for persistent
         * labels (4 seconds in all) and by frameDelta / 2 for the others (2 seconds). It also sets
         * the rise, (1 - life) × 200 pixels, and the alpha.
         */
        float life;

        Message() {
            this.label = "";
            // The flags are Boolean objects that addMessage and render unbox in plain if tests, so
            // they must start as FALSE rather than null or the first test would throw.
            this.persistent = this.active = Boolean.FALSE;
            this.x = 0;
            this.y = 0;
            this.life = 1.0f;
        }
    }

    /**
     * One peg of a board. loadLevels writes the position and movement values, render moves the
     * cells whose moveMode is not 0 and draws them, and the board's update receives the whole row
     * of 20.
     */
    public class GridCell {
        int x = 0;
        int y = 0;
        /**
         * 0 keeps the peg still, 1 sweeps x and any other non-zero value sweeps y, as the render
         * loop tests it.
         */
        int moveMode = 0;
        /**
         * A direction of 1 inverts the sweep, so the peg starts at the far end of its range
         * instead of at origin.
         */
        int direction = 0;
        /**
         * Width of the sweep in pixels; ranges under 90 and under 50 also speed the sweep up, as
         * render works out.
         */
        float range = 0.0f;
        /**
         * Copied by loadLevels from x when moveMode is 1 and from y when it is 2; the sweep adds
         * travel to this fixed start, so the stored coordinate can be overwritten every frame.
         */
        int origin = 0;
        /**
         * While positive, render draws the hit sprite for this peg and lowers the count by one, so
         * it sets how many frames the flash lasts.
         */
        int hitFlash = 0;

        GridCell() {}
    }

    /**
     * INITIALISE blocks input until initialise has run, GAMEACTIVE runs the board, LOCKED is set
     * by a shake during target phase 4 and SUSPENDED is set by pause. resume restores whatever
     * lastState holds.
     */
    enum GameState {
        INITIALISE,
        PASSIVE,
        GAMEACTIVE,
        LOCKED,
        SUSPENDED
    }

    /**
     * Static so the shown code and other classes reach the same platform bridge; the constructor
     * sets it, and initialise, render and the input handlers call it for ads, prices, purchases
     * and achievements.
     */
    public static AdManager adManager;

    TextureRegion blockUpperLeft;
    TextureRegion dialogOptionTwo;
    /**
     * Read once in initialise; render polls the accelerometer for shakes only when this is true.
     */
    boolean hasAccelerometer;
    TextureRegion pusherRegion;
    TextureRegion platinumCoinIcon;
    TextureRegion dialogOptionThree;
    /**
     * Set with accelerometerBaseline to the first X reading in initialise and never changed
     * afterwards.
     */
    float accelerometerOffset;
    TextureRegion backgroundStripTop;
    TextureRegion diamondCoinIcon;
    TextureRegion smallChip;
    /**
     * render sets this back to accelerometerOffset after every poll. With both values equal, the
     * shake test offset - x - baseline > 8 reduces to an X reading below -8.
     */
    float accelerometerBaseline;
    TextureRegion backgroundStripMid;
    TextureRegion previousPageArrow;
    /**
     * Board of the screen 16 scratch card. render builds it from scratcher.png with 8 cells when
     * the board's bonusState is 1, and finishScratchCard or abandonScratchCard disposes it.
     */
    Board prizeCard;
    TextureRegion backgroundStripBottom;
    TextureRegion nextPageArrow;
    /**
     * Board of the daily scratch card (screen 22), built from scratcher2.png with 3 cells. It is
     * built in initialise, by the welcome screen, or again when a second card is offered.
     */
    Board dailyCard;
    TextureRegion pegRegion;
    TextureRegion largeBadge;
    BitmapFont bannerFont;
    TextureRegion pegHitRegion;
    TextureRegion wideBanner;
    BitmapFont lcdFont;
    /**
     * Index of the level over all worlds, worldRow × 14 + levelIndex, capped at 139. render and
     * drawScreen use globalLevel % 42 to pick the peg layout, the target position and the cabinet
     * art.
     */
    int globalLevel;
    TextureRegion backgroundSprite;
    TextureRegion labelUpper;
    BitmapFont textRenderer;
    TextureRegion bonusIcon;
    TextureRegion labelMiddle;
    BitmapFont labelRenderer;
    TextureRegion specialToken;
    TextureRegion labelLower;
    BitmapFont fontArial24Yellow;
    TextureRegion buttonSprite;
    TextureRegion shineSmall;
    TextureRegion shineMedium;
    /**
     * Animation clock in units of 1/50 second. render adds delta × 50 and wraps it to 0 above 240,
     * so one cycle is 4.8 seconds. Before initialise it is only a 0/1 splash-frame flag.
     */
    float animPosition;
    TextureRegion shineLarge;
    /**
     * Runs from 0 to 20 at 50 units a second, so it wraps every 0.4 seconds. Each wrap steps the
     * stop countdown; crates blink on it, and cashcade drops reset it.
     */
    float bonusTimer;
    TextureRegion flashImageWide;
    /**
     * Phase of the pusher swing, 0 to 240 at 50 units a second, frozen while a stop is active.
     * Setting it to 180 gives sin(1.5π) = -1, so the next frame puts pusherOffset at 0, fully
     * retracted.
     */
    float pusherPhase;
    TextureRegion emptySlot;
    TextureRegion filledSlot;
    TextureRegion slotIcon;
    TextureRegion worldSelected0;
    TextureRegion tokenRight;
    TextureRegion worldSelected1;
    TextureRegion indicatorLeft;
    TextureRegion worldSelected2;
    TextureRegion indicatorMiddle;
    TextureRegion worldSelected3;
    TextureRegion indicatorRight;
    TextureRegion worldBadge1;
    /**
     * Read by render's switch, in which only GAMEACTIVE runs the board, and by the touch handlers,
     * which ignore input during INITIALISE.
     */
    GameState state;
    TextureRegion smallIndicatorLeft;
    TextureRegion worldBadge2;
    /**
     * Holds the state pause saw, so resume can restore it; create and resetSession set both fields
     * together.
     */
    GameState lastState;
    TextureRegion smallIndicatorMiddle;
    TextureRegion worldBadge3;
    TextureRegion smallIndicatorRight;
    TextureRegion previousPageOverlay;
    TextureRegion targetRegion;
    TextureRegion levelUpPanel;
    /**
     * The id returned by the latest Sound.play; each play overwrites it.
     */
    long soundId;
    TextureRegion cabinetLabel;
    TextureRegion footerImage;
    /**
     * Index into musicTracks of the track now playing. The level-switch code stops this track
     * before changing the index, so the old track is not left running.
     */
    int musicTrack;
    /**
     * Milliseconds since launchTime, refreshed before each progress log line.
     */
    long loadTime;
    TextureRegion targetLockedRegion;
    TextureRegion levelUpBadgeMedium;
    long launchTime;
    TextureRegion crateLeft;
    TextureRegion headerImage;
    TextureRegion crateRight;
    TextureRegion accentIcon;
    TextureRegion dialogBackdropWide;
    TextureRegion bannerTop;
    TextureRegion leftPanel;
    TextureRegion bannerBottom;
    /**
     * Rebuilt on every resize as a 640 × 1080 view centred on (320, 540), so the whole game draws
     * in a fixed virtual layout.
     */
    OrthographicCamera camera;
    TextureRegion rightPanel;
    TextureRegion bannerMiddle;
    SpriteBatch batch;
    TextureRegion buttonOrange;
    TextureRegion buttonGreen;
    TextureRegion buttonRed;
    TextureRegion scratchPanel;
    /**
     * Set to 200 when a ticket is banked and lowered by 50 a second; while positive, the ticket
     * crate at the left swaps art on bonusTimer.
     */
    float ticketCrateTimer;
    TextureRegion levelSelectPanel;
    TextureRegion scratchFooter;
    /**
     * Set to 100 when stops are bought on screen 2; while positive, the stop crate blinks in the
     * same way.
     */
    float stopCrateTimer;
    TextureRegion levelLockOverlay;
    TextureRegion scratchButton;
    /**
     * Starts at the x of a tap in the bottom strip. Drags update it only while it is positive,
     * touchUp sets it back to 0, and render passes it to the board's update each frame.
     */
    int dragX;
    TextureRegion volumeIconOff;
    TextureRegion ballSprite;
    /**
     * The wallet counts coins of each kind; every kind is worth ten of the one before it, from
     * copper up to rainbow, and exchangeCoins regroups them when the five lower kinds total more
     * than 42.
     */
    public int copper;
    Texture backdrop;
    TextureRegion volumeIconMin;
    TextureRegion coinSprite;
    public int silver;
    TextureRegion volumeIconMax;
    TextureRegion tabUpperRight;
    public int gold;
    TextureRegion championIcon;
    TextureRegion tabLowerLeft;
    public int platinum;
    TextureRegion menuTabUpper;
    TextureRegion frame;
    public int diamond;
    TextureRegion menuTabLower;
    public int rainbow;
    Texture logoSheet;
    TextureRegion insertCoinBanner;
    TextureRegion worldBadgeFrame;
    /**
     * Cashcade coins won by the current poker hand (5 to 100) or the final award of 1000. It is
     * added to cashcadeCoinsLeft when pokerTimer reaches 1.
     */
    int cashcadeAward;
    TextureRegion sideArrowDown;
    TextureRegion worldOneBadge;
    /**
     * Chest coins still to drop on the level-up screen; draw spends up to five per drop step.
     */
    int chestCoinsLeft;
    TextureRegion boardLight;
    TextureRegion railLower;
    TextureRegion worldTwoBadge;
    /**
     * 0 means idle and lets a full hand be scored. Scoring sets it to 200, render lowers it by 50
     * a second down to 1, and 1 pays the cashcade and returns it to 0.
     */
    float pokerTimer;
    TextureRegion bonusBadge;
    TextureRegion giftIcon;
    TextureRegion worldOtherBadge;
    /**
     * Frames left before another shake or nudge is accepted.
     */
    int shakeCooldown;
    TextureRegion coinsIcon;
    TextureRegion bonusMeter;
    TextureRegion bundleBadge;
    /**
     * Number of levels finished in all worlds, saved under "unlo". A world's row is levelProgress
     * / 14 and its open level levelProgress % 14; values above 139 count as a finished run.
     */
    int levelProgress;
    TextureRegion missingSlot;
    TextureRegion worldLock;
    /**
     * Set once the falling-coins achievement has been sent, and saved so it is sent only once.
     */
    boolean achievement0;
    TextureRegion badgeIcon;
    TextureRegion championBanner;
    /**
     * Screen pixels per virtual unit across, set by resize; touch x is divided by it.
     */
    float scaleX;
    TextureRegion chestIcon;
    TextureRegion dialogTopBanner;
    /**
     * Screen pixels per virtual unit down, set by resize; touch y is divided by it.
     */
    float scaleY;
    TextureRegion silverCoinIcon;
    TextureRegion dialogBodyBanner;
    TextureRegion goldCoinIcon;
    TextureRegion bannerSprite;
    /**
     * Indices are fixed by initialise: 0 alarm, 1 bank, 2 coin insert, 3 level up, 4 nudge, 5 pop,
     * 7 stop, 8 ticket, 9 cashcade, 10 open, 11 chest, 12 scratch and 13 scratch win; the rest of
     * the class plays them by index.
     */
    Sound[] soundEffects = new Sound[14];
    /**
     * Handed to PennyPusherGame.loadSounds for the boards; the menu also plays entry 3 to preview
     * the sound volume.
     */
    Sound[] coinSounds = new Sound[8];
    /**
     * Four looping tracks. The level's position picks one, and the menu's music button sets its
     * volume in tenths.
     */
    Music[] musicTracks = new Music[4];
    /**
     * Indexed by world (worlds above 3 share row 3, as in worldInitialised) and by level within
     * the world. A row stays empty until its world is set up.
     */
    PennyPusherGame[][] levels = new PennyPusherGame[4][14];
    /**
     * Particle effects for sparks: a scratch spawns kind 0, level-up spawns kind 2, and render
     * draws them each frame.
     */
    ParticleSystem coinEffects = new ParticleSystem();

    /**
     * The scrolling marquee. Lines are queued with addLine and shown after start; render refills
     * it with the title text whenever lineCount is 0.
     */
    Achievements achievements = new Achievements();
    /**
     * Holds the camera shake; render starts a shake on a nudge and updates the camera while
     * shakeTime is positive.
     */
    CameraView cameraView = new CameraView();
    /**
     * Four background sheets, each holding two 640-pixel-wide art variants side by side.
     */
    Texture[] backgroundImages = new Texture[4];
    /**
     * Dialog art by fixed index; drawScreen and paintFrame pick them by number, so the load order
     * in initialise must stay as it is.
     */
    Texture[] dialogImages = new Texture[25];
    /**
     * Backdrop sheets 0 to 5 are loaded in initialise; loadBackdrops loads 6 to 19 for the higher
     * Infinity rows.
     */
    Texture[] backdropImages = new Texture[20];
    /**
     * bundleImages[0] is the free gift and 1 to 8 follow bundleIndex, as case 1 of drawScreen
     * draws them.
     */
    Texture[] bundleImages = new Texture[9];
    /**
     * Filled in initialise from two rows on the backdrop sheet.
     */
    TextureRegion[] halfTiles = new TextureRegion[8];
    /**
     * Rebuilt by setDigits for each four-digit counter just before it is drawn.
     */
    TextureRegion[] digitRegions = new TextureRegion[4];
    /**
     * All four background arrays are indexed by worldIndex × 2 + levelPage - 1, so they hold two
     * variants for each of the four worlds.
     */
    TextureRegion[] backgroundTopRegions = new TextureRegion[8];
    TextureRegion[] backgroundMiddleRegions = new TextureRegion[8];
    TextureRegion[] backgroundLowerRegions = new TextureRegion[8];
    TextureRegion[] backgroundBottomRegions = new TextureRegion[8];
    /**
     * Cabinet art for each level: 0 to 137 come from the backdrop sheets at index worldRow × 14 +
     * level - 2, and 138 is one extra tile used for the last level of world 0.
     */
    TextureRegion[] allSprites = new TextureRegion[139];
    /**
     * Indexed [column][row]; the rest of the class mostly uses column 0 with coin codes 0, 1, 2,
     * 4, 6 and 7 as the row.
     */
    TextureRegion[][] coinImages = new TextureRegion[4][8];
    /**
     * Rolling coin frames passed to PennyPusherGame.loadSprites.
     */
    TextureRegion[][] rollingSprites = new TextureRegion[4][5];
    /**
     * Regeneration coin frames, one row for each frontierTier (0 to 4) with eight frames.
     */
    TextureRegion[][] bonusSprites = new TextureRegion[5][8];
    /**
     * Prize art on a 128 × 64 grid, passed to the boards through loadSprites.
     */
    TextureRegion[] prizeSprites = new TextureRegion[52];
    TextureRegion[] slotSprites = new TextureRegion[4];
    TextureRegion[] glossBannerRegions = new TextureRegion[6];

    /**
     * Seconds since the last frame, as libGDX reports it; render stores it so draw and drawScreen
     * can use it too.
     */
    float frameDelta = 0.0f;
    /**
     * A slot is armed on press, by touchDown or keyDown, only when its cooldown timer is 0; the
     * release then fires it.
     */
    boolean[] fireReady = new boolean[3];
    /**
     * 30 means fire on this frame. render fires a slot at exactly 30, sets it to 29, then lowers
     * it by 50 a second, which gives a cooldown of about 0.58 seconds.
     */
    float[] fireTimers = new float[3];
    /**
     * How far left of the slot's centre the release was; render divides it by 10 to get the spawn
     * offset.
     */
    int[] fireX = new int[3];
    /**
     * Coin code + 1 for cashcade drops; 0 means no cashcade is running.
     */
    int bonusTier = 0;
    /**
     * Coins credited for time away. A negative value marks a clock behind the saved time, and
     * saveGame then keeps the old time. pause clears positive values so resume works them out
     * again.
     */
    int earnings = 0;
    /**
     * Cap on coins earned while away; the regeneration bonus raises it by one each time.
     */
    int regenLimit = 50;
    /**
     * Sound level 0, 1 or 3; the menu button cycles 3, 1, 0, 3 and each step plays at 0.3 × the
     * level.
     */
    int sfxVolume = 3;
    int musicVolume = 3;
    /**
     * Scale used by the tutorial prompts, swinging between 0.4 and 1 at half a unit a second.
     */
    float blinkScale = 1.0f;
    boolean blinkShrinking = true;
    /**
     * When true, the next saveGame writes Preferences but no backup; saveGame always clears it at
     * the end.
     */
    boolean skipBackup = false;
    CharSequence insertCoinText = "Insert Coin Here To Start";
    CharSequence promptTapToCollect = "Tap or Swipe Here To Collect";
    CharSequence promptClaimGift = "Claim a free gift in the shop";
    /**
     * Which dialog is up. 0 is play, and drawScreen uses: 1 shop.png, 2 the boost sheets, 3
     * menu.png, 4 freepass.png, 5 regeneration.png, 6 exit.png, 7 welcome.png, 9 credits.png, 10
     * help.png, 11 alarm.png, 13 error.png, 16 scratch.png, 17 regentoken.png, 20 restart.png, 23
     * restore.png, 24 nocoins.png and 25 paused.png. paintFrame covers 8 (levelup.png), 14
     * (finished.png) and 22 (the daily card).
     */
    int screenId;
    /**
     * Sideways shove for a newly opened dialog, usually 16 (512 for the daily card). render flips
     * its sign and shrinks it each frame. Drags are handled only once it is 0.
     */
    int dialogOffset;
    /**
     * True while the finger that started a stop is down; touchUp clears it, and while it is true
     * the stop keeps using up stops.
     */
    boolean stopHeld = false;
    /**
     * Set by a tap on the nudge band; render treats it like a shake on its next pass.
     */
    boolean nudgeRequested = false;
    /**
     * One entry for each poker card: 1 blinks orange as part of a match, 2 blinks red when nothing
     * matched, and 0 draws nothing.
     */
    public int[] pokerHolds = {0, 0, 0, 0, 0};
    /**
     * Column of the levels array, 0 to 3; all Infinity rows share column 3.
     */
    int worldIndex = 0;
    /**
     * World row with no cap, 0 to 9. It indexes boardInitialised and the art tables, which need a
     * separate row for each Infinity world.
     */
    int worldRow = 0;
    /**
     * Level within the world, 0 to 13.
     */
    int levelIndex = 0;
    /**
     * World row of the next level to unlock.
     */
    int frontierWorld = 0;
    /**
     * Highest open level in the current world; -1 makes saveGame skip.
     */
    int frontierLevel = 0;
    /**
     * Coin tier played on the current level, 0 copper to 4 diamond. It is the level's band (0 for
     * levels 0–4, 1 for 5–11, 2 for 12–13) plus the world capped at 2.
     */
    int playTier = 0;
    /**
     * Tier of the frontier level, worked out the same way; it picks the regeneration coin and the
     * shop's coin products.
     */
    int frontierTier = 0;
    /**
     * 1 for levels 0 to 6, 2 for levels 7 to 13; it picks the menu page and the background art
     * variant.
     */
    int levelPage = 1;
    /**
     * One row for each world row (up to 10), set once a board's initBoard has run, so a switch
     * back to that level does not rebuild it.
     */
    boolean[][] boardInitialised = new boolean[10][14];
    /**
     * Set once a world's column of 14 PennyPusherGame objects has been built.
     */
    boolean[] worldInitialised = new boolean[4];
    /**
     * Tutorial step 0 to 6: the first shot moves it to 1, a coin over the edge to 2, winnings to
     * 3, a scored prize to 4, a poke to 5 and a level above 1 to 6.
     */
    int helpLevel = 0;
    /**
     * Counts animPosition wraps on the play screen, 0 to 8. Nine wraps of 4.8 seconds come to 43.2
     * seconds for each regenerated coin.
     */
    int regenCounter = 0;
    /**
     * A regenerated coin falls while this is above 0; it drops by 200 a second, so a fall from 100
     * takes 0.5 seconds.
     */
    float regenCoinTimer = 0.0f;
    /**
     * End of the last scratch stroke in card coordinates; 0 means no stroke is under way.
     */
    int lastScratchX = 0;
    int lastScratchY = 0;
    /**
     * A value of 1 makes every rewarded-video button show message 8 instead of a video; 1 or 3
     * also draws the bundle badge in the menu.
     */
    public int consumables = 0;
    public boolean premium = false;
    public boolean cloudSave = false;
    public boolean soundEnabled = true;
    public boolean musicEnabled = true;
    public boolean vibrationEnabled = true;
    /**
     * True while a rewarded video is pending; it blocks shop purchases and level-ups until the
     * video result or a close clears it.
     */
    public boolean achievementLocked = false;
    /**
     * 0 means idle. A video request sets 1, render raises it by 50 a second and handles the expiry
     * at 600 units (12 seconds), and -1 asks for a restart at 1 without a new video.
     */
    public float bonusCountdown = 0.0f;
    /**
     * Number of 600-unit expiries already counted for the pending video; it is 0 or 1 at the
     * start.
     */
    public int pendingKind = 0;
    /**
     * Finished runs (levelProgress above 139); the menu draws one icon for each.
     */
    int champions = 0;
    /**
     * Coins still to drop in the running cashcade.
     */
    int cashcadeCoinsLeft = 0;
    /**
     * Stops still available; saved under "skil", 10 for a new player.
     */
    int stopsLeft = 0;
    /**
     * True while a stop freezes the pusher.
     */
    boolean stopActive = false;
    /**
     * Ticks of bonusTimer (0.4 seconds each) left in the current stop.
     */
    int stopTimer;
    /**
     * While true, the three slot markers blink together; a board that sets redraw makes each
     * marker follow its slot's cooldown instead.
     */
    boolean showMarkers = true;
    /**
     * Seconds left before the alarm screen's restart button works.
     */
    float lockCountdown = 0.0f;
    boolean alarmMuted = false;
    /**
     * Seconds since the last autosave or prize; a save is made at 60 on the play screen.
     */
    float inactivityTimer = 0.0f;
    /**
     * Seconds without input on the play screen; it drives the no-coin, paused and advert screens.
     */
    float idleTimer = 0.0f;
    /**
     * Pixels between stacked wallet coins, 8 down to 2 as the stack grows.
     */
    int rowHeight = 8;
    /**
     * Frames the stack total has kept its new band before rowHeight follows it.
     */
    int rowHeightDelay = 0;
    /**
     * Picks the text of screen 13 and, through touchDown, where its button leads; render sets 0 or
     * reads 5 when a video countdown ends.
     */
    int messageCode = 0;
    /**
     * Saved cap that loadProgress puts back to 100 on each new calendar day.
     */
    int valueCap = 100;
    /**
     * Offer of the day from computeDayCategory, 1 to 8; it picks the bundle art and the offer
     * banner's purchase.
     */
    int bundleIndex = 0;
    /**
     * 1 while a free gift is waiting in the shop; claiming it sets 0.
     */
    int giftCount = 0;
    boolean giftAvailable = false;
    boolean ticketVideoClaimed = false;
    /**
     * Daily scratch cards left today: 2, then 1 after the first is finished.
     */
    int dailyCardsLeft = 2;
    /**
     * What a rewarded video gives: 0 coins, 1 tickets, 2 an alarm reset, 3 a tier promotion and 4
     * another daily card.
     */
    int videoReward = 0;
    /**
     * Set on a new calendar day; it lets the daily card open and shows the trial line.
     */
    boolean firstRun = false;
    /**
     * Set when no save time was found, so the backup buffer restores the board as well.
     */
    boolean backupMissing = false;
    /**
     * Minutes since the epoch when loadProgress ran; saveGame compares dates with it.
     */
    long lastSaveTime = 0;
    long awayElapsed = 0;
    boolean trialActive = false;
    int chestCoins = 0;
    int purchases = 0;
    /**
     * Ten slots for floating text; a message is dropped when all are active.
     */
    Message[] messages = new Message[10];
    int messageCount = 0;
    /**
     * The peg cells of each board: one row per board, matching levelNames, targetX and
     * targetY, and gridRows cells per board.
     */
    GridCell[][] gridCells = new GridCell[42][20];
    /**
     * Hit areas of the three coin slots, 102 × 64 from x 146 at 122-pixel steps.
     */
    Bounds[] buttons = new Bounds[3];
    /**
     * Number of cells in each row of gridCells that render moves and draws.
     */
    int gridRows = 20;
    /**
     * Filled by loadLevels from lvls.txt; each level id must be 0 to 41.
     */
    String[] levelNames = new String[42];
    /**
     * Target x plus 96, per level layout.
     */
    int[] targetX = new int[42];
    /**
     * Target y plus 393, per level layout.
     */
    int[] targetY = new int[42];
    /**
     * Spendable tickets; ticketsPending drains into it.
     */
    int tickets = 0;
    /**
     * Counts frames 0 to 3 between ticket steps and picks the bar animation frame.
     */
    int ticketFrame = 0;
    /**
     * Tickets won but not yet banked; render moves them into tickets in steps.
     */
    int ticketsPending = 0;
    /**
     * 0 to 4, advanced on every animPosition wrap and wrapped back at 5. Phase 4 shows the locked
     * target and turns a shake into the alarm lock.
     */
    int targetPhase = 0;
    /**
     * Four frame tables of ticket bar heights, each with 11 entries indexed by tickets capped at
     * 10.
     */
    int[] barOffsetsA = {0, 38, 77, 121, 166, 211, 254, 293, 327, 350, 356};
    int[] barOffsetsB = {10, 47, 87, 131, 177, 222, 264, 302, 333, 352, 356};
    int[] barOffsetsC = {18, 56, 97, 143, 188, 232, 274, 310, 339, 354, 356};
    int[] barOffsetsD = {27, 66, 109, 154, 199, 242, 284, 318, 344, 356, 356};
    /**
     * One entry for each of the fourteen levels of a world.
     */
    int[] stageOrder = {4, 5, 2, 0, 1, 3, 6, 7, 8, 9, 10, 11, 12, 0};


    /**
     * Keeps only the platform bridge; every asset is loaded later, from create and then initialise
     * on the second frame.
     */
    public GameScreen(AdManager adManager) {
        GameScreen.adManager = adManager;
    }

	/**
	 * Loads all assets in one pass and logs the milliseconds since launchTime after each stage.
	 * adManager and backdrop must be set before this runs, because neither is assigned here.
	 */
	private void initialise() {
		// Each stage below is followed by a log of the elapsed time; the logs do not change state.
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Initialise = " + loadTime);
		// Paired with onLoadComplete at the end, around the whole load.
		adManager.onLoadStart();
		// Sound effects are loaded by fixed index, and every play call elsewhere relies on that
		// index.
		soundEffects[0] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/alarm.wav"));
		soundEffects[1] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/bankadd.wav"));
		soundEffects[2] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/coininsert.wav"));
		soundEffects[3] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/levelup.wav"));
		soundEffects[4] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/nudge.wav"));
		soundEffects[5] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/pop.wav"));
		soundEffects[6] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/purchase.wav"));
		soundEffects[7] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/skillstop.wav"));
		soundEffects[8] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/ticket.wav"));
		soundEffects[9] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/cashcade.wav"));
		soundEffects[10] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/open.wav"));
		soundEffects[11] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/chestopen.wav"));
		soundEffects[12] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/scratch.wav"));
		soundEffects[13] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/scratchwin.wav"));
		// Coin sounds go to the boards through PennyPusherGame.loadSounds below.
		coinSounds[0] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/bonus.wav"));
		coinSounds[1] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/bounce.wav"));
		coinSounds[2] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/coincoin.wav"));
		coinSounds[3] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/prizewon.wav"));
		coinSounds[4] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/coinpile.wav"));
		coinSounds[5] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/coinwon.wav"));
		coinSounds[6] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/prizeslot.wav"));
		coinSounds[7] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/prizecoins.wav"));
		// Four music tracks; their volume and looping are set near the end of this method.
		musicTracks[0] = Gdx.audio.newMusic(Gdx.files.internal("data/level1.mp3"));
		musicTracks[1] = Gdx.audio.newMusic(Gdx.files.internal("data/level2.mp3"));
		musicTracks[2] = Gdx.audio.newMusic(Gdx.files.internal("data/level3.mp3"));
		musicTracks[3] = Gdx.audio.newMusic(Gdx.files.internal("data/level4.mp3"));
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Sounds loaded = " + loadTime);
		// Each background sheet holds two art variants, at x 0 and x 640.
		backgroundImages[0] = new Texture(Gdx.files.internal("data/ppbg1.png"));
		backgroundImages[1] = new Texture(Gdx.files.internal("data/ppbg2.png"));
		backgroundImages[2] = new Texture(Gdx.files.internal("data/ppbg3.png"));
		backgroundImages[3] = new Texture(Gdx.files.internal("data/ppbg4.png"));
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Backgrounds loaded = " + loadTime);
		// Dialog sheets are kept by fixed index: drawScreen draws 0, 3–6, 8–10, 12, 16, 19 and
		// 22–24 directly, and 1, 11, 14, 17 and 18 are the boost pages for playTier 0 to 4.
		dialogImages[0] = new Texture(Gdx.files.internal("data/shop.png"));
		dialogImages[1] = new Texture(Gdx.files.internal("data/boosts.png"));
		dialogImages[2] = new Texture(Gdx.files.internal("data/menu.png"));
		dialogImages[3] = new Texture(Gdx.files.internal("data/freepass.png"));
		dialogImages[4] = new Texture(Gdx.files.internal("data/regeneration.png"));
		dialogImages[5] = new Texture(Gdx.files.internal("data/exit.png"));
		dialogImages[6] = new Texture(Gdx.files.internal("data/welcome.png"));
		dialogImages[7] = new Texture(Gdx.files.internal("data/levelup.png"));
		dialogImages[8] = new Texture(Gdx.files.internal("data/credits.png"));
		dialogImages[9] = new Texture(Gdx.files.internal("data/help.png"));
		dialogImages[10] = new Texture(Gdx.files.internal("data/alarm.png"));
		dialogImages[11] = new Texture(Gdx.files.internal("data/boosts2.png"));
		dialogImages[12] = new Texture(Gdx.files.internal("data/error.png"));
		dialogImages[13] = new Texture(Gdx.files.internal("data/finished.png"));
		dialogImages[14] = new Texture(Gdx.files.internal("data/boosts3.png"));
		dialogImages[15] = new Texture(Gdx.files.internal("data/scratch.png"));
		dialogImages[16] = new Texture(Gdx.files.internal("data/regentoken.png"));
		dialogImages[17] = new Texture(Gdx.files.internal("data/boosts4.png"));
		dialogImages[18] = new Texture(Gdx.files.internal("data/boosts5.png"));
		dialogImages[19] = new Texture(Gdx.files.internal("data/restart.png"));
		dialogImages[20] = new Texture(Gdx.files.internal("data/consent.png"));
		dialogImages[21] = new Texture(Gdx.files.internal("data/scratch2.png"));
		dialogImages[22] = new Texture(Gdx.files.internal("data/restore.png"));
		dialogImages[23] = new Texture(Gdx.files.internal("data/nocoins.png"));
		dialogImages[24] = new Texture(Gdx.files.internal("data/paused.png"));
		// bundleImages[i] is the art for bundleIndex i, with 0 used for the free gift.
		bundleImages[0] = new Texture(Gdx.files.internal("data/freegift.png"));
		bundleImages[1] = new Texture(Gdx.files.internal("data/bundle.png"));
		bundleImages[2] = new Texture(Gdx.files.internal("data/bundle2.png"));
		bundleImages[3] = new Texture(Gdx.files.internal("data/bundle3.png"));
		bundleImages[4] = new Texture(Gdx.files.internal("data/bundle4.png"));
		bundleImages[5] = new Texture(Gdx.files.internal("data/bundle5.png"));
		bundleImages[6] = new Texture(Gdx.files.internal("data/bundle6.png"));
		bundleImages[7] = new Texture(Gdx.files.internal("data/bundle7.png"));
		bundleImages[8] = new Texture(Gdx.files.internal("data/bundle8.png"));
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Dialogs loaded = " + loadTime);
		// TextureRegion takes x, y, width and height in texture pixels, with y counted down from
		// the top of the image.
		dialogTopBanner = new TextureRegion(dialogImages[0], 0, 0, 551, 178);
		dialogBodyBanner = new TextureRegion(dialogImages[0], 0, 178, 551, 558);
		levelSelectPanel = new TextureRegion(dialogImages[2], 0, 0, 564, 816);
		volumeIconOff = new TextureRegion(dialogImages[2], 22, 860, 36, 52);
		volumeIconMin = new TextureRegion(dialogImages[2], 58, 860, 36, 52);
		volumeIconMax = new TextureRegion(dialogImages[2], 94, 860, 36, 52);
		levelLockOverlay = new TextureRegion(dialogImages[2], 187, 889, 133, 136);
		previousPageArrow = new TextureRegion(dialogImages[2], 324, 892, 128, 128);
		nextPageArrow = new TextureRegion(dialogImages[2], 452, 892, 128, 128);
		emptySlot = new TextureRegion(dialogImages[2], 24, 831, 21, 21);
		filledSlot = new TextureRegion(dialogImages[2], 45, 831, 21, 21);
		championIcon = new TextureRegion(dialogImages[2], 80, 830, 27, 23);
		menuTabUpper = new TextureRegion(dialogImages[2], 115, 818, 42, 18);
		menuTabLower = new TextureRegion(dialogImages[2], 115, 839, 42, 18);
		worldSelected0 = new TextureRegion(dialogImages[2], 20, 1040, 127, 64);
		worldSelected1 = new TextureRegion(dialogImages[2], 147, 1040, 127, 64);
		worldSelected2 = new TextureRegion(dialogImages[2], 274, 1040, 127, 64);
		worldSelected3 = new TextureRegion(dialogImages[2], 401, 1040, 127, 64);
		worldBadge1 = new TextureRegion(dialogImages[2], 157, 822, 117, 64);
		worldBadge2 = new TextureRegion(dialogImages[2], 274, 822, 127, 64);
		worldBadge3 = new TextureRegion(dialogImages[2], 401, 822, 127, 64);
		bundleBadge = new TextureRegion(dialogImages[2], 0, 962, 128, 62);
		worldLock = new TextureRegion(dialogImages[2], 150, 912, 36, 48);
		championBanner = new TextureRegion(dialogImages[2], 0, 912, 142, 50);
		previousPageOverlay = new TextureRegion(dialogImages[2], 140, 970, 42, 50);
		levelUpPanel = new TextureRegion(dialogImages[7], 0, 0, 517, 639);
		footerImage = new TextureRegion(dialogImages[7], 0, 646, 190, 83);
		levelUpBadgeMedium = new TextureRegion(dialogImages[7], 0, 732, 190, 102);
		headerImage = new TextureRegion(dialogImages[7], 215, 682, 190, 138);
		accentIcon = new TextureRegion(dialogImages[7], 0, 840, 517, 150);
		bannerTop = new TextureRegion(dialogImages[7], 0, 994, 517, 86);
		bannerBottom = new TextureRegion(dialogImages[7], 0, 1080, 517, 86);
		bannerMiddle = new TextureRegion(dialogImages[7], 0, 1168, 517, 70);
		buttonGreen = new TextureRegion(dialogImages[7], 0, 1238, 517, 40);
		scratchPanel = new TextureRegion(dialogImages[21], 0, 0, 550, 479);
		scratchFooter = new TextureRegion(dialogImages[21], 0, 479, 550, 121);
		scratchButton = new TextureRegion(dialogImages[21], 0, 513, 275, 87);
		// These regions cut the backdrop sheet that create loaded, so create must run before
		// initialise.
		bannerSprite = new TextureRegion(backdrop, 136, 946, 356, 40);
		dialogOptionTwo = new TextureRegion(backdrop, 136, 986, 356, 40);
		dialogOptionThree = new TextureRegion(backdrop, 136, 1026, 356, 40);
		largeBadge = new TextureRegion(backdrop, 0, 802, 130, 140);
		wideBanner = new TextureRegion(backdrop, 132, 802, 214, 55);
		labelUpper = new TextureRegion(backdrop, 0, 940, 134, 51);
		labelMiddle = new TextureRegion(backdrop, 0, 991, 134, 51);
		labelLower = new TextureRegion(backdrop, 0, 1042, 134, 51);
		shineSmall = new TextureRegion(backdrop, 554, 1054, 16, 16);
		shineMedium = new TextureRegion(backdrop, 574, 1054, 18, 16);
		shineLarge = new TextureRegion(backdrop, 594, 1054, 24, 16);
		flashImageWide = new TextureRegion(backdrop, 532, 988, 100, 64);
		bonusBadge = new TextureRegion(backdrop, 352, 810, 36, 36);
		coinsIcon = new TextureRegion(backdrop, 390, 820, 56, 24);
		buttonSprite = new TextureRegion(backdrop, 441, 859, 75, 75);
		// Two rows of four 75x38 half tiles at 76-pixel steps.
		halfTiles[0] = new TextureRegion(backdrop, 136, 859, 75, 38);
		halfTiles[1] = new TextureRegion(backdrop, 212, 859, 75, 38);
		halfTiles[2] = new TextureRegion(backdrop, 288, 859, 75, 38);
		halfTiles[3] = new TextureRegion(backdrop, 364, 859, 75, 38);
		halfTiles[4] = new TextureRegion(backdrop, 136, 899, 75, 38);
		halfTiles[5] = new TextureRegion(backdrop, 212, 899, 75, 38);
		halfTiles[6] = new TextureRegion(backdrop, 288, 899, 75, 38);
		halfTiles[7] = new TextureRegion(backdrop, 364, 899, 75, 38);
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Texture regions 1 loaded = " + loadTime);
		// Backdrop sheets for worlds 0 to 2 and the first Infinity rows are loaded up front;
		// loadBackdrops adds the rest on demand.
		backdropImages[0] = new Texture(Gdx.files.internal("data/backdrops.png"));
		backdropImages[1] = new Texture(Gdx.files.internal("data/backdrops2.png"));
		backdropImages[2] = new Texture(Gdx.files.internal("data/backdrops3.png"));
		backdropImages[3] = new Texture(Gdx.files.internal("data/backdrops4.png"));
		backdropImages[4] = new Texture(Gdx.files.internal("data/backdrops5.png"));
		backdropImages[5] = new Texture(Gdx.files.internal("data/backdrops6.png"));
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Main backdrops loaded = " + loadTime);
		boardLight = new TextureRegion(backdrop, 0, 242, 85, 85);
		smallChip = new TextureRegion(backdrop, 86, 260, 38, 24);
		// Sheet k holds the two variants of world k, which gives index worldIndex × 2 + levelPage
		// - 1; the four bands are stacked down each variant.
		backgroundTopRegions[0] = new TextureRegion(backgroundImages[0], 0, 0, 640, 119);
		backgroundMiddleRegions[0] = new TextureRegion(backgroundImages[0], 0, 120, 640, 431);
		backgroundLowerRegions[0] = new TextureRegion(backgroundImages[0], 0, 551, 640, 286);
		backgroundBottomRegions[0] = new TextureRegion(backgroundImages[0], 0, 966, 640, 115);
		backgroundTopRegions[1] = new TextureRegion(backgroundImages[0], 640, 0, 640, 119);
		backgroundMiddleRegions[1] = new TextureRegion(backgroundImages[0], 640, 120, 640, 431);
		backgroundLowerRegions[1] = new TextureRegion(backgroundImages[0], 640, 551, 640, 286);
		backgroundBottomRegions[1] = new TextureRegion(backgroundImages[0], 640, 966, 640, 115);
		backgroundTopRegions[2] = new TextureRegion(backgroundImages[1], 0, 0, 640, 119);
		backgroundMiddleRegions[2] = new TextureRegion(backgroundImages[1], 0, 120, 640, 431);
		backgroundLowerRegions[2] = new TextureRegion(backgroundImages[1], 0, 551, 640, 286);
		backgroundBottomRegions[2] = new TextureRegion(backgroundImages[1], 0, 966, 640, 115);
		backgroundTopRegions[3] = new TextureRegion(backgroundImages[1], 640, 0, 640, 119);
		backgroundMiddleRegions[3] = new TextureRegion(backgroundImages[1], 640, 120, 640, 431);
		backgroundLowerRegions[3] = new TextureRegion(backgroundImages[1], 640, 551, 640, 286);
		backgroundBottomRegions[3] = new TextureRegion(backgroundImages[1], 640, 966, 640, 115);
		backgroundTopRegions[4] = new TextureRegion(backgroundImages[2], 0, 0, 640, 119);
		backgroundMiddleRegions[4] = new TextureRegion(backgroundImages[2], 0, 120, 640, 431);
		backgroundLowerRegions[4] = new TextureRegion(backgroundImages[2], 0, 551, 640, 286);
		backgroundBottomRegions[4] = new TextureRegion(backgroundImages[2], 0, 966, 640, 115);
		backgroundTopRegions[5] = new TextureRegion(backgroundImages[2], 640, 0, 640, 119);
		backgroundMiddleRegions[5] = new TextureRegion(backgroundImages[2], 640, 120, 640, 431);
		backgroundLowerRegions[5] = new TextureRegion(backgroundImages[2], 640, 551, 640, 286);
		backgroundBottomRegions[5] = new TextureRegion(backgroundImages[2], 640, 966, 640, 115);
		backgroundTopRegions[6] = new TextureRegion(backgroundImages[3], 0, 0, 640, 119);
		backgroundMiddleRegions[6] = new TextureRegion(backgroundImages[3], 0, 120, 640, 431);
		backgroundLowerRegions[6] = new TextureRegion(backgroundImages[3], 0, 551, 640, 286);
		backgroundBottomRegions[6] = new TextureRegion(backgroundImages[3], 0, 966, 640, 115);
		backgroundTopRegions[7] = new TextureRegion(backgroundImages[3], 640, 0, 640, 119);
		backgroundMiddleRegions[7] = new TextureRegion(backgroundImages[3], 640, 120, 640, 431);
		backgroundLowerRegions[7] = new TextureRegion(backgroundImages[3], 640, 551, 640, 286);
		backgroundBottomRegions[7] = new TextureRegion(backgroundImages[3], 640, 966, 640, 115);
		// Backdrop tiles are 430x450 cells laid out in a grid on each backdrop sheet
		for (int index = 0; index < 6; index++) {
			// For example, index 4 is column 1, row 1, the 430 × 450 tile at (430, 450).
			allSprites[index] = new TextureRegion(backdropImages[0], index % 3 * 430, index / 3 * 450, 430, 450);
		}
		for (int index = 6; index < 12; index++) {
			int cell = index - 6;
			allSprites[index] = new TextureRegion(backdropImages[1], cell % 3 * 430, cell / 3 * 450, 430, 450);
		}
		// The later sheets are four columns wide.
		for (int index = 12; index < 19; index++) {
			int cell = index - 12;
			// For example, index 15 is cell 3, the tile at (1290, 0).
			allSprites[index] = new TextureRegion(backdropImages[2], cell % 4 * 430, cell / 4 * 450, 430, 450);
		}
		for (int index = 19; index < 26; index++) {
			int cell = index - 18;
			allSprites[index] = new TextureRegion(backdropImages[3], cell % 4 * 430, cell / 4 * 450, 430, 450);
		}
		for (int index = 26; index < 33; index++) {
			int cell = index - 26;
			allSprites[index] = new TextureRegion(backdropImages[4], cell % 4 * 430, cell / 4 * 450, 430, 450);
		}
		for (int index = 33; index < 40; index++) {
			int cell = index - 32;
			allSprites[index] = new TextureRegion(backdropImages[5], cell % 4 * 430, cell / 4 * 450, 430, 450);
		}
		// Slot 13 of world 0's second menu page uses this tile instead of the computed index.
		allSprites[138] = new TextureRegion(backgroundImages[0], 739, 113, 422, 440);
		// The pusher art, which render shrinks and moves with pusherOffset.
		pusherRegion = new TextureRegion(backdrop, 658, 882, 486, 140);
		// These three strips lie in the gap between the lower band, which ends at y 837, and the
		// bottom band, which starts at y 966.
		backgroundStripTop = new TextureRegion(backgroundImages[0], 0, 838, 640, 41);
		backgroundStripMid = new TextureRegion(backgroundImages[0], 0, 881, 640, 64);
		backgroundStripBottom = new TextureRegion(backgroundImages[0], 0, 945, 640, 18);
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Backgrounds processed = " + loadTime);
		indicatorLeft = new TextureRegion(backdrop, 868, 710, 46, 20);
		indicatorMiddle = new TextureRegion(backdrop, 914, 710, 46, 20);
		indicatorRight = new TextureRegion(backdrop, 960, 710, 46, 20);
		smallIndicatorLeft = new TextureRegion(backdrop, 1019, 848, 42, 20);
		smallIndicatorMiddle = new TextureRegion(backdrop, 1061, 848, 42, 20);
		smallIndicatorRight = new TextureRegion(backdrop, 1103, 848, 42, 20);
		silverCoinIcon = new TextureRegion(backdrop, 88, 518, 85, 60);
		goldCoinIcon = new TextureRegion(backdrop, 174, 518, 85, 60);
		blockUpperLeft = new TextureRegion(backdrop, 0, 518, 87, 60);
		diamondCoinIcon = new TextureRegion(backdrop, 88, 584, 85, 60);
		platinumCoinIcon = new TextureRegion(backdrop, 174, 584, 85, 60);
		targetRegion = new TextureRegion(backdrop, 942, 4, 77, 52);
		cabinetLabel = new TextureRegion(backdrop, 942, 89, 77, 22);
		targetLockedRegion = new TextureRegion(backdrop, 942, 60, 77, 30);
		crateRight = new TextureRegion(backdrop, 756, 652, 93, 68);
		crateLeft = new TextureRegion(backdrop, 652, 652, 93, 68);
		dialogBackdropWide = new TextureRegion(backdrop, 862, 633, 113, 69);
		leftPanel = new TextureRegion(backdrop, 655, 723, 93, 102);
		rightPanel = new TextureRegion(backdrop, 756, 723, 93, 105);
		insertCoinBanner = new TextureRegion(backdrop, 1150, 960, 32, 64);
		sideArrowDown = new TextureRegion(backdrop, 1182, 960, 32, 64);
		giftIcon = new TextureRegion(backdrop, 1214, 960, 64, 32);
		railLower = new TextureRegion(backdrop, 1214, 992, 64, 32);
		bonusMeter = new TextureRegion(backdrop, 817, 830, 43, 44);
		missingSlot = new TextureRegion(backdrop, 706, 832, 58, 44);
		slotIcon = new TextureRegion(backdrop, 0, 328, 60, 60);
		tokenRight = new TextureRegion(backdrop, 60, 328, 60, 60);
		badgeIcon = new TextureRegion(backdrop, 1050, 1034, 28, 36);
		chestIcon = new TextureRegion(backdrop, 1082, 1034, 68, 36);
		buttonOrange = new TextureRegion(backdrop, 647, 1027, 72, 50);
		buttonRed = new TextureRegion(backdrop, 723, 1027, 72, 50);
		bonusIcon = new TextureRegion(backdrop, 1200, 1020, 32, 60);
		specialToken = new TextureRegion(backdrop, 512, 448, 60, 60);
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Texture regions 2 loaded = " + loadTime);
		bannerFont = new BitmapFont(Gdx.files.internal("data/fonts/agency64.fnt"), Gdx.files.internal("data/fonts/agency64.png"), false);
		lcdFont = new BitmapFont(Gdx.files.internal("data/fonts/arcadeLCD.fnt"), Gdx.files.internal("data/fonts/arcadeLCD.png"), false);
		textRenderer = new BitmapFont(Gdx.files.internal("data/fonts/dialog36bold.fnt"), Gdx.files.internal("data/fonts/dialog36bold.png"), false);
		labelRenderer = new BitmapFont(Gdx.files.internal("data/fonts/ArialNw24.fnt"), Gdx.files.internal("data/fonts/ArialNw24.png"), false);
		fontArial24Yellow = new BitmapFont(Gdx.files.internal("data/fonts/ArialNw24Yellow.fnt"), Gdx.files.internal("data/fonts/ArialNw24Yellow.png"),
				false);
		// The marquee draws with the LCD font.
		achievements.setFont(lcdFont);
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Fonts loaded = " + loadTime);
		// The first four rows form a 4x4 grid of 60-pixel frames starting at (643, 3).
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// For example, column 2, row 1 cuts the 60 × 60 frame at (763, 63).
				coinImages[column][row] = new TextureRegion(backdrop, column * 60 + 643, row * 60 + 3, 60, 60);
			}
		}
		// Rows 4 and 5 reuse a 2x2 block at (881, 123), so columns 0 and 2 show the same frames,
		// as do columns 1 and 3.
		for (int row = 4; row < 6; row++) {
			for (int column = 0; column < 4; column++) {
				coinImages[column][row] = new TextureRegion(backdrop, column % 2 * 60 + 881, (row - 4) * 60 + 123, 60, 60);
			}
		}
		for (int row = 6; row < 8; row++) {
			for (int column = 0; column < 4; column++) {
				coinImages[column][row] = new TextureRegion(backdrop, column % 2 * 60, (row - 6) * 60 + 394, 60, 60);
			}
		}
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// A plain 4 × 4 grid of 60-pixel frames at the sheet's top left.
				rollingSprites[column][row] = new TextureRegion(backdrop, column * 60, row * 60, 60, 60);
			}
		}
		for (int column = 0; column < 4; column++) {
			// For example, column 3 cuts the frame at (582, 63).
			rollingSprites[column][4] = new TextureRegion(backdrop, column % 2 * 60 + 522, column / 2 * 60 + 3, 60, 60);
		}
		// Sets 0 and 1 each take two 36-pixel columns, with four frames down each column.
		for (int frame = 0; frame < 8; frame++) {
			for (int set = 0; set < 2; set++) {
				// For example, set 1, frame 5 cuts (979, 772).
				bonusSprites[set][frame] = new TextureRegion(backdrop, (set * 2 + frame / 4) * 36 + 871, frame % 4 * 36 + 736, 36, 36);
			}
		}
		for (int frame = 0; frame < 8; frame++) {
			bonusSprites[2][frame] = new TextureRegion(backdrop, frame / 4 * 36 + 575, frame % 4 * 36 + 736, 36, 36);
		}
		for (int frame = 0; frame < 8; frame++) {
			bonusSprites[3][frame] = new TextureRegion(backdrop, frame / 4 * 36 + 575, frame % 4 * 36 + 592, 36, 36);
		}
		for (int frame = 0; frame < 8; frame++) {
			bonusSprites[4][frame] = new TextureRegion(backdrop, frame / 4 * 36 + 575, frame % 4 * 36 + 448, 36, 36);
		}
		for (int index = 0; index < 4; index++) {
			// Four 128 × 64 slot frames stacked down from y 256.
			slotSprites[index] = new TextureRegion(backdrop, 128, index * 64 + 256, 128, 64);
		}
		for (int index = 0; index < 3; index++) {
			// Three 102-wide buttons from x 146, with a 20-pixel gap between them.
			buttons[index] = new Bounds(index * 122 + 146, 110, 102, 64);
			// Each slot starts unarmed, with no cooldown and no release offset.
			fireReady[index] = false;
			fireTimers[index] = 0.0F;
			fireX[index] = 0;
		}
		// Two 128-wide columns at x 1024 and 1152, 13 rows of 64 pixels each.
		for (int index = 0; index < 26; index++) {
			// For example, index 5 cuts (1152, 128).
			prizeSprites[index] = new TextureRegion(backdrop, index % 2 * 128 + 1024, index / 2 * 64 + 0, 128, 64);
		}
		for (int index = 26; index < 28; index++) {
			// Continues the right-hand column below index 25.
			prizeSprites[index] = new TextureRegion(backdrop, 1152, (index - 13) * 64 + 0, 128, 64);
		}
		// Two columns at x 256 and 384, ten rows deep.
		for (int index = 28; index < 48; index++) {
			// For example, index 29 cuts (384, 0).
			prizeSprites[index] = new TextureRegion(backdrop, index % 2 * 128 + 256, (index - 28) / 2 * 64 + 0, 128, 64);
		}
		prizeSprites[48] = new TextureRegion(backdrop, 384, 640, 128, 64);
		prizeSprites[49] = new TextureRegion(backdrop, 512, 384, 128, 64);
		prizeSprites[50] = new TextureRegion(backdrop, 512, 320, 128, 64);
		prizeSprites[51] = new TextureRegion(backdrop, 512, 192, 128, 64);
		ballSprite = new TextureRegion(backdrop, 544, 256, 64, 64);
		coinSprite = new TextureRegion(backdrop, 512, 128, 64, 32);
		tabUpperRight = new TextureRegion(backdrop, 576, 128, 64, 32);
		tabLowerLeft = new TextureRegion(backdrop, 512, 160, 64, 32);
		frame = new TextureRegion(backdrop, 576, 160, 64, 32);
		for (int index = 0; index < 6; index++) {
			// Bars start at y 648 and are placed 25 pixels apart.
			glossBannerRegions[index] = new TextureRegion(backdrop, 0, index * 25 + 648, 382, 26);
		}
		worldBadgeFrame = new TextureRegion(backdrop, 543, 964, 86, 22);
		worldOneBadge = new TextureRegion(backdrop, 543, 940, 86, 22);
		worldTwoBadge = new TextureRegion(backdrop, 543, 911, 70, 28);
		worldOtherBadge = new TextureRegion(backdrop, 543, 880, 106, 32);
		for (int index = 0; index < 4; index++) {
			// All four point at the same glyph for now; setDigits replaces them before each
			// counter is drawn.
			digitRegions[index] = new TextureRegion(backdrop, 814, 1037, 16, 32);
		}
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Sprites loaded = " + loadTime);
		// These are cleared before loadGame, so stale values never leak into the first frame.
		cashcadeAward = 0;
		chestCoinsLeft = 0;
		pokerTimer = 0.0F;
		shakeCooldown = 0;
		levelProgress = 0;
		// With false, loadProgress runs on this thread, so worldIndex, worldRow, levelIndex and
		// the level row exist before the lines below read them.
		loadGame(false);
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Saved game loaded = " + loadTime);
		// The backdrop sheets of worlds 0 to 2 are loaded above; a higher saved world has its
		// sheets loaded by loadBackdrops before a level is activated.
		int savedWorld = this.worldRow;
		if (savedWorld > 2) {
			loadBackdrops(savedWorld);
		}
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Infinity world loaded = " + loadTime);
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Region checked = " + loadTime);
		// Sounds and sprites are passed to static methods, so every board shares them; resume
		// passes them again.
		PennyPusherGame.loadSounds(coinSounds, soundEnabled);
		PennyPusherGame.loadSprites(coinImages, rollingSprites, prizeSprites, chestIcon, slotSprites, slotIcon, tokenRight, bonusIcon, ballSprite,
				coinSprite, tabUpperRight, tabLowerLeft, frame);
		// loadProgress built this row; initialising the current board here and setting its flag
		// stops the level-switch code from building it a second time.
		levels[worldIndex][levelIndex].initBoard();
		boardInitialised[this.worldRow][levelIndex] = true;
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Coin manager setup = " + loadTime);
		pegRegion = new TextureRegion(backdrop, 894, 5, 40, 40);
		pegHitRegion = new TextureRegion(backdrop, 894, 52, 40, 40);
		// All 42 × 20 cells must exist before loadLevels writes into them and render reads them.
		for (int column = 0; column < gridCells.length; column++) {
			for (int row = 0; row < gridCells[column].length; row++) {
				gridCells[column][row] = new GridCell();
			}
		}
		for (int index = 0; index < messages.length; index++) {
			messages[index] = new Message();
		}
		// The particle system must be created before render draws it or anything spawns into it.
		coinEffects.create();
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Particles created = " + loadTime);
		// loadLevels fills in the grid cells created above.
		loadLevels();
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Levels loaded = " + loadTime);
		// Prices are fetched early so the shop's labels are ready; the shop calls this again when
		// a price comes back empty.
		adManager.loadPrices();
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Prices retrieved = " + loadTime);
		hasAccelerometer = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);
		// Both values come from one reading, so the render shake test reduces to the current X
		// reading.
		accelerometerOffset = accelerometerBaseline = Gdx.input.getAccelerometerX();
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Accelerometer calibrated = " + loadTime);
		// The insert-coin lines are queued only when the marquee has nothing of its own.
		if (!achievements.hasMessages()) {
			achievements.addLine("               Insert Coin To Start               ", false, false, 10);
			achievements.addLine("V                      V                       V  ", true, false, 10);
			achievements.addLine("               Insert Coin To Start               ", false, false, 5);
			achievements.addLine("V                      V                       V  ", true, false, 5);
			achievements.start(false);
		}
		for (int index = 0; index < musicTracks.length; index++) {
			// Each musicVolume step is a tenth of full volume, so the top setting of 3 gives 0.3.
			musicTracks[index].setVolume(musicVolume * 0.1F);
		}
		// Pick the music track from the level's position within its group of seven
		int level = levelIndex;
		// Levels 0 to 5 of each group of seven cycle through tracks 0, 1, 2, 0, 1, 2, and the
		// seventh level uses track 3.
		if (level % 7 > 5) {
			musicTrack = 3;
		} else {
			musicTrack = level % 7 % 3;
		}
		musicTracks[musicTrack].setLooping(true);
		if (musicEnabled) {
			// For example, level 9 gives 9 % 7 = 2 and track 2, and level 13 gives 6 and track 3.
			musicTracks[musicTrack].play();
		}
		loadTime = new Date().getTime() - launchTime;
		System.out.println("Music started = " + loadTime);
		// The welcome-back screen, with the coins earned while away, comes before the daily
		// scratch card. The card opens once a level is unlocked, on a new day or while neither of
		// the day's two cards has been used.
		if (helpLevel != 0 && earnings > 0) {
			screenId = 7;
		} else if (levelProgress != 0 && (firstRun || dailyCardsLeft == 2)) {
			// The card is built from scratcher2.png with three cells; dialogOffset 512 makes it
			// slide in from far off to the side before it settles.
			dailyCard = new Board(new Pixmap(Gdx.files.internal("data/scratcher2.png")), 3);
			screenId = 22;
			dialogOffset = 512;
			firstRun = false;
			ticketVideoClaimed = false;
			dailyCardsLeft = 2;
			this.idleTimer = 0.0F;
		} else {
			// Otherwise play starts at once with no dialog.
			screenId = 0;
		}
		// Marks the end of the load for the platform bridge.
		adManager.onLoadComplete();
	}
    //loads the backdrops from the given bundle up to the last one
    private void loadBackdrops(int bundles) {
        // The cases fall through on purpose: each case loads its world's two sheets and then every
        // later world's, so case 3 loads sheets 6 to 19. Any value outside 3 to 9 loads nothing.
        // Each world row gets 14 tiles at allSprites[row × 14 - 2] onward, the index the menu and
        // render read.
        switch(bundles){
            case 3:
                backdropImages[6] = new Texture(Gdx.files.internal("data/backdrops7.png"));
                backdropImages[7] = new Texture(Gdx.files.internal("data/backdrops8.png"));
                // For example, c = 40 is cell 0 at (0, 0) and c = 44 is cell 4 at (0, 450).
                for(int c = 40; c < 47; c++){
                    // Each texture is a grid of 430x450 cells, four per row.
                    allSprites[c] = new TextureRegion(backdropImages[6],(c - 40) % 4 * 430, (c - 40) /4 * 450, 430, 450);
                }
                for(int c = 47; c < 54; c++){
                    allSprites[c] = new TextureRegion(backdropImages[7],(c - 46) % 4 * 430, (c - 46) /4 * 450, 430, 450);
                }
            case 4:
                backdropImages[8] = new Texture(Gdx.files.internal("data/backdrops9.png"));
                backdropImages[9] = new Texture(Gdx.files.internal("data/backdrops10.png"));
                for(int c = 54; c < 61; c++){
                    allSprites[c] = new TextureRegion(backdropImages[8],(c - 54) % 4 * 430, (c - 54) /4 * 450, 430, 450);
                }
                for(int c = 61; c < 68; c++){
                    allSprites[c] = new TextureRegion(backdropImages[9],(c - 60) % 4 * 430, (c - 60) /4 * 450, 430, 450);
                }
            case 5:
                backdropImages[10] = new Texture(Gdx.files.internal("data/backdrops11.png"));
                backdropImages[11] = new Texture(Gdx.files.internal("data/backdrops12.png"));
                for(int c = 68; c < 75; c++){
                    allSprites[c] = new TextureRegion(backdropImages[10],(c - 68) % 4 * 430, (c - 68) /4 * 450, 430, 450);
                }
                for(int c = 75; c < 82; c++){
                    allSprites[c] = new TextureRegion(backdropImages[11],(c - 74) % 4 * 430, (c - 74) /4 * 450, 430, 450);
                }
            case 6:
                backdropImages[12] = new Texture(Gdx.files.internal("data/backdrops13.png"));
                backdropImages[13] = new Texture(Gdx.files.internal("data/backdrops14.png"));
                for(int c = 82; c < 89; c++){
                    allSprites[c] = new TextureRegion(backdropImages[12],(c - 82) % 4 * 430, (c - 82) /4 * 450, 430, 450);
                }
                for(int c = 89; c < 96; c++){
                    allSprites[c] = new TextureRegion(backdropImages[13],(c - 88) % 4 * 430, (c - 88) /4 * 450, 430, 450);
                }
            case 7:
                backdropImages[14] = new Texture(Gdx.files.internal("data/backdrops15.png"));
                backdropImages[15] = new Texture(Gdx.files.internal("data/backdrops16.png"));
                for(int c = 96; c < 103; c++){
                    allSprites[c] = new TextureRegion(backdropImages[14],(c - 96) % 4 * 430, (c - 96) /4 * 450, 430, 450);
                }
                for(int c = 103; c < 110; c++){
                    allSprites[c] = new TextureRegion(backdropImages[15],(c - 102) % 4 * 430, (c - 102) /4 * 450, 430, 450);
                }
            case 8:
                backdropImages[16] = new Texture(Gdx.files.internal("data/backdrops17.png"));
                backdropImages[17] = new Texture(Gdx.files.internal("data/backdrops18.png"));
                for(int c = 110; c < 117; c++){
                    allSprites[c] = new TextureRegion(backdropImages[16],(c - 110) % 4 * 430, (c - 110) /4 * 450, 430, 450);
                }
                for(int c = 117; c < 124; c++){
                    allSprites[c] = new TextureRegion(backdropImages[17],(c -116) % 4 * 430, (c - 116) /4 * 450, 430, 450);
                }
            case 9:
                backdropImages[18] = new Texture(Gdx.files.internal("data/backdrops19.png"));
                backdropImages[19] = new Texture(Gdx.files.internal("data/backdrops20.png"));
                for(int c = 124; c < 131; c++){
                    allSprites[c] = new TextureRegion(backdropImages[18],(c - 124) % 4 * 430, (c - 124) /4 * 450, 430, 450);
                }
                for(int c = 131; c < 138; c++){
                    allSprites[c] = new TextureRegion(backdropImages[19],(c - 130) % 4 * 430, (c - 130) /4 * 450, 430, 450);
                }
                break;
            
            default:
                break;
        }
    }

    /**
     * Public way in from outside this class: it shows message screen 13 with the given code, and
     * touchDown then acts on that code.
     */
    public void setLevel(int code){
        screenId = 13;
        messageCode = code;
    }
    //queue a message that is not persistent
    void showMessage(String body, int x, int y){
        addMessage(body,x,y,false);
    }
    /**
     * Takes the first inactive of the ten slots. render fades the text out, and messageCount lets
     * render skip the loop when nothing is active.
     */
    void addMessage(String body, int x, int y, boolean persistent){
        //use the first free slot
        for(int c=0; c<messages.length; c++){
            // When all ten slots are active the message is dropped.
            if(messages[c].active) continue;
            messages[c].active = true;
            messages[c].persistent = persistent;
            messages[c].label = body;
            messages[c].x = x;
            messages[c].y = y;
            messages[c].life = 1;
            // render lowers messageCount as labels expire and stops scanning when it reaches 0.
            ++messageCount;
            break;
        }
    }

    //load saved progress and settings, then credit the coins earned while away.
    void loadProgress(){
        int progress;
        // The preference file name and every key must match saveGame and resume, or values load as
        // their defaults.
        Preferences preferences = Gdx.app.getPreferences(".pishposh");
        boolean storedPremium = preferences.getBoolean("prem", false);
        // A stored flag can only turn premium on; a true value already in the field is never
        // cleared here.
        if(!premium) premium = storedPremium; 
        copper = preferences.getInteger("copp", 0);
        // A new player starts with 5 silver, worth 50 copper.
        silver = preferences.getInteger("silv", 5);
        gold = preferences.getInteger("gold", 0);
        platinum = preferences.getInteger("plat", 0);
        diamond = preferences.getInteger("diam", 0);
        rainbow = preferences.getInteger("rain", 0);
        tickets = preferences.getInteger("tick", 0);
        stopsLeft = preferences.getInteger("skil", 10);
        // progress may be replaced from the backup below before it sets the level fields.
        levelProgress = progress = preferences.getInteger("unlo", 0);
        preferences.getInteger("leve", 0);
        
        musicEnabled = preferences.getBoolean("musi", true);
        musicVolume = preferences.getInteger("mvol", 3);
        soundEnabled = preferences.getBoolean("soun", true);
        sfxVolume = preferences.getInteger("svol", 3);
        vibrationEnabled = preferences.getBoolean("vibr", true);
        helpLevel = preferences.getInteger("help", 0);
        regenLimit = preferences.getInteger("limt", 50);
        champions = preferences.getInteger("cham", 0);
        valueCap = preferences.getInteger("vcap", 100);
        giftCount = preferences.getInteger("gift", 1);
        consumables = preferences.getInteger("cons", 0);
        firstRun = preferences.getBoolean("firs", false);
        ticketVideoClaimed = preferences.getBoolean("tvtd", false);
        dailyCardsLeft = preferences.getInteger("sctd", 2);
        awayElapsed = preferences.getLong("thir", 0);
        purchases = preferences.getInteger("prch", 0);
        cloudSave = preferences.getBoolean("clou", false);

        // Minutes since the epoch at the last save; 0 means nothing has been saved yet.
        long lastTime = preferences.getLong("time", 0);
        
        // Per-level values are read into temporary arrays first, so the backup can overwrite them
        // before any board is built.
        int[] deployedTemp = new int[14];
        int[] creditsTemp = new int[14];
        
        for(int c=0; c<14; c++){
            deployedTemp[c] = preferences.getInteger("prog" + String.valueOf(c) , 0);
            creditsTemp[c] = preferences.getInteger("sess" + String.valueOf(c), 0);
        }
        
        // readBytes reports how many bytes it read; the backup fields below are parsed only when
        // all 360 arrived.
        byte[] result = new byte[360];
        int nRead = 0;
        ByteBuffer wrapped = ByteBuffer.wrap(result);
        //nothing saved yet, or the save is in the cloud
        if(lastTime == 0 || cloudSave){
            try{
                // A missing save time is remembered, so the current board can also be restored
                // from the backup buffer further down.
                if(lastTime == 0) backupMissing = true;
                //also try to load whatever local backup there is
                if(!cloudSave)
                    nRead = Gdx.files.local("ppbackup.bin").readBytes(result, 0, 360);
            }catch(GdxRuntimeException e){
                System.out.println("No backup file to recover");
            }
            if(nRead == 360){
                wrapped = ByteBuffer.wrap(result); // big-endian by default
                wrapped.rewind();
                // The backup is read as a fixed sequence of 23 ints, two longs, 14 int pairs, then
                // two more ints, which is 228 bytes. The order must match saveGame, which writes
                // ppbackup.bin, or every later field shifts.
                boolean storedPremiumBackup = wrapped.getInt() == 1;
                if(!premium) premium = storedPremiumBackup; 
                copper = wrapped.getInt();
                silver = wrapped.getInt();
                gold = wrapped.getInt();
                platinum = wrapped.getInt();
                diamond = wrapped.getInt();
                rainbow = wrapped.getInt();
                tickets = wrapped.getInt();
                stopsLeft = wrapped.getInt();
                progress = wrapped.getInt();
                musicEnabled = wrapped.getInt() == 1;
                musicVolume = wrapped.getInt();
                soundEnabled = wrapped.getInt() == 1;
                sfxVolume = wrapped.getInt();
                vibrationEnabled = wrapped.getInt() == 1;
                helpLevel = wrapped.getInt();
                regenLimit = wrapped.getInt();
                champions = wrapped.getInt();
                giftCount = wrapped.getInt();
                consumables = wrapped.getInt();
                firstRun = wrapped.getInt() == 1;
                ticketVideoClaimed = wrapped.getInt() == 1;
                dailyCardsLeft = wrapped.getInt();
                awayElapsed = wrapped.getLong();
                lastTime = wrapped.getLong();
                for(int c=0; c<14; c++){
                    deployedTemp[c] = wrapped.getInt();
                    creditsTemp[c] = wrapped.getInt();
                }
                purchases = wrapped.getInt();
                cloudSave = wrapped.getInt() == 1;
            }
        }

        // Takes the progress from the backup when one was read, otherwise from Preferences.
        levelProgress = progress;
        globalLevel = progress;
        // Past 139 every index is pinned to the last level: world 3, row 9, level 13.
        if(progress > 139){
            globalLevel = 139;
            worldIndex = 3;
            worldRow = 9;
            levelIndex = 13;
            frontierWorld = 9;
            frontierLevel = 13;
        }else{
            // worldRow keeps the uncapped world (up to 9) to index the ten rows of boardInitialised.
            // worldIndex is capped at 3 for the four rows of levels.
            worldIndex = progress / 14;
            // For example, progress 47 gives worldRow 3, worldIndex 3 and levelIndex 5, while
            // progress 60 gives worldRow 4, worldIndex 3 and levelIndex 4.
            worldRow = worldIndex;
            if(worldRow > 3) worldIndex = 3;
            levelIndex = progress % 14;
            frontierWorld = progress / 14;
            frontierLevel = progress % 14;
        }
        
        //set up sessions for new level
        //preload all credits and deployed to avoid reading from storage through loop.
        for(int c=0; c<14; c++){
            // For example, worldIndex 1 and c = 7 give tier 1 + 1 = 2.
            int tier = worldIndex > 2 ? 2 : worldIndex;
            tier += c > 11 ? 2 : c > 4 ? 1 : 0;
            // Only the current world's row of levels is built here.
            levels[worldIndex][c] = new PennyPusherGame(c, tier, adManager);
            // Counts from the save are put back onto each new board.
            levels[worldIndex][c].deployedCount = deployedTemp[c];
            levels[worldIndex][c].credits = creditsTemp[c];
            // Boards are rebuilt from scratch here, so every initialised flag in the row is
            // cleared.
            boardInitialised[worldRow][c] = false;
        }
        
        // Stops saveGame and the world buttons from building this column a second time.
        worldInitialised[worldIndex] = true;

        achievement0 = preferences.getBoolean("achi0", false);

        // Levels 7-13 of a world get levelPage 2.
        levelPage = levelIndex > 6 ? 2 : 1;
        // For example, frontierLevel 12 in world 1 gives 2 + 1 = 3.
        frontierTier = frontierLevel > 11 ? 2 : frontierLevel > 4 ? 1 : 0;
        frontierTier += frontierWorld < 3 ? frontierWorld : 2;

        // globalLevel equals levelProgress unless progress was capped above 139, in which case
        // playTier comes from the pinned level 13 of world 3: 2 + 2 = 4.
        if(levelProgress == globalLevel){
            playTier = frontierTier;
        }else{
            playTier = levelIndex > 11 ? 2 : levelIndex > 4 ? 1 : 0;
            playTier += worldIndex < 3 ? worldIndex : 2;
        }
        
        //load the current level's state
        levels[worldIndex][levelIndex].loadState(preferences, helpLevel);
        
        if(backupMissing && nRead == 360){
            // Only when there was no Preferences save and the whole backup was read.
            levels[worldIndex][levelIndex].loadBackup(wrapped);
        }
        
        // Levels before the current one count as finished, so their shelves are filled.
        for(int k=0; k <levelIndex; k++){
            levels[worldIndex][k].fillShelves();
        }
        // A frontier level whose shelves were already full when the game was saved is unlocked
        // now. Only levelProgress and the frontier fields move; globalLevel stays on the level
        // being played.
        if(levels[worldIndex][frontierLevel].allShelvesReady() && globalLevel == levelProgress){
            //increment levelProgress and frontierWorld
            ++levelProgress;
            frontierWorld = levelProgress / 14;
            frontierLevel = levelProgress % 14;
            frontierTier = frontierLevel > 11 ? 2 : frontierLevel > 4 ? 1 : 0;
            frontierTier += frontierWorld < 3 ? frontierWorld : 2;
            
            //total value of the wallet in copper
            int assets = copper + (silver * 10) + (gold * 100) + (platinum * 1000) + (diamond * 10000) + (rainbow * 100000);
            adManager.submitLeaderboard(5, assets);
        }

        // The board sound level is set first, then the platform gets 0.3 per step below 3 and full
        // volume at 3.
        PennyPusherGame.setVolume(sfxVolume);

        if (sfxVolume < 3) {
            adManager.setSoundVolume(0.3f * sfxVolume);
        }else{
            adManager.setSoundVolume(1);
        }

        // Minutes since the epoch; the away time and the date checks below use it.
        lastSaveTime = new Date().getTime()/(1000*60);

        // one coin for every six minutes away
        earnings = (int)(lastSaveTime - lastTime) / 6;
        // The extra 50 is added before the cap, so it can be cut back to regenLimit.
        if(firstRun && awayElapsed + 2592000L > lastSaveTime){
            earnings = earnings + 50;
            trialActive = true;
        }
        if(earnings > 0){
            if( earnings > regenLimit){
                earnings = regenLimit;
            }
            // Tens go to the next coin up and units stay on the tier's own coin. Every tier above 3
            // uses rainbow and diamond.
            if(frontierTier == 0){
                silver += earnings/10;
                copper += earnings % 10;
            }else if(frontierTier == 1){
                gold += earnings/10;
                silver += earnings % 10;
            }else if(frontierTier == 2){
                platinum += earnings/10;
                gold += earnings % 10;
            }else if(frontierTier == 3){
                diamond += earnings/10;
                platinum += earnings % 10;
            }else{
                rainbow += earnings/10;
                diamond += earnings % 10;
            }
            // Regroups the wallet if the credit pushed the counted total above 42.
            exchangeCoins(); 
        }

        //pick today's time limited bundle
        bundleIndex = computeDayCategory();
        Calendar cal = Calendar.getInstance();
        // Only this sets giftAvailable; opening the shop clears it. Bundle 8 alone does not make a
        // gift available.
        if(giftCount > 0){
            // A waiting gift, or any bundle from 1 to 7, puts the gift badge on the play screen.
            giftAvailable = true;
        }else if(bundleIndex > 0 && bundleIndex < 8){
            giftAvailable = true;
        }
        
        Calendar lastSaveCal = Calendar.getInstance();
        // lastTime is stored in minutes, so it is scaled back to milliseconds for Calendar.
        lastSaveCal.setTimeInMillis(lastTime*60000);
        
        // The check compares dates in the device's local time zone. A new day resets valueCap, and
        // it sets firstRun only when an earlier save exists.
        if(cal.get(Calendar.DATE) != lastSaveCal.get(Calendar.DATE) || 
            cal.get(Calendar.MONTH) != lastSaveCal.get(Calendar.MONTH) ||
            cal.get(Calendar.YEAR) != lastSaveCal.get(Calendar.YEAR)){
            valueCap = 100;
            if(lastTime != 0){
                firstRun = true;
            }
            
        }
    }

    // Today's time limited bundle, from the day of the week and the hour of the day.
    int computeDayCategory() {
        // Returns 1 to 6 or 8; the shop uses the result to pick the bundle art and the product
        // behind the offer banner.
        int bundle;
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        // Day checks come first, so the hour branches are reached only on Sunday, Tuesday or
        // Thursday once ticketVideoClaimed is set. Hours 11-13 give 5 and hours 21-23 give 6.
        if(dayOfWeek == Calendar.MONDAY){
            bundle = 1;
        }else if(dayOfWeek == Calendar.FRIDAY){
            bundle = 2;
        }else if(!ticketVideoClaimed && (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.TUESDAY || dayOfWeek == Calendar.THURSDAY)){
            bundle = 4;
        }else if(dayOfWeek == Calendar.WEDNESDAY || dayOfWeek == Calendar.SATURDAY){
            bundle = 3;
        }else if(hourOfDay > 10 && hourOfDay < 14){
            bundle = 5;
        }else if(hourOfDay > 20){
            bundle = 6;
        }else{
            bundle = 8;
        }
        return bundle;
    }

    // While the coin total exceeds 42, trade ten coins of one kind for one of the next kind up.
    void exchangeCoins() {
        // Each trade lowers the counted total by 9, so the loop ends; rainbow is not counted, and
        // it also stops (via the break) when no kind has ten or more, even if the total is still
        // above 42.
        while (copper + silver + gold + platinum + diamond > 42) {
            // For example, 45 copper and nothing else is one trade, leaving 35 copper and 1
            // silver, a counted total of 36, and the loop stops.
            if (copper > 9) {
                copper -= 10;
                silver++;
            } else if (silver > 9) {
                silver -= 10;
                gold++;
            } else if (gold > 9) {
                gold -= 10;
                platinum++;
            } else if (platinum > 9) {
                platinum -= 10;
                diamond++;
            } else if (diamond > 9) {
                diamond -= 10;
                rainbow++;
            } else {
                break;
            }
        }
    }
    /**
     * Public hook for the current board: clearing bonusState afterwards keeps render from opening
     * screen 16 or 17 for it again.
     */
    public void restartLevel() {
        levels[worldIndex][levelIndex].convertFirstBonus();
        levels[worldIndex][levelIndex].bonusState = 0;
    }

    /**
     * Leaves any dialog or lock and goes straight back to play with the idle and stop-crate timers
     * at zero; the alarm restart, video reward 2 and message code 0 while locked all use it.
     */
    public void resetSession() {
        stopCrateTimer = 0;
        idleTimer = 0;
        lastState = state = GameState.GAMEACTIVE;
        screenId = 0;
    }

    // Builds the four digit regions for a number; values above 9999 show 9999,
    // leading zeros use glyph 10.
    void setDigits(int value) {
        int[] digits = new int[4];
        // For example, 305 splits into 0, 3, 0 and 5; the leading 0 becomes blank glyph 10, while
        // the inner 0 stays. A value of 0 shows as three blanks and a 0.
        int thousands = value / 1000;
        digits[0] = thousands;
        int rest = value - thousands * 1000;
        digits[1] = rest / 100;
        rest -= digits[1] * 100;
        digits[2] = rest / 10;
        digits[3] = rest - digits[2] * 10;
        if (thousands > 9) {
            digits[0] = 9;
            digits[1] = 9;
            digits[2] = 9;
            digits[3] = 9;
        }
        if (digits[0] == 0) {
            digits[0] = 10;
            if (digits[1] == 0) {
                digits[1] = 10;
                if (digits[2] == 0) {
                    digits[2] = 10;
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            // Glyphs sit 16 pixels apart from x 816; glyph 10 is blank.
            digitRegions[i] = new TextureRegion(backdrop, digits[i] * 16 + 816, 1037, 15, 31);
        }
    }

    /**
     * Writes every saved value to Preferences and, unless skipBackup is set, a 228-byte backup
     * whose field order loadProgress reads back.
     */
    void saveGame() {
        // A frontierLevel of -1 skips the whole save; only skipBackup is cleared.
        if(frontierLevel == -1) {
            skipBackup = false;
            return;
        }
        // The save time is kept in whole minutes since the epoch.
        long minutes = (new Date()).getTime() / 60000;
        // earnings is negative when the clock is behind the saved time, which is then kept.
        boolean clockValid = earnings > -1;

        Preferences p = Gdx.app.getPreferences(".pishposh");
        int currentLevel = levelProgress;
        if (clockValid) {
            p.putLong("time", minutes);
        }
        // a new calendar day since the last save sets firstRun
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(minutes * 60000);
        Calendar lastSaveCal = Calendar.getInstance();
        // lastSaveTime is set by loadProgress, so the day check compares with the time of that
        // load.
        lastSaveCal.setTimeInMillis(lastSaveTime * 60000);
        if(lastSaveCal.get(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH) ||
                lastSaveCal.get(Calendar.MONTH) != cal.get(Calendar.MONTH) ||
                lastSaveCal.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
            firstRun = true;
        }
        // Each key here is read by loadProgress under the same name and with a matching default.
        p.putBoolean("prem", premium);
        p.putInteger("copp", copper);
        p.putInteger("silv", silver);
        p.putInteger("gold", gold);
        p.putInteger("plat", platinum);
        p.putInteger("diam", diamond);
        p.putInteger("rain", rainbow);
        p.putInteger("tick", tickets);
        p.putInteger("skil", stopsLeft);
        p.putInteger("unlo", levelProgress);
        p.putInteger("leve", globalLevel);
        p.putBoolean("musi", musicEnabled);
        p.putInteger("mvol", musicVolume);
        p.putBoolean("soun", soundEnabled);
        p.putInteger("svol", sfxVolume);
        p.putBoolean("vibr", vibrationEnabled);
        p.putInteger("help", helpLevel);
        p.putInteger("limt", regenLimit);
        p.putInteger("cham", champions);
        p.putInteger("vcap", valueCap);
        p.putInteger("gift", giftCount);

        p.putInteger("cons", consumables);

        p.putBoolean("firs", firstRun);
        p.putBoolean("tvtd", ticketVideoClaimed);
        p.putInteger("sctd", dailyCardsLeft);
        p.putLong("thir", awayElapsed);
        p.putInteger("prch", purchases);
        p.putBoolean("clou", cloudSave);
        // Progress 140 maps to level 13; otherwise it wraps within the world.
        if(currentLevel % 14 == 0 && currentLevel == 140)
            currentLevel = 13;
        else
            currentLevel %= 14;
        // The frontier world's column is capped at 3, because all Infinity rows share column 3.
        int world = this.frontierWorld;
        if(world > 3)
            world = 3;

        // The frontier column may never have been built, when the player has not visited it, so
        // its boards are created before the save loop reads them.
        if(!worldInitialised[world]) {
            for(int i = 0; i < 14; i++) {
                int tier = frontierWorld;
                if(tier > 2)
                    tier = 2;
                // The tier is the world capped at 2, plus 1 for levels 5 to 11 and plus 2
                // for levels 12 and 13, so 0 to 4.
                if(i > 11)
                    tier += 2;
                else if(i > 4)
                    tier += 1;
                levels[world][i] = new PennyPusherGame(i, tier, adManager);
                levels[world][i].deployedCount = 0;
                levels[world][i].credits = 0;
                // boardInitialised is indexed by the unclamped frontierWorld and has ten rows.
                boardInitialised[frontierWorld][i] = false;
            }
            worldInitialised[world] = true;
        }

        if(!boardInitialised[frontierWorld][frontierLevel]) {
            // The frontier board is prepared once, so the saved state has an initialised board
            // behind it.
            levels[world][frontierLevel].initBoard();
            boardInitialised[frontierWorld][frontierLevel] = true;
        }
        // Credits are saved as they are. For levels other than the current one, coins still
        // pending are taken off the deployed count before it is saved.
        for(int i = 0; i < 14; i++) {
            p.putInteger("sess"+String.valueOf(i), levels[world][i].credits);
            if(i == currentLevel)
                p.putInteger("prog"+String.valueOf(i), levels[world][i].deployedCount);
            else {
                p.putInteger("prog"+String.valueOf(i), levels[world][i].deployedCount - levels[world][i].pendingCount);
            }
        }


        p.putBoolean("achi0", achievement0);

        // Only the current level's full board state is written.
        levels[world][currentLevel].saveState(p);

        // Writes the Preferences to storage; nothing put before this is kept if the app dies
        // first.
        p.flush();
        if(skipBackup == false) {
            // ByteBuffer is big-endian by default, which matches how loadProgress reads the file.
            ByteBuffer buf = ByteBuffer.allocate(228);
            buf.putInt(premium ? 1 : 0);


            buf.putInt(copper);
            buf.putInt(silver);
            buf.putInt(gold);
            buf.putInt(platinum);
            buf.putInt(diamond);
            buf.putInt(rainbow);
            buf.putInt(tickets);
            buf.putInt(stopsLeft);
            buf.putInt(levelProgress);

            buf.putInt(musicEnabled ? 1 : 0);
            buf.putInt(musicVolume);
            buf.putInt(soundEnabled ? 1 : 0);
            buf.putInt(sfxVolume);
            buf.putInt(vibrationEnabled ? 1 : 0);
            buf.putInt(helpLevel);
            buf.putInt(regenLimit);

            buf.putInt(champions);
            buf.putInt(giftCount);
            buf.putInt(consumables);
            buf.putInt(firstRun ? 1 : 0);
            buf.putInt(ticketVideoClaimed ? 1 : 0);
            buf.putInt(dailyCardsLeft);
            buf.putLong(awayElapsed);
            // The save time goes where loadProgress reads lastTime.
            buf.putLong(minutes);

            for(int i = 0; i < 14; i++) {
                buf.putInt(levels[world][i].deployedCount);
                buf.putInt(levels[world][i].credits);
            }
            buf.putInt(purchases);
            buf.putInt(cloudSave ? 1 : 0);


            // The local file is written only when cloud save is off; the board's own backup is
            // told which mode is in use.
            if(cloudSave == false)
                Gdx.files.local("ppbackup.bin").writeBytes(buf.array(), false);
            levels[world][currentLevel].saveBackup(cloudSave);
        }
        // skipBackup covers only this one call.
        skipBackup = false;
    }

	/**
	 * Routes a press by screenId. Each screen checks fixed rectangles in the 640 × 1080 virtual
	 * layout and changes screenId, the wallet or the level fields. The method returns true except
	 * where a video request is turned into message 8.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Nothing reacts before initialise has loaded the assets.
		if (state == GameState.INITIALISE)
			return false;
		// Touch position scaled to the virtual screen layout.
		int localX = (int) (x / scaleX);
		// Touch y runs down from the top, while drawing y runs up, so messages placed at a touch
		// use 1080 - localY.
		int localY = (int) (y / scaleY);

		// On the play screen: the left middle opens ticket boosts, the top right the shop, the top
		// left the menu, the slots arm shots, the right middle starts a stop, a middle band
		// nudges, the bottom strip starts a drag and the right-hand coin column shows the wallet
		// total.
		if (screenId == 0) {
			// Ticket boosts open as screen 2 with the usual 16-unit shove.
			if (localX < 100 && localY > 630 && localY < 740) {
				screenId = 2;
				dialogOffset = 16;
				if (soundEnabled)
					soundId = soundEffects[10].play(sfxVolume * 0.3f);
				adManager.onMenuOpened();
			}
			// Opening the shop picks the day's offer again unless a gift is flagged, then clears
			// the gift badge and the marquee.
			if (localY < 110 && localX > 520) {
				if (adManager.getPrice("net.weltelix.pennypusher.buy50coins") == "")
					adManager.loadPrices();
				if (!giftAvailable)
					bundleIndex = computeDayCategory();
				screenId = 1;
				dialogOffset = 16;
				if (soundEnabled)
					soundId = soundEffects[10].play(sfxVolume * 0.3f);
				giftAvailable = false;
				achievements.clear();
			}
			// Opens the menu. When play is on world 2 or higher and the frontier row differs from
			// the current one, the next Infinity row's art is loaded and its boards are cleared
			// for a new start.
			if (localY < 110 && localX < 120) {
				screenId = 3;
				dialogOffset = 16;
				if (soundEnabled)
					soundId = soundEffects[10].play(sfxVolume * 0.3f);
				adManager.onMenuOpened();
				if (worldIndex > 1 && frontierWorld != worldRow) {
					loadBackdrops(frontierWorld);
					if (worldIndex == 3) {
						if (levelProgress < 140) {
							// Row and column come from overall progress. Progress of 140 or more is
							// held at row 9, column 13, since boardInitialised has only rows 0 to 9.
							worldRow = levelProgress / 14;
							// For example, levelProgress 75 gives worldRow 5, frontierLevel 5 and
							// globalLevel 70.
							levelIndex = 0;
							globalLevel = worldRow * 14 + levelIndex;
							playTier = 2;
							levelPage = 1;
							frontierLevel = levelProgress % 14;
							boardInitialised[worldRow][levelIndex] = false;
							// Every board in the shared Infinity column is emptied, and a
							// synchronous save runs on each pass.
							for (int i = 0; i < 14; i++) {
								levels[worldIndex][i].reset(false);
								levels[worldIndex][i].deployedCount = 0;
								levels[worldIndex][i].credits = 0;
								levels[worldIndex][i].allShelvesFilled = false;
								// sin(3π/2) is -1, so pusherOffset starts at 0.
								levels[worldIndex][i].pusherOffset = (float) (Math.sin(3 * Math.PI / 2) * 30) + 30;
								boardInitialised[worldRow][i] = false;
								scheduleUpdate(false);
							}
							achievements.clear();
							achievements.addLine("   New Infinity World found   ", true, false, 30);
							achievements.start(false);
						} else {
							worldRow = 9;
							frontierLevel = 13;
						}
					}
				}
			}
			// A press arms a slot only when its cooldown is 0; the release in touchUp fires it.
			for (int i = 0; i < 3; i++) {
				if (buttons[i].contains(localX, localY, 8))
					if (fireTimers[i] == 0)
						fireReady[i] = true;
			}
			// A stop needs at least one left and works once until stopActive is cleared. The message
			// y is flipped against the 1080 layout height.
			if (!stopActive && stopsLeft > 0 && localX > 540 && localY > 630 && localY < 740) {
				stopActive = true;
				stopsLeft--;
				// A stop lasts six bonusTimer ticks of 0.4 seconds, about 2.4 seconds. If the
				// finger is still down when they run out, render uses up another stop and starts
				// another six ticks.
				stopTimer = 6;
				stopHeld = true;
				if (soundEnabled)
					soundId = soundEffects[7].play(sfxVolume * 0.3f);
				levels[worldIndex][levelIndex].stopCoins();
				addMessage(stopsLeft + " stops\n   left", localX - 100, 1080 - localY, true);
			}
			// The nudge itself is handled by render's shake code on its next pass.
			if (localY > 810 && localY < 900 && localX > 85 && localX < 550) {
				nudgeRequested = true;
			}
			// Any tap in the bottom strip stores its x as dragX.
			if (localY > 950 && localX > 0) {
				dragX = localX;
			}
			// The right-hand coin column shows the wallet total as a floating label.
			if (localX > 500 && localX < 580 && localY > 250 && localY < 600) {
				// Each denomination is worth ten of the one below.
				int total = copper + (silver * 10) + (gold * 100) + (platinum * 1000) + (diamond * 10000) + (rainbow * 100000);
				String strTotal;
				// For example, a total of 3456 copper at playTier 2 shows as 34 coins.
				if (playTier > 0) {
					// The total is shown in units of the current tier, and the remainder is
					// truncated.
					total = total / (int) Math.pow(10, playTier);
					strTotal = total + "\ncoins";
				} else {
					strTotal = total + "\ncoins";
				}
				addMessage(strTotal, localX - 100, 1080 - localY, true);
			}
			return true;
		} else if (screenId == 2) {
			if (localX > 152 && localX < 248 && localY > 864 && localY < 914) {
				screenId = 0;
				idleTimer = 0;
				adManager.onMenuClosed();
				if (soundEnabled)
					soundId = soundEffects[5].play(sfxVolume * 0.3f);
			}
			if (localX > 292 && localX < 502 && localY > 864 && localY < 914) {
				if (adManager.getPrice("net.weltelix.pennypusher.buy50coins") == "")
					adManager.loadPrices();
				if (!giftAvailable)
					bundleIndex = computeDayCategory();
				screenId = 1;
				dialogOffset = 16;
				if (soundEnabled)
					soundId = soundEffects[10].play(sfxVolume * 0.3f);
				adManager.onMenuClosed();
				giftAvailable = false;
			}
			if (localX > 132 && localX < 516 && localY > 366 && localY < 454) {
				int amount = 0;
				// One coin of the current tier costs playTier + 1 tickets, and the ticket count
				// must cover that price. A playTier outside 0 to 4 buys nothing.
				if ((tickets > 0 && playTier == 0) || (tickets > 1 && playTier == 1) || (tickets > 2 && playTier == 2)
						|| (tickets > 3 && playTier == 3) || (tickets > 4 && playTier == 4)) {
					// For example, playTier 2 with 3 tickets adds 1 gold and leaves 0 tickets.
					if (playTier == 0) {
						copper++;
						amount = 1;
					} else if (playTier == 1) {
						silver++;
						amount = 2;
					} else if (playTier == 2) {
						gold++;
						amount = 3;
					} else if (playTier == 3) {
						amount = 4;
						platinum++;
					} else if (playTier == 4) {
						amount = 5;
						diamond++;
					}
					tickets -= amount;
					exchangeCoins();
					if (soundEnabled)
						soundId = soundEffects[1].play(sfxVolume * 0.3f);
					showMessage("+1 Coin", localX - 50, 1130 - localY);
					adManager.logTicketSpend(0, amount);
				}
			}
			if (localX > 132 && localX < 516 && localY > 463 && localY < 551) {
				// Five tickets buy 10 stops.
				int amount = 5;
				if (tickets > 4) {
					tickets -= amount;
					stopsLeft += 10;
					stopCrateTimer = 100;
					if (soundEnabled)
						soundId = soundEffects[1].play(sfxVolume * 0.3f);
					showMessage("+10 Stops", localX - 50, 1130 - localY);
					adManager.logTicketSpend(1, amount);
				}
			}
			// bonusTier is the cashcade coin code + 1; the codes 1, 2, 3, 5 and 7 here give drops
			// of copper, silver, gold, platinum and diamond.
			if (localX > 132 && localX < 516 && localY > 560 && localY < 648) {
				// The price is 10 tickets per tier step, from 10 up to 50.
				int amount = 0;
				if (playTier == 0 && tickets > 9) {
					cashcadeCoinsLeft += 20;
					bonusTier = 1;
					amount = 10;
				} else if (playTier == 1 && tickets > 19) {
					cashcadeCoinsLeft += 20;
					bonusTier = 2;
					amount = 20;
				} else if (playTier == 2 && tickets > 29) {
					cashcadeCoinsLeft += 20;
					bonusTier = 3;
					amount = 30;
				} else if (playTier == 3 && tickets > 39) {
					cashcadeCoinsLeft += 20;
					bonusTier = 5;
					amount = 40;
				} else if (playTier == 4 && tickets > 49) {
					cashcadeCoinsLeft += 20;
					bonusTier = 7;
					amount = 50;
				}
				if (amount > 0) {
					tickets -= amount;
					adManager.reportBoost(1);
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (soundEnabled)
						soundId = soundEffects[9].play(sfxVolume * 0.3f);
					adManager.logTicketSpend(2, amount);
				}
			}
			if (localX > 132 && localX < 516 && localY > 657 && localY < 745) {
				int amount = 0;
				// The price is 25 tickets per tier step, from 25 at playTier 0 to 125 at
				// playTier 4.
				if (tickets > 24 && playTier == 0)
					amount = 25;
				else if (tickets > 49 && playTier == 1)
					amount = 50;
				else if (tickets > 74 && playTier == 2)
					amount = 75;
				else if (tickets > 99 && playTier == 3)
					amount = 100;
				else if (tickets > 124 && playTier == 4)
					amount = 125;
				if (amount > 0) {
					tickets -= amount;
					// Five coins are spawned 50 apart from x 225. Each result matching a
					// denomination value is counted, and any other result adds nothing.
					for (int i = 0; i < 5; i++) {
						// The five slot spawns are 50 apart, from x 225 to x 425.
						int result = levels[worldIndex][levelIndex].spawnFromSlot(225 + (i * 50), false);
						if (result == 1) {
							copper++;
							exchangeCoins();
						} else if (result == 10) {
							silver++;
							exchangeCoins();
						} else if (result == 100) {
							gold++;
							exchangeCoins();
						} else if (result == 1000) {
							platinum++;
							exchangeCoins();
						} else if (result == 10000) {
							diamond++;
							exchangeCoins();
						} else if (result == 100000) {
							rainbow++;
							exchangeCoins();
						}
					}
					if (soundEnabled)
						soundId = soundEffects[9].play(sfxVolume * 0.3f);
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					adManager.logTicketSpend(3, amount);
				}
			}
			if (localX > 132 && localX < 516 && localY > 754 && localY < 842) {
				int prize = 0;
				// 100 tickets is the first gate; the higher tiers then need 100 more per step.
				if (tickets > 99) {
					if (playTier == 0) {
						prize = 100;
						cashcadeCoinsLeft += 30;
						bonusTier = 2;
						adManager.reportBoost(1);
					} else if (playTier == 1 && tickets > 199) {
						prize = 200;
						cashcadeCoinsLeft += 30;
						bonusTier = 3;
						adManager.reportBoost(3);
					} else if (playTier == 2 && tickets > 299) {
						prize = 300;
						cashcadeCoinsLeft += 30;
						bonusTier = 5;
					} else if (playTier == 3 && tickets > 399) {
						prize = 400;
						cashcadeCoinsLeft += 30;
						bonusTier = 7;
					} else if (playTier == 4 && tickets > 499) {
						prize = 500;
						cashcadeCoinsLeft += 30;
						bonusTier = 8;
					}
					if (prize > 0) {
						tickets -= prize;
						screenId = 0;
						idleTimer = 0;
						adManager.onMenuClosed();
						if (soundEnabled)
							soundId = soundEffects[9].play(sfxVolume * 0.3f);
						adManager.logTicketSpend(4, prize);
					}
				}
			}
			return true;
		} else if (screenId == 1) {
			// The offer banner exists only when there is a bundle or a gift, so its region and the
			// shift below are skipped otherwise.
			if (!(bundleIndex == 0 && giftCount == 0)) {
				if (localX > 70 && localX < 554 && localY > 277 && localY < 413) {
					if (giftCount == 1) {
						// The gift is 50 coins of the current tier.
						int prize = 50;
						if (playTier == 1)
							prize = 500;
						else if (playTier == 2)
							prize = 5000;
						else if (playTier == 3)
							prize = 50000;
						else if (playTier == 4)
							prize = 500000;
						// addCoins splits by digit, so playTier 2's 5000 copper arrives as 5
						// platinum, worth 50 gold.
						addCoins(prize);
						// The 20 bonus tickets drain into tickets through render, a few at a time.
						ticketsPending += 20;
						giftCount = 0;
						adManager.onMenuClosed();
						// Claiming is saved at once on another thread, then message 4 is shown.
						scheduleUpdate(true);
						messageCode = 4;
						screenId = 13;
					} else if (bundleIndex == 4) {
						videoReward = 1;
						messageCode = 0;
						// This rewarded-video pattern is used on several screens. With consumables
						// 1 the video is skipped and screen 13 is shown with message code 8. A
						// bonusCountdown of -1 is set back to 1 without showing the video again.
						if (consumables == 1) {
							messageCode = 8;
							screenId = 13;
							return false;
						} else if (bonusCountdown == 0) {
							pendingKind = 0;
							bonusCountdown = 1;
							achievementLocked = true;
							adManager.showRewardedVideo();
						} else if (bonusCountdown == -1) {
							bonusCountdown = 1;
						}
					} else {
						// Purchases are blocked while a video is pending.
						if (!achievementLocked) {
							if (bundleIndex == 8) {
								if (localX > 70 && localX < 206) {
									bonusCountdown = 0;
									adManager.purchase("net.weltelix.pennypusher.buy100tickets");
								} else if (localX > 244 && localX < 380) {
									bonusCountdown = 0;
									// Tiers 0 to 3 pick their own product, and any other
									// frontierTier value buys the diamond one.
									if (frontierTier == 0)
										adManager.purchase("net.weltelix.pennypusher.buy400coins");
									else if (frontierTier == 1)
										adManager.purchase("net.weltelix.pennypusher.buy400silver");
									else if (frontierTier == 2)
										adManager.purchase("net.weltelix.pennypusher.buy400gold");
									else if (frontierTier == 3)
										adManager.purchase("net.weltelix.pennypusher.buy400platinum");
									else
										adManager.purchase("net.weltelix.pennypusher.buy400diamond");
								} else if (localX > 418 && localX < 554) {
									bonusCountdown = 0;
									if (frontierTier == 0)
										adManager.purchase("net.weltelix.pennypusher.sale400coins");
									else if (frontierTier == 1)
										adManager.purchase("net.weltelix.pennypusher.sale400silver");
									else if (frontierTier == 2)
										adManager.purchase("net.weltelix.pennypusher.sale400gold");
									else if (frontierTier == 3)
										adManager.purchase("net.weltelix.pennypusher.sale400platinum");
									else
										adManager.purchase("net.weltelix.pennypusher.sale400diamond");
								}
							} else if (bundleIndex > 0) {
								if (bundleIndex == 1) {
									adManager.purchase("net.weltelix.pennypusher.mondaybundle");
								} else if (bundleIndex == 2) {
									adManager.purchase("net.weltelix.pennypusher.fridaybundle");
								} else if (bundleIndex == 3) {
									adManager.purchase("net.weltelix.pennypusher.hornofplenty");
								} else if (bundleIndex == 5 || bundleIndex == 6) {
									if (frontierTier == 0)
										adManager.purchase("net.weltelix.pennypusher.sale50coins");
									else if (frontierTier == 1)
										adManager.purchase("net.weltelix.pennypusher.sale50silver");
									else if (frontierTier == 2)
										adManager.purchase("net.weltelix.pennypusher.sale50gold");
									else if (frontierTier == 3)
										adManager.purchase("net.weltelix.pennypusher.sale50platinum");
									else
										adManager.purchase("net.weltelix.pennypusher.sale50diamond");
								}
							}
						}
					}
				}
				// The offer banner pushes the rows below it down by 100 units, so this shift lets
				// the fixed regions that follow serve both layouts.
				localY -= 100;
			}
			// Closing the shop also drops any pending video state.
			if (localX > 70 && localX < 210 && localY > 780 && localY < 850) {
				screenId = 0;
				idleTimer = 0;
				achievementLocked = false;
				bonusCountdown = 0;
				pendingKind = 0;
				adManager.onMenuClosed();
				if (soundEnabled)
					soundId = soundEffects[5].play(sfxVolume * 0.3f);
			}
			// A free coin video; a result of videoReward 0 pays 10 × 10^frontierTier on screen 4.
			if (localX > 245 && localX < 557 && localY > 760 && localY < 850) {
				videoReward = 0;
				messageCode = 0;
				if (consumables == 1) {
					messageCode = 8;
					screenId = 13;
					return false;
				} else if (bonusCountdown == 0) {
					pendingKind = 0;
					bonusCountdown = 1;
					achievementLocked = true;
					adManager.showRewardedVideo();
				} else if (bonusCountdown == -1) {
					bonusCountdown = 1;
				}
			}
			// The first row of coin packs; the product follows frontierTier, and bundles 5 and 6
			// swap in the sale versions.
			if (!achievementLocked && localX > 70 && localX < 206 && localY > 377 && localY < 513) {
				bonusCountdown = 0;
				if (bundleIndex == 5 || bundleIndex == 6) {
					if (frontierTier == 0)
						adManager.purchase("net.weltelix.pennypusher.sale50coins");
					else if (frontierTier == 1)
						adManager.purchase("net.weltelix.pennypusher.sale50silver");
					else if (frontierTier == 2)
						adManager.purchase("net.weltelix.pennypusher.sale50gold");
					else if (frontierTier == 3)
						adManager.purchase("net.weltelix.pennypusher.sale50platinum");
					else
						adManager.purchase("net.weltelix.pennypusher.sale50diamond");
				} else {
					if (frontierTier == 0)
						adManager.purchase("net.weltelix.pennypusher.buy50coins");
					else if (frontierTier == 1)
						adManager.purchase("net.weltelix.pennypusher.buy50silver");
					else if (frontierTier == 2)
						adManager.purchase("net.weltelix.pennypusher.buy50gold");
					else if (frontierTier == 3)
						adManager.purchase("net.weltelix.pennypusher.buy50platinum");
					else
						adManager.purchase("net.weltelix.pennypusher.buy50diamond");
				}
			}
			if (!achievementLocked && localX > 244 && localX < 380 && localY > 377 && localY < 513) {
				bonusCountdown = 0;
				if (frontierTier == 0)
					adManager.purchase("net.weltelix.pennypusher.buy400coins");
				else if (frontierTier == 1)
					adManager.purchase("net.weltelix.pennypusher.buy400silver");
				else if (frontierTier == 2)
					adManager.purchase("net.weltelix.pennypusher.buy400gold");
				else if (frontierTier == 3)
					adManager.purchase("net.weltelix.pennypusher.buy400platinum");
				else
					adManager.purchase("net.weltelix.pennypusher.buy400diamond");
			}
			if (!achievementLocked && localX > 418 && localX < 554 && localY > 377 && localY < 513) {
				bonusCountdown = 0;
				if (frontierTier == 0)
					adManager.purchase("net.weltelix.pennypusher.buy1000coins");
				else if (frontierTier == 1)
					adManager.purchase("net.weltelix.pennypusher.buy1000silver");
				else if (frontierTier == 2)
					adManager.purchase("net.weltelix.pennypusher.buy1000gold");
				else if (frontierTier == 3)
					adManager.purchase("net.weltelix.pennypusher.buy1000platinum");
				else
					adManager.purchase("net.weltelix.pennypusher.buy1000diamond");
			}
			// The ticket packs do not depend on any tier.
			if (!achievementLocked && localX > 70 && localX < 206 && localY > 588 && localY < 724) {
				bonusCountdown = 0;
				adManager.purchase("net.weltelix.pennypusher.buy30tickets");
			}
			if (!achievementLocked && localX > 244 && localX < 380 && localY > 588 && localY < 724) {
				bonusCountdown = 0;
				adManager.purchase("net.weltelix.pennypusher.buy100tickets");
			}
			if (!achievementLocked && localX > 418 && localX < 554 && localY > 588 && localY < 724) {
				bonusCountdown = 0;
				adManager.purchase("net.weltelix.pennypusher.buy400tickets");
			}
			return true;
		} else if (screenId == 3) {
			// Closing puts levelPage back on page 2 when the current level is 7 or higher, so the
			// background variant matches the level.
			if (localX > 468 && localX < 576 && localY > 852 && localY < 920) {
				if (levelPage == 1 && levelIndex > 6)
					levelPage = 2;
				screenId = 0;
				idleTimer = 0;
				adManager.onMenuClosed();
				if (soundEnabled)
					soundId = soundEffects[5].play(sfxVolume * 0.3f);
			}
			// The restart offer appears only after a finished run.
			if (champions > 0 && levelProgress > 139 && localX > 338 && localX < 468 && localY > 852 && localY < 920) {
				screenId = 20;
				idleTimer = 0;
			}
			// Opens the privacy policy page in the browser.
			if (localX > 68 && localX < 286 && localY > 864 && localY < 918) {
				Gdx.net.openURI("http://www.developer.example/privacy-policy.html");
			}
			// Closes the menu and hands the consent options to the platform bridge.
			if (localX > 68 && localX < 212 && localY > 816 && localY < 864) {
				adManager.onMenuClosed();
				adManager.showPrivacyOptions();
			}
			// First cell: level 0 on page 1; on page 2 the same cell is the previous-page arrow.
			if (localX > 60 && localX < 190 && localY > 240 && localY < 382) {
				if (levelPage == 1 && frontierLevel > -1) {
					// The current track is stopped and the leaving level's score banked before
					// levelIndex and musicTrack change. Both are read by index and would otherwise
					// hit the new level.
					musicTracks[musicTrack].stop();
					// The leaving level's score is banked into the wallet before levelIndex
					// changes.
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					levelIndex = 0;
					// globalLevel numbers the levels of all worlds: worldRow × 14 + levelIndex.
					globalLevel = (worldRow * 14);
					playTier = 0;
					// playTier is the level's own tier plus a world offset. Levels 0–4 add 0,
					// 5–11 add 1 and 12–13 add 2. Worlds 0–2 add their index, while world 3 adds 2.
					if (worldIndex < 3)
						playTier += worldIndex;
					else
						playTier += 2;
					musicTrack = 0;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					// A board is initialised only the first time it is entered in this row; once
					// the tutorial has reached step 6, entering a new board shows an interstitial.
					if (!boardInitialised[worldRow][levelIndex]) {
						pusherPhase = 180;
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					levelPage = 1;

			}
			if (localX > 190 && localX < 320 && localY > 240 && localY < 382) {
				// A level cell is open when frontierLevel is at least its levelIndex. Page 1
				// (levelPage 1) holds levels 0 to 6, and page 2 holds levels 7 to 13 in the same
				// seven cells.
				if ((frontierLevel > 0 && levelPage == 1) || (frontierLevel > 6 && levelPage == 2)) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					// For example, page 2's second cell opens level 7 and needs frontierLevel
					// above 6.
					if (levelPage == 1) {
						levelIndex = 1;
						globalLevel = (worldRow * 14) + 1;
						playTier = 0;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					} else {
						levelIndex = 7;
						globalLevel = (worldRow * 14) + 7;
						playTier = 1;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					}
					musicTrack = 1;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!boardInitialised[worldRow][levelIndex]) {
						pusherPhase = 180;
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			// Third cell: level 2 on page 1 or level 8 on page 2, with music track 2.
			if (localX > 320 && localX < 450 && localY > 240 && localY < 382) {
				if ((frontierLevel > 1 && levelPage == 1) || (frontierLevel > 7 && levelPage == 2)) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					if (levelPage == 1) {
						levelIndex = 2;
						globalLevel = (worldRow * 14) + 2;
						playTier = 0;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					} else {
						levelIndex = 8;
						globalLevel = (worldRow * 14) + 8;
						playTier = 1;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					}
					musicTrack = 2;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!boardInitialised[worldRow][levelIndex]) {
						pusherPhase = 180;
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			// Fourth cell: level 3 or level 9, with track 0.
			if (localX > 450 && localX < 580 && localY > 240 && localY < 382) {
				if ((frontierLevel > 2 && levelPage == 1) || (frontierLevel > 8 && levelPage == 2)) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					if (levelPage == 1) {
						levelIndex = 3;
						globalLevel = (worldRow * 14) + 3;
						playTier = 0;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					} else {
						levelIndex = 9;
						globalLevel = (worldRow * 14) + 9;
						playTier = 1;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					}
					musicTrack = 0;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!boardInitialised[worldRow][levelIndex]) {
						pusherPhase = 180;
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			// Fifth cell, on the second row: level 4 or level 10, with track 1.
			if (localX > 60 && localX < 190 && localY > 380 && localY < 512) {
				if ((frontierLevel > 3 && levelPage == 1) || (frontierLevel > 9 && levelPage == 2)) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					if (levelPage == 1) {
						levelIndex = 4;
						globalLevel = (worldRow * 14) + 4;
						playTier = 0;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					} else {
						levelIndex = 10;
						globalLevel = (worldRow * 14) + 10;
						playTier = 1;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					}
					musicTrack = 1;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!boardInitialised[worldRow][levelIndex]) {
						pusherPhase = 180;
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			// Sixth cell: level 5 or level 11. Both are in the 5–11 band, so the base playTier is
			// 1 on either page.
			if (localX > 190 && localX < 320 && localY > 380 && localY < 512) {
				if ((frontierLevel > 4 && levelPage == 1) || (frontierLevel > 10 && levelPage == 2)) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					if (levelPage == 1) {
						levelIndex = 5;
						globalLevel = (worldRow * 14) + 5;
						playTier = 1;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					} else {
						levelIndex = 11;
						globalLevel = (worldRow * 14) + 11;
						playTier = 1;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					}
					musicTrack = 2;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!boardInitialised[worldRow][levelIndex]) {
						pusherPhase = 180;
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			// Seventh cell: level 6, base tier 1, or level 12, base tier 2, with track 3.
			if (localX > 320 && localX < 450 && localY > 380 && localY < 512) {
				if ((frontierLevel > 5 && levelPage == 1) || (frontierLevel > 11 && levelPage == 2)) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					if (levelPage == 1) {
						levelIndex = 6;
						globalLevel = (worldRow * 14) + 6;
						playTier = 1;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					} else {
						levelIndex = 12;
						globalLevel = (worldRow * 14) + 12;
						playTier = 2;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
					}
					musicTrack = 3;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!boardInitialised[worldRow][levelIndex]) {
						pusherPhase = 180;
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			// Eighth cell: level 13 on page 2; on page 1 it is the next-page arrow once level 7 is
			// open.
			if (localX > 450 && localX < 580 && localY > 380 && localY < 512) {
				if ((frontierLevel > 12 && levelPage == 2)) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					levelIndex = 13;
					globalLevel = (worldRow * 14) + 13;
					playTier = 2;
					if (worldIndex < 3)
						playTier += worldIndex;
					else
						playTier += 2;
					musicTrack = 3;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!boardInitialised[worldRow][levelIndex]) {
						pusherPhase = 180;
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else if (frontierLevel > 6 && levelPage == 1) {
					levelPage = 2;
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			// World buttons: Copper is always open; each switch banks the score, moves to level 0
			// and builds the world's column once.
			if (localX > 68 && localX < 195 && localY > 552 && localY < 650) {
				if (worldIndex != 0) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					worldIndex = 0;
					worldRow = worldIndex;
					levelIndex = 0;
					globalLevel = 0;
					playTier = 0;
					levelPage = 1;
					// A frontierLevel of -1 is raised to 0 so level 0 stays open.
					if (frontierLevel == -1)
						frontierLevel = levelIndex;
					achievements.clear();
					if (!worldInitialised[worldIndex]) {
						for (int i = 0; i < 14; i++) {
							// Each world's levels get their tier from the same split as playTier
							// (levels 0–4, 5–11, 12–13). It is offset by the world: 0 for Copper,
							// 1 for Silver, and 2 for Gold and Infinity.
							int tier = 0;
							if (i > 11)
								tier = 2;
							else if (i > 4)
								tier = 1;
							levels[worldIndex][i] = new PennyPusherGame(i, tier, adManager);
							// Boards on the frontier world start with an empty reserve; others
							// start with 4, the full reserve, as render draws it.
							if (worldRow == frontierWorld)
								levels[worldIndex][i].deployedCount = 0;
							else
								levels[worldIndex][i].deployedCount = 4;
							levels[worldIndex][i].credits = 0;
							boardInitialised[worldRow][i] = false;
							// globalLevel is the first level of the world here, so every level is
							// filled once progress has passed the world's start. worldRow equals
							// worldIndex at this point, so both indexes name the same row.
							if (globalLevel < levelProgress)
								levels[worldRow][i].fillShelves();
						}
						worldInitialised[worldIndex] = true;
						achievements.addLine("    Welcome to the Copper World    ", true, false, 30);
						achievements.start(false);
					}
					musicTrack = 0;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					pusherPhase = 180;
					idleTimer = 0;
					if (!boardInitialised[worldRow][levelIndex]) {
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
					}
				}
			}
			// Silver opens once levelProgress passes 13.
			if (localX > 195 && localX < 322 && localY > 552 && localY < 650) {
				if (worldIndex != 1 && levelProgress > 13) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					worldIndex = 1;
					worldRow = worldIndex;
					levelIndex = 0;
					globalLevel = worldRow * 14;
					playTier = 1;
					levelPage = 1;
					achievements.clear();
					if (!worldInitialised[worldIndex]) {
						for (int i = 0; i < 14; i++) {
							int tier = 1;
							if (i > 11)
								tier = 3;
							else if (i > 4)
								tier = 2;
							levels[worldIndex][i] = new PennyPusherGame(i, tier, adManager);
							if (worldRow == frontierWorld)
								levels[worldIndex][i].deployedCount = 0;
							else
								levels[worldIndex][i].deployedCount = 4;
							levels[worldIndex][i].credits = 0;
							boardInitialised[worldRow][i] = false;
							if (globalLevel < levelProgress)
								levels[worldRow][i].fillShelves();
						}
						worldInitialised[worldIndex] = true;
						achievements.addLine("    Welcome to the Silver World    ", true, false, 30);
						achievements.start(false);
					}
					musicTrack = 0;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					pusherPhase = 180;
					idleTimer = 0;
					if (!boardInitialised[worldRow][levelIndex]) {
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
					}
					// Back on the frontier world, frontierLevel is taken from progress again.
					if (worldRow == frontierWorld) {
						frontierLevel = levelProgress % 14;
					}
				} else if (levelProgress < 14)
					showMessage("Locked", localX, 1080 - localY);
			}
			// Gold opens once levelProgress passes 27.
			if (localX > 322 && localX < 449 && localY > 552 && localY < 650) {
				if (worldIndex != 2 && levelProgress > 27) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					worldIndex = 2;
					worldRow = worldIndex;
					levelIndex = 0;
					globalLevel = worldRow * 14;
					playTier = 2;
					levelPage = 1;
					achievements.clear();
					if (!worldInitialised[worldIndex]) {
						for (int i = 0; i < 14; i++) {
							int tier = 2;
							if (i > 11)
								tier = 4;
							else if (i > 4)
								tier = 3;
							levels[worldIndex][i] = new PennyPusherGame(i, tier, adManager);
							if (worldRow == frontierWorld)
								levels[worldIndex][i].deployedCount = 0;
							else
								levels[worldIndex][i].deployedCount = 4;
							levels[worldIndex][i].credits = 0;
							boardInitialised[worldRow][i] = false;
							if (globalLevel < levelProgress)
								levels[worldRow][i].fillShelves();
						}
						worldInitialised[worldIndex] = true;
						achievements.addLine("    Welcome to the Gold World    ", true, false, 30);
						achievements.start(false);
					}
					musicTrack = 0;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					pusherPhase = 180;
					idleTimer = 0;
					if (!boardInitialised[worldRow][levelIndex]) {
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
					}
					if (worldRow == frontierWorld) {
						frontierLevel = levelProgress % 14;
					}
				} else if (levelProgress < 28)
					showMessage("Locked", localX, 1080 - localY);
			}
			// Infinity opens once levelProgress passes 41, and its row follows progress.
			if (localX > 449 && localX < 576 && localY > 552 && localY < 650) {
				if (worldIndex < 3 && levelProgress > 41) {
					musicTracks[musicTrack].stop();
					addCoins(levels[worldIndex][levelIndex].collectScore(true));
					worldIndex = 3;
					// Infinity takes its row and column from progress. Progress of 140 or more
					// is held at row 9, column 13.
					if (levelProgress < 140)
						worldRow = (levelProgress / 14);
					else
						worldRow = 9;
					levelIndex = 0;
					globalLevel = (worldRow * 14) + levelIndex;
					playTier = 2;
					levelPage = 1;
					if (levelProgress < 140)
						frontierLevel = levelProgress % 14;
					else
						frontierLevel = 13;
					achievements.clear();
					for (int i = 0; i < 14; i++) {
						if (!worldInitialised[worldIndex]) {
							int tier = 2;
							if (i > 11)
								tier = 4;
							else if (i > 4)
								tier = 3;
							levels[worldIndex][i] = new PennyPusherGame(i, tier, adManager);
							if (worldRow == frontierWorld)
								levels[worldIndex][i].deployedCount = 0;
							else
								levels[worldIndex][i].deployedCount = 4;
							levels[worldIndex][i].credits = 0;
							boardInitialised[worldRow][i] = false;
						}
						// Shelves are filled for levels below the frontier, or for all levels at
						// progress 140.
						if (i < frontierLevel || levelProgress == 140) {
							levels[worldIndex][i].fillShelves();
						}
					}
					if (!worldInitialised[worldIndex]) {
						worldInitialised[worldIndex] = true;
						achievements.addLine("    Welcome to the Infinity World    ", true, false, 30);
						achievements.start(false);
					}
					musicTrack = 0;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					musicTracks[musicTrack].setLooping(true);
					if (musicEnabled)
						musicTracks[musicTrack].play();
					pusherPhase = 180;
					idleTimer = 0;
					if (!boardInitialised[worldRow][levelIndex]) {
						levels[worldIndex][levelIndex].initBoard();
						boardInitialised[worldRow][levelIndex] = true;
					}
				} else if (levelProgress < 42)
					showMessage("Locked", localX, 1080 - localY);
			}
			// The sound button cycles 3, 1, 0, 3: from 1 the subtraction gives -1, which is
			// clamped to 0 and turns sound off.
			if (localX > 65 && localX < 165 && localY > 730 && localY < 810) {
				if (sfxVolume > 0)
					sfxVolume -= 2;
				else
					sfxVolume = 3;
				if (sfxVolume < 1) {
					sfxVolume = 0;
					soundEnabled = false;
				} else
					soundEnabled = true;
				PennyPusherGame.setVolume(sfxVolume);
				// The ad manager gets 0.3 per step below 3 and full volume at 3.
				if (sfxVolume < 3)
					adManager.setSoundVolume(sfxVolume * 0.3f);
				else
					adManager.setSoundVolume(1);
				if (soundEnabled)
					soundId = coinSounds[3].play(sfxVolume * 0.3f);
			}
			if (localX > 165 && localX < 265 && localY > 730 && localY < 810) {
				// Music uses the same 3 → 1 → 0 → 3 cycle as sound. At 0 the current track is
				// stopped. Above 0 it is restarted only when it is not playing.
				if (musicVolume > 0)
					musicVolume -= 2;
				else
					musicVolume = 3;
				if (musicVolume < 1) {
					musicVolume = 0;
					musicEnabled = false;
					musicTracks[musicTrack].stop();
				} else {
					musicEnabled = true;
					musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
					if (!musicTracks[musicTrack].isPlaying()) {
						musicTracks[musicTrack].setLooping(true);
						if (musicEnabled)
							musicTracks[musicTrack].play();
					}
				}
			}
			// Passes the settings request to the platform bridge and returns to play.
			if (localX > 265 && localX < 365 && localY > 730 && localY < 810) {
				adManager.onSettingsAction();
				screenId = 0;
				idleTimer = 0;
				adManager.onMenuClosed();
			}
			// Screen 10 draws help.png; screen 9 draws credits.png.
			if (localX > 365 && localX < 465 && localY > 730 && localY < 810)
				screenId = 10;
			if (localX > 465 && localX < 565 && localY > 730 && localY < 810)
				screenId = 9;
			return true;
		} else if (screenId == 4) {
			if (localX > 254 && localX < 404 && localY > 584 && localY < 648) {
				boolean returnToPlay = true;
				// The reward is chosen by videoReward. Reward 0 adds 10 × 10^frontierTier coins (10
				// to 100000), and nothing for any other tier.
				if (videoReward == 0) {
					if (frontierTier == 0)
						addCoins(10);
					else if (frontierTier == 1)
						addCoins(100);
					else if (frontierTier == 2)
						addCoins(1000);
					else if (frontierTier == 3)
						addCoins(10000);
					else if (frontierTier == 4)
						addCoins(100000);
				} else if (videoReward == 1) {
					ticketsPending += 10;
					ticketVideoClaimed = true;
				} else if (videoReward == 2) {
					returnToPlay = true;
					resetSession();
				} else if (videoReward == 3) {
					// Reward 3 moves every coin of the current tier into the next one up. Tier 4
					// has no promotion. This stage leads to screen 5 instead of back to play.
					returnToPlay = false;
					if (playTier == 0 && copper > 0) {
						silver += copper;
						copper = 0;
					} else if (playTier == 1 && silver > 0) {
						gold += silver;
						silver = 0;
					} else if (playTier == 2 && gold > 0) {
						platinum += gold;
						gold = 0;
					} else if (playTier == 3 && platinum > 0) {
						diamond += platinum;
						platinum = 0;
					}
					screenId = 5;
				} else if (videoReward == 4) {
					returnToPlay = false;
					screenId = 22;
				}
				// Rewards 0 to 2 return to play, while rewards 3 and 4 have already set their own
				// screen.
				if (returnToPlay)
					screenId = 0;
				idleTimer = 0;
				bonusCountdown = 0;
				pendingKind = 0;
				adManager.onMenuClosed();
			}
			return true;
		} else if (screenId == 5) {
			if (localX > 280 && localX < 357 && localY > 700 && localY < 758) {
				screenId = 7;
				idleTimer = 0;
			}
			return true;
		} else if (screenId == 6) {
			if (localX > 188 && localX < 306 && localY > 540 && localY < 597) {
				if (state == GameState.LOCKED) {
					screenId = 11;
				} else {
					screenId = 0;
					idleTimer = 0;
				}
			}
			if (localX > 329 && localX < 445 && localY > 540 && localY < 597) {
				screenId = 0;
				adManager.onDialogAccepted();
			}
			return true;
		} else if (screenId == 7) {
			if (localX > 274 && localX < 371 && localY > 540 && localY < 602) {
				screenId = 0;
				idleTimer = 0;
				// A new scratch card is built only on the first run or while both results are
				// pending. Otherwise the tap just returns to play.
				if (firstRun || dailyCardsLeft == 2) {
					dailyCard = new Board(new Pixmap(Gdx.files.internal("data/scratcher2.png")), 3);
					screenId = 22;
					dialogOffset = 512;
					firstRun = false;
					ticketVideoClaimed = false;
					dailyCardsLeft = 2;
				}
			}
			if (localX > 474 && localX < 524 && localY > 608 && localY < 650)
				screenId = 5;
			return true;
		} else if (screenId == 8) {
			if (chestCoins > 0) {
				if (localX > 140 && localX < 284 && localY > 554 && localY < 612) {
					if (levelIndex == 4 || levelIndex == 11)
						purchases = 0;
					screenId = 0;
					idleTimer = 0;
				}
				if (localX > 348 && localX < 498 && localY > 554 && localY < 612) {
					if (levelIndex == 4 || levelIndex == 11)
						purchases = 0;
					// Moving on banks the score as gold and silver only.
					int total = levels[worldIndex][levelIndex].collectScore(true);
					// Only gold and silver are credited from the collected score, whatever the
					// tier, and units below 10 are dropped.
					gold += (total / 100);
					total -= (total / 100) * 100;
					silver += (total / 10);
					// Level 13 has no next level in the row, so the menu opens instead.
					if (levelIndex < 13) {
						screenId = 0;
						idleTimer = 0;
						musicTracks[musicTrack].stop();
						// For example, globalLevel 32 becomes 33: levelIndex 5 and playTier 1 + 2
						// = 3 in world 2.
						globalLevel++;
						pusherPhase = 180;
						// Advancing stays inside the same row because this branch runs only for
						// levelIndex below 13.
						levelIndex = globalLevel % 14;
						playTier = 0;
						if (levelIndex > 11)
							playTier = 2;
						else if (levelIndex > 4)
							playTier = 1;
						if (worldIndex < 3)
							playTier += worldIndex;
						else
							playTier += 2;
						// The track follows the position within the page. Position 6 picks track 3
						// and the rest cycle 0, 1, 2.
						if (levelIndex % 7 > 5)
							musicTrack = 3;
						else
							musicTrack = (levelIndex % 7) % 3;
						musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
						musicTracks[musicTrack].setLooping(true);
						if (musicEnabled)
							musicTracks[musicTrack].play();
						if (!boardInitialised[worldRow][levelIndex]) {
							pusherPhase = 180;
							levels[worldIndex][levelIndex].initBoard();
							boardInitialised[worldRow][levelIndex] = true;
							if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
								adManager.showInterstitial();
						}
					} else {
						screenId = 3;
						dialogOffset = 16;
						if (soundEnabled)
							soundId = soundEffects[10].play(sfxVolume * 0.3f);
						adManager.onMenuOpened();
					}
				}
				// Levels 4 and 11 offer a tier promotion through a rewarded video. It is offered
				// only when coins of the current tier are held (tiers 0 to 3). Screen 4 applies it
				// under videoReward 3.
				if (levelIndex == 4 || levelIndex == 11) {
					if (localX > 360 && localX < 512 && localY > 720 && localY < 780) {
						boolean canPromote = false;
						if ((playTier == 0 && copper > 0) || (playTier == 1 && silver > 0) || (playTier == 2 && gold > 0)
								|| (playTier == 3 && platinum > 0))
							canPromote = true;
						if (canPromote) {
							if (bonusCountdown == 0) {
								bonusCountdown = 1;
								pendingKind = 1;
								videoReward = 3;
								messageCode = 0;
								adManager.showRewardedVideo();
							} else if (bonusCountdown == -1)
								bonusCountdown = 1;
						}
					}
				} else {
					// Opens the game's store page in the browser.
					if (localX > 246 && localX < 394 && localY > 700 && localY < 760)
						Gdx.net.openURI("https://play.google.com/store/apps/details?id=net.weltelix.pennypusher");
				}
			} else {
				if (localX > 207 && localX < 435 && localY > 333 && localY < 515) {
					// Until a roll is made chestCoins is 0 and only this region responds.
					chestCoins = (MathUtils.random(20, 30));
					chestCoinsLeft = chestCoins;
					addMessage(chestCoins + "\ncoins", 280, 720, true);
					if (soundEnabled)
						soundId = soundEffects[11].play(sfxVolume * 0.3f);
				}
			}
			return true;
		} else if (screenId == 9) {
			if (localX > 470 && localX < 600 && localY > 830 && localY < 920) {
				screenId = 3;
				if (soundEnabled)
					soundId = soundEffects[5].play(sfxVolume * 0.3f);
			}
			if (localX > 30 && localX < 320 && localY > 830 && localY < 920) {
				Gdx.net.openURI("http://www.developer.example/terms-and-conditions.html");
			}
			return true;
		} else if (screenId == 10) {
			if (localX > 270 && localX < 370 && localY > 860 && localY < 920) {
				screenId = 3;
				if (soundEnabled)
					soundId = soundEffects[5].play(sfxVolume * 0.3f);
			}
			return true;
		} else if (screenId == 11) {
			// The restart region responds only once lockCountdown is exactly 0.
			if (lockCountdown == 0) {
				if (localX > 254 && localX < 404 && localY > 706 && localY < 761) {
					resetSession();
					bonusCountdown = 0;
					pendingKind = 0;
				}
			}
			// Offers a video whose reward (2) calls resetSession and ends the lock.
			if (bonusCountdown == 0) {
				if (localX > 220 && localX < 435 && localY > 600 && localY < 655) {
					bonusCountdown = 1;
					pendingKind = 1;
					videoReward = 2;
					messageCode = 0;
					adManager.showRewardedVideo();
				}
			} else if (bonusCountdown == -1) {
				bonusCountdown = 1;
			}
			// Toggles the repeating alarm sound.
			if (localX > 510 && localX < 560 && localY > 760 && localY < 810) {
				if (alarmMuted)
					alarmMuted = false;
				else
					alarmMuted = true;
			}
			return true;
		} else if (screenId == 13) {
			if (localX > 258 && localX < 364 && localY > 544 && localY < 588) {
				// messageCode selects where this dialog leads. 0 depends on the state and videoReward,
				// and 1 reopens the store. Any other value, such as the 4 and 8 set above, returns
				// to play.
				if (messageCode == 0) {
					if (state == GameState.LOCKED) {
						resetSession();
					} else {
						if (videoReward == 3) {
							screenId = 8;
						} else if (videoReward == 4) {
							screenId = 0;
						} else {
							screenId = 1;
							idleTimer = 0;
							achievementLocked = false;
						}
					}
				} else if (messageCode == 1) {
					screenId = 1;
					achievementLocked = false;
				} else {
					screenId = 0;
					idleTimer = 0;
				}
			}
			return true;
		} else if (screenId == 14) {
			if (localX > 120 && localX < 300 && localY > 726 && localY < 781) {
				screenId = 0;
				idleTimer = 0;
				adManager.onMenuClosed();
			}
			if (localX > 328 && localX < 520 && localY > 726 && localY < 781) {
				screenId = 3;
				dialogOffset = 16;
				if (soundEnabled)
					soundId = soundEffects[10].play(sfxVolume * 0.3f);
				adManager.onMenuOpened();
				if (worldIndex > 1 && frontierWorld != worldRow) {
					loadBackdrops(frontierWorld);
					if (worldIndex == 3) {
						if (levelProgress < 140) {
							worldRow = levelProgress / 14;
							levelIndex = 0;
							globalLevel = worldRow * 14 + levelIndex;
							playTier = 2;
							levelPage = 1;
							frontierLevel = levelProgress % 14;
							boardInitialised[worldRow][levelIndex] = false;
							for (int i = 0; i < 14; i++) {
								levels[worldIndex][i].reset(false);
								levels[worldIndex][i].deployedCount = 0;
								levels[worldIndex][i].credits = 0;
								levels[worldIndex][i].allShelvesFilled = false;
								levels[worldIndex][i].pusherOffset = (float) (Math.sin(3 * Math.PI / 2) * 30) + 30;
								boardInitialised[worldRow][i] = false;
								scheduleUpdate(false);
							}
							achievements.clear();
							achievements.addLine("   New Infinity World found   ", true, false, 30);
							achievements.start(false);
						} else {
							worldRow = 9;
							frontierLevel = 13;
						}
					}
				}
			}
			return true;
		} else if (screenId == 17) {
			if (localX > 220 && localX < 435 && localY > 726 && localY < 781) {
				screenId = 0;
				idleTimer = 0;
				adManager.onMenuClosed();
				levels[worldIndex][levelIndex].bonusState = 0;
			}
			return true;
		} else if (screenId == 20) {
			if (localX > 328 && localX < 460 && localY > 600 && localY < 664) {
				musicTracks[musicTrack].stop();
				addCoins(levels[worldIndex][levelIndex].collectScore(true));
				if (soundEnabled)
					soundId = soundEffects[3].play(sfxVolume * 0.3f);
				levelProgress = 0;
				frontierWorld = 0;
				worldIndex = 0;
				worldRow = worldIndex;
				levelIndex = 0;
				globalLevel = 0;
				playTier = 0;
				levelPage = 1;
				frontierLevel = levelIndex;
				achievements.clear();
				if (!worldInitialised[worldIndex]) {
					for (int i = 0; i < 14; i++) {
						int tier = 0;
						if (i > 11)
							tier = 2;
						else if (i > 4)
							tier = 1;
						levels[worldIndex][i] = new PennyPusherGame(i, tier, adManager);
						levels[worldIndex][i].deployedCount = 0;
						levels[worldIndex][i].credits = 0;
						boardInitialised[worldRow][i] = false;
					}
					worldInitialised[worldIndex] = true;
					achievements.addLine("    Welcome to the Copper World    ", true, false, 30);
					achievements.start(false);
				}
				musicTrack = 0;
				musicTracks[musicTrack].setVolume(musicVolume * 0.1f);
				musicTracks[musicTrack].setLooping(true);
				if (musicEnabled)
					musicTracks[musicTrack].play();
				idleTimer = 0;
				pusherPhase = 180;
				for (int i = 0; i < 14; i++) {
					levels[worldIndex][i].reset(false);
				}
				levels[worldIndex][levelIndex].initBoard();
				boardInitialised[worldRow][levelIndex] = true;
				screenId = 3;
			}
			if (localX > 190 && localX < 316 && localY > 600 && localY < 664) {
				screenId = 3;
				if (soundEnabled)
					soundId = soundEffects[5].play(sfxVolume * 0.3f);
			}
		}
		// Screen 23 reloads the saved game on the confirm button.
		if (screenId == 23) {
			if (localX > 328 && localX < 460 && localY > 600 && localY < 664) {
				musicTracks[musicTrack].stop();
				loadGame(false);
			}
			if (localX > 190 && localX < 316 && localY > 600 && localY < 664) {
				screenId = 0;
				idleTimer = 0;
				if (soundEnabled)
					soundId = soundEffects[5].play(sfxVolume * 0.3f);
			}
		}
		// Screen 24 appears when the wallet is empty: one button plays a coin video and the other
		// closes.
		if (screenId == 24) {
			if (localX > 264 && localX < 580 && localY > 584 && localY < 648) {
				videoReward = 0;
				messageCode = 0;
				if (consumables == 1) {
					messageCode = 8;
					screenId = 13;
					return false;
				} else if (bonusCountdown == 0) {
					pendingKind = 0;
					bonusCountdown = 1;
					achievementLocked = true;
					adManager.showRewardedVideo();
				} else if (bonusCountdown == -1) {
					bonusCountdown = 1;
				}
			}
			if (localX > 96 && localX < 230 && localY > 584 && localY < 648) {
				screenId = 0;
				if (soundEnabled)
					soundId = soundEffects[5].play(sfxVolume * 0.3f);
				// An idle time of 16 is past the 14-to-16 window, so screen 24 does not reopen at
				// once.
				this.idleTimer = 16;
			}
		}
		// Screen 25 is the idle pause; its button returns to play.
		if (screenId == 25) {
			if (localX > 220 && localX < 435 && localY > 584 && localY < 648) {
				screenId = 0;
				idleTimer = 0;
			}
		}
		// Every tap on screens 16 and 22 plays soundEffects[12], at 0.5 × sfxVolume instead of
		// the usual 0.3.
		if (screenId == 16 || screenId == 22) {
			if (soundEnabled) {
				soundId = soundEffects[12].play(sfxVolume * 0.5f);
			}
			// Screen 22 has two buttons, one to finish or reveal the card and one for a second
			// card.
			if (screenId == 22) {
				if (localX > 75 && localX < 220 && localY > 650 && localY < 720) {
					// A press on a partly scratched, unrevealed card starts the reveal from time
					// 0. A press on an untouched or revealed card disposes it and returns to
					// play; a revealed card still in its blink is finished first.
					if (dailyCard.getScratchedCount() != 0 && !dailyCard.revealed) {
						dailyCard.revealing = true;
						dailyCard.revealTime = 0;
					} else {
						if (dailyCard.revealed && !dailyCard.finished)
							finishDailyCard();
						dailyCard.dispose();
						levels[worldIndex][levelIndex].bonusState = 0;
						inactivityTimer = 0;
						idleTimer = 0;
						scheduleUpdate(true);
						screenId = 0;
						if (soundEnabled)
							soundId = soundEffects[5].play(sfxVolume * 0.3f);
					}
				}
				if (localX > 320 && localX < 580 && localY > 650 && localY < 720) {
					// A second card is offered only while one result is pending and the card is
					// revealed or a countdown is running.
					if (dailyCardsLeft == 1 && (dailyCard.revealed || bonusCountdown > 0)) {
						videoReward = 4;
						messageCode = 0;
						dailyCard.dispose();
						dailyCard = new Board(new Pixmap(Gdx.files.internal("data/scratcher2.png")), 3);
						if (bonusCountdown == 0) {
							pendingKind = 0;
							bonusCountdown = 1;
							achievementLocked = true;
							adManager.showRewardedVideo();
						} else if (bonusCountdown == -1) {
							bonusCountdown = 1;
						}
					}
				}
			}
		}
		return true;
	}

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    /**
     * Releases armed slots with their offset from the slot centre, ends a stop hold, and ends the
     * current scratch stroke.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (this.state == GameState.INITIALISE) {
            return false;
        }
        int localX = (int) (x / this.scaleX);
        if (this.screenId == 0) {
            for (int i = 0; i < 3; i++) {
                if (this.fireReady[i]) {
                    this.fireReady[i] = false;
                    Bounds b = this.buttons[i];
                    // For example, slot 1 spans x 268 with width 102, so its centre is 319; a
                    // release at x 300 stores 19, which render turns into offset 1.
                    int centreX = b.x + (b.width / 2);
                    this.fireTimers[i] = 30.0f;
                    // Records how far the release point was from the centre of the column's
                    // button. Key releases in keyUp() use an offset of 0 instead.
                    this.fireX[i] = centreX - localX;
                    this.idleTimer = 0.0f;
                }
            }
            // A release ends any drag in the bottom strip.
            this.dragX = 0;
            if (this.stopHeld) {
                this.stopHeld = false;
                this.idleTimer = 0.0f;
            }
        }
        int mode = this.screenId;
        // Zeroing the last point makes the next drag on a card start a new stroke, because
        // touchDragged() treats lastScratchX == 0 as no previous point.
        if (mode == 16 || mode == 22) {
            this.lastScratchX = 0;
            this.lastScratchY = 0;
        }
        return true;
    }

    @Override
    public boolean scrolled(float x, float y) {
        return false;
    }

    /**
     * Frees the textures, sounds and music this class loaded, then drops the references to every
     * board.
     */
    @Override
    public void dispose() {
        this.backdrop.dispose();
        int i = 0;
        while (i < this.backgroundImages.length) {
            if (this.backgroundImages[i] != null) {
                this.backgroundImages[i].dispose();
            }
            i++;
        }
        i = 0;
        while (i < this.backdropImages.length) {
            if (this.backdropImages[i] != null) {
                this.backdropImages[i].dispose();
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
        for (i = 0; i < this.soundEffects.length; i++) {
            if (this.soundEffects[i] != null) {
                this.soundEffects[i].dispose();
            }
        }
        for (i = 0; i < this.coinSounds.length; i++) {
            if (this.coinSounds[i] != null) {
                this.coinSounds[i].dispose();
            }
        }
        for (i = 0; i < this.musicTracks.length; i++) {
            if (this.musicTracks[i] != null) {
                this.musicTracks[i].dispose();
            }
        }
        // The boards are only released for collection here, not disposed.
        for (i = 0; i < this.levels.length; i++) {
            for (int j = 0; j < this.levels[i].length; j++) {
                this.levels[i][j] = null;
            }
        }
    }

    /**
     * Restores the paused state, hands the shared assets to the boards again and, when no earnings
     * are pending, credits the time away and may show the welcome screen.
     */
    @Override
    public void resume() {
        // Restores the state pause() saved before it switched to SUSPENDED.
        this.state = this.lastState;
        // The static sprite and sound tables are handed over again.
        PennyPusherGame.loadSounds(this.coinSounds, this.soundEnabled);
        PennyPusherGame.loadSprites(this.coinImages, this.rollingSprites, this.prizeSprites, this.chestIcon, this.slotSprites, this.slotIcon, this.tokenRight, this.bonusIcon, this.ballSprite, this.coinSprite, this.tabUpperRight, this.tabLowerLeft, this.frame);
        Preferences prefs = Gdx.app.getPreferences(".pishposh");
        // The offline award is worked out only when no earnings are pending; pause() clears
        // positive earnings so the next resume recomputes them.
        if (this.earnings == 0) {
            long lastTime = prefs.getLong("time", 0L);
            long time = new Date().getTime() / 60000L;
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(time * 60000L);
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(60000L * lastTime);
            // firstRun is set whenever the last saved time falls on a different calendar day.
            if (then.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH) && then.get(Calendar.MONTH) == now.get(Calendar.MONTH) && then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                this.firstRun = false;
            } else {
                this.firstRun = true;
            }
            // One coin for every six minutes away, capped at regenLimit
            this.earnings = ((int) (time - lastTime)) / 6;
            // For example, 47 minutes away at playTier 0 gives 7 coins: 7 copper and no silver.
            if (this.earnings > 0) {
                if (this.earnings > this.regenLimit) {
                    this.earnings = this.regenLimit;
                }
                // Tens go to the next coin type up and units to the current one. A playTier
                // above 4 credits nothing but still calls exchangeCoins().
                if (this.playTier == 0) {
                    this.silver += this.earnings / 10;
                    this.copper += this.earnings % 10;
                } else if (this.playTier == 1) {
                    this.gold += this.earnings / 10;
                    this.silver += this.earnings % 10;
                } else if (this.playTier == 2) {
                    this.platinum += this.earnings / 10;
                    this.gold += this.earnings % 10;
                } else if (this.playTier == 3) {
                    this.diamond += this.earnings / 10;
                    this.platinum += this.earnings % 10;
                } else if (this.playTier == 4) {
                    this.rainbow += this.earnings / 10;
                    this.diamond += this.earnings % 10;
                }
                exchangeCoins();
            }
            // The welcome screen is shown only after the first tutorial step; it also forces the
            // state back to GAMEACTIVE.
            if (this.earnings != 0) {
                if (this.helpLevel > 0) {
                    this.state = GameState.GAMEACTIVE;
                    adManager.onWelcomeBack();
                    this.screenId = 7;
                }
            }
        }
    }

    /**
     * Banks the board's score, settles an unrolled chest, resets a half-started Infinity row,
     * saves on this thread and then marks the state SUSPENDED.
     */
    @Override
    public void pause() {
        PennyPusherGame current = this.levels[this.worldIndex][this.levelIndex];
        if (current != null) {
            // For example, a payout of 12345 adds 1 diamond, 2 platinum, 3 gold, 4 silver and 5
            // copper.
            int payout = current.collectScore(true);
            if (payout > 0) {
                // The payout packs one decimal digit per coin type, rainbow highest
                int rainbow = payout / 100000;
                this.rainbow += rainbow;
                int rest = payout - rainbow * 100000;
                int diamond = rest / 10000;
                this.diamond += diamond;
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
        // The award is stored in chestCoins, so it is granted only once until something resets it.
        // A denomination outside 0..4 records the award without crediting any coin.
        if (this.screenId == 8 && this.chestCoins == 0) {
            // The chest roll is the same 20 to 30 as a tap would make; here it goes straight into
            // the wallet.
            int award = MathUtils.random(20, 30);
            this.chestCoins = award;
            int denomination = this.frontierTier;
            if (denomination == 0) {
                this.copper += award;
            } else if (denomination == 1) {
                this.silver += award;
            } else if (denomination == 2) {
                this.gold += award;
            } else if (denomination == 3) {
                this.platinum += award;
            } else if (denomination == 4) {
                this.diamond += award;
            }
        }
        // Leaving an Infinity world that is behind the frontier resets its boards, as the menu
        // does.
        if (this.worldIndex == 3 && this.frontierWorld != this.worldRow) {
            for (int level = 0; level < 14; level++) {
                PennyPusherGame table = this.levels[this.worldIndex][level];
                if (table != null) {
                    table.reset(false);
                    table.deployedCount = 0;
                    table.credits = 0;
                    table.allShelvesFilled = false;
                    // sin(3π/2) is -1, so every reset table starts with pusherOffset 0, apart
                    // from float rounding.
                    table.pusherOffset = (float) (Math.sin(3 * Math.PI / 2) * 30.0) + 30.0f;
                    this.boardInitialised[this.worldRow][level] = false;
                }
            }
        }
        // The save runs on this thread, so it finishes before the app stops.
        scheduleUpdate(false);
        // This must run before state becomes SUSPENDED, or resume() would restore SUSPENDED.
        this.lastState = this.state;
        this.state = GameState.SUSPENDED;
        if (this.earnings > 0) {
            this.earnings = 0;
        }
    }

    /**
     * The first lifecycle call: it builds the batch and the splash and backdrop textures, then
     * leaves the heavy load to render's second frame.
     */
    @Override
    public void create() {
        this.launchTime = new Date().getTime();
        System.out.println("Game launch = 0");
        // Input is taken from here on, but every handler ignores it until the state leaves
        // INITIALISE.
        Gdx.input.setInputProcessor(this);
        this.batch = new SpriteBatch();
        this.logoSheet = new Texture(Gdx.files.internal("data/weltelix.png"));
        // initialise cuts most regions from this sheet, so it must be loaded here first.
        this.backdrop = new Texture(Gdx.files.internal("data/ppta.png"));
        // A small plain tile drawn stretched for fills and dimming.
        this.backgroundSprite = new TextureRegion(this.backdrop, 1240, 1040, 16, 16);
        this.animPosition = 0.0f;
        this.bonusTimer = 0.0f;
        this.pusherPhase = 0.0f;
        // Setting lastState as well keeps a resume that arrives before set-up finishes in
        // INITIALISE, where the touch handlers ignore input.
        this.lastState = this.state = GameState.INITIALISE;
        this.loadTime = new Date().getTime() - this.launchTime;
        System.out.println("Create ended = " + this.loadTime);
    }

    /**
     * Handles drags: the play-screen drag and scratching on both cards. It always returns false.
     */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        // Drags are ignored until an opening dialog's shove has settled to 0.
        if (this.state != GameState.INITIALISE && this.dialogOffset == 0) {
            // Touch coordinates are mapped into the 640x1080 virtual space: x by scaleX and y
            // by scaleY.
            int localX = (int) (x / this.scaleX);
            int localY = (int) (y / this.scaleY);
            int mode = this.screenId;
            // On the play screen a drag only follows one that began with a tap in the bottom
            // strip.
            if (mode == 0) {
                if (this.dragX > 0) {
                    this.dragX = localX;
                }
            } else if (mode == 16) {
                // Position relative to the card's scratch area
                int cardX = localX - 196;
                int cardY = localY - 420;
                // The scratch area is 358 × 211 from (196, 420).
                if (cardX > 0 && cardX < 358 && cardY > 0 && cardY < 211) {
                    int lastX = this.lastScratchX;
                    if (lastX == 0) {
                        this.prizeCard.startScratch(cardX, cardY);
                    } else {
                        this.prizeCard.scratchLine(lastX, this.lastScratchY, cardX, cardY);
                        // Sparks are spawned only where both card coordinates are multiples of 4,
                        // so a stroke leaves a sparse trail.
                        if (cardX % 4 == 0 && cardY % 4 == 0) {
                            this.coinEffects.spawn(localX, localY, 0);
                        }
                    }
                    // The sound fires only during the last unit of each 30-unit animPosition cycle,
                    // not on every move event.
                    if (this.animPosition % 30.0f > 29.0f && this.soundEnabled) {
                        this.soundId = this.soundEffects[12].play(this.sfxVolume * 0.5f);
                    }
                }
                // The point is kept even outside the card, so only touchUp, or a point at exactly
                // x 0, starts a new stroke.
                this.lastScratchX = cardX;
                this.lastScratchY = cardY;
            } else if (mode == 22) {
                // While bonusCountdown is positive, all input on this card is ignored.
                if (this.bonusCountdown > 0.0f) {
                    return false;
                }
                // Three buttons at y 520 to 600. The first press sets the selection, and pressing
                // the same button again while its match holds marks the card completed.
                if (localY > 520 && localY < 600) {
                    if (localX > 170 && localX < 256) {
                        if (this.dailyCard.getSelection() == 0) {
                            this.dailyCard.setSelection(1);
                        } else {
                            Board card = this.dailyCard;
                            if (!card.completed && card.getSelection() == 1 && this.dailyCard.isMatch(0)) {
                                this.dailyCard.completed = true;
                            }
                        }
                    }
                    if (localX > 280 && localX < 366) {
                        if (this.dailyCard.getSelection() == 0) {
                            this.dailyCard.setSelection(2);
                        } else {
                            Board card = this.dailyCard;
                            if (!card.completed && card.getSelection() == 2 && this.dailyCard.isMatch(1)) {
                                this.dailyCard.completed = true;
                            }
                        }
                    }
                    if (localX > 390 && localX < 476) {
                        if (this.dailyCard.getSelection() == 0) {
                            this.dailyCard.setSelection(3);
                        } else {
                            Board card = this.dailyCard;
                            if (!card.completed && card.getSelection() == 3 && this.dailyCard.isMatch(2)) {
                                this.dailyCard.completed = true;
                            }
                        }
                    }
                }
                // The daily card's scratch area sits at (170, 524), the same size as the other
                // card's.
                int cardX = localX - 170;
                int cardY = localY - 524;
                if (cardX > 0 && cardX < 358 && cardY > 0 && cardY < 211) {
                    int lastX = this.lastScratchX;
                    if (lastX == 0) {
                        this.dailyCard.startScratch(cardX, cardY);
                    } else {
                        this.dailyCard.scratchLine(lastX, this.lastScratchY, cardX, cardY);
                        if (cardX % 4 == 0 && cardY % 4 == 0) {
                            this.coinEffects.spawn(localX, localY, 0);
                        }
                    }
                    if (this.animPosition % 30.0f > 29.0f && this.soundEnabled) {
                        this.soundId = this.soundEffects[12].play(this.sfxVolume * 0.5f);
                    }
                }
                this.lastScratchX = cardX;
                this.lastScratchY = cardY;
            }
        }
        return false;
    }

    /**
     * The keyboard version of touchUp: keys 1 to 3 fire an armed slot with no offset.
     */
    @Override
    public boolean keyUp(int keycode) {
        Bounds b;
        int x;
        // Number keys 1, 2 and 3 release columns 0, 1 and 2.
        if (keycode == Input.Keys.NUM_1 && this.fireReady[0]) {
            this.fireReady[0] = false;
            b = this.buttons[0];
            x = b.x + (b.width / 2);
            this.fireTimers[0] = 30.0f;
            this.fireX[0] = 0;
            this.idleTimer = 0.0f;
        }
        if (keycode == Input.Keys.NUM_2 && this.fireReady[1]) {
            this.fireReady[1] = false;
            b = this.buttons[1];
            x = b.x + (b.width / 2);
            this.fireTimers[1] = 30.0f;
            this.fireX[1] = 0;
            this.idleTimer = 0.0f;
        }
        if (keycode == Input.Keys.NUM_3 && this.fireReady[2]) {
            this.fireReady[2] = false;
            b = this.buttons[2];
            x = b.x + (b.width / 2);
            this.fireTimers[2] = 30.0f;
            this.fireX[2] = 0;
            this.idleTimer = 0.0f;
        }
        return false;
    }

    /**
     * Escape settles a prize card and opens the exit dialog; keys 1 to 3 arm slots whose cooldown
     * is 0.
     */
    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.ESCAPE) {
            // Leaving a scratch card with nothing scratched abandons it; otherwise it is finished.
            // After Escape, screenId is always 6, whatever screen was active.
            if (this.screenId == 16) {
                if (this.prizeCard.getScratchedCount() == 0) {
                    abandonScratchCard();
                } else {
                    finishScratchCard();
                }
            }
            this.screenId = 6;
        }
        // Keys arm a slot only when it is ready, the same rule touchDown uses.
        if (keycode == Input.Keys.NUM_1 && this.fireTimers[0] == 0.0f) {
            this.fireReady[0] = true;
        }
        if (keycode == Input.Keys.NUM_2 && this.fireTimers[1] == 0.0f) {
            this.fireReady[1] = true;
        }
        if (keycode == Input.Keys.NUM_3 && this.fireTimers[2] == 0.0f) {
            this.fireReady[2] = true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Rebuilds the fixed 640 × 1080 camera and the touch scale factors for the new window size.
     */
    @Override
    public void resize(int width, int height) {
        (this.camera = new OrthographicCamera(640.0f, 1080.0f)).translate(320.0f, 540.0f, 0.0f);
        // The batch takes the camera's matrices, so the game always draws in virtual units.
        this.camera.update();
        this.batch.getProjectionMatrix().set(this.camera.projection);
        this.batch.getTransformMatrix().set(this.camera.view);
        CameraView view = this.cameraView;
        // A shake already running is applied to the new camera.
        if (view.shakeTime > 0.0f) {
            view.apply(this.camera);
        }
        CameraView target = this.cameraView;
        Vector3 position = this.camera.position;
        // cameraView keeps the resting centre, so a shake can return to it.
        target.cameraX = position.x;
        target.cameraY = position.y;
        float screenHeight = Gdx.graphics.getHeight();
        // Scale factors from the 640x1080 virtual layout to the real screen.
        this.scaleX = Gdx.graphics.getWidth() / 640.0f;
        this.scaleY = screenHeight / 1080.0f;
    }


    /**
     * Adds the level-up extras for screen 8 on top of paintFrame's panel: chest coin drops, the
     * promotion row on levels 4 and 11, and the video glow.
     */
    void draw(SpriteBatch batch, float deltaTime) {

        // dialogOffset shifts the panel: it is added to the y of its sprites and the x of its text,
        // while the shine, flash and dimming sprites ignore it.
        if(screenId == 8) {

            // bonusTimer is 0 only on a frame where render has just reset it, at its 20-unit wrap
            // or at a cashcade drop, so the chest drops in bursts.
            if(chestCoins > 0 && bonusTimer == 0) {

                // This makes at most five spawn attempts per frame. Each attempt uses up one
                // chestCoinsLeft whether or not spawnItem returns 1.
                for(int i = 0; i < 5; i++) {

                    if(chestCoinsLeft > 0) {

                        // Coin codes follow the tier: 0, 1, 2, 4 and 6. A coin that spawnItem
                        // reports as 1 is credited straight to the wallet.
                        if(frontierTier == 0) {

                            if(levels[worldIndex][levelIndex].spawnItem(0,2) == 1)
                                copper++;
                        }
                        else if(frontierTier == 1) {

                            if(levels[worldIndex][levelIndex].spawnItem(1,2) == 1)
                                silver++;
                        }
                        else if(frontierTier == 2) {

                            if(levels[worldIndex][levelIndex].spawnItem(2,2) == 1)
                                gold++;
                        }
                        else if(frontierTier == 3) {

                            if(levels[worldIndex][levelIndex].spawnItem(4,2) == 1)
                                platinum++;
                        }
                        else if(frontierTier == 4) {

                            if(levels[worldIndex][levelIndex].spawnItem(6,2) == 1)
                                diamond++;
                        }

                        chestCoinsLeft--;
                    }
                }
            }

            // Levels other than 4 and 11 show the plain accent art.
            if((levelIndex != 4) && (levelIndex != 11)) {

                batch.draw(accentIcon, 68, dialogOffset + 258);
            }
            else {

                boolean holdsCurrentCoin = false;

                // Each row shows the current coin next to the next type up in the 0, 1, 2, 4, 6
                // sequence. holdsCurrentCoin records whether any coins of the current type are
                // held.
                if(playTier == 0 && copper > 0) {

                    batch.draw(coinImages[0][0], 138, dialogOffset + 292);
                    batch.draw(coinImages[0][1], 268, dialogOffset + 292);
                    textRenderer.draw(batch, "" + copper, dialogOffset + 95, 338, 40, 16, false);
                    textRenderer.draw(batch, "" + copper, dialogOffset + 225, 338, 40, 16, false);

                    holdsCurrentCoin = true;
                }
                else if(playTier == 1 && silver > 0) {

                    batch.draw(coinImages[0][1], 138, dialogOffset + 292);
                    batch.draw(coinImages[0][2], 268, dialogOffset + 292);
                    textRenderer.draw(batch, "" + silver, dialogOffset + 95, 338, 40, 16, false);
                    textRenderer.draw(batch, "" + silver, dialogOffset + 225, 338, 40, 16, false);

                    holdsCurrentCoin = true;
                }
                else if(playTier == 2 && gold > 0) {

                    batch.draw(coinImages[0][2], 138, dialogOffset + 292);
                    batch.draw(coinImages[0][4], 268, dialogOffset + 292);
                    textRenderer.draw(batch, "" + gold, dialogOffset + 95, 338, 40, 16, false);
                    textRenderer.draw(batch, "" + gold, dialogOffset + 225, 338, 40, 16, false);

                    holdsCurrentCoin = true;
                }
                else if(playTier == 3 && platinum > 0) {

                    batch.draw(coinImages[0][4], 138, dialogOffset + 292);
                    batch.draw(coinImages[0][6], 268, dialogOffset + 292);
                    textRenderer.draw(batch, "" + platinum, dialogOffset + 95, 338, 40, 16, false);
                    textRenderer.draw(batch, "" + platinum, dialogOffset + 225, 338, 40, 16, false);

                    holdsCurrentCoin = true;
                }

                // The banner top is drawn in both cases; its lower half shows only when there are
                // coins to promote.
                batch.draw(bannerTop, 68, dialogOffset + 354);

                if(holdsCurrentCoin == true) {

                    batch.draw(bannerBottom, 68, dialogOffset + 268);

                    if(playTier == 0)
                        textRenderer.draw(batch, "Watch a video to upgrade copper coins", dialogOffset + 100, 390, 440, 1, false);
                    else if(playTier == 1)
                        textRenderer.draw(batch, "Watch a video to upgrade silver coins", dialogOffset + 100, 390, 440, 1, false);
                    else if(playTier == 2)
                        textRenderer.draw(batch, " Watch a video to upgrade gold coins", dialogOffset + 100, 390, 440, 1, false);
                    else if(playTier == 3)
                        textRenderer.draw(batch, "Watch a video to upgrade platinum coins", dialogOffset + 100, 390, 440, 1, false);
                }
                else {

                    // With none of the current coin held, only the target coin is drawn. A
                    // playTier of 4 or more draws nothing here.
                    if(playTier == 0)
                        batch.draw(coinImages[0][1], 290, dialogOffset + 320);
                    else if(playTier == 1)
                        batch.draw(coinImages[0][2], 290, dialogOffset + 320);
                    else if(playTier == 2)
                        batch.draw(coinImages[0][4], 290, dialogOffset + 320);
                    else if(playTier == 3)
                        batch.draw(coinImages[0][6], 290, dialogOffset + 320);
                }

                // Shows how many purchased coins the level-up promotes for free.
                if(purchases > 0)
                    textRenderer.draw(batch, purchases + " purchased coins upgraded for free", dialogOffset + 100, 290, 440, 1, false);
            }

            if(bonusCountdown > 0.0f && videoReward == 3) {

                // Within each 200-unit cycle the shines appear in turn.
                if((bonusCountdown % 200)  > 20)
                    batch.draw(shineSmall, 400f, 370, 40, 40);

                if((bonusCountdown % 200)  > 85)
                    batch.draw(shineMedium, 410, 390, 50, 40);

                if((bonusCountdown % 200)  > 150)
                    batch.draw(shineLarge, 440, 410, 60, 40);

                batch.draw(flashImageWide, 400, 430, 200, 150);
            }

            // Until the chest is opened, the panel is dimmed.
            if(chestCoins == 0) {

                batch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                batch.draw(backgroundSprite, 68, 240, 500, 620);
                batch.setColor(Color.WHITE);
            }

            batch.draw(headerImage, 218, dialogOffset + 537);

            if(chestCoins == 0) {

                batch.draw(footerImage, 213, dialogOffset + 630);
                batch.draw(buttonGreen, 60, dialogOffset + 725);
            }

            // The board's pending coins are drawn over the panel.
            if(screenId == 8)
                levels[worldIndex][levelIndex].drawPendingCoins(batch, animPosition, worldIndex);

            batch.draw(bannerMiddle, 60, dialogOffset + 785);
        }
    }

    // '#' comments out the rest of a line; header values (id, name, x, y) are followed by cell values, five per cell
    void loadLevels() {

        // Layout file format: a header of id, name, x and y, then lines of x, y, moveMode,
        // direction and range, with '=' starting the next level. For example, header 3,Name,100,50
        // gives targetX 196 and targetY 443, and cell 10,20,1,0,60 gives x 106, y 424, origin 106
        // and range 60.
        String text = Gdx.files.internal("data/lvls.txt").readString();

        boolean skip = false;
        boolean inHeader = true;

        // field counts values within a line and goes back to 1 at each newline.
        int field = 1;
        int cellIndex = 0;
        int level = 0;

        StringBuilder sb = new StringBuilder();

        for(char ch : text.toCharArray()) {

            // Everything after a '#' up to the newline is ignored.
            if(skip == true) {

                if(ch == '\n') {
                    skip = false;
                    field = 1;
                }
            }
            else {

                // A comma or a newline ends the current value.
                if((ch == '\n') ||
                        (ch == ',')) {

                    if(inHeader == true) {

                        // An empty header value is skipped, so a '=' on its own line, or trailing
                        // commas, do no harm. In cell records an empty value reaches
                        // Integer.parseInt and throws NumberFormatException.
                        if(sb.length() == 0)
                            continue;

                        if(field == 1) {

                            level = Integer.parseInt(sb.toString());

                            field++;
                        }
                        else if(field == 2) {

                            levelNames[level] = sb.toString();

                            field++;
                        }
                        else if(field == 3) {

                            // For example, 100 becomes 196.
                            targetX[level] = Integer.parseInt(sb.toString()) + 96;

                            field++;
                        }
                        else if(field == 4) {

                            // The fourth header value closes the header. It places cells 0 to 4 at
                            // fixed offsets around the stored point and then switches to cell
                            // records from index 5.
                            targetY[level] = Integer.parseInt(sb.toString()) + 393;

                            GridCell cell0 = gridCells[level][0];

                            cell0.x = targetX[level] - 24;
                            cell0.y = targetY[level] + 27;

                            GridCell cell1 = gridCells[level][1];

                            cell1.x = targetX[level] + 24;
                            cell1.y = targetY[level] + 27;

                            GridCell cell2 = gridCells[level][2];

                            cell2.x = targetX[level] - 20;
                            cell2.y = targetY[level] + 5;

                            GridCell cell3 = gridCells[level][3];

                            cell3.x = targetX[level];
                            cell3.y = targetY[level] - 10;

                            GridCell cell4 = gridCells[level][4];

                            cell4.x = targetX[level] + 20;
                            cell4.y = targetY[level] + 5;

                            // Cells 5 to 19 are left for records, so at most 15 cell lines fit in
                            // each level.
                            inHeader = false;
                            cellIndex = 5;
                        }
                    }
                    else {

                        if(field == 1) {

                            gridCells[level][cellIndex].x = Integer.parseInt(sb.toString()) + 96;
                            field++;
                        }
                        else if(field == 2) {

                            // Cell y is offset by 404, while the header y is offset by 393.
                            gridCells[level][cellIndex].y = Integer.parseInt(sb.toString()) + 404;
                            field++;
                        }
                        else if(field == 3) {

                            // A non-numeric value anywhere here throws NumberFormatException and
                            // stops the load.
                            gridCells[level][cellIndex].moveMode = Integer.parseInt(sb.toString());

                            GridCell cell = gridCells[level][cellIndex];

                            // origin copies x when moveMode is 1 and y when it is 2. Any other
                            // value leaves it unchanged.
                            if(cell.moveMode == 1)
                                cell.origin = cell.x;
                            else if(cell.moveMode == 2)
                                cell.origin = cell.y;

                            field++;
                        }
                        else if(field == 4) {

                            gridCells[level][cellIndex].direction = Integer.parseInt(sb.toString());
                            field++;
                        }
                        else if(field == 5) {

                            // The fifth value ends a cell without resetting the field count, so
                            // each cell must end its line. A sixth comma-separated value would be
                            // written as the range of the next cell.
                            gridCells[level][cellIndex].range = Integer.parseInt(sb.toString());

                            // A sixteenth cell line would index past the row of 20 and throw.
                            cellIndex++;
                        }
                    }

                    // Each value starts a fresh builder.
                    sb = new StringBuilder();

                    if(ch == '\n')
                        field = 1;
                }
                else if(ch == '#') {

                    skip = true;
                    continue;
                }
                else if(ch == '=') {

                    // '=' switches back to header parsing for the next level.
                    inHeader = true;
                    continue;
                }
                else if((ch != '\n') && (ch != '\r'))
                    sb.append(ch);
            }
        }
    }

    /**
     * With true, loadProgress runs on a new thread and this returns at once; initialise passes
     * false so the fields are ready before use.
     */
    void loadGame(boolean newThread) {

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

    // Saves progress, on a new thread when newThread is true: the mirror of loadGame(boolean).
    void scheduleUpdate(boolean newThread) {
        // With true, saveGame runs on a new thread so the frame is not held up; pause passes
        // false.
        if(newThread == true) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveGame();
                }
            }).start();
        }
        else
            saveGame();
    }

    // Credits an amount in copper units to the wallet, one decimal digit per coin type.
    void addCoins(int amount) {
        // For example, 12345 adds 1 diamond, 2 platinum, 3 gold, 4 silver and 5 copper, and 250000
        // adds 2 rainbow and 5 diamond.
        rainbow += amount / 100000;
        diamond += amount / 10000 % 10;
        platinum += amount / 1000 % 10;
        gold += amount / 100 % 10;
        silver += amount / 10 % 10;
        copper += amount % 10;
        exchangeCoins();
    }

    // The wallet in coins of the play tier.
    int coinTotal() {
        // For example, 2345 copper at playTier 1 gives 234.
        int amount = copper + (silver * 10) + (gold * 100) + (platinum * 1000) + (diamond * 10000) + (rainbow * 100000);
        return amount / (int) Math.pow(10, playTier);
    }

    // Ends the screen 16 scratch card and credits its prize in coins of the play tier.
    void finishScratchCard() {
        // For example, a prize of 5 at playTier 2 becomes 500 copper, which addCoins adds as 5
        // gold.
        addCoins(prizeCard.prize * (int) Math.pow(10, playTier));
        abandonScratchCard();
    }

    // Ends the screen 16 scratch card without a prize and returns to play.
    void abandonScratchCard() {
        // Clearing bonusState keeps render from reopening the card, and the ended card is saved in
        // the background.
        prizeCard.dispose();
        levels[worldIndex][levelIndex].bonusState = 0;
        idleTimer = 0;
        screenId = 0;
        scheduleUpdate(true);
    }

    // Ends the daily scratch card: one of the day's cards is used and a matching pick pays its
    // prize in coins of the play tier.
    void finishDailyCard() {
        // The count drops whether or not the pick matched.
        dailyCardsLeft--;
        if (dailyCard.completed) {
            addCoins(dailyCard.prize * (int) Math.pow(10, playTier));
        }
    }

    /**
     * Draws the panels whose art is loaded but that drawScreen has no case for: the level-up
     * panel under the parts draw() adds (8), the finished world (14) and the daily scratch
     * card (22), whose reveal is advanced here. A daily card that finishes uses up one of the
     * day's cards and, when its pick matched, pays its prize in coins of the play tier.
     */
    void paintFrame(SpriteBatch batch, float deltaTime) {
        if (screenId == 8) {
            batch.draw(levelUpPanel, 62, dialogOffset + 230);
        } else if (screenId == 14) {
            batch.draw(dialogImages[13], dialogOffset + 60, 250);
        } else if (screenId == 22) {
            // update returns true on the frame the card finishes.
            if (dailyCard.update(deltaTime)) {
                finishDailyCard();
            }
            batch.draw(scratchPanel, dialogOffset + 45, 356);
            batch.draw(scratchFooter, dialogOffset + 45, 235);
            // Three labels 119 apart, one over each card choice.
            for (int i = 0; i < 3; i++) {
                labelRenderer.draw(batch, dailyCard.getLabel(i), dialogOffset + 155 + i * 119, 460, 150, 1, false);
            }
            batch.draw(dailyCard.getTexture(), dialogOffset + 170, 345);
        }
    }

	/**
	 * Draws the dialog or panel for screenId; ids without a case draw nothing. dialogOffset is added
	 * to most x coordinates and shifts those dialogs sideways. Screens 6, 7, 9, 10, 11, 13, 20 and
	 * 23 ignore it.
	 */
	void drawScreen(SpriteBatch graphics, float deltaTime) {
		// Called last in render, so the dialog sits above the cabinet, the particles aside.
		switch (screenId) {

			// The shop; its layout changes with the offer banner, and the price labels come from
			// the platform bridge.
			case 1: {
				int rowOffset = 0;
				// The compact layout is used only when there is neither a bundle nor a gift;
				// otherwise rowOffset becomes 100.
				if (bundleIndex == 0 && giftCount == 0) {
					graphics.draw(dialogImages[0], dialogOffset+38, 200);
					// The header shows option three when consumables is 1, a bobbing banner for
					// non-premium players and option two for premium.
					if (consumables==1)
						graphics.draw(dialogOptionThree,dialogOffset+134,778);
					else
					if (!premium) {
						// banner bobs during the first few animation frames
						graphics.draw(bannerSprite,dialogOffset+134,778+(animPosition<10?Math.abs((int)animPosition-5)*1:0));
					} else
						graphics.draw(dialogOptionTwo,dialogOffset+134,778);

					// bounce runs 0–9 for the first 20 units of every 50. The fold below turns it
					// into an offset that rises from 0 to 5 and falls back. For the rest of the
					// cycle the button stays still.
					int bounce=animPosition%50<20?((int)(animPosition%50))/2:0;
					// For example, animPosition 14 gives bounce 7, which folds to 10 - 7 = 3
					// pixels.
					graphics.draw(buttonSprite,dialogOffset+254+(bounce>5?10-bounce:bounce),235);
				} else {
					graphics.draw(dialogBodyBanner,dialogOffset+38,100);

					// A waiting gift takes the banner's place before any bundle.
					if (giftCount==1) {
						graphics.draw(bundleImages[0],dialogOffset+38,658);

						if (frontierTier==0) {
							fontArial24Yellow.draw(graphics,  "Worth over " + adManager.getPrice("net.weltelix.pennypusher.buy50coins"),dialogOffset+290,702,250,16,true);
						} else
						if (frontierTier==1) {
							fontArial24Yellow.draw(graphics,  "Worth over " + adManager.getPrice("net.weltelix.pennypusher.buy50silver"),dialogOffset+290,702,250,16,true);
						} else
						if (frontierTier==2) {
							fontArial24Yellow.draw(graphics,  "Worth over " + adManager.getPrice("net.weltelix.pennypusher.buy50gold"),dialogOffset+290,702,250,16,true);
						} else
						if (frontierTier==3) {
							fontArial24Yellow.draw(graphics,  "Worth over " + adManager.getPrice("net.weltelix.pennypusher.buy50platinum"),dialogOffset+290,702,250,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Worth over " + adManager.getPrice("net.weltelix.pennypusher.buy50diamond"),dialogOffset+290,702,250,16,true);
						}
					} else
					if (bundleIndex==1) {
						graphics.draw(bundleImages[1],dialogOffset+38,658);
						textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.mondaybundle"), dialogOffset+424,792,120,16,true);

						// The coin count shown on the Monday bundle falls as frontierTier rises.
						int coinsOffer=0;

						if (frontierTier==0) {
							coinsOffer=300;
						} else
						if (frontierTier==1) {
							coinsOffer=200;
						} else
						if (frontierTier==2) {
							coinsOffer=175;
						} else
						if (frontierTier==3) {
							coinsOffer=160;
						} else {
							coinsOffer=150;
						}

						if (!premium) {
							textRenderer.draw(graphics, "Remove Adverts", dialogOffset+84,764, 200, 8,true);
							textRenderer.draw(graphics, coinsOffer + " Coins", dialogOffset+84,736, 200, 8,true);
							textRenderer.draw(graphics, "150 Tickets", dialogOffset+84,708, 200, 8,true);
						} else {
							textRenderer.draw(graphics,coinsOffer + " Coins", dialogOffset+84,750, 200, 8,true);
							textRenderer.draw(graphics, "150 Tickets", dialogOffset+84,716, 200, 8,true);
						}

						// time left until midnight on the offer day
						Calendar calendar=Calendar.getInstance();
						// The remaining minutes are only shown once less than an hour is left.
						int minutesLeft=1440-(calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE));
						int hours=minutesLeft/60;
						int minutes=minutesLeft-hours*60;
						// Shown on any other day, the offer reads Last Chance.
						if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
							fontArial24Yellow.draw(graphics,  "Last Chance", dialogOffset+390,834, 160,16,true);
						} else
						if (hours>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(hours) + " hours left", dialogOffset+390,834, 160,16,true);
						} else
						if (minutes>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(minutes) + " mins left", dialogOffset+390,834, 160,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Last Chance", dialogOffset+390,834, 160,16,true);
						}
					} else
					if (bundleIndex==2) {
						graphics.draw(bundleImages[2],dialogOffset+38,658);
						textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.fridaybundle"), dialogOffset+424,792,120,16,true);

						int coinsOffer=0;

						if (frontierTier==0) {
							coinsOffer=400;
						} else
						if (frontierTier==1) {
							coinsOffer=300;
						} else
						if (frontierTier==2) {
							coinsOffer=250;
						} else
						if (frontierTier==3) {
							coinsOffer=225;
						} else {
							coinsOffer=200;
						}

						if (!premium) {
							textRenderer.draw(graphics, "Remove Adverts", dialogOffset+344,758, 200, 16,true);
							textRenderer.draw(graphics, coinsOffer + " Coins", dialogOffset+344,732, 200, 16,true);
							textRenderer.draw(graphics, "50 Tickets", dialogOffset+344,706, 200, 16,true);
						} else {
							textRenderer.draw(graphics, coinsOffer + " Coins", dialogOffset+344,750, 200, 16,true);
							textRenderer.draw(graphics, "50 Tickets", dialogOffset+344,716, 200, 16,true);
						}

						Calendar calendar=Calendar.getInstance();
						int minutesLeft=1440-(calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE));
						int hours=minutesLeft/60;
						int minutes=minutesLeft-hours*60;
						if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
							fontArial24Yellow.draw(graphics,  "Last Chance", dialogOffset+390,834, 160,16,true);
						} else
						if (hours>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(hours) + " hours left", dialogOffset+390,834, 160,16,true);
						} else
						if (minutes>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(minutes) + " mins left", dialogOffset+390,834, 160,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Last Chance", dialogOffset+390,834, 160,16,true);
						}
					} else
					if (bundleIndex==3) {
						graphics.draw(bundleImages[3],dialogOffset+38,658);
						textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.hornofplenty"), dialogOffset+424,797,120,16,true);

						int coinsOffer=0;

						if (frontierTier==0) {
							coinsOffer=5000;
						} else
						if (frontierTier==1) {
							coinsOffer=4000;
						} else
						if (frontierTier==2) {
							coinsOffer=3500;
						} else
						if (frontierTier==3) {
							coinsOffer=3000;
						} else {
							coinsOffer=2500;
						}

						if (!premium) {
							textRenderer.draw(graphics, coinsOffer + " Coins", dialogOffset+348,762, 200, 16,true);
							textRenderer.draw(graphics, "1000 Tickets", dialogOffset+348,734, 200, 16,true);
							textRenderer.draw(graphics, "Remove Adverts", dialogOffset+348,708, 200, 16,true);
						} else {
							textRenderer.draw(graphics, coinsOffer + " Coins", dialogOffset+348,750, 200, 16,true);
							textRenderer.draw(graphics, "1000 Tickets", dialogOffset+348,716, 200, 16,true);
						}
					} else
					if (bundleIndex==4) {
						graphics.draw(bundleImages[4],dialogOffset+38,658);

						Calendar calendar=Calendar.getInstance();
						int minutesLeft=1440-(calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE));
						int hours=minutesLeft/60;
						int minutes=minutesLeft-hours*60;
						if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY &&
								calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
							fontArial24Yellow.draw(graphics,  "Last Chance", dialogOffset+390,834, 160,16,true);
						} else
						if (hours>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(hours) + " hours left", dialogOffset+390,834, 160,16,true);
						} else
						if (minutes>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(minutes) + " mins left", dialogOffset+390,834, 160,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Last Chance", dialogOffset+390,834, 160,16,true);
						}
					} else
					if (bundleIndex==5||bundleIndex==6) {
						if (bundleIndex==5)
							graphics.draw(bundleImages[5],dialogOffset+38,658);
						else
							graphics.draw(bundleImages[6],dialogOffset+38,658);

						if (frontierTier==0) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50coins"), dialogOffset+424,712,120,16,true);
						} else
						if (frontierTier==1) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50silver"), dialogOffset+424,712,120,16,true);
						} else
						if (frontierTier==2) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50gold"), dialogOffset+424,712,120,16,true);
						} else
						if (frontierTier==3) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50platinum"), dialogOffset+424,712,120,16,true);
						} else {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50diamond"), dialogOffset+424,712,120,16,true);
						}

						graphics.draw(coinsIcon,dialogOffset+77,479);
						Calendar calendar=Calendar.getInstance();
						int now=calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);

						// offer 5 ends at 14:00, offer 6 at midnight
						int minutesLeft=840-now;
						if (bundleIndex==6)
							minutesLeft=1440-now;

						// For example, at 13:20 offer 5 has 40 minutes left and shows "40 mins
						// left".
						int hours=minutesLeft/60;
						int minutes=minutesLeft-hours*60;
						if (hours>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(hours) + " hours left", dialogOffset+390,834, 160,16,true);
						} else
						if (minutes>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(minutes) + " mins left", dialogOffset+390,834, 160,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Last Chance", dialogOffset+390,834, 160,16,true);
						}
					} else
					if (bundleIndex==7) {
						graphics.draw(bundleImages[7],dialogOffset+38,658);

						if (frontierTier==0) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.30dayscopper"), dialogOffset+424,712,120,16,true);
						} else
						if (frontierTier==1) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.30dayssilver"), dialogOffset+424,712,120,16,true);
						} else
						if (frontierTier==2) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.30daysgold"), dialogOffset+424,712,120,16,true);
						} else
						if (frontierTier==3) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.30daysplatinum"), dialogOffset+424,712,120,16,true);
						} else {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.30daysdiamond"), dialogOffset+424,712,120,16,true);
						}

						Calendar calendar=Calendar.getInstance();
						int minutesLeft=1440-(calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE));
						int hours=minutesLeft/60;
						int minutes=minutesLeft-hours*60;
						int day=calendar.get(Calendar.DAY_OF_WEEK);
						// Bundle 7 counts down on Saturday, Sunday, Tuesday and Thursday, and
						// reads Last Chance on other days.
						if (day != Calendar.SATURDAY && day != Calendar.SUNDAY &&
								day != Calendar.TUESDAY && day != Calendar.THURSDAY) {
							fontArial24Yellow.draw(graphics,  "Last Chance", dialogOffset+390,834, 160,16,true);
						} else
						if (hours>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(hours) + " hours left", dialogOffset+390,834, 160,16,true);
						} else
						if (minutes>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(minutes) + " mins left", dialogOffset+390,834, 160,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Last Chance", dialogOffset+390,834, 160,16,true);
						}
					} else
					if (bundleIndex==8) {
						// Bundle 8 shows three prices, the same product for the second and third.
						graphics.draw(bundleImages[8],dialogOffset+38,658);

						if (frontierTier==0) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"),dialogOffset+80,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400coins"), dialogOffset+252,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400coins"),dialogOffset+428,794,120,1,true);
						} else
						if (frontierTier==1) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"),dialogOffset+80,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400silver"), dialogOffset+252,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400silver"),dialogOffset+428,794,120,1,true);
						} else
						if (frontierTier==2) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"),dialogOffset+80,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400gold"), dialogOffset+252,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400gold"),dialogOffset+428,794,120,1,true);
						} else
						if (frontierTier==3) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"),dialogOffset+80,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400platinum"), dialogOffset+252,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400platinum"),dialogOffset+428,794,120,1,true);
						} else {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"),dialogOffset+80,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400diamond"), dialogOffset+252,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400diamond"),dialogOffset+428,794,120,1,true);
						}
					}

					// The top banner of the offer layout, with the same three header states.
					graphics.draw(dialogTopBanner,dialogOffset+38,858);

					if (consumables==1)
						graphics.draw(dialogOptionThree,dialogOffset+128,878);
					else
					if (!premium) {
						graphics.draw(bannerSprite,dialogOffset+128,878+(animPosition<10?Math.abs((int)animPosition-5)*1:0));
					} else
						graphics.draw(dialogOptionTwo,dialogOffset+128,878);

					// A 60-unit cycle, so this button rests longer between bounces than the
					// compact layout's 50-unit one.
					int bounce=animPosition%60<20?((int)(animPosition%60))/2:0;
					graphics.draw(buttonSprite,dialogOffset+254+(bounce>5?10-bounce:bounce),135);
					rowOffset=100;
				}

				// Prices for the first row of coin packs follow frontierTier; tiers 1 and up also
				// draw coin icons.
				if (frontierTier==0) {
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50coins"),dialogOffset+80,692-rowOffset,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400coins"), dialogOffset+252,692-rowOffset,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy1000coins"),dialogOffset+428,692-rowOffset,120,1,true);
				} else
				if (frontierTier==1) {
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50silver"),dialogOffset+80,692-rowOffset,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400silver"), dialogOffset+252,692-rowOffset,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy1000silver"),dialogOffset+428,692-rowOffset,120,1,true);
					graphics.draw(silverCoinIcon,dialogOffset+101,602-rowOffset);
					graphics.draw(goldCoinIcon,dialogOffset+272,602-rowOffset);
					graphics.draw(coinImages[0][6],dialogOffset+460,602-rowOffset);
				} else
				if (frontierTier==2) {
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50gold"),dialogOffset+80,692-rowOffset,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400gold"), dialogOffset+252,692-rowOffset,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy1000gold"),dialogOffset+428,692-rowOffset,120,1,true);
					graphics.draw(goldCoinIcon,dialogOffset+103,602-rowOffset);
					graphics.draw(platinumCoinIcon,dialogOffset+272,602-rowOffset);
					graphics.draw(coinImages[0][7],dialogOffset+460,602-rowOffset);
				} else
				if (frontierTier==3) {
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50platinum"),dialogOffset+80,692-rowOffset,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400platinum"), dialogOffset+252,692-rowOffset,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy1000platinum"),dialogOffset+428,692-rowOffset,120,1,true);
					graphics.draw(platinumCoinIcon,dialogOffset+103,602-rowOffset);
					graphics.draw(diamondCoinIcon,dialogOffset+272,602-rowOffset);
					graphics.draw(diamondCoinIcon,dialogOffset+428,602-rowOffset);
					graphics.draw(diamondCoinIcon,dialogOffset+460,602-rowOffset);
				}  else
				if (frontierTier==4) {
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50diamond"),dialogOffset+80,692-rowOffset,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400diamond"), dialogOffset+252,692-rowOffset,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy1000diamond"),dialogOffset+428,692-rowOffset,120,1,true);
					graphics.draw(diamondCoinIcon,dialogOffset+103,602-rowOffset);
					graphics.draw(diamondCoinIcon,dialogOffset+254,602-rowOffset);
					graphics.draw(diamondCoinIcon,dialogOffset+288,602-rowOffset);
					graphics.draw(diamondCoinIcon,dialogOffset+414,602-rowOffset);
					graphics.draw(diamondCoinIcon,dialogOffset+446,602-rowOffset);
					graphics.draw(diamondCoinIcon,dialogOffset+474,602-rowOffset);
				}

				// The ticket pack prices move up by rowOffset with the rest of the layout.
				textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy30tickets"),dialogOffset+80,478-rowOffset,120,1,true);
				textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"), dialogOffset+252,478-rowOffset,120,1,true);
				textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400tickets"),dialogOffset+428,478-rowOffset,120,1,true);

				if (bonusCountdown>0) {
					// videoReward 0 places the effect by the price rows, so it follows rowOffset.
					// Any other value uses fixed coordinates that ignore rowOffset and dialogOffset.
					if (videoReward==0) {
						if (bonusCountdown%200>20)
							graphics.draw(shineSmall,300,270-rowOffset,40,40);
						if (bonusCountdown%200>85)
							graphics.draw(shineMedium,320,290-rowOffset,50,40);
						if (bonusCountdown%200>150)
							graphics.draw(shineLarge,340,310-rowOffset,60,40);
						graphics.draw(flashImageWide,300,330-rowOffset,200,150);
					} else {
						if (bonusCountdown%200>20)
							graphics.draw(shineSmall,390,800,40,40);
						if (bonusCountdown%200>85)
							graphics.draw(shineMedium,410,820,50,40);
						if (bonusCountdown%200>150)
							graphics.draw(shineLarge,430,840,60,40);
						graphics.draw(flashImageWide,390,860,200,150);
					}
				}
				break;
			}

			case 2: {
				// greyed-out rows for reward tiers not yet reached
				if (playTier==0) {
					// The boost sheet follows playTier, and half-white tiles grey out the rows
					// that cannot be afforded.
					graphics.draw(dialogImages[1],dialogOffset+72,140);
					graphics.setColor(1,1,1,0.5f);
					// Each row stays greyed out until tickets reaches its threshold, and the
					// thresholds grow with playTier.
					if (tickets<1)
						graphics.draw(backgroundSprite,dialogOffset+135,624,380,88);
					if (tickets<5)
						graphics.draw(backgroundSprite,dialogOffset+135,527,380,88);
					if (tickets<10)
						graphics.draw(backgroundSprite,dialogOffset+135,430,380,88);
					if (tickets<25)
						graphics.draw(backgroundSprite,dialogOffset+135,334,380,88);
					if (tickets<100)
						graphics.draw(backgroundSprite,dialogOffset+135,238,380,88);
					graphics.setColor(Color.WHITE);
					break;
				}
				if (playTier==1) {
					graphics.draw(dialogImages[11],dialogOffset+72,140);
					graphics.setColor(1,1,1,0.5f);
					if (tickets<2)
						graphics.draw(backgroundSprite,dialogOffset+135,624,380,88);
					if (tickets<5)
						graphics.draw(backgroundSprite,dialogOffset+135,527,380,88);
					if (tickets<20)
						graphics.draw(backgroundSprite,dialogOffset+135,430,380,88);
					if (tickets<50)
						graphics.draw(backgroundSprite,dialogOffset+135,334,380,88);
					if (tickets<200)
						graphics.draw(backgroundSprite,dialogOffset+135,238,380,88);
					graphics.setColor(Color.WHITE);
					break;
				}
				if (playTier==2) {
					graphics.draw(dialogImages[14],dialogOffset+72,140);
					graphics.setColor(1,1,1,0.5f);
					if (tickets<3)
						graphics.draw(backgroundSprite,dialogOffset+135,624,380,88);
					if (tickets<5)
						graphics.draw(backgroundSprite,dialogOffset+135,527,380,88);
					if (tickets<30)
						graphics.draw(backgroundSprite,dialogOffset+135,430,380,88);
					if (tickets<75)
						graphics.draw(backgroundSprite,dialogOffset+135,334,380,88);
					if (tickets<300)
						graphics.draw(backgroundSprite,dialogOffset+135,238,380,88);
					graphics.setColor(Color.WHITE);
					break;
				}
				if (playTier==3) {
					graphics.draw(dialogImages[17],dialogOffset+72,140);
					graphics.setColor(1,1,1,0.5f);
					if (tickets<4)
						graphics.draw(backgroundSprite,dialogOffset+135,624,380,88);
					if (tickets<5)
						graphics.draw(backgroundSprite,dialogOffset+135,527,380,88);
					if (tickets<40)
						graphics.draw(backgroundSprite,dialogOffset+135,430,380,88);
					if (tickets<100)
						graphics.draw(backgroundSprite,dialogOffset+135,334,380,88);
					// Once the top boost is affordable, a sparkle appears at a random point in
					// about one frame in eleven, because random(10) returns 0 to 10 inclusive.
					if (tickets<400) {
						graphics.draw(backgroundSprite,dialogOffset+135,238,380,88);
					} else if (MathUtils.random(10)==0) {
						graphics.draw(bonusIcon, MathUtils.random(110)+360+dialogOffset, MathUtils.random(30)+220);
					}
					graphics.setColor(Color.WHITE);
					break;
				}
				if (playTier==4) {
					graphics.draw(dialogImages[18],dialogOffset+72,140);
					graphics.setColor(1,1,1,0.5f);
					if (tickets<5)
						graphics.draw(backgroundSprite,dialogOffset+135,624,380,88);
					if (tickets<5)
						graphics.draw(backgroundSprite,dialogOffset+135,527,380,88);
					if (tickets<50) {
						graphics.draw(backgroundSprite,dialogOffset+135,430,380,88);
					} else if (MathUtils.random(10)==0) {
						graphics.draw(bonusIcon, MathUtils.random(110)+360+dialogOffset, MathUtils.random(30)+412);
					}
					if (tickets<125)
						graphics.draw(backgroundSprite,dialogOffset+135,334,380,88);
					if (tickets<500)
						graphics.draw(backgroundSprite,dialogOffset+135,238,380,88);
					graphics.setColor(Color.WHITE);
				}
				break;
			}

			case 3: {
				// The level select panel; the lines below may change levelPage and frontierLevel
				// as they draw.
				graphics.draw(levelSelectPanel,dialogOffset+38,142);
				// levelPage selects the page of the level grid: 1 for slots 0–7, any other value
				// for slots 7–13. Page 2 falls back to page 1 while frontierLevel is below 7, unless
				// globalLevel is 13 and levelProgress is 14.
				if (levelPage==2&&frontierLevel<7&&(globalLevel!=13||levelProgress!=14))
					levelPage=1;
				// Worlds already passed show all 14 levels open. With frontierLevel 13 no slot is
				// greater, so no lock overlay is drawn.
				if (worldIndex<frontierWorld&&worldIndex<3)
					frontierLevel=13;
				// Consumables values 1 and 3 show the bundle badge.
				if (consumables==3||consumables==1)
					graphics.draw(bundleBadge,dialogOffset+66,216);

				if (levelPage==1) {
					// first page of level tiles
					for (int slot=0; slot<8; slot++) {
						// Four columns 130 apart, with rows 140 apart going down.
						int x=slot%4*130+60;
						// For example, slot 5 sits at (190, 566).
						int y=706-slot/4*140;
						// The tile image is drawn only outside world 0 and not for slot 7.
						if (slot<7&&worldIndex>0)
							graphics.draw(allSprites[worldRow*14+slot-2],x+2+dialogOffset,y,126,132);
						// A slot above the frontier is covered by the lock.
						if (slot>frontierLevel)
							graphics.draw(levelLockOverlay,x-2+dialogOffset,y-3);
						if (slot<7||slot>frontierLevel) {
							// Slots 5–7 use one coin type higher than slots 0–4, and worldRow adds
							// at most 2.
							int coinType=slot>4?1:0;
							if (worldRow<3)
								coinType+=worldRow;
							else
								coinType+=2;
							// Tiers 3 and 4 are remapped to coin codes 4 and 6, the same codes the
							// boards use.
							if (coinType==4) coinType=6;
							if (coinType==3) coinType=4;
							graphics.draw(coinImages[0][coinType],x+2+dialogOffset+88,y+96,32,32);
						}
					}
					// The arrow to page 2 appears once level 7 is open.
					if (frontierLevel>6)
						graphics.draw(nextPageArrow,450+dialogOffset,570);
				} else {
					// second page of level tiles
					graphics.draw(previousPageArrow,dialogOffset+60,703);
					for (int slot=7; slot<14; slot++) {
						// Position 0 is taken by the previous-page arrow, so slot 7 lands at
						// position 1.
						int position=slot-6;
						int x=position%4*130+60;
						int y=710-position/4*140;
						if (slot>6) {
							int sprite=worldRow*14+slot-2;
							// For example, world 1 slot 7 uses allSprites[19]; world 0 uses the
							// next sprite, and slot 13 uses tile 138.
							if (worldIndex==0) {
								if (slot==13) {
									x+=2;
									y-=2;
									sprite=138;
								} else {
									sprite++;
								}
							}
							graphics.draw(allSprites[sprite],x+2+dialogOffset,y,126,132);
						}
						// The lock follows the same frontier rule as page 1.
						if (slot>frontierLevel)
							graphics.draw(levelLockOverlay,x-2+dialogOffset,y-3);
						int coinType=slot>11?2:1;
						if (worldRow<3)
							coinType+=worldRow;
						else
							coinType+=2;
						if (coinType==4) coinType=6;
						if (coinType==3) coinType=4;
						graphics.draw(coinImages[0][coinType],x+2+dialogOffset+88,y+96,32,32);
					}
					graphics.draw(previousPageOverlay,dialogOffset+69,710);
				}

				// Three large pips 127 apart, then seven small ones 16 apart from x 452. For
				// example, levelProgress 70 fills pips 0 to 4.
				if (frontierWorld>0) {
					for (int pip=0; pip<10; pip++) {
						int x;
						if (pip<3)
							x=pip*127+166;
						else
							x=(pip-3)*16+452;
						// levelProgress/14 counts whole worlds of 14 levels.
						if (pip<levelProgress/14)
							graphics.draw(filledSlot,x+dialogOffset,436);
						else
							graphics.draw(emptySlot,x+dialogOffset,436);
					}
				}

				// world is capped at 3, so the loop draws locks only for worlds frontierWorld to 2,
				// and none once three are reached.
				int world=frontierWorld;
				if (world>3) world=3;
				for (; world<3; world++)
					graphics.draw(worldLock,world*127+237+dialogOffset,450);

				// Badges for the worlds already reached.
				if (frontierWorld>0) {
					graphics.draw(worldBadge1,dialogOffset+205,448);
					if (frontierWorld>1) {
						graphics.draw(worldBadge2,dialogOffset+322,448);
						if (frontierWorld>2)
							graphics.draw(worldBadge3,dialogOffset+451,455);
					}
				}

				// highlight the current world and flash the next one once unlocked
				if (worldIndex==0) {
					// For example, worldIndex 1 draws its own highlight and, at levelProgress 28,
					// flashes the gold world.
					graphics.draw(worldSelected0,dialogOffset+71,443);
					// A levelProgress of exactly 14, 28 or 42 means that world was just finished.
					// The next world's highlight flashes only while bonusTimer is below 10.
					if (levelProgress==14&&bonusTimer<10)
						graphics.draw(worldSelected1,dialogOffset+197,443);
				} else if (worldIndex==1) {
					graphics.draw(worldSelected1,dialogOffset+197,443);
					if (levelProgress==28&&bonusTimer<10)
						graphics.draw(worldSelected2,dialogOffset+324,443);
				} else if (worldIndex==2) {
					graphics.draw(worldSelected2,dialogOffset+324,443);
					if (levelProgress==42&&bonusTimer<10)
						graphics.draw(worldSelected3,dialogOffset+453,450);
				} else {
					graphics.draw(worldSelected3,dialogOffset+453,450);
				}

				if (champions>0) {
					// rows of up to 16 icons, the last row centred
					for (int i=0; i<champions; i++) {
						// Rows hold 16 icons spaced 30 apart and are centred on x 318. Only the
						// final partial row uses champions%16 as its width. When champions is a
						// multiple of 16, every row counts as full.
						int x=318-(i>=champions/16*16?champions%16:16)*15+i%16*30;
						int y=833-i/16*40;
						graphics.draw(championIcon,x+dialogOffset,y);
					}
					// The banner marks a finished run, which also enables the restart button.
					if (levelProgress>139)
						graphics.draw(championBanner,dialogOffset+338,167);
				}

				// The icons follow the sound and music levels 3, 1 and 0.
				if (sfxVolume==3)
					graphics.draw(volumeIconMax,dialogOffset+120,292);
				else if (sfxVolume==1)
					graphics.draw(volumeIconMin,dialogOffset+120,292);
				else
					graphics.draw(volumeIconOff,dialogOffset+120,292);

				if (musicVolume==3)
					graphics.draw(volumeIconMax,dialogOffset+220,292);
				else if (musicVolume==1)
					graphics.draw(volumeIconMin,dialogOffset+220,292);
				else
					graphics.draw(volumeIconOff,dialogOffset+220,292);
				break;
			}

			case 4:
				// The video fallback's text follows videoReward.
				graphics.draw(dialogImages[3],dialogOffset+60,400);
				// Any other videoReward value leaves the dialog without text.
				if (videoReward==0)
					textRenderer.draw(graphics, "Here's your coins anyway", dialogOffset+210,574,224,1,true);
				else if (videoReward==1)
					textRenderer.draw(graphics, "Here's your tickets anyway", dialogOffset+210,574,224,1,true);
				else if (videoReward==2)
					textRenderer.draw(graphics, "You got away with it this time", dialogOffset+210,574,224,1,true);
				else if (videoReward==3)
					textRenderer.draw(graphics, "Here's your upgrade anyway", dialogOffset+210,574,224,1,true);
				else if (videoReward==4)
					textRenderer.draw(graphics, "Have another scratch anyway", dialogOffset+210,574,224,1,true);
				break;

			case 5:
				// Fixed text on regeneration rates; only regenLimit changes.
				graphics.draw(dialogImages[4],dialogOffset+44,300);

				textRenderer.draw(graphics, Integer.toString(regenLimit) + " coins", dialogOffset+240,760, 140, 8,true);
				textRenderer.draw(graphics, "Maximum number of coins that can be regenerated", dialogOffset+240,725, 320, 8,true);
				textRenderer.draw(graphics, "45 seconds", dialogOffset+240,635, 140, 8,true);
				textRenderer.draw(graphics, "Regeneration time per coin whilst online", dialogOffset+240,600, 320, 8,true);
				textRenderer.draw(graphics, "6 minutes", dialogOffset+240,510, 140, 8,true);
				textRenderer.draw(graphics, "Regeneration time per coin whilst offline", dialogOffset+240,475, 320, 8,true);
				break;

			case 6: {
				// The exit dialog also forecasts when the regeneration limit will be reached.
				graphics.draw(dialogImages[5],44,400);
				textRenderer.draw(graphics, "Are you sure you want to exit?", 70,584,500,1,true);

				// coins still missing up to the regeneration limit, in the current tier's units
				int missing;
				if (frontierTier==0) {
					// Each metal is worth ten of the one below. The wallet plus the level's
					// collectable score is converted into the current tier's unit before it is
					// taken from the limit; lower metals are truncated by integer division.
					missing=regenLimit - (copper + 10 * silver + 100 * gold + 1000 * platinum + 10000*diamond+100000*rainbow + levels[worldIndex][levelIndex].collectScore(false));
				} else if (frontierTier==1) {
					missing=regenLimit - (copper/10 + silver + 10 * gold + 100 * platinum + 1000*diamond+10000*rainbow + levels[worldIndex][levelIndex].collectScore(false)/10);
				} else if (frontierTier==2) {
					missing=regenLimit - (copper/100 + silver/10 + gold + 10 * platinum + 100*diamond+1000*rainbow + levels[worldIndex][levelIndex].collectScore(false)/100);
				} else if (frontierTier==3) {
					missing=regenLimit - (copper/1000 + silver/100 + gold/10 + platinum + 10*diamond+100*rainbow + levels[worldIndex][levelIndex].collectScore(false)/1000);
				} else if (frontierTier==4) {
					missing=regenLimit - (copper/10000 + silver/1000 + gold/100 + platinum/10 + diamond+10*rainbow + levels[worldIndex][levelIndex].collectScore(false)/10000);
				} else {
					missing=0;
				}
				if (missing>0) {
					// one coin regenerates every six minutes while offline
					Date targetDate=new Date(new Date().getTime()+missing*360000);
					// The hours and minutes are in local time.
					int hours=targetDate.getHours();
					String hourText=Integer.toString(hours);
					// Hours and minutes are zero-padded to two digits.
					if (hours<10) hourText="0"+hourText;
					int minutes=targetDate.getMinutes();
					String minuteText=Integer.toString(minutes);
					if (minutes<10) minuteText="0"+minuteText;

					// Uncollected prizes on the board replace the forecast with a warning; the
					// forecast needs a clock that is not behind the save.
					if (!levels[worldIndex][levelIndex].hasUncollectedPrize()) {
						if (earnings>-1) textRenderer.draw(graphics,"At "+ hourText + ":" + minuteText + " you will have "+ Integer.toString(regenLimit) + " more coins", 70,460,500,1,true);
					} else
						textRenderer.draw(graphics, "Warning: You have uncollected prizes", 70,460,500,1,true);
				}
				break;
			}

			case 7: {
				// Welcome back: the coins earned while away, then the trial line or a clock
				// warning.
				graphics.draw(dialogImages[6],44,400);
				if (earnings>0)
					textRenderer.draw(graphics, "While you were away you earned " + Integer.toString(earnings) + " coins", 60,594,520,1,true);
				int daysLeft=30-((int)lastSaveTime)/24/60/60-((int)awayElapsed)/24/60/60;
				// The trial line needs firstRun and days left; a clock behind the save shows a
				// warning instead.
				if (firstRun&&daysLeft>0) {
					textRenderer.draw(graphics, "Thirty days of fun active for another " + Integer.toString(daysLeft) + " days", 60,584,520,1,true);
				} else
					if (earnings<0)
						textRenderer.draw(graphics, "Invalid date/time found", 70,584,500,1,true);

				textRenderer.draw(graphics, "Coin regeneration rates", 70,470,500,1,true);
				break;
			}

			case 9:
				graphics.draw(dialogImages[8],0,140);
				break;

			case 10:
				graphics.draw(dialogImages[9],0,140);
				break;

			case 11:
				// The alarm lock: a glow while a video is pending, the countdown to restart and
				// the mute badge.
				graphics.draw(dialogImages[10],60,250);

				if (bonusCountdown>0) {
					if (bonusCountdown%200>20)
						graphics.draw(shineSmall,420,460,40,40);
					if (bonusCountdown%200>85)
						graphics.draw(shineMedium,440,480,50,40);
					if (bonusCountdown%200>150)
						graphics.draw(shineLarge,460,500,60,40);
					graphics.draw(flashImageWide,420,520,200,150);
				}

				// The countdown is rounded, and the button text reads Done at 0.
				if (lockCountdown==0)
					textRenderer.draw(graphics, "Done", 270,362,105,1,true);
				else
					textRenderer.draw(graphics, "" + MathUtils.round(lockCountdown), 270,362,105,1,true);

				if (alarmMuted)
					graphics.draw(badgeIcon, 522, 280);
				break;

			case 13:
				// Codes 1 and 2 draw the shop behind the message.
				if (messageCode==1||messageCode==2)
					graphics.draw(dialogImages[0],38,250);
				graphics.draw(dialogImages[12],60,450);

				// messageCode picks the message. Code 5, and any code not listed, falls through to the
				// generic error text.
				if (messageCode==0)
					textRenderer.draw(graphics, "Video not ready or no internet", 70,600,500,1,true);
				else
				if (messageCode==1)
					textRenderer.draw(graphics, "Problem with Google Play Services", 70,600,500,1,true);
				else
				if (messageCode==2)
					textRenderer.draw(graphics, "Please try again in a few seconds", 70,600,500,1,true);
				else
				if (messageCode==3)
					textRenderer.draw(graphics, "Can't connect - Shop not available", 70,600,500,1,true);
				else
				if (messageCode==4)
					textRenderer.draw(graphics, "Thank you for choosing Pish Posh Push", 70,600,500,1,true);
				else
				if (messageCode==6)
					textRenderer.draw(graphics, "50 extra coins daily for next 30 days", 70,600,500,1,true);
				else
				if (messageCode==7)
					textRenderer.draw(graphics, "Your progress will be shared across all devices that have this option enabled", 70,610,500,1,true);
				else
				if (messageCode==8)
					textRenderer.draw(graphics, "Consent not granted for adverts"+"\n"+"Go to settings to grant consent", 70,610,500,1,true);
				else
					textRenderer.draw(graphics, "An error occurred - try again", 70,600,500,1,true);
				break;

			case 16: {
				// When the card finishes during this update, finishScratchCard runs and the card is
				// not drawn for this frame.
				if (prizeCard.update(deltaTime) && prizeCard.finished) {
					finishScratchCard();
					break;
				}
				// The prize card: lit cells while scratching, then blinking highlights once all
				// are revealed.
				graphics.draw(dialogImages[15],dialogOffset+38,400);
				// Cells sit four to a row, 85 apart.
				for (int cell=0; cell<prizeCard.cellCount; cell++) {
					if (prizeCard.revealedCount()<prizeCard.cellCount) {
						if (prizeCard.isRevealed(cell))
							graphics.draw(boardLight, cell%4*85+206+dialogOffset, cell/4*85+494);
					} else if (prizeCard.isHighlighted(cell) && prizeCard.blinkTimer%1>0.5f) {
						// completed cells blink
						graphics.draw(boardLight, cell%4*85+206+dialogOffset, cell/4*85+494);
					}
					labelRenderer.draw(graphics, prizeCard.getLabel(cell), cell%4*85+170+dialogOffset, cell/4*85+565, 150, 1, false);
				}
				// The scratch overlay texture covers the cells.
				graphics.draw(prizeCard.getTexture(),dialogOffset+196,477);
				break;
			}

			case 17:
				// The regeneration token reports the raised limit.
				graphics.draw(dialogImages[16],dialogOffset+60,250);
				textRenderer.draw(graphics, "New limit is " + Integer.toString(regenLimit) + " coins", dialogOffset+70,416,500,1,true);
				break;

			case 20:
				graphics.draw(dialogImages[19],44,400);
				break;

			case 23:
				graphics.draw(dialogImages[22],44,400);
				break;

			case 24: {
				// The no-coins dialog, with a bouncing button and a glow while a video is pending.
				graphics.draw(dialogImages[23],dialogOffset+60,400);
				int bounce=animPosition%60<20?((int)(animPosition%60))/2:0;
				graphics.draw(buttonSprite,dialogOffset+310+(bounce>5?10-bounce:bounce),435,48,48);

				if (bonusCountdown>0) {
					if (bonusCountdown%200>20)
						graphics.draw(shineSmall,400,470,40,40);
					if (bonusCountdown%200>85)
						graphics.draw(shineMedium,420,490,50,40);
					if (bonusCountdown%200>150)
						graphics.draw(shineLarge,440,510,60,40);
					graphics.draw(flashImageWide,400,530,200,150);
				}
				break;
			}

			case 25: {
				// The idle pause; past 30 idle seconds, non-premium players see a countdown to the
				// advert.
				graphics.draw(dialogImages[24],dialogOffset+60,400);
				if (idleTimer>30&&!premium) {
					// advert starts after 36 seconds of inactivity
					int seconds=(int)(36-idleTimer);
					// Past 36 seconds the count stays at 0.
					if (seconds<0) seconds=0;
					textRenderer.draw(graphics, "Advert will play\nin " + seconds + " seconds", 70,600,500,1,true);
					break;
				}
				textRenderer.draw(graphics, "Are you still here?", 70,600,500,1,true);
				break;
			}

			default:
				break;
		}
	}

    /**
     * Each frame: the splash during INITIALISE, then timers, idle and tutorial checks, shakes, the
     * board update with coin and poker handling while GAMEACTIVE, and finally every draw from the
     * background layers to the dialogs, floating text and particles.
     */
    @Override
    public void render() {
        // clear the colour buffer
        Gdx.graphics.getGL20().glClear(16384);
        if (this.state == GameState.INITIALISE) {
            // The splash covers the screen with the logo while loading is pending.
            this.batch.begin();
            this.batch.draw(this.backgroundSprite, 0, 0, 640f, 1080f);
            this.batch.draw(this.logoSheet, 134, 200);
            this.batch.end();
            // the first frame only shows the splash, assets load on the next one
            if (this.animPosition == 1) {
                initialise();
                // log the load time in milliseconds since launchTime
                this.loadTime = new Date().getTime() - this.launchTime;
                System.out.println("Game Initialised = " + this.loadTime);
                this.animPosition = 0f;
                this.state = GameState.GAMEACTIVE;
            } else {
                this.animPosition = 1f;
            }
            return;
        }
        // Later code reads frameDelta, so draw and drawScreen see the same delta.
        float delta = this.frameDelta = Gdx.graphics.getDeltaTime();
        // 50 units a second; the other timers are scaled the same way.
        this.animPosition += delta * 50;
        // The wrap happens every 4.8 seconds.
        if (this.animPosition > 240) {
            this.animPosition = 0;
            // targetPhase steps 0, 1, 2, 3, 4, 0 on each wrap.
            if (this.targetPhase < 5) {
                this.targetPhase++;
                if (this.targetPhase == 5) {
                    this.targetPhase = 0;
                }
            }
            // The counter only advances on the main screen, and pauses rather than resets
            // elsewhere. Every ninth wrap of animPosition starts a regeneration coin by setting
            // regenCoinTimer to 100.
            if ((this.screenId == 0) && (++this.regenCounter == 9)) {
                this.regenCounter = 0;
                this.regenCoinTimer = 100;
            }
        }
        // bonusTimer wraps every 0.4 seconds and steps the stop countdown.
        this.bonusTimer += delta * 50;
        if (this.bonusTimer > 20) {
            this.bonusTimer = 0;
            if (this.stopActive) {
                if (this.stopTimer > 0) {
                    this.stopTimer--;
                } else if (this.stopsLeft > 0) {
                    this.stopsLeft--;
                    this.stopTimer = 6;
                } else {
                    this.stopActive = false;
                    this.stopTimer = 0;
                }
            }
        }
        // The pusher does not move while a stop is active.
        if (!this.stopActive)
            this.pusherPhase += delta * 50;
        if (this.pusherPhase > 240) {
            this.pusherPhase = 0;
        }
        // lockCountdown counts real seconds down to 0.
        if (this.lockCountdown > 0) {
            this.lockCountdown -= delta;
            if (this.lockCountdown < 0) {
                this.lockCountdown = 0;
            }
        }
        // A stop ends once its ticks run out and the finger is up.
        if ((this.stopTimer == 0) && (stopActive) && (!stopHeld)) {
            this.stopActive = false;
        }
        // The autosave runs at most once a minute, and only on the play screen.
        this.inactivityTimer += delta;
        if ((this.inactivityTimer > 60) && (this.screenId == 0)) {
            if (this.state != GameState.SUSPENDED)
                scheduleUpdate(true);
            this.inactivityTimer = 0;
        }
        this.idleTimer += this.frameDelta;
        // Between 14 and 16 idle units, screen 24 opens when the wallet holds less than one
        // whole coin of the play tier.
        if ((this.idleTimer > 14) && (this.idleTimer < 16) && (this.screenId == 0) && (levels[this.worldIndex][this.levelIndex].countMovingCoins() == 0)) {
            int amount = copper + (silver * 10) + (gold * 100) + (platinum * 1000) + (diamond * 10000) + (rainbow * 100000);
            if (this.playTier > 0) {
                amount /= (int) Math.pow(10, this.playTier);
            }
            if (amount == 0) {
                this.screenId = 24;
            }
        }
        // After 30 idle seconds, non-premium players get the pause screen; premium players just
        // have the timer reset.
        if ((this.idleTimer > 30) && (this.screenId == 0) && (state == GameState.GAMEACTIVE)) {
            if (!this.premium) {
                this.screenId = 25;
            } else {
                this.idleTimer = 0;
            }
        }
        // The advert is shown once, between 35 and 40 seconds; idleTimer then jumps to 40 and
        // resets after 45.
        if ((this.idleTimer > 35) && (this.screenId == 25)) {
            if (this.idleTimer < 40) {
                adManager.showInterstitial();
                this.idleTimer = 40;
            } else if (this.idleTimer > 45) {
                this.idleTimer = 0;
            }
        }
        // The crate timers run down at 50 units a second.
        if (this.ticketCrateTimer > 0) {
            this.ticketCrateTimer -= this.frameDelta * 50;
            if (this.ticketCrateTimer < 0) {
                this.ticketCrateTimer = 0;
            }
        }
        if (this.stopCrateTimer > 0) {
            this.stopCrateTimer -= this.frameDelta * 50;
            if (this.stopCrateTimer < 0) {
                this.stopCrateTimer = 0;
            }
        }
        // pokerTimer stops at 1, not 0. The value 1 is the signal, checked further down, that the
        // poker result display has ended and the cashcade payout should start. The value 0 means
        // idle, and the hand check needs idle. If this decay could reach 0, the payout would never
        // start.
        if (this.pokerTimer > 1) {
            this.pokerTimer -= this.frameDelta * 50;
            if (this.pokerTimer < 1) {
                this.pokerTimer = 1;
            }
        }
        // Only timers strictly between 0 and 30 decay, so a timer at 30 waits for the fire step; a
        // release while LOCKED stays at 30 and fires when play resumes.
        for (int idx = 0; idx < this.fireTimers.length; idx++) {
            if ((this.fireTimers[idx] > 0) && (this.fireTimers[idx] < 30)) {
                this.fireTimers[idx] -= this.frameDelta * 50;
                if (this.fireTimers[idx] < 0) {
                    this.fireTimers[idx] = 0;
                }
            }
        }
        // For example, starting with pendingKind 0, the first expiry calls countdownExpired and
        // restarts; the second opens screen 4 when messageCode is 5, or message 0 otherwise.
        // Starting with 1, the first expiry ends it.
        if (this.bonusCountdown > 0) {
            this.bonusCountdown += this.frameDelta * 50;
            if (bonusCountdown > 600) {
                if (this.pendingKind < 1) {
                    adManager.countdownExpired();
                }
                this.pendingKind += 1;
                if (this.pendingKind > 1) {
                    this.bonusCountdown = 0;
                    this.pendingKind = 0;
                    if (this.messageCode == 5) {
                        this.screenId = 4;
                    } else {
                        this.messageCode = 0;
                        this.screenId = 13;
                    }
                } else {
                    this.bonusCountdown = 1;
                }
            }
        }
        // An empty marquee gets the title lines again.
        if (achievements.lineCount == 0) {
            achievements.addLine("              Pish Posh Penny Pusher              ", false, false, 50);
            achievements.addLine("              Pish Posh Penny Pusher              ", false, true, 50);
            achievements.start(true);
        }
        // Tutorial steps are checked from the highest down, so at most one step advances per
        // frame.
        if ((this.helpLevel == 5) && (this.globalLevel > 1)) {
            achievements.clear();
            achievements.addLine("  Swipe on insert to make coins spin  ", false, true, 20);
            achievements.start(false);
            this.helpLevel = 6;
        }
        if ((this.helpLevel == 4) && (levels[this.worldIndex][this.levelIndex].pokes[0] > 0)) {
            achievements.clear();
            achievements.addLine("  Extra prizes fill poker mini-game   ", true, false, 20);
            achievements.start(false);
            this.helpLevel = 5;
        }
        if ((this.helpLevel == 3) && (levels[this.worldIndex][this.levelIndex].scoredCount > 0)) {
            achievements.clear();
            achievements.addLine("Collect all prizes to unlock next level", true, false, 20);
            achievements.start(false);
            this.helpLevel = 4;
        }
        // Shake input is read only on the main screen while shakeCooldown is 0. A shake sets it
        // to 10, and the else branch counts it down once per frame, so further shakes are blocked
        // for ten frames.
        if ((this.shakeCooldown == 0) && (this.screenId == 0)) {
            // The accelerometer is polled only on devices that have one.
            if (hasAccelerometer) {
                if (accelerometerOffset - Gdx.input.getAccelerometerX() - accelerometerBaseline > 8) {
                    this.shakeCooldown = 10;
                }
                this.accelerometerBaseline = this.accelerometerOffset;
            }
            // A nudge tap counts as a shake.
            if (nudgeRequested) {
                this.shakeCooldown = 10;
                nudgeRequested = false;
            }
            if (this.shakeCooldown > 0) {
                // A shake spends the whole meter. A meter below 4 spends nothing and only plays
                // the fail sound.
                int shakePower = levels[this.worldIndex][this.levelIndex].bonusMeter / 2;
                // For example, a meter of 10 gives power 5: a shake of strength 2 and a row push
                // of 5.
                if (shakePower > 1) {
                    levels[this.worldIndex][this.levelIndex].bonusMeter = 0;
                    cameraView.shake(200, shakePower / 2);
                    levels[this.worldIndex][this.levelIndex].pushRowDown(shakePower);
                    // Shaking while targetPhase is 4 and more than 20 into the cycle locks the game
                    // on screen 11 and sets lockCountdown to 60.
                    if ((this.targetPhase == 4) && (this.animPosition > 20)) {
                        this.state = GameState.LOCKED;
                        this.screenId = 11;
                        this.lockCountdown = 60;
                        this.alarmMuted = false;
                        adManager.unlockAchievement(12);
                    }
                    if (soundEnabled) {
                        this.soundId = this.soundEffects[4].play(0.3f * this.sfxVolume);
                    }
                } else if (soundEnabled) {
                    this.soundId = this.soundEffects[5].play(0.3f * this.sfxVolume);
                }
            }
        } else {
            this.shakeCooldown -= 1;
            if (this.shakeCooldown < 0) {
                this.shakeCooldown = 0;
            }
        }

        // Only GAMEACTIVE runs the board; LOCKED and SUSPENDED skip straight to drawing.
        switch (state) {
            case GAMEACTIVE:
                for (int idx = 0; idx < 3; idx++) {
                    // A slot fires on the frame its timer reads exactly 30.
                    if (this.fireTimers[idx] == 30) {
                        // Determine which coin type to fire
                        switch (this.playTier) {
                            case 0: // COPPER
                                // Breaking a larger coin keeps the value the same. Only the
                                // lowest non-empty larger tier is broken, and at most one coin
                                // per shot.
                                if (this.copper == 0) {
                                    if (this.silver > 0) {
                                        // For example, with no copper and 2 silver, a shot breaks
                                        // 1 silver into 10 copper.
                                        this.silver--;
                                        this.copper += 10;  // Convert 1 silver → 10 copper
                                    } else if (this.gold > 0) {
                                        this.gold--;
                                        this.silver += 9;
                                        this.copper += 10;
                                    } else if (this.platinum > 0) {
                                        this.platinum--;
                                        this.gold += 9;
                                        this.silver += 9;
                                        this.copper += 10;
                                    } else if (this.diamond > 0) {
                                        this.diamond--;
                                        this.platinum += 9;
                                        this.gold += 9;
                                        this.silver += 9;
                                        this.copper += 10;
                                    } else if (this.rainbow > 0) {
                                        this.rainbow--;
                                        this.diamond += 9;
                                        this.platinum += 9;
                                        this.gold += 9;
                                        this.silver += 9;
                                        this.copper += 10;
                                    }
                                }
                                // Fire copper if available
                                if (this.copper > 0) {
                                    if (soundEnabled) {
                                        this.soundId = this.soundEffects[2].play(0.3f * this.sfxVolume);
                                    }
                                    // For example, fireX 19 gives offset 1.
                                    int offset = this.fireX[idx] / 10;
                                    // The coin is spent only when spawnCoinAt returns 0; any other
                                    // result leaves the wallet unchanged. Each coin played also
                                    // lowers purchases, which is the count the level 4 and 11
                                    // bonus promotes.
                                    if (levels[this.worldIndex][this.levelIndex].spawnCoinAt(idx + 1, offset, 0) == 0) {
                                        this.copper--;
                                        if (this.purchases > 0) {
                                            purchases--;
                                        }
                                    }
                                } else {
                                    showMessage("No Coin", 100 + (idx * 150), 930);
                                    // The hints appear only when no coin is moving on the board.
                                    if (this.levels[this.worldIndex][this.levelIndex].countMovingCoins() == 0) {
                                        achievements.clear();
                                        if (this.giftCount > 0) {
                                            achievements.addLine("         Get more coins for free            ", true, false, 6);
                                            achievements.addLine("    Go to the shop and claim your gift      ", true, false, 6);
                                            achievements.addLine("         Get more coins for free            ", false, false, 6);
                                            achievements.addLine("    Go to the shop and claim your gift      ", false, false, 6);
                                        } else {
                                            achievements.addLine("         Get more coins for free            ", true, false, 6);
                                            achievements.addLine("     Go to the shop and watch a video       ", true, false, 6);
                                            achievements.addLine("         Get more coins for free            ", false, false, 6);
                                            achievements.addLine("     Go to the shop and watch a video       ", false, false, 6);
                                        }
                                        achievements.start(false);
                                    }
                                }
                                break;

                            // Silver play: 10 copper make up a missing silver before larger coins
                            // are broken.
                            case 1: // SILVER
                                if (this.silver == 0) {
                                    if (this.copper > 9) {
                                        this.copper -= 10;
                                        this.silver++;  // Convert 10 copper → 1 silver
                                    } else if (this.gold > 0) {
                                        this.gold--;
                                        this.silver += 10;
                                    } else if (this.platinum > 0) {
                                        this.platinum--;
                                        this.gold += 9;
                                        this.silver += 10;
                                    } else if (this.diamond > 0) {
                                        this.diamond--;
                                        this.platinum += 9;
                                        this.gold += 9;
                                        this.silver += 10;
                                    } else if (this.rainbow > 0) {
                                        this.rainbow--;
                                        this.diamond += 9;
                                        this.platinum += 9;
                                        this.gold += 9;
                                        this.silver += 10;
                                    }
                                }
                                // Fire silver if available
                                if (this.silver > 0) {
                                    if (soundEnabled) {
                                        this.soundId = this.soundEffects[2].play(0.3f * this.sfxVolume);
                                    }
                                    int offset = this.fireX[idx] / 10;
                                    if (levels[this.worldIndex][this.levelIndex].spawnCoinAt(idx + 1, offset, 1) == 0) {
                                        this.silver--;
                                        if (this.purchases > 0) {
                                            purchases--;
                                        }
                                    }
                                } else {
                                    showMessage("No Coin", 120 + (idx * 150), 888);
                                    if (this.levels[this.worldIndex][this.levelIndex].countMovingCoins() == 0) {
                                        achievements.clear();
                                        achievements.addLine("         Get more coins for free            ", true, false, 6);
                                        achievements.addLine("     Go to the shop and watch a video       ", true, false, 6);
                                        achievements.addLine("         Get more coins for free            ", false, false, 6);
                                        achievements.addLine("     Go to the shop and watch a video       ", false, false, 6);
                                        achievements.start(false);
                                    }
                                }
                                break;

                            // Gold play works the same way, one tier up.
                            case 2: // GOLD
                                if (this.gold == 0) {
                                    if (this.silver > 9) {
                                        this.silver -= 10;
                                        this.gold++;  // Convert 10 silver → 1 gold
                                    } else if (this.platinum > 0) {
                                        this.platinum--;
                                        this.gold += 10;
                                    } else if (this.diamond > 0) {
                                        this.diamond--;
                                        this.platinum += 9;
                                        this.gold += 10;
                                    } else if (this.rainbow > 0) {
                                        this.rainbow--;
                                        this.diamond += 9;
                                        this.platinum += 9;
                                        this.gold += 10;
                                    }
                                }
                                // Fire gold if available
                                if (this.gold > 0) {
                                    if (soundEnabled) {
                                        this.soundId = this.soundEffects[2].play(0.3f * this.sfxVolume);
                                    }
                                    int offset = this.fireX[idx] / 10;
                                    if (levels[this.worldIndex][this.levelIndex].spawnCoinAt(idx + 1, offset, 2) == 0) {
                                        this.gold--;
                                        if (this.purchases > 0) {
                                            purchases--;
                                        }
                                    }
                                } else {
                                    showMessage("No Coin", 100 + (idx * 150), 930);
                                    if (this.levels[this.worldIndex][this.levelIndex].countMovingCoins() == 0) {
                                        achievements.clear();
                                        achievements.addLine("         Get more coins for free            ", true, false, 6);
                                        achievements.addLine("     Go to the shop and watch a video       ", true, false, 6);
                                        achievements.addLine("         Get more coins for free            ", false, false, 6);
                                        achievements.addLine("     Go to the shop and watch a video       ", false, false, 6);
                                        achievements.start(false);
                                    }
                                }
                                break;

                            // Platinum play spawns coin code 4.
                            case 3: // PLATINUM
                                if (this.platinum == 0) {
                                    if (this.gold > 9) {
                                        this.gold -= 10;
                                        this.platinum++;  // Convert 10 gold → 1 platinum
                                    } else if (this.diamond > 0) {
                                        this.diamond--;
                                        this.platinum += 10;
                                    } else if (this.rainbow > 0) {
                                        this.rainbow--;
                                        this.diamond += 9;
                                        this.platinum += 10;
                                    }
                                }
                                // Fire platinum if available
                                if (this.platinum > 0) {
                                    if (soundEnabled) {
                                        this.soundId = this.soundEffects[2].play(0.3f * this.sfxVolume);
                                    }
                                    int offset = this.fireX[idx] / 10;
                                    // Coin type codes are not tier numbers: copper 0, silver 1,
                                    // gold 2, platinum 4, diamond 6, and spawnItem uses 7 for
                                    // rainbow.
                                    if (levels[this.worldIndex][this.levelIndex].spawnCoinAt(idx + 1, offset, 4) == 0) {
                                        this.platinum--;
                                        if (this.purchases > 0) {
                                            purchases--;
                                        }
                                    }
                                } else {
                                    showMessage("No Coin", 100 + (idx * 150), 930);
                                    if (this.levels[this.worldIndex][this.levelIndex].countMovingCoins() == 0) {
                                        achievements.clear();
                                        achievements.addLine("         Get more coins for free            ", true, false, 6);
                                        achievements.addLine("     Go to the shop and watch a video       ", true, false, 6);
                                        achievements.addLine("         Get more coins for free            ", false, false, 6);
                                        achievements.addLine("     Go to the shop and watch a video       ", false, false, 6);
                                        achievements.start(false);
                                    }
                                }
                                break;

                            // Diamond play spawns code 6, and has no marquee hint.
                            case 4: // DIAMOND
                                if (this.diamond == 0) {
                                    if (this.platinum > 9) {
                                        this.platinum -= 10;
                                        this.diamond++;  // Convert 10 platinum → 1 diamond
                                    } else if (this.rainbow > 0) {
                                        this.rainbow--;
                                        this.diamond += 10;
                                    }
                                }
                                // Fire diamond if available
                                if (this.diamond > 0) {
                                    if (soundEnabled) {
                                        this.soundId = this.soundEffects[2].play(0.3f * this.sfxVolume);
                                    }
                                    int offset = this.fireX[idx] / 10;
                                    if (levels[this.worldIndex][this.levelIndex].spawnCoinAt(idx + 1, offset, 6) == 0) {
                                        this.diamond--;
                                        if (this.purchases > 0) {
                                            purchases--;
                                        }
                                    }
                                } else {
                                    showMessage("No Coin", 100 + (idx * 150), 930);
                                }
                                break;
                        }
                        // 29 starts the cooldown, about 0.58 seconds at 50 units a second.
                        this.fireTimers[idx] = 29;
                        this.fireX[idx] = 0;
                        // The first shot ends tutorial step 0.
                        if ((this.helpLevel == 0)) {
                            achievements.clear();
                            this.helpLevel = 1;
                        }
                    }
                }
                // cashcade: drop one coin of the current tier at a time
                if ((cashcadeCoinsLeft > 0) && (bonusTier > 0) && (this.bonusTimer > 1)) {
                    this.bonusTimer = 0;
                    int offset = MathUtils.random(-10, 10);
                    // The drop uses a random slot from 1 to 3 and an offset from -10 to 10; a
                    // result matching a coin value is credited to the wallet.
                    int refund = levels[this.worldIndex][this.levelIndex].spawnCoinAt(MathUtils.random(1, 3), offset, bonusTier - 1);
                    if (refund == 1) {
                        this.copper++;
                    } else if (refund == 10) {
                        this.silver++;
                    } else if (refund == 100) {
                        this.gold++;
                    } else if (refund == 1000) {
                        this.platinum++;
                    } else if (refund == 10000) {
                        this.diamond++;
                    } else if (refund == 100000) {
                        this.rainbow++;
                    }
                    // While screen 8 is up, coins are credited without regrouping.
                    if (this.screenId != 8) {
                        exchangeCoins();
                    }
                    // The cashcade ends, and bonusTier is cleared, when its last coin drops.
                    cashcadeCoinsLeft--;
                    if (cashcadeCoinsLeft == 0) {
                        this.bonusTier = 0;
                    }
                }
                float pusherDelta;
                if (!stopActive) {
                    pusherDelta = levels[this.worldIndex][this.levelIndex].pusherOffset;
                    // pi / 120: one full swing every 240 ticks
                    levels[this.worldIndex][this.levelIndex].pusherOffset = (float) (Math.sin(this.pusherPhase * (Math.PI / 120)) * 30.0) + 30.0F;
                    // pusherDelta is this frame's movement, which the board update uses.
                    pusherDelta = levels[this.worldIndex][this.levelIndex].pusherOffset - pusherDelta;
                } else {
                    pusherDelta = 0;
                }
                // travel is a triangle wave over animPosition's 0..240 cycle. Ranges under 90 move
                // twice as fast, and ranges under 50 four times as fast. Cells sweep from origin
                // to origin + range.
                int stage = this.globalLevel % 42;
                // Layouts repeat every 42 levels, so globalLevel 50 uses layout 8.
                for (int row = 0; row < this.gridRows; row++) {
                    GridCell cell = this.gridCells[stage][row];
                    if (cell.moveMode != 0) {
                        float travel = this.animPosition;
                        // For example, range 60 at animPosition 100: doubled to 200, folded to 40,
                        // so the peg sits at origin + 0.5 × 40 = origin + 20.
                        if (cell.range < 90) {
                            travel = (travel * 2) % 240;
                        }
                        if (cell.range < 50) {
                            travel = (travel * 2) % 240;
                        }
                        if (travel > 120) {
                            travel = 120 - (travel - 120);
                        }
                        if (cell.direction == 1) {
                            travel = 120 - travel;
                        }
                        if (cell.moveMode == 1) {
                            cell.x = (int) (cell.origin + (cell.range / 120.0f) * travel);
                        } else {
                            cell.y = (int) (cell.origin + (cell.range / 120.0f) * travel);
                        }
                    }
                }
                // The board returns the winnings of this frame in copper units.
                int winnings = levels[this.worldIndex][this.levelIndex].update(pusherDelta, this.frameDelta, this.gridCells[stage], gridRows, this.dragX, this.targetX[stage], this.targetY[stage], this.targetPhase, this.animPosition, this.coinEffects);
                // The static flag is set by any board, and one save is made for it.
                if (PennyPusherGame.anyPrizeShelved) {
                    this.inactivityTimer = 0;
                    scheduleUpdate(true);
                    // Cleared only here, so a score from any board is picked up on the next frame.
                    PennyPusherGame.anyPrizeShelved = false;
                }
                if (levels[this.worldIndex][this.levelIndex].redraw) {
                    this.showMarkers = false;
                } else {
                    this.showMarkers = true;
                }
                // A dropped coin also restarts the target lock cycle.
                if (levels[this.worldIndex][this.levelIndex].coinDropped) {
                    // A dropped coin restarts the target phase cycle at 0.
                    this.targetPhase = 0;
                }
                if (this.screenId == 0) {
                    // bonusState 1 opens the scratcher on screen 16; bonusState 2 raises the
                    // coin regeneration limit and opens screen 17.
                    if (levels[this.worldIndex][this.levelIndex].bonusState == 1) {
                        this.screenId = 16;
                        this.dialogOffset = 16;
                        // The prize card has 8 cells, built from scratcher.png.
                        this.prizeCard = new Board(new Pixmap(Gdx.files.internal("data/scratcher.png")), 8);
                        if (soundEnabled) {
                            this.soundId = this.soundEffects[13].play(0.3f * this.sfxVolume);
                        }
                        this.idleTimer = 0;
                    } else if (levels[this.worldIndex][this.levelIndex].bonusState == 2) {
                        this.regenLimit++;
                        this.screenId = 17;
                        this.dialogOffset = 16;
                    }
                }
                // achievement0 makes this unlock happen once, the first time more than 10 coins are
                // falling over the edge at once.
                if ((this.achievement0 == false) && (levels[this.worldIndex][this.levelIndex].fallingCount > 10)) {
                    adManager.unlockAchievement(0);
                    this.achievement0 = true;
                }
                // A coin going over the edge ends tutorial step 1.
                if ((helpLevel == 1) && (levels[this.worldIndex][this.levelIndex].coinOverEdge)) {
                    helpLevel = 2;
                }
                // Bonus points are moved to ticketsPending and to the board's credits, and the
                // running pending total is reported as a score.
                if (levels[this.worldIndex][this.levelIndex].bonusPoints > 0) {
                    ticketsPending += levels[this.worldIndex][this.levelIndex].bonusPoints;
                    adManager.submitScore(0, ticketsPending);
                    levels[this.worldIndex][this.levelIndex].credits += ticketsPending;
                    levels[this.worldIndex][this.levelIndex].bonusPoints = 0;
                }
                // The prize total drains into tickets every fourth frame: 10 at a time while it is
                // 30 or more, then 1 at a time. ticketFrame also picks the bar animation frame
                // when drawing.
                if (ticketsPending > 0) {
                    // For example, 35 pending becomes 25 after one step, then 24, 23 and so on,
                    // one step every four frames.
                    ticketFrame++;
                    if ((ticketFrame > 3)) {
                        if (ticketsPending > 29) {
                            tickets += 10;
                            ticketsPending -= 10;
                        } else {
                            tickets += 1;
                            ticketsPending -= 1;
                        }
                        ticketFrame = 0;
                        this.ticketCrateTimer = 200;
                        if (soundEnabled) {
                            this.soundId = this.soundEffects[8].play(0.3f * this.sfxVolume);
                        }
                    }
                }
                // Level-up only happens on the frontier level, where levelProgress equals
                // globalLevel, and only while it isn't blocked.
                if ((this.screenId == 0) && (this.levelProgress == this.globalLevel) && (levels[this.worldIndex][this.levelIndex].allShelvesFilled) && (this.achievementLocked == false)) {
                    if (soundEnabled) {
                        this.soundId = this.soundEffects[3].play(0.3f * this.sfxVolume);
                    }
                    // A finished frontier level raises progress by one.
                    this.levelProgress++;
                    // Past 139, completion only counts a finished run, and frontierWorld and
                    // frontierLevel keep their last values.
                    if (this.levelProgress > 139) {
                        this.champions++;
                    } else {
                        this.frontierWorld = this.levelProgress / 14;
                        this.frontierLevel = this.levelProgress % 14;
                    }
                    this.frontierTier = 0;
                    // The tier is 0..2 from the column plus the world capped at 2, so it is at
                    // most 4, which matches the five rows of bonusSprites.
                    if (this.frontierLevel > 11) {
                        this.frontierTier = 2;
                    } else if (this.frontierLevel > 4) {
                        this.frontierTier = 1;
                    }
                    if (this.frontierWorld < 3) {
                        this.frontierTier += this.frontierWorld;
                    } else {
                        this.frontierTier += 2;
                    }
                    int amount = copper + (silver * 10) + (gold * 100) + (platinum * 1000) + (diamond * 10000) + (rainbow * 100000);
                    adManager.submitLeaderboard(5, amount);
                    // Levels 0 to 12 open the level-up screen; level 13 finishes the world.
                    if (this.levelIndex != 13) {
                        this.screenId = 8;
                        this.dialogOffset = 16;
                        this.chestCoins = 0;
                        // Ten sparks burst along y 690.
                        for (int idx = 0; idx < 10; idx++) {
                            this.coinEffects.spawn((45 * idx) + 120, 690, 2);
                        }
                        // Levels 4 and 11 promote the purchased coins still counted.
                        if ((this.levelIndex == 4) || (this.levelIndex == 11)) {
                            int remaining = this.purchases;
                            if (remaining > 0) {
                                // promote coins one tier up, carrying what is left over to the next tier
                                switch (this.playTier) {
                                    case 0: // COPPER
                                        // If copper runs out first, the last digit of what
                                        // remains is added as silver and the rest, divided by 10,
                                        // carries into the next tier.
                                        if (copper > 0) {
                                            // For example, playTier 0 with purchases 25 and copper
                                            // 8: 8 silver and copper 0, then 5 more silver from 17
                                            // % 10; 1 carries on to silver to gold.
                                            if (copper > remaining) {
                                                this.silver += remaining;
                                                this.copper -= remaining;
                                                break;
                                            } else {
                                                remaining -= copper;
                                                this.silver += copper;
                                                this.copper = 0;
                                            }
                                        }
                                        this.silver += remaining % 10;
                                        remaining /= 10;
                                        if (remaining == 0) {
                                            break;
                                        }
                                        // fall through
                                    case 1: // SILVER
                                        if (silver > 0) {
                                            if (silver > remaining) {
                                                this.gold += remaining;
                                                this.silver -= remaining;
                                                break;
                                            } else {
                                                remaining -= silver;
                                                this.gold += silver;
                                                this.silver = 0;
                                            }
                                        }
                                        this.gold += remaining % 10;
                                        remaining /= 10;
                                        if (remaining == 0) {
                                            break;
                                        }
                                        // fall through
                                    case 2: // GOLD
                                        if (gold > 0) {
                                            if (gold > remaining) {
                                                this.platinum += remaining;
                                                this.gold -= remaining;
                                                break;
                                            } else {
                                                remaining -= gold;
                                                this.platinum += gold;
                                                this.gold = 0;
                                            }
                                        }
                                        this.platinum += remaining % 10;
                                        remaining /= 10;
                                        if (remaining == 0) {
                                            break;
                                        }
                                        // fall through
                                    case 3: // PLATINUM
                                        if (platinum > 0) {
                                            if (platinum > remaining) {
                                                this.diamond += remaining;
                                                this.platinum -= remaining;
                                                break;
                                            } else {
                                                remaining -= platinum;
                                                this.diamond += platinum;
                                                this.platinum = 0;
                                            }
                                        }
                                        this.diamond += remaining % 10;
                                        remaining /= 10;
                                        if (remaining == 0) {
                                            break;
                                        }
                                        // fall through
                                    case 4: // DIAMOND
                                        if (diamond > 0) {
                                            if (diamond > remaining) {
                                                this.rainbow += remaining;
                                                this.diamond -= remaining;
                                            } else {
                                                remaining -= diamond;
                                                this.rainbow += diamond;
                                                this.diamond = 0;
                                                this.rainbow += remaining;
                                            }
                                        } else {
                                            this.rainbow += remaining;
                                        }
                                        break;
                                }
                            }
                        }
                    } else if (this.levelProgress != 140) {
                        this.screenId = 14;
                        this.dialogOffset = 16;
                        int bigCoinType;
                        int smallCoinType;
                        if (this.playTier == 2) {
                            bigCoinType = 4;
                            smallCoinType = 2;
                        } else if (this.playTier == 3) {
                            bigCoinType = 6;
                            smallCoinType = 4;
                        } else if (this.playTier == 4) {
                            bigCoinType = 7;
                            smallCoinType = 6;
                        } else {
                            bigCoinType = 2;
                            smallCoinType = 1;
                        }
                        // When spawnItem returns 1, the coin is credited straight to the wallet
                        // instead.
                        for (int idx = 0; idx < 8; idx++) {
                            if (levels[this.worldIndex][this.levelIndex].spawnItem(bigCoinType, 0) == 1) {
                                if (bigCoinType == 2) {
                                    this.gold++;
                                } else if (bigCoinType == 4) {
                                    this.platinum++;
                                } else if (bigCoinType == 6) {
                                    this.diamond++;
                                } else if (bigCoinType == 7) {
                                    this.rainbow++;
                                }
                            }
                        }
                        for (int idx = 0; idx < 20; idx++) {
                            if (levels[this.worldIndex][this.levelIndex].spawnItem(smallCoinType, 0) == 1) {
                                if (smallCoinType == 1) {
                                    this.silver++;
                                } else if (smallCoinType == 2) {
                                    this.gold++;
                                } else if (smallCoinType == 4) {
                                    this.platinum++;
                                } else if (smallCoinType == 6) {
                                    this.diamond++;
                                }
                            }
                        }
                    } else {
                        achievements.clear();
                        achievements.addLine("  Amazing achievement!  ", true, false, 200);
                        achievements.start(false);
                        this.screenId = 14;
                        this.dialogOffset = 16;
                        // A finished run pays a 1000-coin cashcade through the poker payout.
                        this.cashcadeAward = 1000;
                        // The award drops through the poker hand's payout below.
                        this.pokerTimer = 200;
                    }
                    // Levels 0 to 13 of the run unlock achievements 14 to 27.
                    if ((this.globalLevel + 14) < 28) {
                        adManager.unlockAchievement(this.globalLevel + 14);
                    }
                }
                if (winnings > 0) {
                    this.idleTimer = 0;
                    // Winnings bring the next autosave forward to about five seconds away.
                    if ((this.inactivityTimer > 10) && (this.inactivityTimer < 55)) {
                        this.inactivityTimer = 55;
                    }
                    int collected = 0;
                    // Winnings in copper units are changed greedily into the largest coins.
                    if (winnings > 99999) {
                        // For example, 1234 becomes 1 platinum, 2 gold, 3 silver and 4 copper.
                        int count = winnings / 100000;
                        this.rainbow += count;
                        if (soundEnabled) {
                            this.soundId = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        winnings -= count * 100000;
                        collected = 1;
                    }
                    if (winnings > 9999) {
                        int count = winnings / 10000;
                        this.diamond += count;
                        if (soundEnabled) {
                            this.soundId = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        winnings -= count * 10000;
                        collected = 1;
                    }
                    if (winnings > 999) {
                        int count = winnings / 1000;
                        this.platinum += count;
                        if (soundEnabled) {
                            this.soundId = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        winnings -= count * 1000;
                        collected = 1;
                    }
                    if (winnings > 99) {
                        int count = winnings / 100;
                        this.gold += count;
                        // The gold achievement is unlocked only early in progress.
                        if (this.levelProgress < 8) {
                            adManager.unlockAchievement(2);
                        }
                        if (soundEnabled) {
                            this.soundId = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        winnings -= count * 100;
                        collected = 1;
                    }
                    if (winnings > 9) {
                        int count = winnings / 10;
                        this.silver += count;
                        if (soundEnabled) {
                            this.soundId = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        winnings -= count * 10;
                        collected = 1;
                    }
                    if (winnings > 0) {
                        this.copper += winnings;
                        if (soundEnabled) {
                            this.soundId = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        collected = 1;
                    }
                    if (helpLevel == 2) {
                        helpLevel = 3;
                    }
                    if ((collected == 1) && (this.screenId != 8)) {
                        exchangeCoins();
                    }
                }
                // a full poker hand: score it
                if ((levels[this.worldIndex][this.levelIndex].pokes[4] > 0) && (pokerTimer == 0)) {
                    // For example, [3, 3, 3, 5, 5] gives matchCount 2 from the 3s, then the 5s add
                    // otherMatchCount 1, so a full house; [2, 2, 5, 5, 5] gives 1 and 2, also a
                    // full house.
                    int pairValue = -1;
                    int matchCount = 0;
                    int otherMatchCount = 0;
                    boolean firstGroup = true;
                    for (int idx = 0; idx < 5; idx++) {
                        for (int idx2 = idx + 1; idx2 < 5; idx2++) {
                            if (levels[this.worldIndex][this.levelIndex].pokes[idx] == levels[this.worldIndex][this.levelIndex].pokes[idx2]) {
                                if (firstGroup) {
                                    matchCount++;
                                    pairValue = levels[this.worldIndex][this.levelIndex].pokes[idx];
                                } else {
                                    if (levels[this.worldIndex][this.levelIndex].pokes[idx] != pairValue)
                                        otherMatchCount++;
                                }
                                pokerHolds[idx] = 1;
                                pokerHolds[idx2] = 1;
                            }
                        }
                        if (matchCount > 0)
                            firstGroup = false;
                        if (otherMatchCount > 0)
                            break;
                    }

                    // A hand with no match pays 5.
                    cashcadeAward = 5;
                    achievements.clear();
                    achievements.start(false);
                    if (matchCount == 4) {
                        cashcadeAward = 100;
                        achievements.addLine("  Five of a Kind - Jackpot  ", false, false, 8);
                        achievements.addLine("     100 Coin Cashcade      ", true, false, 8);
                    } else if (matchCount == 3) {
                        cashcadeAward = 50;
                        achievements.addLine("       Four of a Kind       ", false, false, 8);
                        achievements.addLine("      50 Coin Cashcade      ", true, false, 8);
                    } else if ((matchCount == 2)) {
                        if (otherMatchCount == 1) {
                            cashcadeAward = 30;
                            achievements.addLine("         Full House         ", false, false, 8);
                            achievements.addLine("      30 Coin Cashcade      ", true, false, 8);
                        } else {
                            cashcadeAward = 20;
                            achievements.addLine("      Three of a Kind       ", false, false, 8);
                            achievements.addLine("      20 Coin Cashcade      ", true, false, 8);
                        }
                    } else if ((matchCount == 1)) {
                        if ((otherMatchCount == 2)) {
                            cashcadeAward = 30;
                            achievements.addLine("         Full House         ", false, false, 8);
                            achievements.addLine("      30 Coin Cashcade      ", true, false, 8);
                        } else if ((otherMatchCount == 1)) {
                            cashcadeAward = 15;
                            achievements.addLine("         Two Pairs          ", false, false, 8);
                            achievements.addLine("      15 Coin Cashcade      ", true, false, 8);
                        } else {
                            cashcadeAward = 10;
                            achievements.addLine("          One Pair          ", false, false, 10);
                            achievements.addLine("      10 Coin Cashcade      ", true, false, 10);
                        }
                    } else {
                        for (int idx = 0; idx < 5; idx++) {
                            pokerHolds[idx] = 2;
                        }
                        achievements.addLine("         Mixed Bag          ", false, false, 8);
                        achievements.addLine("      5 Coin Cashcade       ", true, false, 8);
                    }
                    if (this.cashcadeAward == 100) {
                        adManager.unlockAchievement(5);
                    } else if (this.cashcadeAward > 5) {
                        adManager.unlockAchievement(4);
                    }
                    this.pokerTimer = 200;
                }
                // The payout adds the award to cashcadeCoinsLeft, sets the drop tier from
                // playTier, and clears the hand and the holds. It then sets pokerTimer to 0 so
                // a new hand can be scored.
                if (this.pokerTimer == 1) {
                    // The award moves into the cashcade queue.
                    this.cashcadeCoinsLeft += this.cashcadeAward;
                    if (this.cashcadeAward > 19) {
                        adManager.unlockAchievement(1);
                    }
                    // playTier 0..4 maps to tiers 1, 2, 3, 5, 7; the drop passes tier - 1 as the
                    // coin type.
                    if (this.playTier == 0) {
                        this.bonusTier = 1;
                    } else if (this.playTier == 1) {
                        this.bonusTier = 2;
                    } else if (this.playTier == 2) {
                        this.bonusTier = 3;
                    } else if (this.playTier == 3) {
                        this.bonusTier = 5;
                    } else if (this.playTier == 4) {
                        this.bonusTier = 7;
                    }
                    if (soundEnabled) {
                        this.soundId = this.soundEffects[9].play(0.3f * this.sfxVolume);
                    }
                    // Only a full hand of five is taken off firstFreePoke.
                    if (levels[this.worldIndex][this.levelIndex].firstFreePoke > 4) {
                        levels[this.worldIndex][this.levelIndex].firstFreePoke -= 5;
                    }
                    for (int idx = 0; idx < 5; idx++) {
                        levels[this.worldIndex][this.levelIndex].pokes[idx] = 0;
                        pokerHolds[idx] = 0;
                    }
                    // pokerTimer at 0 lets the next hand be scored.
                    this.pokerTimer = 0;
                    this.idleTimer = 0;
                }
                break;
        }

        // Drawing starts here, back to front.
        this.batch.begin();
        this.batch.setColor(Color.WHITE);
        // Each world has two art variants chosen by levelPage, which must be 1 or 2. The index is
        // worldIndex*2 + levelPage - 1, so the 8-entry arrays cover worlds 0..3.
        this.batch.draw(this.backgroundBottomRegions[this.worldIndex * 2 + (levelPage - 1)], 0, 960);
        // The gift badge shows in the top right.
        if (giftAvailable) {
            this.batch.draw(this.bonusBadge, 602, 1030);
        }

        // Held cards blink over the poker row.
        if (this.pokerTimer > 0) {
            for (int idx = 0; idx < 5; idx++) {
                if ((this.pokerHolds[idx] == 1)) {
                    // Held cards blink, toggling every 20 units of pokerTimer.
                    if ((int) (this.pokerTimer / 20) % 2 == 1) {
                        this.batch.draw(buttonOrange, 111 + idx * 86, 1012);
                    }
                } else if ((this.pokerHolds[idx] == 2)) {
                    if ((int) (this.pokerTimer / 20) % 2 == 1) {
                        this.batch.draw(buttonRed, 111 + idx * 86, 1012);
                    }
                }
            }
        }

        // The marquee is drawn between background layers.
        this.achievements.draw(this.batch, this.frameDelta);
        // The lower band, under the pusher.
        this.batch.draw(this.backgroundLowerRegions[this.worldIndex * 2 + (levelPage - 1)], 0, 123);
        // the pusher narrows as it moves out
        float pusherPosition = levels[this.worldIndex][this.levelIndex].pusherOffset;
        double pusherInset = pusherPosition * 0.4;
        // At offset 0 the pusher is drawn at 74, 274 with size 486 by 140.
        this.batch.draw(this.pusherRegion, (int) pusherInset + 74, pusherPosition + 274.0F, 486 - (int) (pusherInset * 2.0), 140 - (int) pusherInset);
        this.batch.draw(this.backgroundMiddleRegions[this.worldIndex * 2 + (this.levelPage - 1)], 0, 409);
        this.batch.draw(this.backgroundStripTop, 0, 18);

        int spriteIndex = this.globalLevel;
        if (this.worldIndex == 0) {
            // World 0 maps globalLevel through stageOrder and skips the sprite when the result is
            // -1; other worlds offset globalLevel by 2.
            spriteIndex = stageOrder[spriteIndex] - 1;
        } else {
            spriteIndex -= 2;
        }
        // For example, world 1 at globalLevel 17 uses allSprites[15].
        if ((this.worldIndex != 0) || (spriteIndex != -1)) {
            this.batch.draw(allSprites[spriteIndex], 94, 404);
        }
        this.batch.draw(cabinetLabel, 278, 418);

        // The ticket crate is hidden on the boost screen.
        if (this.screenId != 2) {
            if (this.ticketCrateTimer > 0) {
                if (this.bonusTimer > 10) {
                    this.batch.draw(crateRight, 8, 349);
                } else {
                    this.batch.draw(crateLeft, 8, 349);
                }
            } else if (tickets > 0) {
                this.batch.draw(crateRight, 8, 349);
            } else {
                this.batch.draw(crateLeft, 8, 349);
            }
        }
        // The stop crate is hidden while a stop is active.
        if (!stopActive) {
            if (this.stopCrateTimer > 0) {
                if (this.bonusTimer > 10) {
                    this.batch.draw(crateRight, 533, 349);
                } else {
                    this.batch.draw(crateLeft, 533, 349);
                }
            } else if (this.stopsLeft > 0) {
                this.batch.draw(crateRight, 533, 349);
            } else {
                this.batch.draw(crateLeft, 533, 349);
            }
        }

        // The active list is refreshed before the coins are drawn.
        this.levels[this.worldIndex][this.levelIndex].updateActiveList();

        this.levels[this.worldIndex][this.levelIndex].drawCoins(this.batch, this.bannerFont, this.animPosition, this.worldIndex);

        // The target's tint follows the level's stageOrder entry.
        if (stageOrder[this.levelIndex] == 0) {
            this.batch.setColor(Color.GREEN);
        } else if (stageOrder[this.levelIndex] < 3) {
            this.batch.setColor(Color.RED);
        } else if ((stageOrder[this.levelIndex] == 3) || (stageOrder[this.levelIndex] == 7) || (stageOrder[this.levelIndex] == 8)) {
            this.batch.setColor(Color.YELLOW);
        } else if ((stageOrder[this.levelIndex] == 4) || (stageOrder[this.levelIndex] == 11)) {
            this.batch.setColor(Color.GREEN);
        } else if ((stageOrder[this.levelIndex] == 5) || (stageOrder[this.levelIndex] == 10)) {
            this.batch.setColor(Color.CYAN);
        } else if (stageOrder[this.levelIndex] == 9) {
            this.batch.setColor(Color.BLUE);
        }

        int stageRow = globalLevel % 42;
        this.batch.draw(targetRegion, targetX[stageRow] - 40, targetY[stageRow] - 11);

        if (targetPhase == 4) {
            this.batch.draw(targetLockedRegion, targetX[stageRow] - 40, targetY[stageRow] - 5);
        }
        this.batch.setColor(Color.WHITE);
        // Pegs at x 96 or less are skipped; file x 0 lands there, as do cells that were never
        // filled.
        for (int idx = 0; idx < this.gridRows; idx++) {
            if ((this.gridCells[stageRow][idx].x > 96)) {
                if (this.gridCells[stageRow][idx].hitFlash > 0) {
                    this.batch.draw(pegHitRegion, this.gridCells[stageRow][idx].x - 20, this.gridCells[stageRow][idx].y - 20);
                    this.gridCells[stageRow][idx].hitFlash--;
                } else {
                    this.batch.draw(pegRegion, this.gridCells[stageRow][idx].x - 20, this.gridCells[stageRow][idx].y - 20);
                }
            }
        }
        this.batch.draw(backgroundStripMid, 0, 82);
        if (this.worldIndex > 0) {
            int bannerIndex = this.worldIndex - 1;
            if (bannerIndex > 2) {
                bannerIndex = 2;
            }
            // For example, worldIndex 3 on page 2 uses banner 5.
            this.batch.draw(glossBannerRegions[(bannerIndex) * 2 + (levelPage - 1)], 125, 97);
        }
        this.batch.draw(backgroundTopRegions[this.worldIndex * 2 + (levelPage - 1)], 0, 840);

        // Worlds 1 and up show a badge over the top band.
        if (this.worldIndex > 0) {
            this.batch.draw(worldBadgeFrame, 12, 904);
            if (this.worldIndex == 1) {
                this.batch.draw(worldOneBadge, 12, 926);
            } else if (this.worldIndex == 2) {
                this.batch.draw(worldTwoBadge, 12, 926);
            } else {
                this.batch.draw(worldOtherBadge, 12, 922);
            }
        }

        boolean canInsert = false;
        // True when any coin at or above the play tier is held. Tiers below playTier don't
        // count, and rainbow always does.
        if ((this.copper > 0) && (playTier < 1)) {
            canInsert = true;
        } else if ((this.silver > 0) && (playTier < 2)) {
            canInsert = true;
        } else if ((this.gold > 0) && (playTier < 3)) {
            canInsert = true;
        } else if ((this.platinum > 0) && this.playTier < 4) {
            canInsert = true;
        } else if ((this.diamond > 0) && (playTier < 5)) {
            canInsert = true;
        } else if (this.rainbow > 0) {
            canInsert = true;
        }

        if (this.showMarkers) {
            if ((bonusTimer > 10) && (canInsert)) {
                this.batch.draw(dialogBackdropWide, 141, 890);
                this.batch.draw(dialogBackdropWide, 262, 890);
                this.batch.draw(dialogBackdropWide, 383, 890);
            }
        } else {
            // Each marker follows its own slot's cooldown.
            if ((this.fireTimers[0] == 0) && (canInsert)) {
                this.batch.draw(dialogBackdropWide, 141, 890);
            }
            if ((this.fireTimers[1] == 0) && (canInsert)) {
                this.batch.draw(dialogBackdropWide, 262, 890);
            }
            if ((this.fireTimers[2] == 0) && (canInsert)) {
                this.batch.draw(dialogBackdropWide, 383, 890);
            }
        }

        this.batch.draw(leftPanel, 0, 236);
        this.batch.draw(rightPanel, 545, 228);
        // The reserve draws missing slots stepping left for each coin short of 3.
        int reserve = levels[this.worldIndex][this.levelIndex].deployedCount;
        if (reserve < 4) {
            if (reserve < 4) {
                this.batch.draw(slotIcon, 594, 908, 40, 40);
            } else {
                reserve = 3;
            }
            // One empty slot is drawn per missing reserve coin, stepping 20 px left from x 560.
            for (int idx = 0; idx < (3 - reserve); idx++) {
                this.batch.draw(missingSlot, 560 - (idx * 20), 908);
            }
        }
        int counter = this.regenCounter;

        // Counter values 1..8 pick countdown sprites 7 down to 0 of the current tier. Counter 0
        // draws nothing.
        if ((counter > 0) && (counter < 9)) {
            // For example, counter 3 draws frame 5.
            this.batch.draw(this.bonusSprites[this.frontierTier][7 - (counter - 1)], 522, 852);
        }
        // A regenerated coin falls onto the top of the wallet stack.
        float fallProgress = this.regenCoinTimer;
        if (fallProgress > 0) {
            int rainbowCount = this.rainbow;
            int diamondCount = this.diamond;
            int platinumCount = this.platinum;
            int goldCount = this.gold;
            int silverCount = this.silver;
            int copperCount = this.copper;
            // rowHeight shrinks as the stack grows, from 8 down to 2 px per coin above 96 coins.
            // It changes only after rowHeightDelay has passed 16 calls, so it follows the total with a
            // lag.
            if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 96) {
                if (this.rowHeightDelay < 16) {
                    this.rowHeightDelay++;
                } else {
                    this.rowHeight = 2;
                    this.rowHeightDelay = 0;
                }
            } else if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 64) {
                if (this.rowHeightDelay < 16) {
                    this.rowHeightDelay++;
                } else {
                    this.rowHeight = 4;
                    this.rowHeightDelay = 0;
                }
            } else if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 42) {
                if (this.rowHeightDelay < 16) {
                    this.rowHeightDelay++;
                } else {
                    this.rowHeight = 6;
                    this.rowHeightDelay = 0;
                }
            } else {
                if (this.rowHeightDelay < 16) {
                    this.rowHeightDelay++;
                } else {
                    this.rowHeight = 8;
                    this.rowHeightDelay = 0;
                }
            }
            if (rainbowCount > 50) {
                rainbowCount -= 50;
                // For example, 80 rainbow counts as 53 stack rows.
                rainbowCount = (rainbowCount / 10) + 50;
            }
            float stackTop = (rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) * this.rowHeight + 495;
            // The coin falls from y 850 at timer 100 to the stack top at timer 0. regenCoinTimer
            // drops by 200 per unit of delta, so the fall takes half a unit.
            this.batch.draw(this.bonusSprites[this.frontierTier][0], 519, stackTop + fallProgress * ((850.0F - stackTop) / 100.0F));
            this.regenCoinTimer -= this.frameDelta * 200;
            if (this.regenCoinTimer < 0) {
                this.regenCoinTimer = 0;
                // The coin lands as the frontier tier's coin.
                if (this.frontierTier == 0) {
                    this.copper++;
                } else if (this.frontierTier == 1) {
                    this.silver++;
                } else if (this.frontierTier == 2) {
                    this.gold++;
                } else if (this.frontierTier == 3) {
                    this.platinum++;
                } else if (this.frontierTier == 4) {
                    this.diamond++;
                }
                if (this.screenId != 8) {
                    exchangeCoins();
                }
                if (soundEnabled) {
                    this.soundId = this.soundEffects[1].play(0.3f * this.sfxVolume);
                }
            }
        }
        // The meter is green up to 25, gold from 26 to 39 and red from 40.
        if (levels[this.worldIndex][this.levelIndex].bonusMeter > 0) {
            this.batch.setColor(Color.GREEN);
            int meter = levels[this.worldIndex][this.levelIndex].bonusMeter;
            if (meter > 39) {
                this.batch.setColor(Color.RED);
            } else if (meter > 25) {
                this.batch.setColor(Color.GOLD);
            }
            // The meter bar is meter pixels tall, drawn upward from y 874.
            this.batch.draw(this.backdrop, 79, 851, 770, 874 - meter, 43, meter);
            this.batch.setColor(Color.WHITE);
        }
        if (this.targetPhase == 4) {
            this.batch.draw(bonusMeter, 78, 848);
        }

        // This runs every frame; while a coin falls, the block above has already advanced
        // rowHeightDelay, so it moves twice on those frames.
        int rainbowCount = this.rainbow;
        int diamondCount = this.diamond;
        int platinumCount = this.platinum;
        int goldCount = this.gold;
        int silverCount = this.silver;
        int copperCount = this.copper;
        if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 96) {
            if (this.rowHeightDelay < 16) {
                this.rowHeightDelay++;
            } else {
                this.rowHeight = 2;
                this.rowHeightDelay = 0;
            }
        } else if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 64) {
            if (this.rowHeightDelay < 16) {
                this.rowHeightDelay++;
            } else {
                this.rowHeight = 4;
                this.rowHeightDelay = 0;
            }
        } else if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 42) {
            if (this.rowHeightDelay < 16) {
                this.rowHeightDelay++;
            } else {
                this.rowHeight = 6;
                this.rowHeightDelay = 0;
            }
        } else {
            if (this.rowHeightDelay < 16) {
                this.rowHeightDelay++;
            } else {
                this.rowHeight = 8;
                this.rowHeightDelay = 0;
            }
        }
        // above 50 rainbow coins, each stack slot stands for ten of them
        int row = 0;
        // For example, 75 rainbow draws three tokens at indices 0, 11 and 22, then 42 small
        // indicators for the rest, 45 rows in all.
        for (int idx = 0; idx < this.rainbow; idx++) {
            if (this.rainbow > 50) {
                if (idx < this.rainbow - 50) {
                    this.batch.draw(tokenRight, 520, 495 + (row * this.rowHeight), 40, 20);
                    if (MathUtils.random((this.rainbow - 50) + 20) == 0) {
                        this.batch.setColor(Color.RED);
                        this.batch.draw(bonusIcon, MathUtils.random(40) + 505, this.rowHeight * row + 470 + MathUtils.random(5));
                        this.batch.setColor(Color.WHITE);
                    }
                    idx += 10;
                } else {
                    this.batch.draw(smallIndicatorRight, 520, 495 + (row * this.rowHeight));
                }
            } else {
                this.batch.draw(smallIndicatorRight, 520, 495 + (row * this.rowHeight));
            }
            row++;
        }
        for (int idx = 0; idx < this.diamond; idx++) {
            this.batch.draw(this.smallIndicatorMiddle, 520, 495 + (row * this.rowHeight));
            if (MathUtils.random((this.diamond * 5) + 20) == 0) {
                this.batch.draw(bonusIcon, MathUtils.random(40) + 505, this.rowHeight * row + 470 + MathUtils.random(5));
            }
            row++;
        }
        // Coins below the play tier are not stacked.
        if (playTier < 4) {
            for (int idx = 0; idx < this.platinum; idx++) {
                this.batch.draw(this.smallIndicatorLeft, 520, 495 + (row++ * this.rowHeight));
            }
        }
        if (playTier < 3) {
            for (int idx = 0; idx < this.gold; idx++) {
                this.batch.draw(this.indicatorRight, 520, 495 + (row++ * this.rowHeight));
            }
        }
        if (playTier < 2) {
            for (int idx = 0; idx < this.silver; idx++) {
                this.batch.draw(indicatorMiddle, 520, 495 + (row++ * this.rowHeight));
            }
        }
        if (playTier < 1) {
            for (int idx = 0; idx < this.copper; idx++) {
                this.batch.draw(indicatorLeft, 520, 495 + (row++ * this.rowHeight));
            }
        }

        // digitRegions is shared, so the coin total must be drawn before setDigits is called again
        // for tickets.
        setDigits(coinTotal());
        // Coins in the play tier's units at the right.
        for (int idx = 0; idx < digitRegions.length; idx++) {
            this.batch.draw(digitRegions[idx], idx * 20 + 538, 453);
        }
        // Tickets at the left.
        setDigits(this.tickets);
        for (int idx = 0; idx < digitRegions.length; idx++) {
            this.batch.draw(digitRegions[idx], idx * 20 + 10, 453);
        }
        // Shelves, then paintFrame's panels, then the board overlays, then draw's level-up extras.
        this.levels[this.worldIndex][this.levelIndex].drawShelves(this.batch, this.animPosition, this.worldIndex);

        if (this.screenId != 0) {
            this.paintFrame(this.batch, this.frameDelta);
        }
        levels[this.worldIndex][this.levelIndex].drawOverlays(this.batch, this.animPosition, this.worldIndex);
        if (this.screenId != 0) {
            this.draw(this.batch, this.frameDelta);
        }
        // The bottom strip is drawn last.
        this.batch.draw(backgroundStripBottom, 0, 0);

        if (this.tickets > 0) {
            // The bar index is capped at 10, the last entry of the 11-entry offset tables.
            // ticketFrame 0..3 picks the frame.
            int barLevel = this.tickets;
            if (barLevel >= 10) {
                barLevel = 10;
            }
            // The ticket bar frame follows ticketFrame.
            switch (this.ticketFrame) {
                case 0:
                    this.batch.draw(this.backdrop, 0, 340 - barOffsetsA[barLevel], 660, 268, 70, barOffsetsA[barLevel]);
                    break;
                case 1:
                    this.batch.draw(this.backdrop, 0, 340 - barOffsetsB[barLevel], 742, 268, 70, barOffsetsB[barLevel]);
                    break;
                case 2:
                    this.batch.draw(this.backdrop, 0, 340 - barOffsetsC[barLevel], 824, 268, 70, barOffsetsC[barLevel]);
                    break;
                case 3:
                    this.batch.draw(this.backdrop, 0, 340 - barOffsetsD[barLevel], 905, 268, 70, barOffsetsD[barLevel]);
                    break;
            }
        }

        // set when no coin of the playable tiers is left
        int outOfCoins = 0;
        if ((this.diamond == 0) && (this.rainbow == 0)) {
            if (this.playTier == 4) {
                outOfCoins = 1;
            }
            if ((this.platinum == 0) && (outOfCoins == 0)) {
                if (this.playTier == 3) {
                    outOfCoins = 1;
                }
                if ((this.gold == 0) && (outOfCoins == 0)) {
                    if (this.playTier == 2) {
                        outOfCoins = 1;
                    }
                    if ((this.silver == 0) && (outOfCoins == 0)) {
                        if (this.playTier == 1) {
                            outOfCoins = 1;
                        }
                        if ((this.copper == 0) && (outOfCoins == 0)) {
                            outOfCoins = 1;
                        }
                    }
                }
            }
        }
        // The prompt shows on help steps 0 and 2, or when a gift is waiting and no playable coin
        // is left.
        if (this.helpLevel == 0 || this.helpLevel == 2 || this.giftCount > 0 && outOfCoins == 1) {
            // The prompt swings between 0.4 and 1, about 1.2 seconds each way.
            if (this.blinkShrinking) {
                this.blinkScale -= this.frameDelta / 2;
                if (this.blinkScale < 0.4) {
                    this.blinkScale = 0.4f;
                    this.blinkShrinking = false;
                }
            } else {
                this.blinkScale += this.frameDelta / 2;
                if (this.blinkScale > 0.99) {
                    this.blinkScale = 1;
                    this.blinkShrinking = true;
                }
            }
            if (this.helpLevel == 0) {
                this.batch.draw(insertCoinBanner, 148, this.blinkScale * 100 + 750);
                this.batch.draw(insertCoinBanner, 294, this.blinkScale * 100 + 750);
                this.batch.draw(insertCoinBanner, 440, this.blinkScale * 100 + 750);
                this.bannerFont.draw(this.batch, this.insertCoinText, 81, this.blinkScale * 100 + 750);
            } else if (this.helpLevel == 2) {
                this.batch.draw(sideArrowDown, 148, 150 - (this.blinkScale * 100));
                this.batch.draw(sideArrowDown, 294, 150 - (this.blinkScale * 100));
                this.batch.draw(sideArrowDown, 440, 150 - (this.blinkScale * 100));
                this.bannerFont.draw(this.batch, this.promptTapToCollect, 30, 280 - (this.blinkScale * 100));
            } else {
                // A gift prompt waits over a half-white strip.
                this.batch.setColor(1, 1, 1, 0.5f);
                this.batch.draw(backgroundSprite, 110, 1010, 420, 56);
                this.batch.setColor(Color.WHITE);
                this.batch.draw(giftIcon, 550 - (this.blinkScale * 100), 1017);
                this.textRenderer.draw(this.batch, this.promptClaimGift, 220 - (this.blinkScale * 100), 1050);
            }
        }
        // The lock pulses the screen and sounds the alarm.
        if (this.state == GameState.LOCKED) {
            float shade;
            // For example, m = 12 gives 0.4, m = 25 clamps to 0.8 and m = 45 gives 0.3, so the
            // fade rises, holds and falls to 0 by m = 54.
            if ((this.animPosition % 60) > 24) {
                shade = 0.8f - ((this.animPosition % 60) - 30) / 30;
            } else {
                shade = (this.animPosition % 60) / 30;
            }
            if (shade > 0.8f) {
                shade = 0.8f;
            } else if (shade < 0) {
                shade = 0;
            }
            this.batch.setColor(1, 1, 1, shade);
            this.batch.draw(backgroundSprite, 0, 0, 640, 960);
            this.batch.setColor(Color.WHITE);
            // The alarm plays while animPosition % 10 is above 8, which may cover several frames.
            if ((this.alarmMuted == false) && (this.animPosition % 10 > 8)) {
                if (soundEnabled) {
                    this.soundId = this.soundEffects[0].play(0.3f * this.sfxVolume);
                }
            }
        }

        // The dialog is drawn above everything but the floating text and particles.
        if (this.screenId != 0)
            this.drawScreen(this.batch, this.frameDelta);

        // screen shake: flip the offset and let it decay
        if ((this.screenId != 0) && (this.dialogOffset != 0)) {
            // The offset flips sign and decays by 0.9 each frame, so from 16 it reaches 0 in about
            // 13 frames and then stays there.
            this.dialogOffset = -(int) (this.dialogOffset * 0.9);
        }
        if (this.messageCount > 0) {
            // messageCount counts the active messages, and the loop stops once the last active one
            // expires.
            for (int idx = 0; idx < this.messages.length; idx++) {
                if (this.messages[idx].active) {
                    if (this.messages[idx].persistent) {
                        if (this.messages[idx].life > 0.25) {
                            this.bannerFont.setColor(1, 1, 1, 1);
                        } else {
                            this.bannerFont.setColor(1, 1, 1, this.messages[idx].life * 4);
                        }
                    } else {
                        this.bannerFont.setColor(1, 1, 1, this.messages[idx].life);
                    }
                    // For example, life 0.5 lifts the text 100 pixels; at life 1 nothing is drawn
                    // yet.
                    float rise = ((1 - this.messages[idx].life)) * 200;
                    if (rise > 0) {
                        this.bannerFont.draw(this.batch, this.messages[idx].label, this.messages[idx].x, this.messages[idx].y + rise);
                    }
                    this.bannerFont.setColor(Color.WHITE);
                    if (this.messages[idx].persistent) {
                        // Persistent labels last 4 seconds and others 2 seconds.
                        this.messages[idx].life -= this.frameDelta / 4;
                    } else {
                        this.messages[idx].life -= this.frameDelta / 2;
                    }
                    if (this.messages[idx].life < 0) {
                        this.messages[idx].life = 0;
                        this.messages[idx].active = false;
                        this.messageCount--;
                        if (this.messageCount == 0) {
                            break;
                        }
                    }
                }
            }
        }
        // Particles are drawn over everything.
        this.coinEffects.draw();

        // While a shake runs, the camera moves and the batch takes its new matrices.
        if (this.cameraView.shakeTime > 0) {
            this.cameraView.update(this.frameDelta, this.camera);
            this.batch.getProjectionMatrix().set(this.camera.projection);
            this.batch.getTransformMatrix().set(this.camera.view);
            this.camera.update();
        }
        // The batch ends with the frame.
        this.batch.end();
    }
}
