package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;


import java.util.Date;

import platform.AdManager;

/**
 * Main play screen. Its initialise method loads every sound, texture, font and sprite region,
 * restores the saved game, starts the music and picks the first dialog. Later steps read fields
 * set by earlier ones, so keep the order.
 */
public class GameScreen implements ApplicationListener, InputProcessor {
	public static AdManager adManager;
	TextureRegion blockUpperLeft;
	TextureRegion stripMiddle;
	boolean hasAccelerometer;
	TextureRegion frontPanel;
	TextureRegion blockLowerRight;
	TextureRegion stripLower;
	float accelerometerBaseline;
	TextureRegion backgroundStripTop;
	TextureRegion blockLowerMiddle;
	TextureRegion smallChip;
	float accelerometerOffset;
	TextureRegion backgroundStripMid;
	TextureRegion menuSquareLeft;
	TextureRegion backgroundStripBottom;
	TextureRegion menuSquareRight;
	ScratchCard scratchCard;
	TextureRegion smallButtonUpper;
	TextureRegion largeBadge;
	BitmapFont agencyFont;
	TextureRegion smallButtonLower;
	TextureRegion wideBanner;
	BitmapFont lcdFont;
	TextureRegion labelUpper;
	BitmapFont dialogFont;
	TextureRegion pillar;
	TextureRegion labelMiddle;
	BitmapFont arialFont;
	TextureRegion specialToken;
	TextureRegion labelLower;
	BitmapFont arialYellowFont;
	TextureRegion squareTile;
	TextureRegion glyphNarrow;
	TextureRegion glyphMedium;
	TextureRegion glyphWide;
	TextureRegion plaque;
	TextureRegion menuSmallBoxLeft;
	TextureRegion menuSmallBoxRight;
	TextureRegion tokenLeft;
	TextureRegion menuLowerButtonFirst;
	TextureRegion tokenRight;
	TextureRegion menuLowerButtonSecond;
	TextureRegion indicatorLeft;
	TextureRegion menuLowerButtonThird;
	TextureRegion indicatorMiddle;
	TextureRegion menuLowerButtonFourth;
	TextureRegion indicatorRight;
	TextureRegion menuUpperButtonFirst;
	TextureRegion smallIndicatorLeft;
	TextureRegion menuUpperButtonSecond;
	TextureRegion smallIndicatorMiddle;
	TextureRegion menuUpperButtonThird;
	TextureRegion smallIndicatorRight;
	TextureRegion menuArrow;
	TextureRegion lampUpper;
	TextureRegion levelUpPanel;
	TextureRegion lampLower;
	TextureRegion levelUpBadgeSmall;
	int musicTrack;
	long elapsedTime;
	TextureRegion lampMiddle;
	TextureRegion levelUpBadgeMedium;
	long startTime;
	TextureRegion crateLeft;
	TextureRegion levelUpBadgeLarge;
	TextureRegion crateRight;
	TextureRegion levelUpBanner;
	TextureRegion crateWide;
	TextureRegion levelUpStripUpper;
	TextureRegion tallCrateLeft;
	TextureRegion levelUpStripLower;
	TextureRegion tallCrateRight;
	TextureRegion levelUpFooter;
	TextureRegion flagLeft;
	TextureRegion levelUpBar;
	TextureRegion flagRight;
	TextureRegion scratchPanel;
	TextureRegion menuPanel;
	TextureRegion scratchFooter;
	TextureRegion menuBigIcon;
	TextureRegion scratchButton;
	TextureRegion menuTallIconLeft;
	TextureRegion bigCoin;
	Texture spriteSheet;
	TextureRegion menuTallIconMiddle;
	TextureRegion tabUpperLeft;
	TextureRegion menuTallIconRight;
	TextureRegion tabUpperRight;
	TextureRegion menuMark;
	TextureRegion tabLowerLeft;
	TextureRegion menuTabUpper;
	TextureRegion tabLowerRight;
	TextureRegion menuTabLower;
	Texture spriteSheet2;
	TextureRegion pegLeft;
	TextureRegion buttonLabelLower;
	int dropStarted;
	TextureRegion pegRight;
	TextureRegion buttonLabelUpper;
	int dropFinished;
	TextureRegion largeIcon;
	TextureRegion railLower;
	TextureRegion smallLabel;
	float activateTimer;
	TextureRegion roundIcon;
	TextureRegion railUpper;
	TextureRegion largeLabel;
	int dropCounter;
	TextureRegion smallTag;
	TextureRegion roundButton;
	TextureRegion menuWideButton;
	TextureRegion wideButton;
	TextureRegion menuSmallIcon;
	TextureRegion pointer;
	TextureRegion menuLabel;
	TextureRegion wideTag;
	TextureRegion shopTop;
	TextureRegion blockUpperMiddle;
	TextureRegion shopPanel;
	TextureRegion blockUpperRight;
	TextureRegion stripUpper;
	/**
	 * Slot numbers follow the load order in initialise, so reordering the loads changes which
	 * sound each index plays.
	 */
	Sound[] soundEffects = new Sound[14];
	Sound[] coinSounds = new Sound[8];
	/**
	 * One looping track per slot. The track is chosen from the level index, and slot 3 is used
	 * only for the seventh level of each group.
	 */
	Music[] musicTracks = new Music[4];
	/**
	 * Indexed [worldRow][levelIndex], so the row must stay below 4 and the level below 14.
	 */
	PennyPusherGame[][] levels = new PennyPusherGame[4][14];
	ParticleSystem particles = new ParticleSystem();
	LcdDisplay lcd = new LcdDisplay();
	Texture[] backgroundImages = new Texture[4];
	Texture[] dialogImages = new Texture[25];
	Texture[] backdropImages = new Texture[20];
	Texture[] bundleImages = new Texture[9];
	TextureRegion[] halfTiles = new TextureRegion[8];
	TextureRegion[] markerSprites = new TextureRegion[4];
	TextureRegion[] backgroundTopRegions = new TextureRegion[8];
	TextureRegion[] backgroundMiddleRegions = new TextureRegion[8];
	TextureRegion[] backgroundLowerRegions = new TextureRegion[8];
	TextureRegion[] backgroundBottomRegions = new TextureRegion[8];
	TextureRegion[] backdropRegions = new TextureRegion[139];
	/**
	 * Indexed [column][row]: 8 rows of 4 animation frames each, 60 pixels square.
	 */
	TextureRegion[][] coinSprites = new TextureRegion[4][8];
	TextureRegion[][] bonusSprites = new TextureRegion[4][5];
	/**
	 * Indexed [set][frame]: 5 sets of 8 frames, 36 pixels square.
	 */
	TextureRegion[][] smallCoinSprites = new TextureRegion[5][8];
	TextureRegion[] prizeSprites = new TextureRegion[52];
	TextureRegion[] slotSprites = new TextureRegion[4];
	TextureRegion[] textBars = new TextureRegion[6];
	boolean[] buttonActive = new boolean[3];

	/**
	 * Loads all assets in one pass and logs the milliseconds since startTime after each stage.
	 * adManager and spriteSheet must be set before this runs, because neither is assigned here.
	 */
	private void initialise() {
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Initialise = " + elapsedTime);
		// adManager is static and is called before anything else is loaded, so it must be set
		// before the first screen is initialised.
		adManager.onLoadStart();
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
		coinSounds[0] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/bonus.wav"));
		coinSounds[1] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/bounce.wav"));
		coinSounds[2] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/coincoin.wav"));
		coinSounds[3] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/prizewon.wav"));
		coinSounds[4] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/coinpile.wav"));
		coinSounds[5] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/coinwon.wav"));
		coinSounds[6] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/prizeslot.wav"));
		coinSounds[7] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/prizecoins.wav"));
		musicTracks[0] = Gdx.audio.newMusic(Gdx.files.internal("data/level1.mp3"));
		musicTracks[1] = Gdx.audio.newMusic(Gdx.files.internal("data/level2.mp3"));
		musicTracks[2] = Gdx.audio.newMusic(Gdx.files.internal("data/level3.mp3"));
		musicTracks[3] = Gdx.audio.newMusic(Gdx.files.internal("data/level4.mp3"));
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Sounds loaded = " + elapsedTime);
		backgroundImages[0] = new Texture(Gdx.files.internal("data/ppbg1.png"));
		backgroundImages[1] = new Texture(Gdx.files.internal("data/ppbg2.png"));
		backgroundImages[2] = new Texture(Gdx.files.internal("data/ppbg3.png"));
		backgroundImages[3] = new Texture(Gdx.files.internal("data/ppbg4.png"));
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Backgrounds loaded = " + elapsedTime);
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
		bundleImages[0] = new Texture(Gdx.files.internal("data/freegift.png"));
		bundleImages[1] = new Texture(Gdx.files.internal("data/bundle.png"));
		bundleImages[2] = new Texture(Gdx.files.internal("data/bundle2.png"));
		bundleImages[3] = new Texture(Gdx.files.internal("data/bundle3.png"));
		bundleImages[4] = new Texture(Gdx.files.internal("data/bundle4.png"));
		bundleImages[5] = new Texture(Gdx.files.internal("data/bundle5.png"));
		bundleImages[6] = new Texture(Gdx.files.internal("data/bundle6.png"));
		bundleImages[7] = new Texture(Gdx.files.internal("data/bundle7.png"));
		bundleImages[8] = new Texture(Gdx.files.internal("data/bundle8.png"));
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Dialogs loaded = " + elapsedTime);
		// shop.png holds two stacked parts: the 178-pixel header, with the 558-pixel panel
		// directly below it.
		shopTop = new TextureRegion(dialogImages[0], 0, 0, 551, 178);
		shopPanel = new TextureRegion(dialogImages[0], 0, 178, 551, 558);
		menuPanel = new TextureRegion(dialogImages[2], 0, 0, 564, 816);
		menuTallIconLeft = new TextureRegion(dialogImages[2], 22, 860, 36, 52);
		menuTallIconMiddle = new TextureRegion(dialogImages[2], 58, 860, 36, 52);
		menuTallIconRight = new TextureRegion(dialogImages[2], 94, 860, 36, 52);
		menuBigIcon = new TextureRegion(dialogImages[2], 187, 889, 133, 136);
		menuSquareLeft = new TextureRegion(dialogImages[2], 324, 892, 128, 128);
		menuSquareRight = new TextureRegion(dialogImages[2], 452, 892, 128, 128);
		menuSmallBoxLeft = new TextureRegion(dialogImages[2], 24, 831, 21, 21);
		menuSmallBoxRight = new TextureRegion(dialogImages[2], 45, 831, 21, 21);
		menuMark = new TextureRegion(dialogImages[2], 80, 830, 27, 23);
		menuTabUpper = new TextureRegion(dialogImages[2], 115, 818, 42, 18);
		menuTabLower = new TextureRegion(dialogImages[2], 115, 839, 42, 18);
		menuLowerButtonFirst = new TextureRegion(dialogImages[2], 20, 1040, 127, 64);
		menuLowerButtonSecond = new TextureRegion(dialogImages[2], 147, 1040, 127, 64);
		menuLowerButtonThird = new TextureRegion(dialogImages[2], 274, 1040, 127, 64);
		menuLowerButtonFourth = new TextureRegion(dialogImages[2], 401, 1040, 127, 64);
		menuUpperButtonFirst = new TextureRegion(dialogImages[2], 157, 822, 117, 64);
		menuUpperButtonSecond = new TextureRegion(dialogImages[2], 274, 822, 127, 64);
		menuUpperButtonThird = new TextureRegion(dialogImages[2], 401, 822, 127, 64);
		menuWideButton = new TextureRegion(dialogImages[2], 0, 962, 128, 62);
		menuSmallIcon = new TextureRegion(dialogImages[2], 150, 912, 36, 48);
		menuLabel = new TextureRegion(dialogImages[2], 0, 912, 142, 50);
		menuArrow = new TextureRegion(dialogImages[2], 140, 970, 42, 50);
		levelUpPanel = new TextureRegion(dialogImages[7], 0, 0, 517, 639);
		levelUpBadgeSmall = new TextureRegion(dialogImages[7], 0, 646, 190, 83);
		levelUpBadgeMedium = new TextureRegion(dialogImages[7], 0, 732, 190, 102);
		levelUpBadgeLarge = new TextureRegion(dialogImages[7], 215, 682, 190, 138);
		levelUpBanner = new TextureRegion(dialogImages[7], 0, 840, 517, 150);
		levelUpStripUpper = new TextureRegion(dialogImages[7], 0, 994, 517, 86);
		levelUpStripLower = new TextureRegion(dialogImages[7], 0, 1080, 517, 86);
		levelUpFooter = new TextureRegion(dialogImages[7], 0, 1168, 517, 70);
		levelUpBar = new TextureRegion(dialogImages[7], 0, 1238, 517, 40);
		scratchPanel = new TextureRegion(dialogImages[21], 0, 0, 550, 479);
		scratchFooter = new TextureRegion(dialogImages[21], 0, 479, 550, 121);
		scratchButton = new TextureRegion(dialogImages[21], 0, 513, 275, 87);
		// spriteSheet is not loaded in this method, so it must already hold a texture when these
		// regions are cut.
		stripUpper = new TextureRegion(spriteSheet, 136, 946, 356, 40);
		stripMiddle = new TextureRegion(spriteSheet, 136, 986, 356, 40);
		stripLower = new TextureRegion(spriteSheet, 136, 1026, 356, 40);
		largeBadge = new TextureRegion(spriteSheet, 0, 802, 130, 140);
		wideBanner = new TextureRegion(spriteSheet, 132, 802, 214, 55);
		labelUpper = new TextureRegion(spriteSheet, 0, 940, 134, 51);
		labelMiddle = new TextureRegion(spriteSheet, 0, 991, 134, 51);
		labelLower = new TextureRegion(spriteSheet, 0, 1042, 134, 51);
		glyphNarrow = new TextureRegion(spriteSheet, 554, 1054, 16, 16);
		glyphMedium = new TextureRegion(spriteSheet, 574, 1054, 18, 16);
		glyphWide = new TextureRegion(spriteSheet, 594, 1054, 24, 16);
		plaque = new TextureRegion(spriteSheet, 532, 988, 100, 64);
		roundIcon = new TextureRegion(spriteSheet, 352, 810, 36, 36);
		smallTag = new TextureRegion(spriteSheet, 390, 820, 56, 24);
		squareTile = new TextureRegion(spriteSheet, 441, 859, 75, 75);
		// Two rows of four 75x38 half tiles at 76-pixel steps. For example, slot 5 sits at (212,
		// 899).
		halfTiles[0] = new TextureRegion(spriteSheet, 136, 859, 75, 38);
		halfTiles[1] = new TextureRegion(spriteSheet, 212, 859, 75, 38);
		halfTiles[2] = new TextureRegion(spriteSheet, 288, 859, 75, 38);
		halfTiles[3] = new TextureRegion(spriteSheet, 364, 859, 75, 38);
		halfTiles[4] = new TextureRegion(spriteSheet, 136, 899, 75, 38);
		halfTiles[5] = new TextureRegion(spriteSheet, 212, 899, 75, 38);
		halfTiles[6] = new TextureRegion(spriteSheet, 288, 899, 75, 38);
		halfTiles[7] = new TextureRegion(spriteSheet, 364, 899, 75, 38);
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Texture regions 1 loaded = " + elapsedTime);
		backdropImages[0] = new Texture(Gdx.files.internal("data/backdrops.png"));
		backdropImages[1] = new Texture(Gdx.files.internal("data/backdrops2.png"));
		backdropImages[2] = new Texture(Gdx.files.internal("data/backdrops3.png"));
		backdropImages[3] = new Texture(Gdx.files.internal("data/backdrops4.png"));
		backdropImages[4] = new Texture(Gdx.files.internal("data/backdrops5.png"));
		backdropImages[5] = new Texture(Gdx.files.internal("data/backdrops6.png"));
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Main backdrops loaded = " + elapsedTime);
		largeIcon = new TextureRegion(spriteSheet, 0, 242, 85, 85);
		smallChip = new TextureRegion(spriteSheet, 86, 260, 38, 24);
		// Each background image holds two 640-wide scenes side by side, so slots 2k and 2k+1 come
		// from image k at x 0 and x 640. Every scene is cut into the same four bands.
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
			backdropRegions[index] = new TextureRegion(backdropImages[0], index % 3 * 430, index / 3 * 450, 430, 450);
		}
		for (int index = 6; index < 12; index++) {
			int cell = index - 6;
			backdropRegions[index] = new TextureRegion(backdropImages[1], cell % 3 * 430, cell / 3 * 450, 430, 450);
		}
		// The later sheets are four columns wide. Cell 6 maps to column 2, row 1, which is at
		// (860, 450).
		for (int index = 12; index < 19; index++) {
			int cell = index - 12;
			backdropRegions[index] = new TextureRegion(backdropImages[2], cell % 4 * 430, cell / 4 * 450, 430, 450);
		}
		for (int index = 19; index < 26; index++) {
			int cell = index - 18;
			backdropRegions[index] = new TextureRegion(backdropImages[3], cell % 4 * 430, cell / 4 * 450, 430, 450);
		}
		for (int index = 26; index < 33; index++) {
			int cell = index - 26;
			backdropRegions[index] = new TextureRegion(backdropImages[4], cell % 4 * 430, cell / 4 * 450, 430, 450);
		}
		for (int index = 33; index < 40; index++) {
			int cell = index - 32;
			backdropRegions[index] = new TextureRegion(backdropImages[5], cell % 4 * 430, cell / 4 * 450, 430, 450);
		}
		// This slot is cut from the first background image rather than from a backdrop sheet. This
		// method fills only slots 0 to 39 and this one.
		backdropRegions[138] = new TextureRegion(backgroundImages[0], 739, 113, 422, 440);
		frontPanel = new TextureRegion(spriteSheet, 658, 882, 486, 140);
		// These three strips lie in the gap between the lower band, which ends at y 837, and the
		// bottom band, which starts at y 966. They end at 879, 945 and 963.
		backgroundStripTop = new TextureRegion(backgroundImages[0], 0, 838, 640, 41);
		backgroundStripMid = new TextureRegion(backgroundImages[0], 0, 881, 640, 64);
		backgroundStripBottom = new TextureRegion(backgroundImages[0], 0, 945, 640, 18);
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Backgrounds processed = " + elapsedTime);
		indicatorLeft = new TextureRegion(spriteSheet, 868, 710, 46, 20);
		indicatorMiddle = new TextureRegion(spriteSheet, 914, 710, 46, 20);
		indicatorRight = new TextureRegion(spriteSheet, 960, 710, 46, 20);
		smallIndicatorLeft = new TextureRegion(spriteSheet, 1019, 848, 42, 20);
		smallIndicatorMiddle = new TextureRegion(spriteSheet, 1061, 848, 42, 20);
		smallIndicatorRight = new TextureRegion(spriteSheet, 1103, 848, 42, 20);
		blockUpperMiddle = new TextureRegion(spriteSheet, 88, 518, 85, 60);
		blockUpperRight = new TextureRegion(spriteSheet, 174, 518, 85, 60);
		blockUpperLeft = new TextureRegion(spriteSheet, 0, 518, 87, 60);
		blockLowerMiddle = new TextureRegion(spriteSheet, 88, 584, 85, 60);
		blockLowerRight = new TextureRegion(spriteSheet, 174, 584, 85, 60);
		lampUpper = new TextureRegion(spriteSheet, 942, 4, 77, 52);
		lampLower = new TextureRegion(spriteSheet, 942, 89, 77, 22);
		lampMiddle = new TextureRegion(spriteSheet, 942, 60, 77, 30);
		crateRight = new TextureRegion(spriteSheet, 756, 652, 93, 68);
		crateLeft = new TextureRegion(spriteSheet, 652, 652, 93, 68);
		crateWide = new TextureRegion(spriteSheet, 862, 633, 113, 69);
		tallCrateLeft = new TextureRegion(spriteSheet, 655, 723, 93, 102);
		tallCrateRight = new TextureRegion(spriteSheet, 756, 723, 93, 105);
		pegLeft = new TextureRegion(spriteSheet, 1150, 960, 32, 64);
		pegRight = new TextureRegion(spriteSheet, 1182, 960, 32, 64);
		railUpper = new TextureRegion(spriteSheet, 1214, 960, 64, 32);
		railLower = new TextureRegion(spriteSheet, 1214, 992, 64, 32);
		roundButton = new TextureRegion(spriteSheet, 817, 830, 43, 44);
		wideButton = new TextureRegion(spriteSheet, 706, 832, 58, 44);
		tokenLeft = new TextureRegion(spriteSheet, 0, 328, 60, 60);
		tokenRight = new TextureRegion(spriteSheet, 60, 328, 60, 60);
		pointer = new TextureRegion(spriteSheet, 1050, 1034, 28, 36);
		wideTag = new TextureRegion(spriteSheet, 1082, 1034, 68, 36);
		flagLeft = new TextureRegion(spriteSheet, 647, 1027, 72, 50);
		flagRight = new TextureRegion(spriteSheet, 723, 1027, 72, 50);
		pillar = new TextureRegion(spriteSheet, 1200, 1020, 32, 60);
		specialToken = new TextureRegion(spriteSheet, 512, 448, 60, 60);
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Texture regions 2 loaded = " + elapsedTime);
		agencyFont = new BitmapFont(Gdx.files.internal("data/fonts/agency64.fnt"), Gdx.files.internal("data/fonts/agency64.png"), false);
		lcdFont = new BitmapFont(Gdx.files.internal("data/fonts/arcadeLCD.fnt"), Gdx.files.internal("data/fonts/arcadeLCD.png"), false);
		dialogFont = new BitmapFont(Gdx.files.internal("data/fonts/dialog36bold.fnt"), Gdx.files.internal("data/fonts/dialog36bold.png"), false);
		arialFont = new BitmapFont(Gdx.files.internal("data/fonts/ArialNw24.fnt"), Gdx.files.internal("data/fonts/ArialNw24.png"), false);
		arialYellowFont = new BitmapFont(Gdx.files.internal("data/fonts/ArialNw24Yellow.fnt"), Gdx.files.internal("data/fonts/ArialNw24Yellow.png"),
				false);
		// Must come after lcdFont is created, because the display is given the font object itself.
		lcd.setFont(lcdFont);
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Fonts loaded = " + elapsedTime);
		// The first four rows form a 4x4 grid of 60-pixel frames starting at (643, 3). For
		// example, column 2, row 1 is at (763, 63).
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				coinSprites[column][row] = new TextureRegion(spriteSheet, column * 60 + 643, row * 60 + 3, 60, 60);
			}
		}
		// Rows 4 and 5 reuse a 2x2 block. Because of column % 2, columns 0 and 2 share one region,
		// as do columns 1 and 3. Column 3, row 5 is at (941, 183).
		for (int row = 4; row < 6; row++) {
			for (int column = 0; column < 4; column++) {
				coinSprites[column][row] = new TextureRegion(spriteSheet, column % 2 * 60 + 881, (row - 4) * 60 + 123, 60, 60);
			}
		}
		// Rows 6 and 7 follow the same 2x2 pattern, at x 0 and 60 and y 394 and 454.
		for (int row = 6; row < 8; row++) {
			for (int column = 0; column < 4; column++) {
				coinSprites[column][row] = new TextureRegion(spriteSheet, column % 2 * 60, (row - 6) * 60 + 394, 60, 60);
			}
		}
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				bonusSprites[column][row] = new TextureRegion(spriteSheet, column * 60, row * 60, 60, 60);
			}
		}
		for (int column = 0; column < 4; column++) {
			// Row 4 is a 2x2 block at x 522 or 582 and y 3 or 63.
			bonusSprites[column][4] = new TextureRegion(spriteSheet, column % 2 * 60 + 522, column / 2 * 60 + 3, 60, 60);
		}
		// Sets 0 and 1 each take two 36-pixel columns, with four frames down each column. For
		// example, set 1, frame 5 is at (979, 772).
		for (int frame = 0; frame < 8; frame++) {
			for (int set = 0; set < 2; set++) {
				smallCoinSprites[set][frame] = new TextureRegion(spriteSheet, (set * 2 + frame / 4) * 36 + 871, frame % 4 * 36 + 736, 36, 36);
			}
		}
		// Sets 2 to 4 share the columns at x 575 and 611 and differ only in their starting y.
		for (int frame = 0; frame < 8; frame++) {
			smallCoinSprites[2][frame] = new TextureRegion(spriteSheet, frame / 4 * 36 + 575, frame % 4 * 36 + 736, 36, 36);
		}
		for (int frame = 0; frame < 8; frame++) {
			smallCoinSprites[3][frame] = new TextureRegion(spriteSheet, frame / 4 * 36 + 575, frame % 4 * 36 + 592, 36, 36);
		}
		for (int frame = 0; frame < 8; frame++) {
			smallCoinSprites[4][frame] = new TextureRegion(spriteSheet, frame / 4 * 36 + 575, frame % 4 * 36 + 448, 36, 36);
		}
		for (int index = 0; index < 4; index++) {
			slotSprites[index] = new TextureRegion(spriteSheet, 128, index * 64 + 256, 128, 64);
		}
		for (int index = 0; index < 3; index++) {
			// Three 102-wide buttons placed 122 pixels apart, which leaves a 20-pixel gap between
			// them: x = 146, 268 and 390.
			buttons[index] = new Bounds(index * 122 + 146, 110, 102, 64);
			buttonActive[index] = false;
			buttonTimers[index] = 0.0F;
			buttonCounters[index] = 0;
		}
		// Two 128-wide columns at x 1024 and 1152, 13 rows of 64 pixels each. Index 25 is at
		// (1152, 768).
		for (int index = 0; index < 26; index++) {
			prizeSprites[index] = new TextureRegion(spriteSheet, index % 2 * 128 + 1024, index / 2 * 64 + 0, 128, 64);
		}
		for (int index = 26; index < 28; index++) {
			// Continues the right-hand column below index 25: index 26 is at y 832 and index 27 at
			// y 896.
			prizeSprites[index] = new TextureRegion(spriteSheet, 1152, (index - 13) * 64 + 0, 128, 64);
		}
		// Two columns at x 256 and 384, ten rows deep. Index 47 is at (384, 576).
		for (int index = 28; index < 48; index++) {
			prizeSprites[index] = new TextureRegion(spriteSheet, index % 2 * 128 + 256, (index - 28) / 2 * 64 + 0, 128, 64);
		}
		prizeSprites[48] = new TextureRegion(spriteSheet, 384, 640, 128, 64);
		prizeSprites[49] = new TextureRegion(spriteSheet, 512, 384, 128, 64);
		prizeSprites[50] = new TextureRegion(spriteSheet, 512, 320, 128, 64);
		prizeSprites[51] = new TextureRegion(spriteSheet, 512, 192, 128, 64);
		bigCoin = new TextureRegion(spriteSheet, 544, 256, 64, 64);
		tabUpperLeft = new TextureRegion(spriteSheet, 512, 128, 64, 32);
		tabUpperRight = new TextureRegion(spriteSheet, 576, 128, 64, 32);
		tabLowerLeft = new TextureRegion(spriteSheet, 512, 160, 64, 32);
		tabLowerRight = new TextureRegion(spriteSheet, 576, 160, 64, 32);
		for (int index = 0; index < 6; index++) {
			// Bars start at y 648 and are placed 25 pixels apart, so bar 5 is at y 773.
			textBars[index] = new TextureRegion(spriteSheet, 0, index * 25 + 648, 382, 26);
		}
		buttonLabelLower = new TextureRegion(spriteSheet, 543, 964, 86, 22);
		buttonLabelUpper = new TextureRegion(spriteSheet, 543, 940, 86, 22);
		smallLabel = new TextureRegion(spriteSheet, 543, 911, 70, 28);
		largeLabel = new TextureRegion(spriteSheet, 543, 880, 106, 32);
		for (int index = 0; index < 4; index++) {
			markerSprites[index] = new TextureRegion(spriteSheet, 814, 1037, 16, 32);
		}
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Sprites loaded = " + elapsedTime);
		dropStarted = 0;
		dropFinished = 0;
		activateTimer = 0.0F;
		dropCounter = 0;
		sessionCoins = 0;
		// The saved game is loaded only after all assets exist, and before the world and level
		// fields are read below.
		loadGame(false);
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Saved game loaded = " + elapsedTime);
		// Worlds 0 to 2 need no extra setup here. Any higher saved world is built by
		// createInfinityWorld before a level is activated.
		int savedWorld = this.worldIndex;
		if (savedWorld > 2) {
			createInfinityWorld(savedWorld);
		}
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Infinity world loaded = " + elapsedTime);
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Region checked = " + elapsedTime);
		// The shared sounds and sprites are handed to PennyPusherGame before any level is
		// activated.
		PennyPusherGame.setSounds(coinSounds, soundEnabled);
		PennyPusherGame.setTextures(coinSprites, bonusSprites, prizeSprites, wideTag, slotSprites, tokenLeft, tokenRight, pillar, bigCoin,
				tabUpperLeft, tabUpperRight, tabLowerLeft, tabLowerRight);
		// worldRow must be below 4 and levelIndex below 14, or these lookups throw
		// ArrayIndexOutOfBoundsException.
		levels[worldRow][levelIndex].activate();
		levelsUnlocked[this.worldIndex][levelIndex] = true;
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Coin manager setup = " + elapsedTime);
		smallButtonUpper = new TextureRegion(spriteSheet, 894, 5, 40, 40);
		smallButtonLower = new TextureRegion(spriteSheet, 894, 52, 40, 40);
		// Each slot of the 42 by 20 grid gets its own GridCell, so no two slots share an object.
		for (int column = 0; column < 42; column++) {
			for (int row = 0; row < 20; row++) {
				grid[column][row] = new GridCell();
			}
		}
		for (int index = 0; index < 10; index++) {
			sparkles[index] = new Sparkle();
		}
		particles.create();
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Particles created = " + elapsedTime);
		// Runs after the grid, the sparkles and the particles have been created.
		loadLevels();
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Levels loaded = " + elapsedTime);
		adManager.loadPrices();
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Prices retrieved = " + elapsedTime);
		hasAccelerometer = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);
		// Both values take the same reading at start-up, so the difference between them starts at
		// zero.
		accelerometerOffset = accelerometerBaseline = Gdx.input.getAccelerometerX();
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Accelerometer calibrated = " + elapsedTime);
		// The attract messages are queued only when the display is empty. Messages already queued
		// are kept and are not doubled.
		if (!lcd.hasMessages()) {
			lcd.addMessage("               Insert Coin To Start               ", false, false, 10);
			lcd.addMessage("V                      V                       V  ", true, false, 10);
			lcd.addMessage("               Insert Coin To Start               ", false, false, 5);
			lcd.addMessage("V                      V                       V  ", true, false, 5);
			lcd.start(false);
		}
		for (int index = 0; index < 4; index++) {
			// setVolume expects a value from 0 to 1, so musicVolume is treated as a 0 to 10 scale.
			// A setting of 7 gives 0.7.
			musicTracks[index].setVolume(musicVolume * 0.1F);
		}
		// Pick the music track from the level's position within its group of seven
		int level = levelIndex;
		// Levels 0 to 5 of each group of seven cycle through tracks 0, 1, 2, 0, 1, 2, and the
		// seventh level uses track 3. For example, level 9 gives 9 % 7 = 2, so track 2; level 13
		// gives 6, so track 3.
		if (level % 7 > 5) {
			musicTrack = 3;
		} else {
			musicTrack = level % 7 % 3;
		}
		// Looping is set before playback starts so the track repeats from its first play.
		musicTracks[musicTrack].setLooping(true);
		if (musicEnabled) {
			musicTracks[musicTrack].play();
		}
		elapsedTime = new Date().getTime() - startTime;
		System.out.println("Music started = " + elapsedTime);
		// A pending restore takes priority over a scratch card. The scratch dialog resumes only
		// when cards remain and one was pending or already in state 2.
		if (restorePending != 0 && savedCoins > 0) {
			dialogState = 7;
		} else if (scratchCards != 0 && (scratchPending || scratchState == 2)) {
			// The card is rebuilt from scratcher2.png, and its flags and timer are reset so
			// scratching starts over.
			scratchCard = new ScratchCard(new Pixmap(Gdx.files.internal("data/scratcher2.png")), 3);
			dialogState = 22;
			dialogOffset = 512;
			scratchPending = false;
			scratchStarted = false;
			scratchState = 2;
			this.scratchTimer = 0.0F;
		} else {
			dialogState = 0;
		}
		// Reported last, once every asset, the saved game and the opening dialog are in place.
		adManager.onLoadComplete();
	}
}
