package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import platform.AdManager;



public class GameScreen implements ApplicationListener, InputProcessor {
    /**
     * Message is a non-static inner class, so each instance keeps a reference to its GameScreen
     * and can only be created through one.
     */
    class Message {
        String label;
        Boolean active;
        Boolean persistent;
        int anim;
        int animSpeed;
        float scale;

        Message() {
            this.label = "";
            // The chained assignment sets both flags to the same FALSE value, so neither boxed
            // Boolean starts out null.
            this.persistent = this.active = Boolean.FALSE;
            this.anim = 0;
            this.animSpeed = 0;
            this.scale = 1.0f;
        }
    }

    /**
     * All counters start at zero. The no-argument constructor is package-private, so code outside
     * the package cannot create cells.
     */
    public class GridCell {
        int playTimes = 0;
        int winCount = 0;
        int jackpots = 0;
        int bonuses = 0;
        float winsShare = 0.0f;
        int maxMultiple = 0;
        int maxCombo = 0;

        GridCell() {}
    }

    enum GameState {
        INITIALISE,
        PASSIVE,
        GAMEACTIVE,
        LOCKED,
        SUSPENDED
    }

    /**
     * Static and public, so this value is shared by every instance and can be reassigned from
     * outside the class.
     */
    public static AdManager adManager;

    TextureRegion buttonSpinLeft;
    TextureRegion dialogOptionTwo;
    boolean hasAccelerometer;
    TextureRegion bannerImage;
    TextureRegion buttonCancel;
    TextureRegion dialogOptionThree;
    float accelerometerOffset;
    TextureRegion backgroundStripTop;
    TextureRegion buttonBackLarge;
    TextureRegion closeIcon;
    float accelerometerBaseline;
    TextureRegion backgroundStripMid;
    TextureRegion coinSlotLarge;
    Board leftBoard;
    TextureRegion backgroundStripBottom;
    TextureRegion bottomBar;
    Board currentResult;
    TextureRegion backgroundImage;
    TextureRegion iconBank;
    BitmapFont bannerFont;
    TextureRegion background;
    TextureRegion iconHelp;
    BitmapFont fontArcadeLcd;
    int levelCount;
    TextureRegion backgroundSprite;
    TextureRegion iconMenuNormal;
    BitmapFont textRenderer;
    TextureRegion bonusIcon;
    TextureRegion iconFreeGift;
    BitmapFont labelRenderer;
    TextureRegion bigCoinImage;
    TextureRegion iconCrossHint;
    BitmapFont fontArial24Yellow;
    TextureRegion buttonSprite;
    TextureRegion shineSmall;
    TextureRegion shineMedium;
    float animPosition;
    TextureRegion shineLarge;
    float bonusTimer;
    TextureRegion flashImageWide;
    float pulseTimer;
    TextureRegion emptySlot;
    TextureRegion filledSlot;
    TextureRegion slotIcon;
    TextureRegion buttonLargeShop1;
    TextureRegion rightButton;
    TextureRegion buttonLargeShop2;
    TextureRegion arrowSmallLeft;
    TextureRegion buttonLargeShop3;
    TextureRegion arrowSmallMid;
    TextureRegion buttonLargeShop4;
    TextureRegion arrowSmallRight;
    TextureRegion buttonMediumShop;
    /**
     * Both state fields are null until they are first assigned, because no initialiser is given.
     */
    GameState state;
    TextureRegion badgeSmallA;
    TextureRegion buttonMediumShop2;
    GameState lastState;
    TextureRegion badgeSmallB;
    TextureRegion buttonMediumShop3;
    TextureRegion badgeSmallC;
    TextureRegion chestEmpty;
    TextureRegion coinPanelMain;
    TextureRegion menuImage;
    long bonusValue;
    TextureRegion cabinetLabel;
    TextureRegion footerImage;
    int coinCount;
    long frameTimeA;
    TextureRegion bonusGlow;
    TextureRegion bonusBadgeImage;
    long frameTimeB;
    TextureRegion buttonSquareA;
    TextureRegion headerImage;
    TextureRegion buttonSquareB;
    TextureRegion accentIcon;
    TextureRegion dialogBackdropWide;
    TextureRegion bannerTop;
    TextureRegion leftPanel;
    TextureRegion bannerBottom;
    OrthographicCamera camera;
    TextureRegion rightPanel;
    TextureRegion bannerMiddle;
    SpriteBatch batch;
    TextureRegion buttonOrange;
    TextureRegion buttonGreen;
    TextureRegion buttonRed;
    TextureRegion backSprite;
    float accumulatedFraction;
    TextureRegion headerBanner;
    TextureRegion dialogPanelBody;
    float bonusTimer2;
    TextureRegion buttonDefault;
    TextureRegion highlightImage;
    int ballSpeed;
    TextureRegion iconSoundToggle;
    TextureRegion ballSprite;
    public int copper;
    Texture backdrop;
    TextureRegion iconRegenToken;
    TextureRegion coinSprite;
    public int silver;
    TextureRegion iconRegenLarge;
    TextureRegion gaugeSprite;
    public int gold;
    TextureRegion bubbleLeft;
    TextureRegion lampRight;
    public int platinum;
    TextureRegion labelPanel;
    TextureRegion frame;
    public int diamond;
    TextureRegion labelPanelSmall;
    public int rainbow;
    Texture logoSheet;
    TextureRegion insertCoinBanner;
    TextureRegion badgeSmallLabel;
    int cashcadeAward;
    TextureRegion sideArrowDown;
    TextureRegion badgeLabelAlt;
    int lastRoll;
    TextureRegion backgroundSprite2;
    TextureRegion sideTab;
    TextureRegion altIcon;
    float bonusTimer3;
    TextureRegion bonusBadge;
    TextureRegion claimButton;
    TextureRegion badgeLabelFourth;
    int pendingTickets;
    TextureRegion coinsIcon;
    TextureRegion bonusMeter;
    TextureRegion gateBanner;
    int levelProgress;
    TextureRegion missingSlot;
    TextureRegion cellIcon;
    boolean achievement0;
    TextureRegion badgeIcon;
    TextureRegion bannerWide;
    float coinSpeed;
    TextureRegion chestIcon;
    TextureRegion dialogTopBanner;
    float coinOffset;
    TextureRegion silverCoinIcon;
    TextureRegion dialogBodyBanner;
    TextureRegion goldCoinIcon;
    TextureRegion bannerSprite;
    /**
     * The sound and music slots are null until they are loaded.
     */
    Sound[] soundEffects = new Sound[14];
    Sound[] musicTracks = new Sound[8];
    Music[] musicTracks2 = new Music[4];
    /**
     * The four outer slots line up with the four entries of worldInitialised, and every game
     * reference is null until it is assigned.
     */
    PennyPusherGame[][] levels = new PennyPusherGame[4][14];
    ParticleSystem coinEffects = new ParticleSystem();

    Achievements achievements = new Achievements();
    CameraView cameraView = new CameraView();
    Texture[] backgroundImages = new Texture[4];
    Texture[] dialogImages = new Texture[25];
    Texture[] backdropImages = new Texture[20];
    Texture[] bundleImages = new Texture[9];
    TextureRegion[] cornerIcons = new TextureRegion[8];
    TextureRegion[] arrowRegions = new TextureRegion[4];
    TextureRegion[] backgroundTopRegions = new TextureRegion[8];
    TextureRegion[] backdrops = new TextureRegion[8];
    TextureRegion[] backgroundLowerRegions = new TextureRegion[8];
    TextureRegion[] backgroundBottomRegions = new TextureRegion[8];
    TextureRegion[] allSprites = new TextureRegion[139];
    TextureRegion[][] coinImages = new TextureRegion[4][8];
    TextureRegion[][] gridSpritesB = new TextureRegion[4][5];
    TextureRegion[][] bonusSprites = new TextureRegion[5][8];
    TextureRegion[] buttonRegions = new TextureRegion[52];
    TextureRegion[] bannerRegions = new TextureRegion[4];
    TextureRegion[] glossBannerRegions = new TextureRegion[6];

    float frameDelta = 0.0f;
    boolean[] fireReady = new boolean[3];
    float[] fireTimers = new float[3];
    int[] fireX = new int[3];
    int bonusTier = 0;
    int earnings = 0;
    int bonusCount = 50;
    int sfxVolume = 3;
    int musicVolume = 3;
    float blinkScale = 1.0f;
    boolean attractMode = true;
    boolean skipBackup = false;
    CharSequence insertCoinText = "Insert Coin Here To Start";
    CharSequence promptTapToCollect = "Tap or Swipe Here To Collect";
    CharSequence promptClaimGift = "Claim a free gift in the shop";
    int screenId;
    int inputLock;
    boolean bonusPending = false;
    boolean exitRequested = false;
    /**
     * This holds five hold flags, all starting cleared.
     */
    public int[] pokerHolds = {0, 0, 0, 0, 0};
    int worldIndex = 0;
    int worldRow = 0;
    int levelIndex = 0;
    int currentWorld = 0;
    int columnIndex = 0;
    int bonusLevel = 0;
    int cashcadeTier = 0;
    int difficulty = 1;
    boolean[][] cellFilled = new boolean[10][14];
    boolean[] worldInitialised = new boolean[4];
    int helpLevel = 0;
    int cashcadeCounter = 0;
    float cashcadeTimer = 0.0f;
    int bonusCounter = 0;
    int bonusSteps = 0;
    public int consumables = 0;
    public boolean premium = false;
    public boolean cloudSave = false;
    public boolean soundEnabled = true;
    public boolean musicEnabled = true;
    public boolean vibrationEnabled = true;
    public boolean achievementLocked = false;
    public float bonusCountdown = 0.0f;
    public int pendingKind = 0;
    int champions = 0;
    int earnedTotal = 0;
    int idleCount = 0;
    boolean firstHit = false;
    int flashTimer;
    boolean showMarkers = true;
    float coinDropCooldown = 0.0f;
    boolean hasBadge = false;
    float inactivityTimer = 0.0f;
    float idleTimer = 0.0f;
    int rowHeight = 8;
    int animStep = 0;
    int level = 0;
    int valueCap = 100;
    int bundleIndex = 0;
    int giftCount = 0;
    boolean giftAvailable = false;
    boolean bonusAwarded = false;
    int pendingResultsLeft = 2;
    int bonusStage = 0;
    boolean firstRun = false;
    boolean backupMissing = false;
    long lastSaveTime = 0;
    long awayElapsed = 0;
    boolean trialActive = false;
    int badgeCount = 0;
    int purchases = 0;
    /**
     * All ten slots start null, and messageCount starts at zero alongside them.
     */
    Message[] messages = new Message[10];
    int messageCount = 0;
    /**
     * This only allocates references, so every cell is null until a GridCell is stored in it. The
     * first dimension is 42, the same length as levelNames, levelScores and levelTargets, and the
     * second is 20, matching gridRows.
     */
    GridCell[][] gridCells = new GridCell[42][20];
    Bounds[] buttons = new Bounds[3];
    int gridRows = 20;
    String[] levelNames = new String[42];
    int[] levelScores = new int[42];
    int[] levelTargets = new int[42];
    int ticks = 0;
    int cascadeFrames = 0;
    int prizeRunTotal = 0;
    int prizeRunCount = 0;
    /**
     * These four tables each hold eleven entries, never decrease, and end at 356.
     */
    int[] barOffsetsA = {0, 38, 77, 121, 166, 211, 254, 293, 327, 350, 356};
    int[] barOffsetsB = {10, 47, 87, 131, 177, 222, 264, 302, 333, 352, 356};
    int[] stageYOffsets = {18, 56, 97, 143, 188, 232, 274, 310, 339, 354, 356};
    int[] stageYLimits = {27, 66, 109, 154, 199, 242, 284, 318, 344, 356, 356};
    /**
     * This table has fourteen entries, the same as the inner size of levels and cellFilled. Its
     * values lie between 0 and 12, and 0 appears twice.
     */
    int[] stageOrder = {4, 5, 2, 0, 1, 3, 6, 7, 8, 9, 10, 11, 12, 0};


    /**
     * Storing the argument in a static field means every GameScreen shares one ad manager, and
     * constructing another screen replaces it for all of them.
     */
    public GameScreen(AdManager adManager) {
        GameScreen.adManager = adManager;
    }
}
