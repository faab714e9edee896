package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import platform.AdManager;


import java.util.Date;


/**
 * Holds the six-tier coin wallet and the boards. n() runs one whole frame: timers, input, the
 * active board's update and payouts, then drawing in layer order.
 */
public class MainGame implements ApplicationListener, InputProcessor {
    /**
     * adManager is static and used with no null check, so it must be assigned before the first
     * frame after loading.
     */
    public static AdManager adManager;
    boolean hasAccelerometer;
    TextureRegion pusherRegion;
    float accelerometerOffset;
    TextureRegion backgroundStripMid;
    float accelerometerBaseline;
    TextureRegion backgroundStripTop;
    Board leftBoard;
    TextureRegion frameImage;
    TextureRegion pegRegion;
    BitmapFont bannerFont;
    TextureRegion pegHitRegion;
    int levelCount;
    BitmapFont textRenderer;
    TextureRegion bannerImage;
    TextureRegion sparkleRegion;
    TextureRegion overlayRegion;
    float animPosition;
    float bonusTimer;
    float pulseTimer;
    TextureRegion slotIcon;
    TextureRegion coinStackTop;
    TextureRegion buttonSquareB;
    TextureRegion buttonSquareA;
    TextureRegion badgeSmallA;
    GameState state;
    TextureRegion badgeSmallB;
    TextureRegion badgeSmallC;
    TextureRegion coinPanelMain;
    TextureRegion targetRegion;
    long bonusScore;
    TextureRegion cabinetLabel;
    long frameTimeA;
    TextureRegion targetLockedRegion;
    TextureRegion badgeOverlay;
    long frameTimeB;
    TextureRegion backgroundSprite;
    TextureRegion backgroundSprite2;
    TextureRegion backgroundStripBottom;
    TextureRegion dialogBackdropWide;
    TextureRegion leftPanel;
    TextureRegion glossBannerSprite;
    OrthographicCamera camera;
    TextureRegion rightPanel;
    SpriteBatch batch;
    TextureRegion buttonOrange;
    TextureRegion buttonRed;
    TextureRegion bannerSprite;
    float accumulatedFraction;
    float bonusTimer2;
    int ballSpeed;
    public int copper;
    Texture backdrop;
    public int silver;
    public int gold;
    public int platinum;
    TextureRegion backgroundImage;
    public int diamond;
    public int rainbow;
    Texture logoSheet;
    TextureRegion insertCoinBanner;
    TextureRegion worldBadgeFrame;
    int cashcadeAward;
    TextureRegion sideArrowDown;
    TextureRegion worldOneBadge;
    TextureRegion frame;
    TextureRegion worldTwoBadge;
    float bonusTimer3;
    TextureRegion bonusBadge;
    TextureRegion giftIcon;
    TextureRegion worldOtherBadge;
    int pendingTickets;
    TextureRegion bonusMeter;
    int levelProgress;
    TextureRegion missingSlot;
    boolean achievementLocked;
    TextureRegion insertCoinPromo;
    Sound[] soundEffects = new Sound[14];
    /**
     * levelProgress / 14 and levelProgress % 14 give the world and column in this layout.
     */
    PennyPusherGame[][] levels = new PennyPusherGame[4][14];
    CoinEffects coinEffects = new CoinEffects();
    Achievements achievements = new Achievements();
    CameraView cameraView = new CameraView();
    Texture[] dialogImages = new Texture[25];
    Texture[] backdropImages = new Texture[20];
    TextureRegion[] cornerIcons = new TextureRegion[8];
    TextureRegion[] digitRegions = new TextureRegion[4];
    TextureRegion[] backgroundTopRegions = new TextureRegion[8];
    TextureRegion[] backdrops = new TextureRegion[8];
    TextureRegion[] backgroundLowerRegions = new TextureRegion[8];
    TextureRegion[] backgroundBottomRegions = new TextureRegion[8];
    TextureRegion[] allSprites = new TextureRegion[139];
    /**
     * Five cashcade tiers, each with eight countdown frames.
     */
    TextureRegion[][] bonusSprites = new TextureRegion[5][8];
    TextureRegion[] glossBannerRegions = new TextureRegion[6];
    float frameDelta = 0.0F;
    float[] fireTimers = new float[3];
    int[] fireX = new int[3];
    int bonusTier = 0;
    int champions = 50;
    int sfxVolume = 3;
    float blinkScale = 1.0F;
    boolean attractMode = true;
    CharSequence insertCoinText = "Insert Coin Here To Start";
    CharSequence promptTapToCollect = "Tap or Swipe Here To Collect";
    CharSequence promptClaimGift = "Claim a free gift in the shop";
    int screenId = 0;
    int bonusCount = 0;
    boolean flashHeld = false;
    boolean backTimer = false;
    public int[] pokerHolds = {0, 0, 0, 0, 0};
    int worldIndex = 0;
    int levelIndex = 0;
    int currentWorld = 0;
    int columnIndex = 0;
    int bonusLevel = 0;
    int cashcadeTier = 0;
    int difficulty = 1;
    int helpLevel = 0;
    int cashcadeCounter = 0;
    float cashcadeTimer = 0.0F;
    public boolean premium = false;
    public boolean soundEnabled = true;
    public boolean levelUpBlocked = false;
    public float bonusCountdown = 0.0F;
    public int pendingKind = 0;
    int completedRuns = 0;
    int cascadeRemaining = 0;
    int badgeCount = 0;
    boolean firstHit = false;
    int flashTimer = 0;
    boolean showMarkers = true;
    float coinDropCooldown = 0.0F;
    boolean hasBadge = false;
    float inactivityTimer = 0.0F;
    float idleTimer = 0.0F;
    int rowHeight = 8;
    int animStep = 0;
    int level = 0;
    int giftCount = 0;
    boolean bonusBadgeVisible = false;
    int levelUpStep = 0;
    int purchases = 0;
    Message[] messages = new Message[10];
    int messageCount = 0;
    /**
     * Rows are chosen by levelCount % 42, and only the first gridRows cells of a row are used.
     */
    GridCell[][] gridCells = new GridCell[42][20];
    int gridRows = 20;
    int[] levelScores = new int[42];
    int[] levelTargets = new int[42];
    int stageSlot = 0;
    int ticks = 0;
    int cascadeFrames = 0;
    int prizeRunTotal = 0;
    /**
     * Indexed by ticks capped at 10, so eleven entries.
     */
    int[] barOffsetsA = {0, 38, 77, 121, 166, 211, 254, 293, 327, 350, 356};
    int[] barOffsetsB = {10, 47, 87, 131, 177, 222, 264, 302, 333, 352, 356};

    @Override
    public void render() {
        // clear the colour buffer
        Gdx.graphics.getGL20().glClear(16384);
        if (this.state == GameState.INITIALISE) {
            this.batch.begin();
            this.batch.draw(this.bannerImage, 0, 0, 640f, 1080f);
            this.batch.draw(this.logoSheet, 134, 200);
            this.batch.end();
            // the first frame only shows the splash, assets load on the next one
            if (this.animPosition == 1) {
                loadAssets();
                // Date.getTime is in milliseconds, so this logs the load time measured from
                // frameTimeB.
                this.frameTimeA = new Date().getTime() - this.frameTimeB;
                System.out.println("Game Initialised = " + this.frameTimeA);
                this.animPosition = 0f;
                this.state = GameState.GAMEACTIVE;
            } else {
                this.animPosition = 1f;
            }
            return;
        }
        float delta = this.frameDelta = Gdx.graphics.getDeltaTime();
        this.animPosition += delta * 50;
        if (this.animPosition > 240) {
            this.animPosition = 0;
            if (this.stageSlot < 5) {
                this.stageSlot++;
                if (this.stageSlot == 5) {
                    this.stageSlot = 0;
                }
            }
            // The counter only advances on the main screen. When screenId is not 0 the && stops
            // before the increment, so the count pauses rather than resets. Every ninth wrap of
            // animPosition starts a falling bonus coin by setting cashcadeTimer to 100.
            if ((this.screenId == 0) && (++this.cashcadeCounter == 9)) {
                this.cashcadeCounter = 0;
                this.cashcadeTimer = 100;
            }
        }
        this.bonusTimer += delta * 50;
        if (this.bonusTimer > 20) {
            this.bonusTimer = 0;
            if (this.firstHit) {
                if (this.flashTimer > 0) {
                    this.flashTimer--;
                } else if (this.badgeCount > 0) {
                    this.badgeCount--;
                    this.flashTimer = 6;
                } else {
                    this.firstHit = false;
                    this.flashTimer = 0;
                }
            }
        }
        if (!this.firstHit)
            this.pulseTimer += delta * 50;
        if (this.pulseTimer > 240) {
            this.pulseTimer = 0;
        }
        if (this.coinDropCooldown > 0) {
            this.coinDropCooldown -= delta;
            if (this.coinDropCooldown < 0) {
                this.coinDropCooldown = 0;
            }
        }
        if ((this.flashTimer == 0) && (firstHit) && (!flashHeld)) {
            this.firstHit = false;
        }
        this.inactivityTimer += delta;
        if ((this.inactivityTimer > 60) && (this.screenId == 0)) {
            if (this.state != GameState.SUSPENDED)
                scheduleUpdate(true);
            this.inactivityTimer = 0;
        }
        this.idleTimer += this.frameDelta;
        // This check only runs while idleTimer is between 14 and 16. The wallet is valued in
        // copper units and then divided by 10^bonusLevel with integer division, so only whole
        // coins of the play tier count. At bonusLevel 2, 99 copper gives 0 and opens screen 24,
        // while one gold gives 1.
        if ((this.idleTimer > 14) && (this.idleTimer < 16) && (this.screenId == 0) && (levels[this.worldIndex][this.levelIndex].countMovingCoins() == 0)) {
            // The wallet is valued in copper units, with each tier worth ten of the tier below.
            int amount = copper + (silver * 10) + (gold * 100) + (platinum * 1000) + (diamond * 10000) + (rainbow * 100000);
            if (this.bonusLevel > 0) {
                amount /= (int) Math.pow(10, this.bonusLevel);
            }
            if (amount == 0) {
                this.screenId = 24;
            }
        }
        if ((this.idleTimer > 30) && (this.screenId == 0) && (state == GameState.GAMEACTIVE)) {
            if (!this.premium) {
                this.screenId = 25;
            } else {
                this.idleTimer = 0;
            }
        }
        // The interstitial shows only once per idle cycle. idleTimer jumps to 40, past the 35..40
        // window, and is reset to 0 once it passes 45.
        if ((this.idleTimer > 35) && (this.screenId == 25)) {
            if (this.idleTimer < 40) {
                adManager.showInterstitial();
                this.idleTimer = 40;
            } else if (this.idleTimer > 45) {
                this.idleTimer = 0;
            }
        }
        if (this.accumulatedFraction > 0) {
            this.accumulatedFraction -= this.frameDelta * 50;
            if (this.accumulatedFraction < 0) {
                this.accumulatedFraction = 0;
            }
        }
        if (this.bonusTimer2 > 0) {
            this.bonusTimer2 -= this.frameDelta * 50;
            if (this.bonusTimer2 < 0) {
                this.bonusTimer2 = 0;
            }
        }
        // bonusTimer3 stops at 1, not 0. The value 1 is the signal, checked further down, that the
        // poker result display has ended and the cashcade payout should start. The value 0 means
        // idle, and the hand check needs idle. If this decay could reach 0, the payout would never
        // start.
        if (this.bonusTimer3 > 1) {
            this.bonusTimer3 -= this.frameDelta * 50;
            if (this.bonusTimer3 < 1) {
                this.bonusTimer3 = 1;
            }
        }
        // A fireTimers value of exactly 30 is a pending shot handled in the GAMEACTIVE case, so
        // the upper bound keeps it from decaying before it is seen. After a shot the timer is set
        // to 29 and counts down to 0, and 0 marks the slot as ready again.
        for (int idx = 0; idx < 3; idx++) {
            if ((this.fireTimers[idx] > 0) && (this.fireTimers[idx] < 30)) {
                this.fireTimers[idx] -= this.frameDelta * 50;
                if (this.fireTimers[idx] < 0) {
                    this.fireTimers[idx] = 0;
                }
            }
        }
        // This runs as two rounds of 600. The first expiry calls countdownExpired and restarts the
        // countdown at 1, because it must stay above 0 to keep counting. The second expiry clears
        // both fields and changes screen.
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
                    if (this.level == 5) {
                        this.screenId = 4;
                    } else {
                        this.level = 0;
                        this.screenId = 13;
                    }
                } else {
                    this.bonusCountdown = 1;
                }
            }
        }
        if (achievements.lineCount == 0) {
            achievements.addLine("              Pish Posh Penny Pusher              ", false, false, 50);
            achievements.addLine("              Pish Posh Penny Pusher              ", false, true, 50);
            achievements.start(true);
        }
        // The tip checks run from the highest helpLevel down. Each one raises helpLevel past the
        // checks already made, so at most one tip starts per frame. The earlier steps are 0 to 1
        // on the first shot, 1 to 2 on the first free poke, and 2 to 3 on the first winnings.
        if ((this.helpLevel == 5) && (this.levelCount > 1)) {
            achievements.clear();
            achievements.addLine("  Swipe on insert to make coins spin  ", false, true, 20);
            achievements.start(false);
            this.helpLevel = 6;
        }
        if ((this.helpLevel == 4) && (levels[this.worldIndex][this.levelIndex].pokerCards[0] > 0)) {
            achievements.clear();
            achievements.addLine("  Extra prizes fill poker mini-game   ", true, false, 20);
            achievements.start(false);
            this.helpLevel = 5;
        }
        if ((this.helpLevel == 3) && (levels[this.worldIndex][this.levelIndex].prizeCount > 0)) {
            achievements.clear();
            achievements.addLine("Collect all prizes to unlock next level", true, false, 20);
            achievements.start(false);
            this.helpLevel = 4;
        }
        // Shake input is read only on the main screen while pendingTickets is 0. A shake sets it
        // to 10, and the else branch counts it down once per frame, so further shakes are blocked
        // for ten frames.
        if ((this.pendingTickets == 0) && (this.screenId == 0)) {
            if (hasAccelerometer) {
                if (accelerometerOffset - Gdx.input.getAccelerometerX() - accelerometerBaseline > 8) {
                    this.pendingTickets = 10;
                }
                // accelerometerBaseline is overwritten with accelerometerOffset every frame,
                // whether or not a shake fired.
                this.accelerometerBaseline = this.accelerometerOffset;
            }
            if (backTimer) {
                this.pendingTickets = 10;
                backTimer = false;
            }
            if (this.pendingTickets > 0) {
                // A shake spends the whole meter. For example, meter 40 gives values 20, which
                // shakes the camera with strength 10 and pushes rows by 20. A meter below 4 spends
                // nothing and only plays the fail sound.
                int values = levels[this.worldIndex][this.levelIndex].shakeMeter / 2;
                if (values > 1) {
                    levels[this.worldIndex][this.levelIndex].shakeMeter = 0;
                    cameraView.shake(200, values / 2);
                    levels[this.worldIndex][this.levelIndex].pushRowDown(values);
                    // Shaking while stageSlot is 4 and more than 20 into the cycle locks the game
                    // on screen 11 and sets coinDropCooldown to 60.
                    if ((this.stageSlot == 4) && (this.animPosition > 20)) {
                        this.state = GameState.LOCKED;
                        this.screenId = 11;
                        this.coinDropCooldown = 60;
                        this.hasBadge = false;
                        adManager.unlockAchievement(12);
                    }
                    if (soundEnabled) {
                        // Volume is 0.3 per sfxVolume step, so the default of 3 plays at 0.9.
                        this.bonusScore = this.soundEffects[4].play(0.3f * this.sfxVolume);
                    }
                } else if (soundEnabled) {
                    this.bonusScore = this.soundEffects[5].play(0.3f * this.sfxVolume);
                }
            }
        } else {
            this.pendingTickets -= 1;
            if (this.pendingTickets < 0) {
                this.pendingTickets = 0;
            }
        }

        switch (state) {
            case GAMEACTIVE:
                for (int idx = 0; idx < 3; idx++) {
                    if (this.fireTimers[idx] == 30) {
                        // Determine which coin type to fire
                        switch (this.bonusLevel) {
                            case 0: // COPPER
                                // Breaking a larger coin keeps the value the same. One platinum
                                // (1000) becomes 9 gold, 9 silver and 10 copper: 900 + 90 + 10.
                                // Only the lowest non-empty larger tier is broken, and at most one
                                // coin per shot.
                                if (this.copper == 0) {
                                    if (this.silver > 0) {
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
                                        this.bonusScore = this.soundEffects[2].play(0.3f * this.sfxVolume);
                                    }
                                    int offset = this.fireX[idx] / 10;
                                    // The coin is spent only when insertCoin returns 0; any other
                                    // result leaves the wallet unchanged. Each coin played also
                                    // lowers purchases, which is the count the level 4 and 11
                                    // bonus promotes.
                                    if (levels[this.worldIndex][this.levelIndex].insertCoin(idx + 1, offset, 0) == 0) {
                                        this.copper--;
                                        if (this.purchases > 0) {
                                            purchases--;
                                        }
                                    }
                                } else {
                                    showMessage("No Coin", 100 + (idx * 150), 930);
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

                            case 1: // SILVER
                                if (this.silver == 0) {
                                    // At higher play tiers change is also made upward: 10 copper
                                    // buy one silver. With fewer than 10 copper and no larger
                                    // coin, the shot shows No Coin even though some copper is
                                    // left.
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
                                        this.bonusScore = this.soundEffects[2].play(0.3f * this.sfxVolume);
                                    }
                                    int offset = this.fireX[idx] / 10;
                                    if (levels[this.worldIndex][this.levelIndex].insertCoin(idx + 1, offset, 1) == 0) {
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
                                        this.bonusScore = this.soundEffects[2].play(0.3f * this.sfxVolume);
                                    }
                                    int offset = this.fireX[idx] / 10;
                                    if (levels[this.worldIndex][this.levelIndex].insertCoin(idx + 1, offset, 2) == 0) {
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
                                        this.bonusScore = this.soundEffects[2].play(0.3f * this.sfxVolume);
                                    }
                                    int offset = this.fireX[idx] / 10;
                                    // Coin type codes are not tier numbers: copper 0, silver 1,
                                    // gold 2, platinum 4, diamond 6, and dropCoin uses 7 for
                                    // rainbow.
                                    if (levels[this.worldIndex][this.levelIndex].insertCoin(idx + 1, offset, 4) == 0) {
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
                                        this.bonusScore = this.soundEffects[2].play(0.3f * this.sfxVolume);
                                    }
                                    int offset = this.fireX[idx] / 10;
                                    if (levels[this.worldIndex][this.levelIndex].insertCoin(idx + 1, offset, 6) == 0) {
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
                        // Setting 29 ends the pending shot even when no coin was fired, so a
                        // request is never retried on a later frame.
                        this.fireTimers[idx] = 29;
                        this.fireX[idx] = 0;
                        if ((this.helpLevel == 0)) {
                            achievements.clear();
                            this.helpLevel = 1;
                        }
                    }
                }
                // cashcade: drop one coin of the current tier at a time
                if ((cascadeRemaining > 0) && (bonusTier > 0) && (this.bonusTimer > 1)) {
                    this.bonusTimer = 0;
                    int offset = MathUtils.random(-10, 10);
                    // bonusTier - 1 maps back to the coin type code: tiers 1, 2, 3, 5, 7 give 0,
                    // 1, 2, 4, 6. A non-zero return is a value in copper units and is credited as
                    // one coin of the matching tier; any other value credits nothing.
                    int refund = levels[this.worldIndex][this.levelIndex].insertCoin(MathUtils.random(1, 3), offset, bonusTier - 1);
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
                    if (this.screenId != 8) {
                        awardPoints();
                    }
                    cascadeRemaining--;
                    if (cascadeRemaining == 0) {
                        this.bonusTier = 0;
                    }
                }
                float pusherDelta;
                if (!firstHit) {
                    pusherDelta = levels[this.worldIndex][this.levelIndex].pusherOffset;
                    // pi / 120: one full swing every 240 ticks
                    levels[this.worldIndex][this.levelIndex].pusherOffset = (float) (Math.sin(this.pulseTimer * 0.02617993877991494) * 30.0) + 30.0F;
                    pusherDelta = levels[this.worldIndex][this.levelIndex].pusherOffset - pusherDelta;
                    if (pusherDelta < 0) {
                        levels[this.worldIndex][this.levelIndex].pusherDirection = -1;
                    } else {
                        levels[this.worldIndex][this.levelIndex].pusherDirection = 1;
                    }
                } else {
                    pusherDelta = 0;
                }
                // travel is a triangle wave over animPosition's 0..240 cycle. Ranges under 90 move
                // twice as fast, and ranges under 50 four times as fast. For example, range 60
                // with animPosition 100 gives 200, which folds to 40, so the cell sits at origin +
                // 20. Cells sweep from origin to origin + range.
                int stage = this.levelCount % 42;
                for (int row = 0; row < this.gridRows; row++) {
                    GridCell cell = this.gridCells[stage][row];
                    if (cell.moveMode != 0) {
                        float travel = this.animPosition;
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
                // update returns this frame's winnings in copper units; they are changed into
                // coins further down.
                int winnings = levels[this.worldIndex][this.levelIndex].update(pusherDelta, this.frameDelta, this.gridCells[stage], gridRows, this.ballSpeed, this.levelScores[stage], this.levelTargets[stage], this.stageSlot, this.animPosition, this.coinEffects);
                if (PennyPusherGame.anyCoinScored) {
                    this.inactivityTimer = 0;
                    scheduleUpdate(true);
                    // The flag is static and cleared only here, so a score from any board is
                    // picked up on the next frame.
                    PennyPusherGame.anyCoinScored = false;
                }
                if (levels[this.worldIndex][this.levelIndex].pusherActive) {
                    this.showMarkers = false;
                } else {
                    this.showMarkers = true;
                }
                if (levels[this.worldIndex][this.levelIndex].coinDropped) {
                    // A dropped coin restarts the stage cycle at slot 0.
                    this.stageSlot = 0;
                }
                if (this.screenId == 0) {
                    // bonusState 1 opens the scratcher on screen 16; bonusState 2 counts a
                    // champion and opens screen 17.
                    if (levels[this.worldIndex][this.levelIndex].bonusState == 1) {
                        this.screenId = 16;
                        this.bonusCount = 16;
                        this.leftBoard = new Board(new Pixmap(Gdx.files.internal("data/scratcher.png")), 8);
                        if (soundEnabled) {
                            this.bonusScore = this.soundEffects[13].play(0.3f * this.sfxVolume);
                        }
                        this.idleTimer = 0;
                    } else if (levels[this.worldIndex][this.levelIndex].bonusState == 2) {
                        this.champions++;
                        this.screenId = 17;
                        this.bonusCount = 16;
                    }
                }
                // achievementLocked makes this unlock happen once, after more than 10 coins have
                // settled.
                if ((this.achievementLocked == false) && (levels[this.worldIndex][this.levelIndex].settledCount > 10)) {
                    adManager.unlockAchievement(0);
                    this.achievementLocked = true;
                }
                if ((helpLevel == 1) && (levels[this.worldIndex][this.levelIndex].firstFreePoke)) {
                    helpLevel = 2;
                }
                if (levels[this.worldIndex][this.levelIndex].bonusPoints > 0) {
                    prizeRunTotal += levels[this.worldIndex][this.levelIndex].bonusPoints;
                    adManager.submitScore(0, prizeRunTotal);
                    levels[this.worldIndex][this.levelIndex].credits += prizeRunTotal;
                    levels[this.worldIndex][this.levelIndex].bonusPoints = 0;
                }
                // The prize total drains into ticks every fourth frame: 10 at a time while it is
                // 30 or more, then 1 at a time. For example, 45 goes to 35, then 25, then takes 25
                // single steps. cascadeFrames also picks the bar animation frame when drawing.
                if (prizeRunTotal > 0) {
                    cascadeFrames++;
                    if ((cascadeFrames > 3)) {
                        if (prizeRunTotal > 29) {
                            ticks += 10;
                            prizeRunTotal -= 10;
                        } else {
                            ticks += 1;
                            prizeRunTotal -= 1;
                        }
                        cascadeFrames = 0;
                        this.accumulatedFraction = 200;
                        if (soundEnabled) {
                            this.bonusScore = this.soundEffects[8].play(0.3f * this.sfxVolume);
                        }
                    }
                }
                // Level-up only happens on the frontier level, where levelProgress equals
                // levelCount, and only while it isn't blocked.
                if ((this.screenId == 0) && (this.levelProgress == this.levelCount) && (levels[this.worldIndex][this.levelIndex].levelComplete) && (this.levelUpBlocked == false)) {
                    if (soundEnabled) {
                        this.bonusScore = this.soundEffects[3].play(0.3f * this.sfxVolume);
                    }
                    this.levelProgress++;
                    // Past 139, completion only counts a finished run, and currentWorld and
                    // columnIndex keep their last values.
                    if (this.levelProgress > 139) {
                        this.completedRuns++;
                    } else {
                        this.currentWorld = this.levelProgress / 14;
                        this.columnIndex = this.levelProgress % 14;
                    }
                    this.cashcadeTier = 0;
                    // The tier is 0..2 from the column plus the world capped at 2, so it is at
                    // most 4, which matches the five rows of bonusSprites. For example,
                    // levelProgress 20 gives world 1, column 6, tier 2.
                    if (this.columnIndex > 11) {
                        this.cashcadeTier = 2;
                    } else if (this.columnIndex > 4) {
                        this.cashcadeTier = 1;
                    }
                    if (this.currentWorld < 3) {
                        this.cashcadeTier += this.currentWorld;
                    } else {
                        this.cashcadeTier += 2;
                    }
                    int amount = copper + (silver * 10) + (gold * 100) + (platinum * 1000) + (diamond * 10000) + (rainbow * 100000);
                    adManager.submitLeaderboard(5, amount);
                    if (this.levelIndex != 13) {
                        this.screenId = 8;
                        this.bonusCount = 16;
                        this.levelUpStep = 0;
                        for (int idx = 0; idx < 10; idx++) {
                            this.coinEffects.spawnParticle((45 * idx) + 120, 690, 2);
                        }
                        if ((this.levelIndex == 4) || (this.levelIndex == 11)) {
                            int remaining = this.purchases;
                            if (remaining > 0) {
                                // promote coins one tier up, carrying what is left over to the next tier
                                switch (this.bonusLevel) {
                                    case 0: // COPPER
                                        // Example: 30 copper with 12 purchases left turns 12
                                        // copper into 12 silver and stops. If copper runs out
                                        // first, the last digit of what remains is added as silver
                                        // and the rest, divided by 10, carries into the next tier.
                                        if (copper > 0) {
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
                                        // The cases above fall through on purpose. Diamond is the
                                        // last tier, so everything left over goes into rainbow.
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
                        this.bonusCount = 16;
                        int bigCoinType;
                        int smallCoinType;
                        if (this.bonusLevel == 2) {
                            bigCoinType = 4;
                            smallCoinType = 2;
                        } else if (this.bonusLevel == 3) {
                            bigCoinType = 6;
                            smallCoinType = 4;
                        } else if (this.bonusLevel == 4) {
                            bigCoinType = 7;
                            smallCoinType = 6;
                        } else {
                            bigCoinType = 2;
                            smallCoinType = 1;
                        }
                        // When dropCoin returns 1, the coin is credited straight to the wallet
                        // instead.
                        for (int idx = 0; idx < 8; idx++) {
                            if (levels[this.worldIndex][this.levelIndex].dropCoin(bigCoinType, 0) == 1) {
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
                            if (levels[this.worldIndex][this.levelIndex].dropCoin(smallCoinType, 0) == 1) {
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
                        this.bonusCount = 16;
                        this.cashcadeAward = 1000;
                    }
                    // The first 14 levels unlock achievement ids 14..27.
                    if ((this.levelCount + 14) < 28) {
                        adManager.unlockAchievement(this.levelCount + 14);
                    }
                }
                if (winnings > 0) {
                    this.idleTimer = 0;
                    // A win pulls inactivityTimer up to 55, so the 60-unit scheduleUpdate follows
                    // about 5 units later.
                    if ((this.inactivityTimer > 10) && (this.inactivityTimer < 55)) {
                        this.inactivityTimer = 55;
                    }
                    int collected = 0;
                    // Winnings in copper units are changed greedily into the largest coins. For
                    // example, 12345 gives 1 diamond, 2 platinum, 3 gold, 4 silver and 5 copper.
                    if (winnings > 99999) {
                        int count = winnings / 100000;
                        this.rainbow += count;
                        if (soundEnabled) {
                            this.bonusScore = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        winnings -= count * 100000;
                        collected = 1;
                    }
                    if (winnings > 9999) {
                        int count = winnings / 10000;
                        this.diamond += count;
                        if (soundEnabled) {
                            this.bonusScore = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        winnings -= count * 10000;
                        collected = 1;
                    }
                    if (winnings > 999) {
                        int count = winnings / 1000;
                        this.platinum += count;
                        if (soundEnabled) {
                            this.bonusScore = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        winnings -= count * 1000;
                        collected = 1;
                    }
                    if (winnings > 99) {
                        int count = winnings / 100;
                        this.gold += count;
                        if (this.levelProgress < 8) {
                            adManager.unlockAchievement(2);
                        }
                        if (soundEnabled) {
                            this.bonusScore = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        winnings -= count * 100;
                        collected = 1;
                    }
                    if (winnings > 9) {
                        int count = winnings / 10;
                        this.silver += count;
                        if (soundEnabled) {
                            this.bonusScore = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        winnings -= count * 10;
                        collected = 1;
                    }
                    if (winnings > 0) {
                        this.copper += winnings;
                        if (soundEnabled) {
                            this.bonusScore = this.soundEffects[1].play(0.3f * this.sfxVolume);
                        }
                        collected = 1;
                    }
                    if (helpLevel == 2) {
                        helpLevel = 3;
                    }
                    if ((collected == 1) && (this.screenId != 8)) {
                        awardPoints();
                    }
                }
                // a full poker hand: score it
                if ((levels[this.worldIndex][this.levelIndex].pokerCards[4] > 0) && (bonusTimer3 == 0)) {
                    // matchCount counts pairs of the first repeated value: 4 for five of a kind, 3
                    // for four, 2 for three, 1 for a pair. otherMatchCount counts pairs of a
                    // different value found later. A full house comes out as 2 and 1 for AAABB, or
                    // as 1 and 2 for BBAAA.
                    int pairValue = -1;
                    int matchCount = 0;
                    int otherMatchCount = 0;
                    boolean firstGroup = true;
                    for (int idx = 0; idx < 5; idx++) {
                        for (int idx2 = idx + 1; idx2 < 5; idx2++) {
                            if (levels[this.worldIndex][this.levelIndex].pokerCards[idx] == levels[this.worldIndex][this.levelIndex].pokerCards[idx2]) {
                                if (firstGroup) {
                                    matchCount++;
                                    pairValue = levels[this.worldIndex][this.levelIndex].pokerCards[idx];
                                } else {
                                    if (levels[this.worldIndex][this.levelIndex].pokerCards[idx] != pairValue)
                                        otherMatchCount++;
                                }
                                pokerHolds[idx] = 1;
                                pokerHolds[idx2] = 1;
                            }
                        }
                        if (matchCount > 0)
                            firstGroup = false;
                        // Stopping at the first index that finds a second value keeps later
                        // indices from counting that group again. Without it, a trailing AAA would
                        // count 3 pairs.
                        if (otherMatchCount > 0)
                            break;
                    }

                    // 5 is the award when nothing matches.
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
                        // A jackpot of 100 unlocks achievement 5, and any award above the minimum
                        // of 5 unlocks achievement 4.
                        adManager.unlockAchievement(5);
                    } else if (this.cashcadeAward > 5) {
                        adManager.unlockAchievement(4);
                    }
                    // 200 starts the result display. The decay above halts it at 1, which triggers
                    // the payout below.
                    this.bonusTimer3 = 200;
                }
                // The payout turns the award into cascadeRemaining, sets the drop tier from
                // bonusLevel, and clears the hand and the holds. It then sets bonusTimer3 to 0 so
                // a new hand can be scored.
                if (this.bonusTimer3 == 1) {
                    this.cascadeRemaining = this.cashcadeAward;
                    // A cascade of 20 coins or more unlocks achievement 1.
                    if (this.cascadeRemaining > 19) {
                        adManager.unlockAchievement(1);
                    }
                    // bonusLevel 0..4 maps to tiers 1, 2, 3, 5, 7; the drop passes tier - 1 as the
                    // coin type.
                    if (this.bonusLevel == 0) {
                        this.bonusTier = 1;
                    } else if (this.bonusLevel == 1) {
                        this.bonusTier = 2;
                    } else if (this.bonusLevel == 2) {
                        this.bonusTier = 3;
                    } else if (this.bonusLevel == 3) {
                        this.bonusTier = 5;
                    } else if (this.bonusLevel == 4) {
                        this.bonusTier = 7;
                    }
                    if (soundEnabled) {
                        this.bonusScore = this.soundEffects[9].play(0.3f * this.sfxVolume);
                    }
                    // Only a full hand of five is taken off pokerCardCount.
                    if (levels[this.worldIndex][this.levelIndex].pokerCardCount > 4) {
                        levels[this.worldIndex][this.levelIndex].pokerCardCount -= 5;
                    }
                    for (int idx = 0; idx < 5; idx++) {
                        levels[this.worldIndex][this.levelIndex].pokerCards[idx] = 0;
                        pokerHolds[idx] = 0;
                    }
                    this.bonusTimer3 = 0;
                    this.idleTimer = 0;
                }
                break;
        }

        this.batch.begin();
        this.batch.setColor(Color.WHITE);
        // Each world has two art variants chosen by difficulty, which must be 1 or 2. The index is
        // worldIndex*2 + difficulty - 1, so the 8-entry arrays cover worlds 0..3.
        this.batch.draw(this.backgroundBottomRegions[this.worldIndex * 2 + (difficulty - 1)], 0, 960);
        if (bonusBadgeVisible) {
            this.batch.draw(this.bonusBadge, 602, 1030);
        }

        if (this.bonusTimer3 > 0) {
            for (int idx = 0; idx < 5; idx++) {
                if ((this.pokerHolds[idx] == 1)) {
                    // Held cards blink, toggling every 20 units of bonusTimer3.
                    if ((int) (this.bonusTimer3 / 20) % 2 == 1) {
                        this.batch.draw(buttonOrange, 111 + idx * 86, 1012);
                    }
                } else if ((this.pokerHolds[idx] == 2)) {
                    if ((int) (this.bonusTimer3 / 20) % 2 == 1) {
                        this.batch.draw(buttonRed, 111 + idx * 86, 1012);
                    }
                }
            }
        }

        this.achievements.draw(this.batch, this.frameDelta);
        this.batch.draw(this.backgroundLowerRegions[this.worldIndex * 2 + (difficulty - 1)], 0, 123);
        // the pusher narrows as it moves out
        float pusherPosition = levels[this.worldIndex][this.levelIndex].pusherOffset;
        double pusherInset = pusherPosition * 0.4;
        // At offset 0 the pusher is drawn at 74, 274 with size 486 by 140. At offset 60 the inset
        // is 24, giving 98, 334 with size 438 by 116.
        this.batch.draw(this.pusherRegion, (int) pusherInset + 74, pusherPosition + 274.0F, 486 - (int) (pusherInset * 2.0), 140 - (int) pusherInset);
        this.batch.draw(this.backdrops[this.worldIndex * 2 + (this.difficulty - 1)], 0, 409);
        this.batch.draw(this.backgroundStripTop, 0, 18);

        int spriteIndex = this.levelCount;
        if (this.worldIndex == 0) {
            // World 0 maps levelCount through stageOrder and skips the sprite when the result is
            // -1; other worlds offset levelCount by 2.
            spriteIndex = stageOrder[spriteIndex] - 1;
        } else {
            spriteIndex -= 2;
        }
        if ((this.worldIndex != 0) || (spriteIndex != -1)) {
            this.batch.draw(allSprites[spriteIndex], 94, 404);
        }
        this.batch.draw(cabinetLabel, 278, 418);

        if (this.screenId != 2) {
            if (this.accumulatedFraction > 0) {
                if (this.bonusTimer > 10) {
                    this.batch.draw(backgroundSprite2, 8, 349);
                } else {
                    this.batch.draw(backgroundSprite, 8, 349);
                }
            } else if (ticks > 0) {
                this.batch.draw(backgroundSprite2, 8, 349);
            } else {
                this.batch.draw(backgroundSprite, 8, 349);
            }
        }
        if (!firstHit) {
            if (this.bonusTimer2 > 0) {
                if (this.bonusTimer > 10) {
                    this.batch.draw(backgroundSprite2, 533, 349);
                } else {
                    this.batch.draw(backgroundSprite, 533, 349);
                }
            } else if (this.badgeCount > 0) {
                this.batch.draw(backgroundSprite2, 533, 349);
            } else {
                this.batch.draw(backgroundSprite, 533, 349);
            }
        }

        this.levels[this.worldIndex][this.levelIndex].prepareDraw();

        this.levels[this.worldIndex][this.levelIndex].drawBackLayer(this.batch, this.bannerFont, this.animPosition, this.worldIndex);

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

        int stageRow = levelCount % 42;
        this.batch.draw(targetRegion, levelScores[stageRow] - 40, levelTargets[stageRow] - 11);

        if (stageSlot == 4) {
            this.batch.draw(targetLockedRegion, levelScores[stageRow] - 40, levelTargets[stageRow] - 5);
        }
        this.batch.setColor(Color.WHITE);
        for (int idx = 0; idx < this.gridRows; idx++) {
            // Pegs with x of 96 or less are not drawn. hitFlash counts down once per drawn frame,
            // so the flash length is measured in frames.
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
            // Worlds above 3 reuse the last banner, so the index stays within the six regions.
            if (bannerIndex > 2) {
                bannerIndex = 2;
            }
            this.batch.draw(glossBannerRegions[(bannerIndex) * 2 + (difficulty - 1)], 125, 97);
        }
        this.batch.draw(backgroundTopRegions[this.worldIndex * 2 + (difficulty - 1)], 0, 840);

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
        // True when any coin at or above the play tier is held. Tiers below bonusLevel don't
        // count, and rainbow always does.
        if ((this.copper > 0) && (bonusLevel < 1)) {
            canInsert = true;
        } else if ((this.silver > 0) && (bonusLevel < 2)) {
            canInsert = true;
        } else if ((this.gold > 0) && (bonusLevel < 3)) {
            canInsert = true;
        } else if ((this.platinum > 0) && this.bonusLevel < 4) {
            canInsert = true;
        } else if ((this.diamond > 0) && (bonusLevel < 5)) {
            canInsert = true;
        } else if (this.rainbow > 0) {
            canInsert = true;
        }

        // While the pusher is idle all three markers blink together. Otherwise each marker shows
        // once its slot's fireTimers entry is back at 0.
        if (this.showMarkers) {
            if ((bonusTimer > 10) && (canInsert)) {
                this.batch.draw(dialogBackdropWide, 141, 890);
                this.batch.draw(dialogBackdropWide, 262, 890);
                this.batch.draw(dialogBackdropWide, 383, 890);
            }
        } else {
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
        int reserve = levels[this.worldIndex][this.levelIndex].reserveCount;
        if (reserve < 4) {
            if (reserve < 4) {
                this.batch.draw(slotIcon, 594, 908, 40, 40);
            } else {
                reserve = 3;
            }
            // One empty slot is drawn per missing reserve coin, so reserve 1 draws two, at x 560
            // and 540.
            for (int idx = 0; idx < (3 - reserve); idx++) {
                this.batch.draw(missingSlot, 560 - (idx * 20), 908);
            }
        }
        int counter = this.cashcadeCounter;

        // Counter values 1..8 pick countdown sprites 7 down to 0 of the current tier, so counter 3
        // shows index 5. Counter 0 draws nothing.
        if ((counter > 0) && (counter < 9)) {
            this.batch.draw(this.bonusSprites[this.cashcadeTier][7 - (counter - 1)], 522, 852);
        }
        float fallProgress = this.cashcadeTimer;
        if (fallProgress > 0) {
            int rainbowCount = this.rainbow;
            int diamondCount = this.diamond;
            int platinumCount = this.platinum;
            int goldCount = this.gold;
            int silverCount = this.silver;
            int copperCount = this.copper;
            // rowHeight shrinks as the stack grows, from 8 down to 2 px per coin above 96 coins.
            // It changes only after animStep has passed 16 calls, so it follows the total with a
            // lag.
            if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 96) {
                if (this.animStep < 16) {
                    this.animStep++;
                } else {
                    this.rowHeight = 2;
                    this.animStep = 0;
                }
            } else if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 64) {
                if (this.animStep < 16) {
                    this.animStep++;
                } else {
                    this.rowHeight = 4;
                    this.animStep = 0;
                }
            } else if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 42) {
                if (this.animStep < 16) {
                    this.animStep++;
                } else {
                    this.rowHeight = 6;
                    this.animStep = 0;
                }
            } else {
                if (this.animStep < 16) {
                    this.animStep++;
                } else {
                    this.rowHeight = 8;
                    this.animStep = 0;
                }
            }
            // Only for this height, rainbow coins above 50 count one tenth each, so 70 counts as
            // 52.
            if (rainbowCount > 50) {
                rainbowCount -= 50;
                rainbowCount = (rainbowCount / 10) + 50;
            }
            float stackTop = (rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) * this.rowHeight + 495;
            // The coin falls from y 850 at timer 100 to the stack top at timer 0. cashcadeTimer
            // drops by 200 per unit of delta, so the fall takes half a unit.
            this.batch.draw(this.bonusSprites[this.cashcadeTier][0], 519, stackTop + fallProgress * ((850.0F - stackTop) / 100.0F));
            this.cashcadeTimer -= this.frameDelta * 200;
            if (this.cashcadeTimer < 0) {
                this.cashcadeTimer = 0;
                // The coin is credited on landing, in the tier shown by the countdown.
                if (this.cashcadeTier == 0) {
                    this.copper++;
                } else if (this.cashcadeTier == 1) {
                    this.silver++;
                } else if (this.cashcadeTier == 2) {
                    this.gold++;
                } else if (this.cashcadeTier == 3) {
                    this.platinum++;
                } else if (this.cashcadeTier == 4) {
                    this.diamond++;
                }
                if (this.screenId != 8) {
                    awardPoints();
                }
                if (soundEnabled) {
                    this.bonusScore = this.soundEffects[1].play(0.3f * this.sfxVolume);
                }
            }
        }
        if (levels[this.worldIndex][this.levelIndex].shakeMeter > 0) {
            this.batch.setColor(Color.GREEN);
            int meter = levels[this.worldIndex][this.levelIndex].shakeMeter;
            if (meter > 39) {
                this.batch.setColor(Color.RED);
            } else if (meter > 25) {
                this.batch.setColor(Color.GOLD);
            }
            int meterHeight = levels[this.worldIndex][this.levelIndex].shakeMeter;
            // The meter bar is meterHeight pixels tall, drawn upward from y 874.
            this.batch.draw(this.backdrop, 79, 851, 770, 874 - meterHeight, 43, meterHeight);
            this.batch.setColor(Color.WHITE);
        }
        if (this.stageSlot == 4) {
            this.batch.draw(bonusMeter, 78, 848);
        }

        int rainbowCount = this.rainbow;
        int diamondCount = this.diamond;
        int platinumCount = this.platinum;
        int goldCount = this.gold;
        int silverCount = this.silver;
        int copperCount = this.copper;
        // This is the same rowHeight step as above; while a coin is falling it runs twice in one
        // frame.
        if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 96) {
            if (this.animStep < 16) {
                this.animStep++;
            } else {
                this.rowHeight = 2;
                this.animStep = 0;
            }
        } else if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 64) {
            if (this.animStep < 16) {
                this.animStep++;
            } else {
                this.rowHeight = 4;
                this.animStep = 0;
            }
        } else if ((rainbowCount + diamondCount + platinumCount + goldCount + silverCount + copperCount) > 42) {
            if (this.animStep < 16) {
                this.animStep++;
            } else {
                this.rowHeight = 6;
                this.animStep = 0;
            }
        } else {
            if (this.animStep < 16) {
                this.animStep++;
            } else {
                this.rowHeight = 8;
                this.animStep = 0;
            }
        }
        // above 50 rainbow coins, each stack slot stands for ten of them
        int row = 0;
        for (int idx = 0; idx < this.rainbow; idx++) {
            if (this.rainbow > 50) {
                int stacked = this.rainbow - 50;
                if (idx < stacked) {
                    this.batch.draw(coinStackTop, 520, 495 + (row * this.rowHeight), 40, 20);
                    if (MathUtils.random((this.rainbow - 50) + 20) == 0) {
                        this.batch.setColor(Color.RED);
                        this.batch.draw(sparkleRegion, MathUtils.random(40) + 505, this.rowHeight * row + 470 + MathUtils.random(5));
                        this.batch.setColor(Color.WHITE);
                    }
                    idx += 10;
                } else {
                    this.batch.draw(coinPanelMain, 520, 495 + (row * this.rowHeight));
                }
            } else {
                this.batch.draw(coinPanelMain, 520, 495 + (row * this.rowHeight));
            }
            row++;
        }
        for (int idx = 0; idx < this.diamond; idx++) {
            this.batch.draw(this.badgeSmallC, 520, 495 + (row * this.rowHeight));
            if (MathUtils.random((this.diamond * 5) + 20) == 0) {
                this.batch.draw(sparkleRegion, MathUtils.random(40) + 505, this.rowHeight * row + 470 + MathUtils.random(5));
            }
            row++;
        }
        // Tiers below the play tier are left out of the stack, matching canInsert.
        if (bonusLevel < 4) {
            for (int idx = 0; idx < this.platinum; idx++) {
                this.batch.draw(this.badgeSmallB, 520, 495 + (row++ * this.rowHeight));
            }
        }
        if (bonusLevel < 3) {
            for (int idx = 0; idx < this.gold; idx++) {
                this.batch.draw(this.badgeSmallA, 520, 495 + (row++ * this.rowHeight));
            }
        }
        if (bonusLevel < 2) {
            for (int idx = 0; idx < this.silver; idx++) {
                this.batch.draw(buttonSquareA, 520, 495 + (row++ * this.rowHeight));
            }
        }
        if (bonusLevel < 1) {
            for (int idx = 0; idx < this.copper; idx++) {
                this.batch.draw(buttonSquareB, 520, 495 + (row++ * this.rowHeight));
            }
        }

        // digitRegions is shared, so the coin total must be drawn before setDigits is called again
        // for ticks.
        setDigits(coinTotal());
        for (int idx = 0; idx < 4; idx++) {
            this.batch.draw(digitRegions[idx], idx * 20 + 538, 453);
        }
        setDigits(this.ticks);
        for (int idx = 0; idx < 4; idx++) {
            this.batch.draw(digitRegions[idx], idx * 20 + 10, 453);
        }
        this.levels[this.worldIndex][this.levelIndex].drawMidLayer(this.batch, this.animPosition, this.worldIndex);

        if (this.screenId != 0) {
            this.paintFrame(this.batch, this.frameDelta);
        }
        levels[this.worldIndex][this.levelIndex].drawFrontLayer(this.batch, this.animPosition, this.worldIndex);
        if (this.screenId != 0) {
            this.draw(this.batch, this.frameDelta);
        }
        this.batch.draw(frameImage, 0, 0);

        if (this.ticks > 0) {
            // The bar index is capped at 10, the last entry of the 11-entry offset tables.
            // cascadeFrames 0..3 picks the frame.
            int barLevel = this.ticks;
            if (barLevel >= 10) {
                barLevel = 10;
            }
            switch (this.cascadeFrames) {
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
            if (this.bonusLevel == 4) {
                outOfCoins = 1;
            }
            if ((this.platinum == 0) && (outOfCoins == 0)) {
                if (this.bonusLevel == 3) {
                    outOfCoins = 1;
                }
                if ((this.gold == 0) && (outOfCoins == 0)) {
                    if (this.bonusLevel == 2) {
                        outOfCoins = 1;
                    }
                    if ((this.silver == 0) && (outOfCoins == 0)) {
                        if (this.bonusLevel == 1) {
                            outOfCoins = 1;
                        }
                        if ((this.copper == 0) && (outOfCoins == 0)) {
                            outOfCoins = 1;
                        }
                    }
                }
            }
        }
        // && binds tighter than ||, so the prompt shows on help steps 0 and 2, or when a gift is
        // waiting and no playable coin is left.
        if (this.helpLevel == 0 || this.helpLevel == 2 || this.giftCount > 0 && outOfCoins == 1) {
            if (this.attractMode) {
                // blinkScale swings between 0.4 and 1 at half the delta per frame, which takes
                // about 1.2 delta units each way.
                this.blinkScale -= this.frameDelta / 2;
                if (this.blinkScale < 0.4) {
                    this.blinkScale = 0.4f;
                    this.attractMode = false;
                }
            } else {
                this.blinkScale += this.frameDelta / 2;
                if (this.blinkScale > 0.99) {
                    this.blinkScale = 1;
                    this.attractMode = true;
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
                this.batch.setColor(1, 1, 1, 0.5f);
                this.batch.draw(bannerImage, 110, 1010, 420, 56);
                this.batch.setColor(Color.WHITE);
                this.batch.draw(giftIcon, 550 - (this.blinkScale * 100), 1017);
                this.textRenderer.draw(this.batch, this.promptClaimGift, 220 - (this.blinkScale * 100), 1050);
            }
        }
        if (this.state == GameState.LOCKED) {
            float shade;
            // The cycle is 60 units long. shade rises from 0 to 0.8 over the first 24, is clamped
            // at 0.8 just after, falls to 0 by 54, and stays 0 until 60.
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
            this.batch.draw(bannerImage, 0, 0, 640, 960);
            this.batch.setColor(Color.WHITE);
            // The sound is started on every frame in which animPosition % 10 is above 8.
            if ((this.hasBadge == false) && (this.animPosition % 10 > 8)) {
                if (soundEnabled) {
                    this.bonusScore = this.soundEffects[0].play(0.3f * this.sfxVolume);
                }
            }
        }

        if (this.screenId != 0)
            this.drawPopup(this.batch, this.frameDelta);

        // screen shake: flip the offset and let it decay
        if ((this.screenId != 0) && (this.bonusCount != 0)) {
            // The offset flips sign and decays by 0.9 each frame: 16, -14, 12, -10, 9, -8 and so
            // on down to 1, then 0. That takes about 13 frames, and it then stays at 0.
            this.bonusCount = -(int) (this.bonusCount * 0.9);
        }
        if (this.messageCount > 0) {
            // All ten slots must hold a Message. messageCount counts the active ones, and the loop
            // stops once the last active one expires.
            for (int idx = 0; idx < 10; idx++) {
                if (this.messages[idx].active) {
                    if (this.messages[idx].lingering) {
                        // Lingering text stays opaque until life drops to 0.25 and lasts 4 delta
                        // units; other text fades linearly over 2.
                        if (this.messages[idx].life > 0.25) {
                            this.bannerFont.setColor(1, 1, 1, 1);
                        } else {
                            this.bannerFont.setColor(1, 1, 1, this.messages[idx].life * 4);
                        }
                    } else {
                        this.bannerFont.setColor(1, 1, 1, this.messages[idx].life);
                    }
                    // Text rises 200 px over its life and is not drawn while life is still 1.
                    float rise = ((1 - this.messages[idx].life)) * 200;
                    if (rise > 0) {
                        this.bannerFont.draw(this.batch, this.messages[idx].text, this.messages[idx].x, this.messages[idx].y + rise);
                    }
                    this.bannerFont.setColor(Color.WHITE);
                    if (this.messages[idx].lingering) {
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
        this.coinEffects.draw();

        if (this.cameraView.shakeTime > 0) {
            this.cameraView.update(this.frameDelta, this.camera);
            this.batch.getProjectionMatrix().set(this.camera.projection);
            this.batch.getTransformMatrix().set(this.camera.view);
            this.camera.update();
        }
        this.batch.end();
    }
}
