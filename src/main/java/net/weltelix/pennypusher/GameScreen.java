package net.weltelix.pennypusher;

import i1.d_2;
import i1.k_2;

import n1.j_2;
import n1.m_2;
import o1.b_2;
import o1.e_2;
import o1.g_2;

public class GameScreen implements d_2, k_2 {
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
    public static y7.a_2 adManager;

    g_2 buttonSpinLeft;
    g_2 dialogOptionTwo;
    boolean hasAccelerometer;
    g_2 bannerImage;
    g_2 buttonCancel;
    g_2 dialogOptionThree;
    float accelerometerOffset;
    g_2 backgroundStripTop;
    g_2 buttonBackLarge;
    g_2 closeIcon;
    float accelerometerBaseline;
    g_2 backgroundStripMid;
    g_2 coinSlotLarge;
    Board leftBoard;
    g_2 backgroundStripBottom;
    g_2 bottomBar;
    Board currentResult;
    g_2 backgroundImage;
    g_2 iconBank;
    b_2 bannerFont;
    g_2 background;
    g_2 iconHelp;
    b_2 fontArcadeLcd;
    int levelCount;
    g_2 backgroundSprite;
    g_2 iconMenuNormal;
    b_2 textRenderer;
    g_2 bonusIcon;
    g_2 iconFreeGift;
    b_2 labelRenderer;
    g_2 bigCoinImage;
    g_2 iconCrossHint;
    b_2 fontArial24Yellow;
    g_2 buttonSprite;
    g_2 shineSmall;
    g_2 shineMedium;
    float animPosition;
    g_2 shineLarge;
    float bonusTimer;
    g_2 flashImageWide;
    float pulseTimer;
    g_2 emptySlot;
    g_2 filledSlot;
    g_2 slotIcon;
    g_2 buttonLargeShop1;
    g_2 rightButton;
    g_2 buttonLargeShop2;
    g_2 arrowSmallLeft;
    g_2 buttonLargeShop3;
    g_2 arrowSmallMid;
    g_2 buttonLargeShop4;
    g_2 arrowSmallRight;
    g_2 buttonMediumShop;
    /**
     * Both state fields are null until they are first assigned, because no initialiser is given.
     */
    GameState state;
    g_2 badgeSmallA;
    g_2 buttonMediumShop2;
    GameState lastState;
    g_2 badgeSmallB;
    g_2 buttonMediumShop3;
    g_2 badgeSmallC;
    g_2 chestEmpty;
    g_2 coinPanelMain;
    g_2 menuImage;
    long bonusValue;
    g_2 cabinetLabel;
    g_2 footerImage;
    int coinCount;
    long frameTimeA;
    g_2 bonusGlow;
    g_2 bonusBadgeImage;
    long frameTimeB;
    g_2 buttonSquareA;
    g_2 headerImage;
    g_2 buttonSquareB;
    g_2 accentIcon;
    g_2 dialogBackdropWide;
    g_2 bannerTop;
    g_2 leftPanel;
    g_2 bannerBottom;
    j_2 camera;
    g_2 rightPanel;
    g_2 bannerMiddle;
    e_2 batch;
    g_2 buttonOrange;
    g_2 buttonGreen;
    g_2 buttonRed;
    g_2 backSprite;
    float accumulatedFraction;
    g_2 headerBanner;
    g_2 dialogPanelBody;
    float bonusTimer2;
    g_2 buttonDefault;
    g_2 highlightImage;
    int ballSpeed;
    g_2 iconSoundToggle;
    g_2 ballSprite;
    public int copper;
    m_2 backdrop;
    g_2 iconRegenToken;
    g_2 coinSprite;
    public int silver;
    g_2 iconRegenLarge;
    g_2 gaugeSprite;
    public int gold;
    g_2 bubbleLeft;
    g_2 lampRight;
    public int platinum;
    g_2 labelPanel;
    g_2 frame;
    public int diamond;
    g_2 labelPanelSmall;
    public int rainbow;
    m_2 logoSheet;
    g_2 insertCoinBanner;
    g_2 badgeSmallLabel;
    int cashcadeAward;
    g_2 sideArrowDown;
    g_2 badgeLabelAlt;
    int lastRoll;
    g_2 backgroundSprite2;
    g_2 sideTab;
    g_2 altIcon;
    float bonusTimer3;
    g_2 bonusBadge;
    g_2 claimButton;
    g_2 badgeLabelFourth;
    int pendingTickets;
    g_2 coinsIcon;
    g_2 bonusMeter;
    g_2 gateBanner;
    int levelProgress;
    g_2 missingSlot;
    g_2 cellIcon;
    boolean achievement0;
    g_2 badgeIcon;
    g_2 bannerWide;
    float coinSpeed;
    g_2 chestIcon;
    g_2 dialogTopBanner;
    float coinOffset;
    g_2 silverCoinIcon;
    g_2 dialogBodyBanner;
    g_2 goldCoinIcon;
    g_2 bannerSprite;
    /**
     * The sound and music slots are null until they are loaded.
     */
    j1.b_2[] soundEffects = new j1.b_2[14];
    j1.b_2[] musicTracks = new j1.b_2[8];
    j1.a_2[] musicTracks2 = new j1.a_2[4];
    /**
     * The four outer slots line up with the four entries of worldInitialised, and every game
     * reference is null until it is assigned.
     */
    PennyPusherGame[][] levels = new PennyPusherGame[4][14];
    ParticleSystem coinEffects = new ParticleSystem();

    Achievements achievements = new Achievements();
    CameraView cameraView = new CameraView();
    m_2[] backgroundImages = new m_2[4];
    m_2[] dialogImages = new m_2[25];
    m_2[] backdropImages = new m_2[20];
    m_2[] bundleImages = new m_2[9];
    g_2[] cornerIcons = new g_2[8];
    g_2[] arrowRegions = new g_2[4];
    g_2[] backgroundTopRegions = new g_2[8];
    g_2[] backdrops = new g_2[8];
    g_2[] backgroundLowerRegions = new g_2[8];
    g_2[] backgroundBottomRegions = new g_2[8];
    g_2[] allSprites = new g_2[139];
    g_2[][] coinImages = new g_2[4][8];
    g_2[][] gridSpritesB = new g_2[4][5];
    g_2[][] bonusSprites = new g_2[5][8];
    g_2[] buttonRegions = new g_2[52];
    g_2[] bannerRegions = new g_2[4];
    g_2[] glossBannerRegions = new g_2[6];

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
    public GameScreen(y7.a_2 adManager) {
        GameScreen.adManager = adManager;
    }
}
