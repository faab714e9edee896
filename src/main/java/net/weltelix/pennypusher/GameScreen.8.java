package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import platform.AdManager;


import java.util.Calendar;
import java.util.Date;

public class GameScreen implements ApplicationListener, InputProcessor {
	enum GameState {
		INITIALISE, PASSIVE, GAMEACTIVE, LOCKED, SUSPENDED
	}

	public static AdManager adManager;

	int screenId = 0, inputLock = 0;
	boolean exitRequested = false;
	/**
	 * In drawScreen, difficulty 1 shows the first page of the level grid and any other value shows
	 * the second.
	 */
	int worldIndex = 0, worldRow = 0, levelIndex = 0, currentWorld = 0, columnIndex = 0, bonusLevel = 0, cashcadeTier = 0, difficulty = 1;
	int earnings = 0, bonusCount = 50, sfxVolume = 3, musicVolume = 3;
	public int copper, silver, gold, platinum, diamond, rainbow;
	public int consumables = 0;
	public boolean premium = false;
	public float bonusCountdown = 0.0F;
	int lastLevel, levelProgress;
	int champions = 0, level = 0, bundleIndex = 0, giftCount = 0, bonusStage = 0, ticks = 0;
	float animPosition, unlockTimer;
	float coinDropCooldown = 0.0F, idleTimer = 0.0F;
	boolean hasBadge = false, firstRun = false;
	long lastSaveTime = 0L, awayElapsed = 0L;

	BitmapFont textRenderer, labelRenderer;
	BitmapFont fontArial24Yellow;
	TextureRegion backgroundSprite, buttonSprite, flashImageWide, shineSmall, shineMedium, shineLarge;
	TextureRegion dialogBodyBanner, dialogTopBanner, dialogOptionTwo, dialogOptionThree, buttonBackLarge, buttonCancel, bonusIcon;
	TextureRegion coinsIcon, silverCoinIcon, goldCoinIcon, headerBanner, altIcon, frame, badgeIcon, bannerSprite;
	TextureRegion levelSelectPanel, levelLockOverlay, nextPageArrow, previousPageArrow, previousPageOverlay, bundleBadge;
	TextureRegion worldLock, worldBadge1, worldBadge2, worldBadge3;
	TextureRegion worldSelected0, worldSelected1, worldSelected2, worldSelected3;
	TextureRegion championIcon, championBanner, volumeIconOff, volumeIconMin, volumeIconMax, boardLight;
	Board board;
	Texture backgroundTexture;

	TextureRegion emptySlot, filledSlot;
	/**
	 * Four worlds of 14 levels each, indexed by worldIndex and levelIndex.
	 */
	Level[][] levels = new Level[4][14];
	Texture[] dialogImages = new Texture[25];
	Texture[] bundleImages = new Texture[9];
	TextureRegion[] cornerIcons = new TextureRegion[8];
	TextureRegion[] backgroundTopRegions = new TextureRegion[8];
	TextureRegion[] allSprites = new TextureRegion[139];
	TextureRegion[][] coinImages = new TextureRegion[4][8];

	/**
	 * Draws the dialog or panel for screenId; ids without a case draw nothing. inputLock is added
	 * to most x coordinates and shifts those dialogs sideways. Screens 6, 7, 9, 10, 11, 13, 20 and
	 * 23 ignore it.
	 */
	void drawScreen(SpriteBatch graphics, float deltaTime) {
		switch (screenId) {

			case 1: {
				int stage = 0;
				// The compact layout is used only when there is neither a bundle nor a gift;
				// otherwise stage becomes 100.
				if (bundleIndex == 0 && giftCount == 0) {
					graphics.draw(dialogImages[0], inputLock+38, 200);
					if (consumables==1)
						graphics.draw(dialogOptionThree,inputLock+134,778);
					else
					if (!premium) {
						// banner bobs during the first few animation frames
						graphics.draw(bannerSprite,inputLock+134,778+(animPosition<10?Math.abs((int)animPosition-5)*1:0));
					} else
						graphics.draw(dialogOptionTwo,inputLock+134,778);

					// bounce runs 0–9 for the first 20 units of every 50. The fold below turns it
					// into an offset that rises from 0 to 5 and falls back, so at bounce 7 the
					// button moves 3 units. For the rest of the cycle the button stays still.
					int bounce=animPosition%50<20?((int)(animPosition%50))/2:0;
					graphics.draw(buttonSprite,inputLock+254+(bounce>5?10-bounce:bounce),235);
				} else {
					graphics.draw(dialogBodyBanner,inputLock+38,100);

					// A gift takes precedence over any bundleIndex.
					if (giftCount==1) {
						graphics.draw(bundleImages[0],inputLock+38,658);

						if (cashcadeTier==0) {
							fontArial24Yellow.draw(graphics,  "Worth over " + adManager.getPrice("net.weltelix.pennypusher.buy50coins"),inputLock+290,702,250,16,true);
						} else
						if (cashcadeTier==1) {
							fontArial24Yellow.draw(graphics,  "Worth over " + adManager.getPrice("net.weltelix.pennypusher.buy50silver"),inputLock+290,702,250,16,true);
						} else
						if (cashcadeTier==2) {
							fontArial24Yellow.draw(graphics,  "Worth over " + adManager.getPrice("net.weltelix.pennypusher.buy50gold"),inputLock+290,702,250,16,true);
						} else
						if (cashcadeTier==3) {
							fontArial24Yellow.draw(graphics,  "Worth over " + adManager.getPrice("net.weltelix.pennypusher.buy50platinum"),inputLock+290,702,250,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Worth over " + adManager.getPrice("net.weltelix.pennypusher.buy50diamond"),inputLock+290,702,250,16,true);
						}
					} else
					if (bundleIndex==1) {
						graphics.draw(bundleImages[1],inputLock+38,658);
						textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.mondaybundle"), inputLock+424,792,120,16,true);

						int coinsOffer=0;

						// Fewer coins are offered at higher tiers, and any tier above 3 gets the
						// last value.
						if (cashcadeTier==0) {
							coinsOffer=300;
						} else
						if (cashcadeTier==1) {
							coinsOffer=200;
						} else
						if (cashcadeTier==2) {
							coinsOffer=175;
						} else
						if (cashcadeTier==3) {
							coinsOffer=160;
						} else {
							coinsOffer=150;
						}

						if (!premium) {
							textRenderer.draw(graphics, "Remove Adverts", inputLock+84,764, 200, 8,true);
							textRenderer.draw(graphics, coinsOffer + " Coins", inputLock+84,736, 200, 8,true);
							textRenderer.draw(graphics, "150 Tickets", inputLock+84,708, 200, 8,true);
						} else {
							textRenderer.draw(graphics,coinsOffer + " Coins", inputLock+84,750, 200, 8,true);
							textRenderer.draw(graphics, "150 Tickets", inputLock+84,716, 200, 8,true);
						}

						// time left until midnight on the offer day
						Calendar calendar=Calendar.getInstance();
						// Minutes left until midnight. At 22:30 this is 1440 - 1350 = 90, shown as
						// "1 hours left". The remaining minutes are only shown once less than an
						// hour is left.
						int x=1440-(calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE));
						int y=x/60;
						int w=x-y*60;
						// On any day other than Monday, the countdown is replaced by "Last
						// Chance".
						if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
							fontArial24Yellow.draw(graphics,  "Last Chance", inputLock+390,834, 160,16,true);
						} else
						if (y>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(y) + " hours left", inputLock+390,834, 160,16,true);
						} else
						if (w>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(w) + " mins left", inputLock+390,834, 160,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Last Chance", inputLock+390,834, 160,16,true);
						}
					} else
					if (bundleIndex==2) {
						graphics.draw(bundleImages[2],inputLock+38,658);
						textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.fridaybundle"), inputLock+424,792,120,16,true);

						int coinsOffer=0;

						if (cashcadeTier==0) {
							coinsOffer=400;
						} else
						if (cashcadeTier==1) {
							coinsOffer=300;
						} else
						if (cashcadeTier==2) {
							coinsOffer=250;
						} else
						if (cashcadeTier==3) {
							coinsOffer=225;
						} else {
							coinsOffer=200;
						}

						if (!premium) {
							textRenderer.draw(graphics, "Remove Adverts", inputLock+344,758, 200, 16,true);
							textRenderer.draw(graphics, coinsOffer + " Coins", inputLock+344,732, 200, 16,true);
							textRenderer.draw(graphics, "50 Tickets", inputLock+344,706, 200, 16,true);
						} else {
							textRenderer.draw(graphics, coinsOffer + " Coins", inputLock+344,750, 200, 16,true);
							textRenderer.draw(graphics, "50 Tickets", inputLock+344,716, 200, 16,true);
						}

						Calendar calendar=Calendar.getInstance();
						int x=1440-(calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE));
						int y=x/60;
						int w=x-y*60;
						if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
							fontArial24Yellow.draw(graphics,  "Last Chance", inputLock+390,834, 160,16,true);
						} else
						if (y>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(y) + " hours left", inputLock+390,834, 160,16,true);
						} else
						if (w>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(w) + " mins left", inputLock+390,834, 160,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Last Chance", inputLock+390,834, 160,16,true);
						}
					} else
					if (bundleIndex==3) {
						graphics.draw(bundleImages[3],inputLock+38,658);
						textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.hornofplenty"), inputLock+424,797,120,16,true);

						int coinsOffer=0;

						if (cashcadeTier==0) {
							coinsOffer=5000;
						} else
						if (cashcadeTier==1) {
							coinsOffer=4000;
						} else
						if (cashcadeTier==2) {
							coinsOffer=3500;
						} else
						if (cashcadeTier==3) {
							coinsOffer=3000;
						} else {
							coinsOffer=2500;
						}

						if (!premium) {
							textRenderer.draw(graphics, coinsOffer + " Coins", inputLock+348,762, 200, 16,true);
							textRenderer.draw(graphics, "1000 Tickets", inputLock+348,734, 200, 16,true);
							textRenderer.draw(graphics, "Remove Adverts", inputLock+348,708, 200, 16,true);
						} else {
							textRenderer.draw(graphics, coinsOffer + " Coins", inputLock+348,750, 200, 16,true);
							textRenderer.draw(graphics, "1000 Tickets", inputLock+348,716, 200, 16,true);
						}
					} else
					if (bundleIndex==4) {
						graphics.draw(bundleImages[4],inputLock+38,658);

						Calendar calendar=Calendar.getInstance();
						int x=1440-(calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE));
						int y=x/60;
						int w=x-y*60;
						// This bundle counts down only on Tuesday, Thursday and Sunday; other days
						// show "Last Chance".
						if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY &&
								calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
							fontArial24Yellow.draw(graphics,  "Last Chance", inputLock+390,834, 160,16,true);
						} else
						if (y>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(y) + " hours left", inputLock+390,834, 160,16,true);
						} else
						if (w>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(w) + " mins left", inputLock+390,834, 160,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Last Chance", inputLock+390,834, 160,16,true);
						}
					} else
					if (bundleIndex==5||bundleIndex==6) {
						if (bundleIndex==5)
							graphics.draw(bundleImages[5],inputLock+38,658);
						else
							graphics.draw(bundleImages[6],inputLock+38,658);

						if (cashcadeTier==0) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50coins"), inputLock+424,712,120,16,true);
						} else
						if (cashcadeTier==1) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50silver"), inputLock+424,712,120,16,true);
						} else
						if (cashcadeTier==2) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50gold"), inputLock+424,712,120,16,true);
						} else
						if (cashcadeTier==3) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50platinum"), inputLock+424,712,120,16,true);
						} else {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50diamond"), inputLock+424,712,120,16,true);
						}

						graphics.draw(coinsIcon,inputLock+77,479);
						Calendar calendar=Calendar.getInstance();
						int now=calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);

						// offer 5 ends at 14:00, offer 6 at midnight
						int x=840-now;
						if (bundleIndex==6)
							x=1440-now;

						int y=x/60;
						int w=x-y*60;
						if (y>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(y) + " hours left", inputLock+390,834, 160,16,true);
						} else
						if (w>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(w) + " mins left", inputLock+390,834, 160,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Last Chance", inputLock+390,834, 160,16,true);
						}
					} else
					if (bundleIndex==7) {
						graphics.draw(bundleImages[7],inputLock+38,658);

						if (cashcadeTier==0) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.30dayscopper"), inputLock+424,712,120,16,true);
						} else
						if (cashcadeTier==1) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.30dayssilver"), inputLock+424,712,120,16,true);
						} else
						if (cashcadeTier==2) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.30daysgold"), inputLock+424,712,120,16,true);
						} else
						if (cashcadeTier==3) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.30daysplatinum"), inputLock+424,712,120,16,true);
						} else {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.30daysdiamond"), inputLock+424,712,120,16,true);
						}

						Calendar calendar=Calendar.getInstance();
						int x=1440-(calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE));
						int y=x/60;
						int w=x-y*60;
						int day=calendar.get(Calendar.DAY_OF_WEEK);
						// The countdown is shown on Saturday, Sunday, Tuesday and Thursday only.
						if (day != Calendar.SATURDAY && day != Calendar.SUNDAY &&
								day != Calendar.TUESDAY && day != Calendar.THURSDAY) {
							fontArial24Yellow.draw(graphics,  "Last Chance", inputLock+390,834, 160,16,true);
						} else
						if (y>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(y) + " hours left", inputLock+390,834, 160,16,true);
						} else
						if (w>0) {
							fontArial24Yellow.draw(graphics,  Integer.toString(w) + " mins left", inputLock+390,834, 160,16,true);
						} else {
							fontArial24Yellow.draw(graphics,  "Last Chance", inputLock+390,834, 160,16,true);
						}
					} else
					if (bundleIndex==8) {
						graphics.draw(bundleImages[8],inputLock+38,658);

						if (cashcadeTier==0) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"),inputLock+80,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400coins"), inputLock+252,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400coins"),inputLock+428,794,120,1,true);
						} else
						if (cashcadeTier==1) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"),inputLock+80,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400silver"), inputLock+252,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400silver"),inputLock+428,794,120,1,true);
						} else
						if (cashcadeTier==2) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"),inputLock+80,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400gold"), inputLock+252,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400gold"),inputLock+428,794,120,1,true);
						} else
						if (cashcadeTier==3) {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"),inputLock+80,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400platinum"), inputLock+252,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400platinum"),inputLock+428,794,120,1,true);
						} else {
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"),inputLock+80,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400diamond"), inputLock+252,794,120,1,true);
							textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400diamond"),inputLock+428,794,120,1,true);
						}
					}

					graphics.draw(dialogTopBanner,inputLock+38,858);

					if (consumables==1)
						graphics.draw(dialogOptionThree,inputLock+128,878);
					else
					if (!premium) {
						graphics.draw(bannerSprite,inputLock+128,878+(animPosition<10?Math.abs((int)animPosition-5)*1:0));
					} else
						graphics.draw(dialogOptionTwo,inputLock+128,878);

					// This is the same fold as in the compact layout, but over a 60-unit cycle, so
					// the button rests longer between bounces.
					int bounce=animPosition%60<20?((int)(animPosition%60))/2:0;
					graphics.draw(buttonSprite,inputLock+254+(bounce>5?10-bounce:bounce),135);
					// The bundle layout is taller, so the shared price and ticket rows below are
					// drawn 100 units lower.
					stage=100;
				}

				// Tier 0 draws only text. A tier outside 0–4 draws no price row at all, but the
				// ticket row below is always drawn.
				if (cashcadeTier==0) {
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50coins"),inputLock+80,692-stage,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400coins"), inputLock+252,692-stage,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy1000coins"),inputLock+428,692-stage,120,1,true);
				} else
				if (cashcadeTier==1) {
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50silver"),inputLock+80,692-stage,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400silver"), inputLock+252,692-stage,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy1000silver"),inputLock+428,692-stage,120,1,true);
					graphics.draw(silverCoinIcon,inputLock+101,602-stage);
					graphics.draw(goldCoinIcon,inputLock+272,602-stage);
					graphics.draw(coinImages[0][6],inputLock+460,602-stage);
				} else
				if (cashcadeTier==2) {
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50gold"),inputLock+80,692-stage,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400gold"), inputLock+252,692-stage,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy1000gold"),inputLock+428,692-stage,120,1,true);
					graphics.draw(goldCoinIcon,inputLock+103,602-stage);
					graphics.draw(buttonCancel,inputLock+272,602-stage);
					graphics.draw(coinImages[0][7],inputLock+460,602-stage);
				} else
				if (cashcadeTier==3) {
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50platinum"),inputLock+80,692-stage,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400platinum"), inputLock+252,692-stage,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy1000platinum"),inputLock+428,692-stage,120,1,true);
					graphics.draw(buttonCancel,inputLock+103,602-stage);
					graphics.draw(buttonBackLarge,inputLock+272,602-stage);
					graphics.draw(buttonBackLarge,inputLock+428,602-stage);
					graphics.draw(buttonBackLarge,inputLock+460,602-stage);
				}  else
				if (cashcadeTier==4) {
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy50diamond"),inputLock+80,692-stage,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400diamond"), inputLock+252,692-stage,120,1,true);
					textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy1000diamond"),inputLock+428,692-stage,120,1,true);
					graphics.draw(buttonBackLarge,inputLock+103,602-stage);
					graphics.draw(buttonBackLarge,inputLock+254,602-stage);
					graphics.draw(buttonBackLarge,inputLock+288,602-stage);
					graphics.draw(buttonBackLarge,inputLock+414,602-stage);
					graphics.draw(buttonBackLarge,inputLock+446,602-stage);
					graphics.draw(buttonBackLarge,inputLock+474,602-stage);
				}

				textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy30tickets"),inputLock+80,478-stage,120,1,true);
				textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy100tickets"), inputLock+252,478-stage,120,1,true);
				textRenderer.draw(graphics,  adManager.getPrice("net.weltelix.pennypusher.buy400tickets"),inputLock+428,478-stage,120,1,true);

				// Within each 200-unit cycle of bonusCountdown, the small, medium and large shines
				// appear in turn at 20, 85 and 150. The flash is drawn throughout.
				if (bonusCountdown>0) {
					// bonusStage 0 places the effect by the price rows, so it follows stage. Any
					// other value uses fixed coordinates that ignore stage and inputLock.
					if (bonusStage==0) {
						if (bonusCountdown%200>20)
							graphics.draw(shineSmall,300,270-stage,40,40);
						if (bonusCountdown%200>85)
							graphics.draw(shineMedium,320,290-stage,50,40);
						if (bonusCountdown%200>150)
							graphics.draw(shineLarge,340,310-stage,60,40);
						graphics.draw(flashImageWide,300,330-stage,200,150);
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
				if (bonusLevel==0) {
					graphics.draw(dialogImages[1],inputLock+72,140);
					graphics.setColor(1,1,1,0.5f);
					// Each row stays greyed out until ticks reaches its threshold, and the
					// thresholds grow with bonusLevel. For example, the bottom row needs 100 ticks
					// at level 0 and 500 at level 4.
					if (ticks<1)
						graphics.draw(backgroundSprite,inputLock+135,624,380,88);
					if (ticks<5)
						graphics.draw(backgroundSprite,inputLock+135,527,380,88);
					if (ticks<10)
						graphics.draw(backgroundSprite,inputLock+135,430,380,88);
					if (ticks<25)
						graphics.draw(backgroundSprite,inputLock+135,334,380,88);
					if (ticks<100)
						graphics.draw(backgroundSprite,inputLock+135,238,380,88);
					graphics.setColor(Color.WHITE);
					break;
				}
				if (bonusLevel==1) {
					graphics.draw(dialogImages[11],inputLock+72,140);
					graphics.setColor(1,1,1,0.5f);
					if (ticks<2)
						graphics.draw(backgroundSprite,inputLock+135,624,380,88);
					if (ticks<5)
						graphics.draw(backgroundSprite,inputLock+135,527,380,88);
					if (ticks<20)
						graphics.draw(backgroundSprite,inputLock+135,430,380,88);
					if (ticks<50)
						graphics.draw(backgroundSprite,inputLock+135,334,380,88);
					if (ticks<200)
						graphics.draw(backgroundSprite,inputLock+135,238,380,88);
					graphics.setColor(Color.WHITE);
					break;
				}
				if (bonusLevel==2) {
					graphics.draw(dialogImages[14],inputLock+72,140);
					graphics.setColor(1,1,1,0.5f);
					if (ticks<3)
						graphics.draw(backgroundSprite,inputLock+135,624,380,88);
					if (ticks<5)
						graphics.draw(backgroundSprite,inputLock+135,527,380,88);
					if (ticks<30)
						graphics.draw(backgroundSprite,inputLock+135,430,380,88);
					if (ticks<75)
						graphics.draw(backgroundSprite,inputLock+135,334,380,88);
					if (ticks<300)
						graphics.draw(backgroundSprite,inputLock+135,238,380,88);
					graphics.setColor(Color.WHITE);
					break;
				}
				if (bonusLevel==3) {
					graphics.draw(dialogImages[17],inputLock+72,140);
					graphics.setColor(1,1,1,0.5f);
					if (ticks<4)
						graphics.draw(backgroundSprite,inputLock+135,624,380,88);
					if (ticks<5)
						graphics.draw(backgroundSprite,inputLock+135,527,380,88);
					if (ticks<40)
						graphics.draw(backgroundSprite,inputLock+135,430,380,88);
					if (ticks<100)
						graphics.draw(backgroundSprite,inputLock+135,334,380,88);
					if (ticks<400) {
						graphics.draw(backgroundSprite,inputLock+135,238,380,88);
					} else if (MathUtils.random(10)==0) {
						graphics.draw(bonusIcon, MathUtils.random(110)+360+inputLock, MathUtils.random(30)+220);
					}
					graphics.setColor(Color.WHITE);
					break;
				}
				if (bonusLevel==4) {
					graphics.draw(dialogImages[18],inputLock+72,140);
					graphics.setColor(1,1,1,0.5f);
					if (ticks<5)
						graphics.draw(backgroundSprite,inputLock+135,624,380,88);
					if (ticks<5)
						graphics.draw(backgroundSprite,inputLock+135,527,380,88);
					if (ticks<50) {
						graphics.draw(backgroundSprite,inputLock+135,430,380,88);
					} else if (MathUtils.random(10)==0) {
						graphics.draw(bonusIcon, MathUtils.random(110)+360+inputLock, MathUtils.random(30)+412);
					}
					if (ticks<125)
						graphics.draw(backgroundSprite,inputLock+135,334,380,88);
					if (ticks<500)
						graphics.draw(backgroundSprite,inputLock+135,238,380,88);
					graphics.setColor(Color.WHITE);
				}
				break;
			}

			case 3: {
				graphics.draw(levelSelectPanel,inputLock+38,142);
				// difficulty selects the page of the level grid: 1 for slots 0–7, any other value
				// for slots 7–13. Page 2 falls back to page 1 while columnIndex is below 7, unless
				// lastLevel is 13 and levelProgress is 14.
				if (difficulty==2&&columnIndex<7&&(lastLevel!=13||levelProgress!=14))
					difficulty=1;
				// Worlds already passed show all 14 levels open. With columnIndex 13 no slot is
				// greater, so no lock overlay is drawn.
				if (worldIndex<currentWorld&&worldIndex<3)
					columnIndex=13;
				if (consumables==3||consumables==1)
					graphics.draw(bundleBadge,inputLock+66,216);

				if (difficulty==1) {
					// first page of level tiles
					for (int slot=0; slot<8; slot++) {
						// Four columns 130 apart, with rows 140 apart going down, so slot 5 sits
						// at (190, 566).
						int x=slot%4*130+60;
						int y=706-slot/4*140;
						// The tile image index is worldRow*14+slot-2, drawn only outside world 0
						// and not for slot 7. worldRow 1 and slot 3 give 15.
						if (slot<7&&worldIndex>0)
							graphics.draw(allSprites[worldRow*14+slot-2],x+2+inputLock,y,126,132);
						if (slot>columnIndex)
							graphics.draw(levelLockOverlay,x-2+inputLock,y-3);
						if (slot<7||slot>columnIndex) {
							// Slots 5–7 use one coin type higher than slots 0–4, and worldRow adds
							// at most 2. For worldRow 2 and slot 6 this gives 3, which is remapped
							// to column 4 of coinImages.
							int coinType=slot>4?1:0;
							if (worldRow<3)
								coinType+=worldRow;
							else
								coinType+=2;
							// The order of these two remaps matters. 4 is checked before 3, so a 3
							// becomes 4 and stops there; swapping the lines would turn a 3 into 6.
							if (coinType==4) coinType=6;
							if (coinType==3) coinType=4;
							graphics.draw(coinImages[0][coinType],x+2+inputLock+88,y+96,32,32);
						}
					}
					if (columnIndex>6)
						graphics.draw(nextPageArrow,450+inputLock,570);
				} else {
					// second page of level tiles
					graphics.draw(previousPageArrow,inputLock+60,703);
					for (int slot=7; slot<14; slot++) {
						// Position 0 is taken by the previous-page arrow. Slot 7 therefore lands
						// at position 1 (190, 710) and slot 13 at position 7 (450, 570).
						int position=slot-6;
						int x=position%4*130+60;
						int y=710-position/4*140;
						if (slot>6) {
							int sprite=worldRow*14+slot-2;
							// In world 0 the sprite index is shifted by one. Slot 13 uses sprite
							// 138, the last entry of allSprites, nudged 2 units right and 2 units
							// down.
							if (worldIndex==0) {
								if (slot==13) {
									x+=2;
									y-=2;
									sprite=138;
								} else {
									sprite++;
								}
							}
							graphics.draw(allSprites[sprite],x+2+inputLock,y,126,132);
						}
						if (slot>columnIndex)
							graphics.draw(levelLockOverlay,x-2+inputLock,y-3);
						// On page 2, slots 12 and 13 use coin type 2 and the others use 1, before
						// the same world offset and remap.
						int coinType=slot>11?2:1;
						if (worldRow<3)
							coinType+=worldRow;
						else
							coinType+=2;
						if (coinType==4) coinType=6;
						if (coinType==3) coinType=4;
						graphics.draw(coinImages[0][coinType],x+2+inputLock+88,y+96,32,32);
					}
					graphics.draw(previousPageOverlay,inputLock+69,710);
				}

				if (currentWorld>0) {
					for (int pip=0; pip<10; pip++) {
						int x;
						if (pip<3)
							x=pip*127+166;
						else
							x=(pip-3)*16+452;
						// levelProgress/14 counts whole worlds of 14 levels, so levelProgress 30
						// fills two pips.
						if (pip<levelProgress/14)
							graphics.draw(filledSlot,x+inputLock,436);
						else
							graphics.draw(emptySlot,x+inputLock,436);
					}
				}

				// world is capped at 3, so the loop draws locks only for worlds currentWorld to 2,
				// and none once three are reached.
				int world=currentWorld;
				if (world>3) world=3;
				for (; world<3; world++)
					graphics.draw(worldLock,world*127+237+inputLock,450);

				if (currentWorld>0) {
					graphics.draw(worldBadge1,inputLock+205,448);
					if (currentWorld>1) {
						graphics.draw(worldBadge2,inputLock+322,448);
						if (currentWorld>2)
							graphics.draw(worldBadge3,inputLock+451,455);
					}
				}

				// highlight the current world and flash the next one once unlocked
				if (worldIndex==0) {
					graphics.draw(worldSelected0,inputLock+71,443);
					// A levelProgress of exactly 14, 28 or 42 means that world was just finished.
					// The next world's highlight flashes only while unlockTimer is below 10.
					if (levelProgress==14&&unlockTimer<10)
						graphics.draw(worldSelected1,inputLock+197,443);
				} else if (worldIndex==1) {
					graphics.draw(worldSelected1,inputLock+197,443);
					if (levelProgress==28&&unlockTimer<10)
						graphics.draw(worldSelected2,inputLock+324,443);
				} else if (worldIndex==2) {
					graphics.draw(worldSelected2,inputLock+324,443);
					if (levelProgress==42&&unlockTimer<10)
						graphics.draw(worldSelected3,inputLock+453,450);
				} else {
					graphics.draw(worldSelected3,inputLock+453,450);
				}

				if (champions>0) {
					// rows of up to 16 icons, the last row centred
					for (int i=0; i<champions; i++) {
						// Rows hold 16 icons spaced 30 apart and are centred on x 318. Only the
						// final partial row uses champions%16 as its width. With 20 champions,
						// icons 0–15 start at 78 and icons 16–19 start at 258. When champions is a
						// multiple of 16, every row counts as full.
						int x=318-(i>=champions/16*16?champions%16:16)*15+i%16*30;
						int y=833-i/16*40;
						graphics.draw(championIcon,x+inputLock,y);
					}
					// 140 is ten worlds of 14 levels, the point at which all ten pips are filled.
					if (levelProgress>139)
						graphics.draw(championBanner,inputLock+338,167);
				}

				// 3 shows the max icon, 1 the min icon, and any other value the off icon.
				if (sfxVolume==3)
					graphics.draw(volumeIconMax,inputLock+120,292);
				else if (sfxVolume==1)
					graphics.draw(volumeIconMin,inputLock+120,292);
				else
					graphics.draw(volumeIconOff,inputLock+120,292);

				if (musicVolume==3)
					graphics.draw(volumeIconMax,inputLock+220,292);
				else if (musicVolume==1)
					graphics.draw(volumeIconMin,inputLock+220,292);
				else
					graphics.draw(volumeIconOff,inputLock+220,292);
				break;
			}

			case 4:
				graphics.draw(dialogImages[3],inputLock+60,400);
				// Any other bonusStage value leaves the dialog without text.
				if (bonusStage==0)
					textRenderer.draw(graphics, "Here's your coins anyway", inputLock+210,574,224,1,true);
				else if (bonusStage==1)
					textRenderer.draw(graphics, "Here's your tickets anyway", inputLock+210,574,224,1,true);
				else if (bonusStage==2)
					textRenderer.draw(graphics, "You got away with it this time", inputLock+210,574,224,1,true);
				else if (bonusStage==3)
					textRenderer.draw(graphics, "Here's your upgrade anyway", inputLock+210,574,224,1,true);
				else if (bonusStage==4)
					textRenderer.draw(graphics, "Have another scratch anyway", inputLock+210,574,224,1,true);
				break;

			case 5:
				graphics.draw(dialogImages[4],inputLock+44,300);

				// bonusCount is shown as the regeneration limit.
				textRenderer.draw(graphics, Integer.toString(bonusCount) + " coins", inputLock+240,760, 140, 8,true);
				textRenderer.draw(graphics, "Maximum number of coins that can be regenerated", inputLock+240,725, 320, 8,true);
				textRenderer.draw(graphics, "45 seconds", inputLock+240,635, 140, 8,true);
				textRenderer.draw(graphics, "Regeneration time per coin whilst online", inputLock+240,600, 320, 8,true);
				textRenderer.draw(graphics, "6 minutes", inputLock+240,510, 140, 8,true);
				textRenderer.draw(graphics, "Regeneration time per coin whilst offline", inputLock+240,475, 320, 8,true);
				break;

			case 6: {
				graphics.draw(dialogImages[5],44,400);
				textRenderer.draw(graphics, "Are you sure you want to exit?", 70,584,500,1,true);

				// coins still missing up to the regeneration limit, in the current tier's units
				int missing;
				if (cashcadeTier==0) {
					// Each metal is worth ten of the one below. The wallet plus the level's
					// collectable score is converted into the current tier's unit before it is
					// taken from the limit. At tier 1, 25 copper and 3 silver count as 2 + 3 = 5,
					// because lower metals are truncated by integer division.
					missing=bonusCount - (copper + 10 * silver + 100 * gold + 1000 * platinum + 10000*diamond+100000*rainbow + levels[worldIndex][levelIndex].collectScore(false));
				} else if (cashcadeTier==1) {
					missing=bonusCount - (copper/10 + silver + 10 * gold + 100 * platinum + 1000*diamond+10000*rainbow + levels[worldIndex][levelIndex].collectScore(false)/10);
				} else if (cashcadeTier==2) {
					missing=bonusCount - (copper/100 + silver/10 + gold + 10 * platinum + 100*diamond+1000*rainbow + levels[worldIndex][levelIndex].collectScore(false)/100);
				} else if (cashcadeTier==3) {
					missing=bonusCount - (copper/1000 + silver/100 + gold/10 + platinum + 10*diamond+100*rainbow + levels[worldIndex][levelIndex].collectScore(false)/1000);
				} else if (cashcadeTier==4) {
					missing=bonusCount - (copper/10000 + silver/1000 + gold/100 + platinum/10 + diamond+10*rainbow + levels[worldIndex][levelIndex].collectScore(false)/10000);
				} else {
					// A tier outside 0–4 leaves nothing missing, so no estimate line is drawn.
					missing=0;
				}
				if (missing>0) {
					// one coin regenerates every six minutes while offline
					long dateTime = new Date().getTime()+missing*360000;
					Date targetDate=new Date(dateTime);
					int hours=targetDate.getHours();
					String s=Integer.toString(hours);
					// Hours and minutes are zero-padded to two digits, so 9:05 reads "09:05".
					if (hours<10) s="0"+s;
					int minutes=targetDate.getMinutes();
					String s2=Integer.toString(minutes);
					if (minutes<10) s2="0"+s2;

					// Uncollected prizes take precedence over the estimate, and the estimate is
					// hidden when earnings is negative.
					if (!levels[worldIndex][levelIndex].hasCoinOnShelf()) {
						if (earnings>-1) textRenderer.draw(graphics,"At "+ s + ":" + s2 + " you will have "+ Integer.toString(bonusCount) + " more coins", 70,460,500,1,true);
					} else
						textRenderer.draw(graphics, "Warning: You have uncollected prizes", 70,460,500,1,true);
				}
				break;
			}

			case 7: {
				graphics.draw(dialogImages[6],44,400);
				if (earnings>0)
					textRenderer.draw(graphics, "While you were away you earned " + Integer.toString(earnings) + " coins", 60,594,520,1,true);
				// Each stored value is cut to int and to whole days separately before being taken
				// from 30. With 3 days saved and 2 days away, 25 days remain; two half-day spans
				// add nothing.
				int daysLeft=30-((int)lastSaveTime)/24/60/60-((int)awayElapsed)/24/60/60;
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

				// A zero cooldown shows "Done" instead of the remaining time.
				if (coinDropCooldown==0)
					textRenderer.draw(graphics, "Done", 270,362,105,1,true);
				else
					textRenderer.draw(graphics, "" + MathUtils.round(coinDropCooldown), 270,362,105,1,true);

				if (hasBadge)
					graphics.draw(badgeIcon, 522, 280);
				break;

			case 13:
				// Message codes 1 and 2 also draw dialogImages[0] behind the message.
				if (level==1||level==2)
					graphics.draw(dialogImages[0],38,250);
				graphics.draw(dialogImages[12],60,450);

				// level picks the message. Code 5, and any code not listed, falls through to the
				// generic error text.
				if (level==0)
					textRenderer.draw(graphics, "Video not ready or no internet", 70,600,500,1,true);
				else
				if (level==1)
					textRenderer.draw(graphics, "Problem with Google Play Services", 70,600,500,1,true);
				else
				if (level==2)
					textRenderer.draw(graphics, "Please try again in a few seconds", 70,600,500,1,true);
				else
				if (level==3)
					textRenderer.draw(graphics, "Can't connect - Shop not available", 70,600,500,1,true);
				else
				if (level==4)
					textRenderer.draw(graphics, "Thank you for choosing Pish Posh Push", 70,600,500,1,true);
				else
				if (level==6)
					textRenderer.draw(graphics, "50 extra coins daily for next 30 days", 70,600,500,1,true);
				else
				if (level==7)
					textRenderer.draw(graphics, "Your progress will be shared across all devices that have this option enabled", 70,610,500,1,true);
				else
				if (level==8)
					textRenderer.draw(graphics, "Consent not granted for adverts"+"\n"+"Go to settings to grant consent", 70,610,500,1,true);
				else
					textRenderer.draw(graphics, "An error occurred - try again", 70,600,500,1,true);
				break;

			case 16: {
				// When the board finishes during this update, finishLevel runs and the board is
				// not drawn for this frame.
				if (board.update(deltaTime) && board.finished) {
					finishLevel();
					break;
				}
				graphics.draw(dialogImages[15],inputLock+38,400);
				// Cells sit in four columns 85 units apart, with each further row 85 units higher.
				for (int cell=0; cell<board.cellCount; cell++) {
					// Until every cell is revealed, revealed cells are lit. After that, only
					// highlighted cells light, during the upper half of each 1.0 unit of
					// blinkTimer.
					if (board.revealedCount()<board.cellCount) {
						if (board.isRevealed(cell))
							graphics.draw(boardLight, cell%4*85+206+inputLock, cell/4*85+494);
					} else if (board.isHighlighted(cell) && board.blinkTimer%1>0.5f) {
						// completed cells blink
						graphics.draw(boardLight, cell%4*85+206+inputLock, cell/4*85+494);
					}
					labelRenderer.draw(graphics, board.getLabel(cell), cell%4*85+170+inputLock, cell/4*85+565, 150, 1, false);
				}
				graphics.draw(board.getTexture(),inputLock+196,477);
				break;
			}

			case 17:
				graphics.draw(dialogImages[16],inputLock+60,250);
				textRenderer.draw(graphics, "New limit is " + Integer.toString(bonusCount) + " coins", inputLock+70,416,500,1,true);
				break;

			case 20:
				graphics.draw(dialogImages[19],44,400);
				break;

			case 23:
				graphics.draw(dialogImages[22],44,400);
				break;

			case 24: {
				graphics.draw(dialogImages[23],inputLock+60,400);
				int bounce=animPosition%60<20?((int)(animPosition%60))/2:0;
				graphics.draw(buttonSprite,inputLock+310+(bounce>5?10-bounce:bounce),435,48,48);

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
				graphics.draw(dialogImages[24],inputLock+60,400);
				if (idleTimer>30&&!premium) {
					// advert starts after 36 seconds of inactivity
					int seconds=(int)(36-idleTimer);
					// The cast truncates, so an idleTimer of 32.4 shows 3; past 36 the count stays
					// at 0.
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
}
