package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;


import platform.AdManager;

public class GameScreen implements ApplicationListener, InputProcessor {
	public static AdManager adManager;
	Sound[] soundEffects = new Sound[14];
	Sound[] musicTracks = new Sound[8];
	Music[] musicTracks2 = new Music[4];
	/**
	 * Indexed [worldIndex][levelIndex]: four worlds of 14 levels each.
	 */
	PennyPusherGame[][] levels = new PennyPusherGame[4][14];

	TextureRegion coinsIcon;
	TextureRegion coinSprite;
	TextureRegion bonusIcon;
	TextureRegion accentIcon;
	TextureRegion backSprite;
	TextureRegion bannerMiddle;
	TextureRegion[] backdrops = new TextureRegion[8];
	TextureRegion[] backgroundLowerRegions = new TextureRegion[8];
	TextureRegion[] backgroundBottomRegions = new TextureRegion[8];
	TextureRegion backgroundSprite2;
	TextureRegion backgroundStripTop;
	TextureRegion backgroundStripMid;
	TextureRegion backgroundStripBottom;
	TextureRegion background;
	public int copper;
	public int silver;
	public int gold;
	public int platinum;
	public int diamond;
	public int rainbow;
	int levelProgress;
	Board currentResult;
	long bonusValue;
	long frameTimeA;
	int coinCount;
	float coinOffset;
	float coinSpeed;
	GameState state;
	/**
	 * Each slot pairs with the entry of buttons at the same index.
	 */
	boolean[] fireReady = new boolean[3];
	float[] fireTimers = new float[3];
	int bonusTier = 0;
	int sfxVolume = 3;
	int musicVolume = 3;
	int lastRoll;
	TextureRegion[] arrowRegions = new TextureRegion[4];
	int screenId = 0;
	int inputLock = 0;
	boolean bonusPending = false;
	boolean exitRequested = false;
	int worldIndex = 0;
	int worldRow = 0;
	int levelIndex = 0;
	int currentWorld = 0;
	int columnIndex = 0;
	int bonusLevel = 0;
	int cashcadeTier = 0;
	int difficulty = 1;
	/**
	 * Indexed [worldRow][levelIndex]. Rows 0–9 cover levelProgress up to 139.
	 */
	boolean[][] cellFilled = new boolean[10][14];
	boolean[] worldInitialised = new boolean[4];
	int helpLevel = 0;
	public int consumables = 0;
	public boolean soundEnabled = true;
	public boolean musicEnabled = true;
	public boolean achievementLocked = false;
	public float bonusCountdown = 0;
	public int pendingKind = 0;
	int champions = 0;
	int earnedTotal = 0;
	int idleCount = 0;
	boolean firstHit = false;
	int flashTimer = 0;
	float coinDropCooldown = 0;
	Achievements achievements = new Achievements();
	boolean hasBadge = false;
	float inactivityTimer = 0;
	float pulseTimer;
	float idleTimer = 0;
	Texture logoSheet;
	int level = 0;
	int bundleIndex = 0;
	int giftCount = 0;
	int levelCount;
	boolean giftAvailable = false;
	boolean bonusAwarded = false;
	int pendingResultsLeft = 2;
	int bonusStage = 0;
	boolean firstRun = false;
	int badgeCount = 0;
	int purchases = 0;
	Bounds[] buttons = new Bounds[3];
	float bonusTimer2;
	int ticks = 0;
	int prizeRunTotal = 0;
	int ballSpeed;

	/**
	 * Possible states of the application.
	 */
	enum GameState {
		INITIALISE, PASSIVE, GAMEACTIVE, LOCKED, SUSPENDED
	}

	/**
	 * Dispatches a touch by screenId. Returns false while the state is INITIALISE and on the paths
	 * that skip a rewarded video. Every other path returns true.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (state == GameState.INITIALISE)
			return false;
		// Touch position scaled to the virtual screen layout.
		int localX = (int) (x / coinSpeed);
		int localY = (int) (y / coinOffset);

		if (screenId == 0) {
			// Regions on this screen are tested one after another with no else. A tap that changes
			// screenId still runs the later checks of the same branch.
			if (localX < 100 && localY > 630 && localY < 740) {
				screenId = 2;
				inputLock = 16;
				if (soundEnabled)
					bonusValue = soundEffects[10].play(sfxVolume * 0.3f);
				adManager.onMenuOpened();
			}
			if (localY < 110 && localX > 520) {
				String price = adManager.getPrice("net.weltelix.pennypusher.buy50coins");
				if (price == "")
					adManager.loadPrices();
				if (!giftAvailable)
					bundleIndex = computeDayCategory();
				screenId = 1;
				inputLock = 16;
				if (soundEnabled)
					bonusValue = soundEffects[10].play(sfxVolume * 0.3f);
				giftAvailable = false;
				achievements.clear();
			}
			if (localY < 110 && localX < 120) {
				screenId = 3;
				inputLock = 16;
				if (soundEnabled)
					bonusValue = soundEffects[10].play(sfxVolume * 0.3f);
				adManager.onMenuOpened();
				// Backdrops are reloaded for the progress row when a world of index 2 or 3 sits on
				// another row. World 3 is then rebuilt on that row.
				if (worldIndex > 1 && currentWorld != worldRow) {
					loadBackdrops(currentWorld);
					if (worldIndex == 3) {
						if (levelProgress < 140) {
							// Row and column come from overall progress, so levelProgress 47 gives
							// row 3, column 5. Progress of 140 or more is held at row 9, column
							// 13, since cellFilled has only rows 0 to 9.
							worldRow = levelProgress / 14;
							levelIndex = 0;
							levelCount = worldRow * 14 + levelIndex;
							bonusLevel = 2;
							difficulty = 1;
							columnIndex = levelProgress % 14;
							cellFilled[worldRow][levelIndex] = false;
							for (int i = 0; i < 14; i++) {
								levels[worldIndex][i].reset(false);
								levels[worldIndex][i].deployedCount = 0;
								levels[worldIndex][i].credits = 0;
								levels[worldIndex][i].allShelvesFilled = false;
								// sin(3π/2) is -1, so pushStrength starts at 0.
								levels[worldIndex][i].pushStrength = (float) (Math.sin(3 * Math.PI / 2) * 30) + 30;
								cellFilled[worldRow][i] = false;
								scheduleUpdate(false);
							}
							achievements.clear();
							achievements.post("   New Infinity World found   ", true, false, 30);
							achievements.activate(false);
						} else {
							worldRow = 9;
							columnIndex = 13;
						}
					}
				}
			}
			for (int i = 0; i < 3; i++) {
				// A button is armed only when its timer is exactly 0.
				if (buttons[i].contains(localX, localY, 8))
					if (fireTimers[i] == 0)
						fireReady[i] = true;
			}
			// A stop needs at least one left and works once until firstHit is cleared. The message
			// y is flipped against a 1080 layout height, so localY 700 is drawn at 380.
			if (!firstHit && idleCount > 0 && localX > 540 && localY > 630 && localY < 740) {
				firstHit = true;
				idleCount--;
				flashTimer = 6;
				bonusPending = true;
				if (soundEnabled)
					bonusValue = soundEffects[7].play(sfxVolume * 0.3f);
				levels[worldIndex][levelIndex].stopCoins();
				addMessage(idleCount + " stops\n   left", localX - 100, 1080 - localY, true);
			}
			if (localY > 810 && localY < 900 && localX > 85 && localX < 550) {
				exitRequested = true;
			}
			// Any tap in the bottom strip stores its x as ballSpeed.
			if (localY > 950 && localX > 0) {
				ballSpeed = localX;
			}
			if (localX > 500 && localX < 580 && localY > 250 && localY < 600) {
				// Each denomination is worth ten of the one below. For example, 3 copper, 2 silver
				// and 1 gold sum to 123.
				int total = copper + (silver * 10) + (gold * 100) + (platinum * 1000) + (diamond * 10000) + (rainbow * 100000);
				String strTotal;
				if (bonusLevel > 0) {
					// The total is shown in units of the current tier. With bonusLevel 2, a total
					// of 12345 becomes 123 and the remainder is truncated.
					total = total / (int) Math.pow(10, bonusLevel);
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
					bonusValue = soundEffects[5].play(sfxVolume * 0.3f);
			}
			if (localX > 292 && localX < 502 && localY > 864 && localY < 914) {
				String price = adManager.getPrice("net.weltelix.pennypusher.buy50coins");
				if (price == "")
					adManager.loadPrices();
				if (!giftAvailable)
					bundleIndex = computeDayCategory();
				screenId = 1;
				inputLock = 16;
				if (soundEnabled)
					bonusValue = soundEffects[10].play(sfxVolume * 0.3f);
				adManager.onMenuClosed();
				giftAvailable = false;
			}
			if (localX > 132 && localX < 516 && localY > 366 && localY < 454) {
				int amount = 0;
				// One coin of the current tier costs bonusLevel + 1 tickets, and the ticket count
				// must cover that price. A bonusLevel outside 0 to 4 buys nothing.
				if ((ticks > 0 && bonusLevel == 0) || (ticks > 1 && bonusLevel == 1) || (ticks > 2 && bonusLevel == 2)
						|| (ticks > 3 && bonusLevel == 3) || (ticks > 4 && bonusLevel == 4)) {
					if (bonusLevel == 0) {
						copper++;
						amount = 1;
					} else if (bonusLevel == 1) {
						silver++;
						amount = 2;
					} else if (bonusLevel == 2) {
						gold++;
						amount = 3;
					} else if (bonusLevel == 3) {
						amount = 4;
						platinum++;
					} else if (bonusLevel == 4) {
						amount = 5;
						diamond++;
					}
					ticks -= amount;
					awardPoints();
					if (soundEnabled)
						bonusValue = soundEffects[1].play(sfxVolume * 0.3f);
					// Messages on this screen use 1130, 50 units higher than the 1080 flip used
					// elsewhere.
					showMessage("+1 Coin", localX - 50, 1130 - localY);
					adManager.logTicketSpend(0, amount);
				}
			}
			if (localX > 132 && localX < 516 && localY > 463 && localY < 551) {
				// Five tickets buy 10 stops and set bonusTimer2 to 100.
				int amount = 5;
				if (ticks > 4) {
					ticks -= amount;
					idleCount += 10;
					bonusTimer2 = 100;
					if (soundEnabled)
						bonusValue = soundEffects[1].play(sfxVolume * 0.3f);
					showMessage("+10 Stops", localX - 50, 1130 - localY);
					adManager.logTicketSpend(1, amount);
				}
			}
			if (localX > 132 && localX < 516 && localY > 560 && localY < 648) {
				// The price is 10 tickets per tier step, from 10 up to 50. It sets bonusTier to 1,
				// 2, 3, 5 or 7.
				int amount = 0;
				if (bonusLevel == 0 && ticks > 9) {
					earnedTotal += 20;
					bonusTier = 1;
					amount = 10;
				} else if (bonusLevel == 1 && ticks > 19) {
					earnedTotal += 20;
					bonusTier = 2;
					amount = 20;
				} else if (bonusLevel == 2 && ticks > 29) {
					earnedTotal += 20;
					bonusTier = 3;
					amount = 30;
				} else if (bonusLevel == 3 && ticks > 39) {
					earnedTotal += 20;
					bonusTier = 5;
					amount = 40;
				} else if (bonusLevel == 4 && ticks > 49) {
					earnedTotal += 20;
					bonusTier = 7;
					amount = 50;
				}
				if (earnedTotal > 0) {
					ticks -= amount;
					adManager.reportBoost(1);
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (soundEnabled)
						bonusValue = soundEffects[9].play(sfxVolume * 0.3f);
					adManager.logTicketSpend(2, amount);
				}
			}
			if (localX > 132 && localX < 516 && localY > 657 && localY < 745) {
				int amount = 0;
				// The price is 25 tickets per tier step, from 25 at bonusLevel 0 to 125 at
				// bonusLevel 4. amount stays 0 when the tickets do not cover it.
				if (ticks > 24 && bonusLevel == 0)
					amount = 25;
				else if (ticks > 49 && bonusLevel == 1)
					amount = 50;
				else if (ticks > 74 && bonusLevel == 2)
					amount = 75;
				else if (ticks > 99 && bonusLevel == 3)
					amount = 100;
				else if (ticks > 124 && bonusLevel == 4)
					amount = 125;
				if (amount > 0) {
					ticks -= amount;
					// Five coins are spawned at x 225, 275, 325, 375 and 425. Each result matching
					// a denomination value is counted, and any other result adds nothing.
					for (int i = 0; i < 5; i++) {
						int result = levels[worldIndex][levelIndex].spawnFromSlot(225 + (i * 50), false);
						if (result == 1) {
							copper++;
							awardPoints();
						} else if (result == 10) {
							silver++;
							awardPoints();
						} else if (result == 100) {
							gold++;
							awardPoints();
						} else if (result == 1000) {
							platinum++;
							awardPoints();
						} else if (result == 10000) {
							diamond++;
							awardPoints();
						} else if (result == 100000) {
							rainbow++;
							awardPoints();
						}
					}
					if (soundEnabled)
						bonusValue = soundEffects[9].play(sfxVolume * 0.3f);
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					adManager.logTicketSpend(3, amount);
				}
			}
			if (localX > 132 && localX < 516 && localY > 754 && localY < 842) {
				int prize = 0;
				// The price is 100 tickets per tier step, up to 500. Only tiers 0 and 1 call
				// reportBoost.
				if (ticks > 99) {
					if (bonusLevel == 0) {
						prize = 100;
						earnedTotal += (10 * 3);
						bonusTier = 2;
						adManager.reportBoost(1);
					} else if (bonusLevel == 1 && ticks > 199) {
						prize = 200;
						earnedTotal += (10 * 3);
						bonusTier = 3;
						adManager.reportBoost(3);
					} else if (bonusLevel == 2 && ticks > 299) {
						prize = 300;
						earnedTotal += (10 * 3);
						bonusTier = 5;
					} else if (bonusLevel == 3 && ticks > 399) {
						prize = 400;
						earnedTotal += (10 * 3);
						bonusTier = 7;
					} else if (bonusLevel == 4 && ticks > 499) {
						prize = 500;
						earnedTotal += (10 * 3);
						bonusTier = 8;
					}
					if (earnedTotal > 0) {
						ticks -= prize;
						screenId = 0;
						idleTimer = 0;
						adManager.onMenuClosed();
						if (soundEnabled)
							bonusValue = soundEffects[9].play(sfxVolume * 0.3f);
						adManager.logTicketSpend(4, prize);
					}
				}
			}
			return true;
		} else if (screenId == 1) {
			if (!(bundleIndex == 0 && giftCount == 0)) {
				if (localX > 70 && localX < 554 && localY > 277 && localY < 413) {
					if (giftCount == 1) {
						// The gift is 50 coins scaled by tier: 50, 500, 5000, 50000 or 500000 for
						// bonusLevel 0 to 4.
						int prize = 50;
						if (bonusLevel == 1)
							prize = 500;
						else if (bonusLevel == 2)
							prize = 5000;
						else if (bonusLevel == 3)
							prize = 50000;
						else if (bonusLevel == 4)
							prize = 500000;
						addCoins(prize);
						prizeRunTotal += 20;
						giftCount = 0;
						adManager.onMenuClosed();
						startNewRound(true);
						level = 4;
						screenId = 13;
					} else if (bundleIndex == 4) {
						bonusStage = 1;
						level = 0;
						// This rewarded-video pattern is used on several screens. With consumables
						// 1 the video is skipped: screen 13 is shown with level 8 and the method
						// returns false. Otherwise a bonusCountdown of 0 starts the video and sets
						// it to 1. A value of -1 is set back to 1 without calling
						// showRewardedVideo again.
						if (consumables == 1) {
							level = 8;
							screenId = 13;
							return false;
						} else if (bonusCountdown == 0) {
							pendingKind = 0;
							bonusCountdown = 1;
							// achievementLocked blocks every purchase region on this screen. It is
							// cleared only by leaving through the close region or through screen
							// 13.
							achievementLocked = true;
							adManager.showRewardedVideo();
						} else if (bonusCountdown == -1) {
							bonusCountdown = 1;
						}
					} else {
						if (!achievementLocked) {
							if (bundleIndex == 8) {
								// With bundleIndex 8 the banner is split into the same three
								// columns as the grids below: x 70–206, 244–380 and 418–554.
								if (localX > 70 && localX < 206) {
									bonusCountdown = 0;
									adManager.purchase("net.weltelix.pennypusher.buy100tickets");
								} else if (localX > 244 && localX < 380) {
									bonusCountdown = 0;
									// Tiers 0 to 3 pick their own product, and any other
									// cashcadeTier value buys the diamond one.
									if (cashcadeTier == 0)
										adManager.purchase("net.weltelix.pennypusher.buy400coins");
									else if (cashcadeTier == 1)
										adManager.purchase("net.weltelix.pennypusher.buy400silver");
									else if (cashcadeTier == 2)
										adManager.purchase("net.weltelix.pennypusher.buy400gold");
									else if (cashcadeTier == 3)
										adManager.purchase("net.weltelix.pennypusher.buy400platinum");
									else
										adManager.purchase("net.weltelix.pennypusher.buy400diamond");
								} else if (localX > 418 && localX < 554) {
									bonusCountdown = 0;
									if (cashcadeTier == 0)
										adManager.purchase("net.weltelix.pennypusher.sale400coins");
									else if (cashcadeTier == 1)
										adManager.purchase("net.weltelix.pennypusher.sale400silver");
									else if (cashcadeTier == 2)
										adManager.purchase("net.weltelix.pennypusher.sale400gold");
									else if (cashcadeTier == 3)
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
									if (cashcadeTier == 0)
										adManager.purchase("net.weltelix.pennypusher.sale50coins");
									else if (cashcadeTier == 1)
										adManager.purchase("net.weltelix.pennypusher.sale50silver");
									else if (cashcadeTier == 2)
										adManager.purchase("net.weltelix.pennypusher.sale50gold");
									else if (cashcadeTier == 3)
										adManager.purchase("net.weltelix.pennypusher.sale50platinum");
									else
										adManager.purchase("net.weltelix.pennypusher.sale50diamond");
								}
							}
						}
					}
				}
				// The offer banner pushes the rows below it down by 100 units, so this shift lets
				// the fixed regions that follow serve both layouts. A tap at 477 with the banner
				// shown is tested as 377, the top of the first coin pack row.
				localY -= 100;
			}
			// Leaving the store clears the video state so that purchases are accepted on the next
			// visit.
			if (localX > 70 && localX < 210 && localY > 780 && localY < 850) {
				screenId = 0;
				idleTimer = 0;
				achievementLocked = false;
				bonusCountdown = 0;
				pendingKind = 0;
				adManager.onMenuClosed();
				if (soundEnabled)
					bonusValue = soundEffects[5].play(sfxVolume * 0.3f);
			}
			if (localX > 245 && localX < 557 && localY > 760 && localY < 850) {
				bonusStage = 0;
				level = 0;
				if (consumables == 1) {
					level = 8;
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
			if (!achievementLocked && localX > 70 && localX < 206 && localY > 377 && localY < 513) {
				bonusCountdown = 0;
				// bundleIndex 5 and 6 swap the first coin pack for its sale product.
				if (bundleIndex == 5 || bundleIndex == 6) {
					if (cashcadeTier == 0)
						adManager.purchase("net.weltelix.pennypusher.sale50coins");
					else if (cashcadeTier == 1)
						adManager.purchase("net.weltelix.pennypusher.sale50silver");
					else if (cashcadeTier == 2)
						adManager.purchase("net.weltelix.pennypusher.sale50gold");
					else if (cashcadeTier == 3)
						adManager.purchase("net.weltelix.pennypusher.sale50platinum");
					else
						adManager.purchase("net.weltelix.pennypusher.sale50diamond");
				} else {
					if (cashcadeTier == 0)
						adManager.purchase("net.weltelix.pennypusher.buy50coins");
					else if (cashcadeTier == 1)
						adManager.purchase("net.weltelix.pennypusher.buy50silver");
					else if (cashcadeTier == 2)
						adManager.purchase("net.weltelix.pennypusher.buy50gold");
					else if (cashcadeTier == 3)
						adManager.purchase("net.weltelix.pennypusher.buy50platinum");
					else
						adManager.purchase("net.weltelix.pennypusher.buy50diamond");
				}
			}
			if (!achievementLocked && localX > 244 && localX < 380 && localY > 377 && localY < 513) {
				bonusCountdown = 0;
				if (cashcadeTier == 0)
					adManager.purchase("net.weltelix.pennypusher.buy400coins");
				else if (cashcadeTier == 1)
					adManager.purchase("net.weltelix.pennypusher.buy400silver");
				else if (cashcadeTier == 2)
					adManager.purchase("net.weltelix.pennypusher.buy400gold");
				else if (cashcadeTier == 3)
					adManager.purchase("net.weltelix.pennypusher.buy400platinum");
				else
					adManager.purchase("net.weltelix.pennypusher.buy400diamond");
			}
			if (!achievementLocked && localX > 418 && localX < 554 && localY > 377 && localY < 513) {
				bonusCountdown = 0;
				if (cashcadeTier == 0)
					adManager.purchase("net.weltelix.pennypusher.buy1000coins");
				else if (cashcadeTier == 1)
					adManager.purchase("net.weltelix.pennypusher.buy1000silver");
				else if (cashcadeTier == 2)
					adManager.purchase("net.weltelix.pennypusher.buy1000gold");
				else if (cashcadeTier == 3)
					adManager.purchase("net.weltelix.pennypusher.buy1000platinum");
				else
					adManager.purchase("net.weltelix.pennypusher.buy1000diamond");
			}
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
			if (localX > 468 && localX < 576 && localY > 852 && localY < 920) {
				// When the current level is on the second page, leaving switches to page 2 so the
				// grid reopens there.
				if (difficulty == 1 && levelIndex > 6)
					difficulty = 2;
				screenId = 0;
				idleTimer = 0;
				adManager.onMenuClosed();
				if (soundEnabled)
					bonusValue = soundEffects[5].play(sfxVolume * 0.3f);
			}
			// Screen 20 is reachable only when levelProgress is above 139 and champions is at
			// least one.
			if (champions > 0 && levelProgress > 139 && localX > 338 && localX < 468 && localY > 852 && localY < 920) {
				screenId = 20;
				idleTimer = 0;
			}
			if (localX > 68 && localX < 286 && localY > 864 && localY < 918) {
				Gdx.net.openURI("http://www.developer.example/privacy-policy.html");
			}
			if (localX > 68 && localX < 212 && localY > 816 && localY < 864) {
				adManager.onMenuClosed();
				adManager.showPrivacyOptions();
			}
			// On page 2 this cell loads nothing and only switches back to page 1.
			if (localX > 60 && localX < 190 && localY > 240 && localY < 382) {
				if (difficulty == 1 && columnIndex > -1) {
					// The current track is stopped and the leaving level's score banked before
					// levelIndex and coinCount change. Both are read by index and would otherwise
					// hit the new level.
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					levelIndex = 0;
					// levelCount is the global level number, worldRow × 14 + levelIndex, so row 2,
					// level 5 gives 33.
					levelCount = (worldRow * 14);
					bonusLevel = 0;
					// bonusLevel is the level's own tier plus a world offset. Levels 0–4 add 0,
					// 5–11 add 1 and 12–13 add 2. Worlds 0–2 add their index, while world 3 adds
					// 2. For example, level 8 in world 1 gives 1 + 1 = 2.
					if (worldIndex < 3)
						bonusLevel += worldIndex;
					else
						bonusLevel += 2;
					coinCount = 0;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					// A board is initialised only on the first visit to a cell. The interstitial
					// is shown only then, once helpLevel reaches 6 during GAMEACTIVE.
					if (!cellFilled[worldRow][levelIndex]) {
						pulseTimer = 180;
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					difficulty = 1;

			}
			if (localX > 190 && localX < 320 && localY > 240 && localY < 382) {
				// A level cell is open when columnIndex is at least its levelIndex. Level 1 needs
				// columnIndex 1 or more, and level 7 on the second page needs 7 or more. Page 1
				// (difficulty 1) holds levels 0 to 6, and page 2 holds levels 7 to 13 in the same
				// seven cells.
				if ((columnIndex > 0 && difficulty == 1) || (columnIndex > 6 && difficulty == 2)) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					if (difficulty == 1) {
						levelIndex = 1;
						levelCount = (worldRow * 14) + 1;
						bonusLevel = 0;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					} else {
						levelIndex = 7;
						levelCount = (worldRow * 14) + 7;
						bonusLevel = 1;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					}
					coinCount = 1;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!cellFilled[worldRow][levelIndex]) {
						pulseTimer = 180;
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			if (localX > 320 && localX < 450 && localY > 240 && localY < 382) {
				if ((columnIndex > 1 && difficulty == 1) || (columnIndex > 7 && difficulty == 2)) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					if (difficulty == 1) {
						levelIndex = 2;
						levelCount = (worldRow * 14) + 2;
						bonusLevel = 0;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					} else {
						levelIndex = 8;
						levelCount = (worldRow * 14) + 8;
						bonusLevel = 1;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					}
					coinCount = 2;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!cellFilled[worldRow][levelIndex]) {
						pulseTimer = 180;
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			if (localX > 450 && localX < 580 && localY > 240 && localY < 382) {
				if ((columnIndex > 2 && difficulty == 1) || (columnIndex > 8 && difficulty == 2)) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					if (difficulty == 1) {
						levelIndex = 3;
						levelCount = (worldRow * 14) + 3;
						bonusLevel = 0;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					} else {
						levelIndex = 9;
						levelCount = (worldRow * 14) + 9;
						bonusLevel = 1;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					}
					coinCount = 0;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!cellFilled[worldRow][levelIndex]) {
						pulseTimer = 180;
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			if (localX > 60 && localX < 190 && localY > 380 && localY < 512) {
				if ((columnIndex > 3 && difficulty == 1) || (columnIndex > 9 && difficulty == 2)) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					if (difficulty == 1) {
						levelIndex = 4;
						levelCount = (worldRow * 14) + 4;
						bonusLevel = 0;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					} else {
						levelIndex = 10;
						levelCount = (worldRow * 14) + 10;
						bonusLevel = 1;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					}
					coinCount = 1;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!cellFilled[worldRow][levelIndex]) {
						pulseTimer = 180;
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			if (localX > 190 && localX < 320 && localY > 380 && localY < 512) {
				if ((columnIndex > 4 && difficulty == 1) || (columnIndex > 10 && difficulty == 2)) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					if (difficulty == 1) {
						levelIndex = 5;
						levelCount = (worldRow * 14) + 5;
						bonusLevel = 1;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					} else {
						levelIndex = 11;
						levelCount = (worldRow * 14) + 11;
						bonusLevel = 1;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					}
					coinCount = 2;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!cellFilled[worldRow][levelIndex]) {
						pulseTimer = 180;
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
						if (helpLevel >= 6)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			if (localX > 320 && localX < 450 && localY > 380 && localY < 512) {
				if ((columnIndex > 5 && difficulty == 1) || (columnIndex > 11 && difficulty == 2)) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					if (difficulty == 1) {
						levelIndex = 6;
						levelCount = (worldRow * 14) + 6;
						bonusLevel = 1;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					} else {
						levelIndex = 12;
						levelCount = (worldRow * 14) + 12;
						bonusLevel = 2;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
					}
					coinCount = 3;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!cellFilled[worldRow][levelIndex]) {
						pulseTimer = 180;
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			if (localX > 450 && localX < 580 && localY > 380 && localY < 512) {
				// On page 1 this cell opens page 2 once level 7 is reachable. On page 2 it loads
				// level 13.
				if ((columnIndex > 12 && difficulty == 2)) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					levelIndex = 13;
					levelCount = (worldRow * 14) + 13;
					bonusLevel = 2;
					if (worldIndex < 3)
						bonusLevel += worldIndex;
					else
						bonusLevel += 2;
					coinCount = 3;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					screenId = 0;
					idleTimer = 0;
					adManager.onMenuClosed();
					if (!cellFilled[worldRow][levelIndex]) {
						pulseTimer = 180;
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
						if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
							adManager.showInterstitial();
					}
				} else if (columnIndex > 6 && difficulty == 1) {
					difficulty = 2;
				} else
					showMessage("Locked", localX, 1080 - localY);
			}
			if (localX > 68 && localX < 195 && localY > 552 && localY < 650) {
				if (worldIndex != 0) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					worldIndex = 0;
					worldRow = worldIndex;
					levelIndex = 0;
					levelCount = 0;
					bonusLevel = 0;
					difficulty = 1;
					// A columnIndex of -1 is raised to 0 so level 0 stays open.
					if (columnIndex == -1)
						columnIndex = levelIndex;
					achievements.clear();
					if (!worldInitialised[worldIndex]) {
						for (int i = 0; i < 14; i++) {
							// Each world's levels get bonusRng from the same split as bonusLevel
							// (levels 0–4, 5–11, 12–13). It is offset by the world: 0 for Copper,
							// 1 for Silver, and 2 for Gold and Infinity.
							int bonusRng = 0;
							if (i > 11)
								bonusRng = 2;
							else if (i > 4)
								bonusRng = 1;
							levels[worldIndex][i] = new PennyPusherGame(i, bonusRng, adManager);
							// Levels in the row of current progress start with deployedCount 0,
							// and all others start with 4.
							if (worldRow == currentWorld)
								levels[worldIndex][i].deployedCount = 0;
							else
								levels[worldIndex][i].deployedCount = 4;
							levels[worldIndex][i].credits = 0;
							cellFilled[worldRow][i] = false;
							// levelCount is the first level of the world here, so every level is
							// filled once progress has passed the world's start. worldRow equals
							// worldIndex at this point, so both indexes name the same row.
							if (levelCount < levelProgress)
								levels[worldRow][i].fillShelves();
						}
						worldInitialised[worldIndex] = true;
						achievements.post("    Welcome to the Copper World    ", true, false, 30);
						achievements.activate(false);
					}
					coinCount = 0;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					pulseTimer = 180;
					idleTimer = 0;
					if (!cellFilled[worldRow][levelIndex]) {
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
					}
				}
			}
			if (localX > 195 && localX < 322 && localY > 552 && localY < 650) {
				// Silver needs progress past 13, Gold past 27 and Infinity past 41. "Locked"
				// appears only while progress is below the threshold, so tapping the current world
				// does nothing.
				if (worldIndex != 1 && levelProgress > 13) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					worldIndex = 1;
					worldRow = worldIndex;
					levelIndex = 0;
					levelCount = worldRow * 14;
					bonusLevel = 1;
					difficulty = 1;
					achievements.clear();
					if (!worldInitialised[worldIndex]) {
						for (int i = 0; i < 14; i++) {
							int bonusRng = 1;
							if (i > 11)
								bonusRng = 3;
							else if (i > 4)
								bonusRng = 2;
							levels[worldIndex][i] = new PennyPusherGame(i, bonusRng, adManager);
							if (worldRow == currentWorld)
								levels[worldIndex][i].deployedCount = 0;
							else
								levels[worldIndex][i].deployedCount = 4;
							levels[worldIndex][i].credits = 0;
							cellFilled[worldRow][i] = false;
							if (levelCount < levelProgress)
								levels[worldRow][i].fillShelves();
						}
						worldInitialised[worldIndex] = true;
						achievements.post("    Welcome to the Silver World    ", true, false, 30);
						achievements.activate(false);
					}
					coinCount = 0;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					pulseTimer = 180;
					idleTimer = 0;
					if (!cellFilled[worldRow][levelIndex]) {
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
					}
					if (worldRow == currentWorld) {
						columnIndex = levelProgress % 14;
					}
				} else if (levelProgress < 14)
					showMessage("Locked", localX, 1080 - localY);
			}
			if (localX > 322 && localX < 449 && localY > 552 && localY < 650) {
				if (worldIndex != 2 && levelProgress > 27) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					worldIndex = 2;
					worldRow = worldIndex;
					levelIndex = 0;
					levelCount = worldRow * 14;
					bonusLevel = 2;
					difficulty = 1;
					achievements.clear();
					if (!worldInitialised[worldIndex]) {
						for (int i = 0; i < 14; i++) {
							int bonusRng = 2;
							if (i > 11)
								bonusRng = 4;
							else if (i > 4)
								bonusRng = 3;
							levels[worldIndex][i] = new PennyPusherGame(i, bonusRng, adManager);
							if (worldRow == currentWorld)
								levels[worldIndex][i].deployedCount = 0;
							else
								levels[worldIndex][i].deployedCount = 4;
							levels[worldIndex][i].credits = 0;
							cellFilled[worldRow][i] = false;
							if (levelCount < levelProgress)
								levels[worldRow][i].fillShelves();
						}
						worldInitialised[worldIndex] = true;
						achievements.post("    Welcome to the Gold World    ", true, false, 30);
						achievements.activate(false);
					}
					coinCount = 0;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					pulseTimer = 180;
					idleTimer = 0;
					if (!cellFilled[worldRow][levelIndex]) {
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
					}
					if (worldRow == currentWorld) {
						columnIndex = levelProgress % 14;
					}
				} else if (levelProgress < 28)
					showMessage("Locked", localX, 1080 - localY);
			}
			if (localX > 449 && localX < 576 && localY > 552 && localY < 650) {
				if (worldIndex < 3 && levelProgress > 41) {
					musicTracks2[coinCount].stop();
					addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
					worldIndex = 3;
					// Infinity takes its row from progress, so levelProgress 60 gives row 4,
					// column 4. Progress of 140 or more is held at row 9, column 13.
					if (levelProgress < 140)
						worldRow = (levelProgress / 14);
					else
						worldRow = 9;
					levelIndex = 0;
					levelCount = (worldRow * 14) + levelIndex;
					bonusLevel = 2;
					difficulty = 1;
					if (levelProgress < 140)
						columnIndex = levelProgress % 14;
					else
						columnIndex = 13;
					achievements.clear();
					for (int i = 0; i < 14; i++) {
						if (!worldInitialised[worldIndex]) {
							int bonusRng = 2;
							if (i > 11)
								bonusRng = 4;
							else if (i > 4)
								bonusRng = 3;
							levels[worldIndex][i] = new PennyPusherGame(i, bonusRng, adManager);
							if (worldRow == currentWorld)
								levels[worldIndex][i].deployedCount = 0;
							else
								levels[worldIndex][i].deployedCount = 4;
							levels[worldIndex][i].credits = 0;
							cellFilled[worldRow][i] = false;
						}
						// Levels are constructed only on first entry, but shelves before the
						// progress column are filled on every entry. At progress 140 all 14 levels
						// are filled.
						if (i < columnIndex || levelProgress == 140) {
							levels[worldIndex][i].fillShelves();
						}
					}
					if (!worldInitialised[worldIndex]) {
						worldInitialised[worldIndex] = true;
						achievements.post("    Welcome to the Infinity World    ", true, false, 30);
						achievements.activate(false);
					}
					coinCount = 0;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					musicTracks2[coinCount].setLooping(true);
					if (musicEnabled)
						musicTracks2[coinCount].play();
					pulseTimer = 180;
					idleTimer = 0;
					if (!cellFilled[worldRow][levelIndex]) {
						levels[worldIndex][levelIndex].initBoard();
						cellFilled[worldRow][levelIndex] = true;
					}
				} else if (levelProgress < 42)
					showMessage("Locked", localX, 1080 - localY);
			}
			if (localX > 65 && localX < 165 && localY > 730 && localY < 810) {
				// Each tap cycles the volume 3 → 1 → 0 → 3. The step of 2 from 1 gives -1, which
				// is clamped to 0 and turns sound off.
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
				// The ad manager gets 0.3 per step below 3 and full volume at 3, so step 1 gives
				// 0.3.
				if (sfxVolume < 3)
					adManager.setSoundVolume(sfxVolume * 0.3f);
				else
					adManager.setSoundVolume(1);
				if (soundEnabled)
					bonusValue = musicTracks[3].play(sfxVolume * 0.3f);
			}
			if (localX > 165 && localX < 265 && localY > 730 && localY < 810) {
				// Music uses the same 3 → 1 → 0 → 3 cycle as sound. At 0 the current track is
				// stopped. Above 0 it is restarted only when p() returns false.
				if (musicVolume > 0)
					musicVolume -= 2;
				else
					musicVolume = 3;
				if (musicVolume < 1) {
					musicVolume = 0;
					musicEnabled = false;
					musicTracks2[coinCount].stop();
				} else {
					musicEnabled = true;
					musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
					if (!musicTracks2[coinCount].isPlaying()) {
						musicTracks2[coinCount].setLooping(true);
						if (musicEnabled)
							musicTracks2[coinCount].play();
					}
				}
			}
			if (localX > 265 && localX < 365 && localY > 730 && localY < 810) {
				adManager.onSettingsAction();
				screenId = 0;
				idleTimer = 0;
				adManager.onMenuClosed();
			}
			if (localX > 365 && localX < 465 && localY > 730 && localY < 810)
				screenId = 10;
			if (localX > 465 && localX < 565 && localY > 730 && localY < 810)
				screenId = 9;
			return true;
		} else if (screenId == 4) {
			if (localX > 254 && localX < 404 && localY > 584 && localY < 648) {
				boolean boarded = true;
				// The reward is chosen by bonusStage. Stage 0 adds 10 × 10^cashcadeTier coins (10
				// to 100000), and nothing for any other tier.
				if (bonusStage == 0) {
					if (cashcadeTier == 0)
						addCoins(10);
					else if (cashcadeTier == 1)
						addCoins(100);
					else if (cashcadeTier == 2)
						addCoins(1000);
					else if (cashcadeTier == 3)
						addCoins(10000);
					else if (cashcadeTier == 4)
						addCoins(100000);
				} else if (bonusStage == 1) {
					// The (0 / 2) term is 0, so this adds exactly 10.
					prizeRunTotal += 10 + ((0 / 2) * 10);
					bonusAwarded = true;
				} else if (bonusStage == 2) {
					boarded = true;
					resetSession();
				} else if (bonusStage == 3) {
					// Stage 3 moves every coin of the current tier into the next one up, so 40
					// copper become 40 more silver. Tier 4 has no promotion. This stage leads to
					// screen 5 instead of back to play.
					boarded = false;
					if (bonusLevel == 0 && copper > 0) {
						silver += copper;
						copper = 0;
					} else if (bonusLevel == 1 && silver > 0) {
						gold += silver;
						silver = 0;
					} else if (bonusLevel == 2 && gold > 0) {
						platinum += gold;
						gold = 0;
					} else if (bonusLevel == 3 && platinum > 0) {
						diamond += platinum;
						platinum = 0;
					}
					screenId = 5;
				} else if (bonusStage == 4) {
					boarded = false;
					screenId = 22;
				}
				// Stages 0 to 2 return to play, while stages 3 and 4 have already set their own
				// screen.
				if (boarded)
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
				// In the LOCKED state this leads to screen 11 instead of back to play.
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
				// A new scratch board is built only on the first run or while both results are
				// pending. Otherwise the tap just returns to play.
				if (firstRun || pendingResultsLeft == 2) {
					Pixmap image = new Pixmap(Gdx.files.internal("data/scratcher2.png"));
					currentResult = new Board(image, 3);
					screenId = 22;
					inputLock = 512;
					firstRun = false;
					bonusAwarded = false;
					pendingResultsLeft = 2;
				}
			}
			if (localX > 474 && localX < 524 && localY > 608 && localY < 650)
				screenId = 5;
			return true;
		} else if (screenId == 8) {
			if (badgeCount > 0) {
				if (localX > 140 && localX < 284 && localY > 554 && localY < 612) {
					// Levels 4 and 11 clear purchases whichever button closes this screen.
					if (levelIndex == 4 || levelIndex == 11)
						purchases = 0;
					screenId = 0;
					idleTimer = 0;
				}
				if (localX > 348 && localX < 498 && localY > 554 && localY < 612) {
					if (levelIndex == 4 || levelIndex == 11)
						purchases = 0;
					int total = levels[worldIndex][levelIndex].collectScore(true);
					// Only gold and silver are credited from the collected score, whatever the
					// tier, and units below 10 are dropped. For example, 1234 gives 12 gold and 3
					// silver, and the 4 is lost.
					gold += (total / 100);
					total -= (total / 100) * 100;
					silver += (total / 10);
					if (levelIndex < 13) {
						screenId = 0;
						idleTimer = 0;
						musicTracks2[coinCount].stop();
						levelCount++;
						pulseTimer = 180;
						// Advancing stays inside the same row because this branch runs only for
						// levelIndex below 13. levelCount 33 becomes 34, and levelIndex becomes 34
						// % 14 = 6.
						levelIndex = levelCount % 14;
						bonusLevel = 0;
						if (levelIndex > 11)
							bonusLevel = 2;
						else if (levelIndex > 4)
							bonusLevel = 1;
						if (worldIndex < 3)
							bonusLevel += worldIndex;
						else
							bonusLevel += 2;
						// The track follows the position within the page. Position 6 picks track 3
						// and the rest cycle 0, 1, 2. For example, levelIndex 4 gives 4 % 3 = 1,
						// and levelIndex 13 gives 13 % 7 = 6, so track 3.
						if (levelIndex % 7 > 5)
							coinCount = 3;
						else
							coinCount = (levelIndex % 7) % 3;
						musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
						musicTracks2[coinCount].setLooping(true);
						if (musicEnabled)
							musicTracks2[coinCount].play();
						if (!cellFilled[worldRow][levelIndex]) {
							pulseTimer = 180;
							levels[worldIndex][levelIndex].initBoard();
							cellFilled[worldRow][levelIndex] = true;
							if (helpLevel >= 6 && state == GameState.GAMEACTIVE)
								adManager.showInterstitial();
						}
					} else {
						screenId = 3;
						inputLock = 16;
						if (soundEnabled)
							bonusValue = soundEffects[10].play(sfxVolume * 0.3f);
						adManager.onMenuOpened();
					}
				}
				// Levels 4 and 11 offer a tier promotion through a rewarded video. It is offered
				// only when coins of the current tier are held (tiers 0 to 3). Screen 4 applies it
				// under bonusStage 3.
				if (levelIndex == 4 || levelIndex == 11) {
					if (localX > 360 && localX < 512 && localY > 720 && localY < 780) {
						boolean selected = false;
						if ((bonusLevel == 0 && copper > 0) || (bonusLevel == 1 && silver > 0) || (bonusLevel == 2 && gold > 0)
								|| (bonusLevel == 3 && platinum > 0))
							selected = true;
						if (selected) {
							if (bonusCountdown == 0) {
								bonusCountdown = 1;
								pendingKind = 1;
								bonusStage = 3;
								level = 0;
								adManager.showRewardedVideo();
							} else if (bonusCountdown == -1)
								bonusCountdown = 1;
						}
					}
				} else {
					if (localX > 246 && localX < 394 && localY > 700 && localY < 760)
						Gdx.net.openURI("https://play.google.com/store/apps/details?id=net.weltelix.pennypusher");
				}
			} else {
				if (localX > 207 && localX < 435 && localY > 333 && localY < 515) {
					// Until a roll is made badgeCount is 0 and only this region responds. The
					// value from j(20, 30) becomes both badgeCount and lastRoll.
					badgeCount = (MathUtils.random(20, 30));
					lastRoll = badgeCount;
					addMessage(badgeCount + "\ncoins", 280, 720, true);
					if (soundEnabled)
						bonusValue = soundEffects[11].play(sfxVolume * 0.3f);
				}
			}
			return true;
		} else if (screenId == 9) {
			if (localX > 470 && localX < 600 && localY > 830 && localY < 920) {
				screenId = 3;
				if (soundEnabled)
					bonusValue = soundEffects[5].play(sfxVolume * 0.3f);
			}
			if (localX > 30 && localX < 320 && localY > 830 && localY < 920) {
				Gdx.net.openURI("http://www.developer.example/terms-and-conditions.html");
			}
			return true;
		} else if (screenId == 10) {
			if (localX > 270 && localX < 370 && localY > 860 && localY < 920) {
				screenId = 3;
				if (soundEnabled)
					bonusValue = soundEffects[5].play(sfxVolume * 0.3f);
			}
			return true;
		} else if (screenId == 11) {
			// The restart region responds only once coinDropCooldown is exactly 0.
			if (coinDropCooldown == 0) {
				if (localX > 254 && localX < 404 && localY > 706 && localY < 761) {
					resetSession();
					bonusCountdown = 0;
					pendingKind = 0;
				}
			}
			if (bonusCountdown == 0) {
				if (localX > 220 && localX < 435 && localY > 600 && localY < 655) {
					bonusCountdown = 1;
					pendingKind = 1;
					bonusStage = 2;
					level = 0;
					adManager.showRewardedVideo();
				}
			} else if (bonusCountdown == -1) {
				bonusCountdown = 1;
			}
			if (localX > 510 && localX < 560 && localY > 760 && localY < 810) {
				if (hasBadge)
					hasBadge = false;
				else
					hasBadge = true;
			}
			return true;
		} else if (screenId == 13) {
			if (localX > 258 && localX < 364 && localY > 544 && localY < 588) {
				// level selects where this dialog leads. 0 depends on the state and bonusStage,
				// and 1 reopens the store. Any other value, such as the 4 and 8 set above, returns
				// to play.
				if (level == 0) {
					if (state == GameState.LOCKED) {
						resetSession();
					} else {
						if (bonusStage == 3) {
							screenId = 8;
						} else if (bonusStage == 4) {
							screenId = 0;
						} else {
							screenId = 1;
							idleTimer = 0;
							achievementLocked = false;
						}
					}
				} else if (level == 1) {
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
				inputLock = 16;
				if (soundEnabled)
					bonusValue = soundEffects[10].play(sfxVolume * 0.3f);
				adManager.onMenuOpened();
				// This follows the same path as the menu region on screen 0.
				if (worldIndex > 1 && currentWorld != worldRow) {
					loadBackdrops(currentWorld);
					if (worldIndex == 3) {
						if (levelProgress < 140) {
							worldRow = levelProgress / 14;
							levelIndex = 0;
							levelCount = worldRow * 14 + levelIndex;
							bonusLevel = 2;
							difficulty = 1;
							columnIndex = levelProgress % 14;
							cellFilled[worldRow][levelIndex] = false;
							for (int i = 0; i < 14; i++) {
								levels[worldIndex][i].reset(false);
								levels[worldIndex][i].deployedCount = 0;
								levels[worldIndex][i].credits = 0;
								levels[worldIndex][i].allShelvesFilled = false;
								levels[worldIndex][i].pushStrength = (float) (Math.sin(3 * Math.PI / 2) * 30) + 30;
								cellFilled[worldRow][i] = false;
								scheduleUpdate(false);
							}
							achievements.clear();
							achievements.post("   New Infinity World found   ", true, false, 30);
							achievements.activate(false);
						} else {
							worldRow = 9;
							columnIndex = 13;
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
				musicTracks2[coinCount].stop();
				addToDigitCounters(levels[worldIndex][levelIndex].collectScore(true));
				if (soundEnabled)
					bonusValue = soundEffects[3].play(sfxVolume * 0.3f);
				levelProgress = 0;
				currentWorld = 0;
				worldIndex = 0;
				worldRow = worldIndex;
				levelIndex = 0;
				levelCount = 0;
				bonusLevel = 0;
				difficulty = 1;
				columnIndex = levelIndex;
				achievements.clear();
				// Copper levels are created only if that world was never initialised. All 14 are
				// reset either way and level 0 is set up again, while other worlds keep their
				// state.
				if (!worldInitialised[worldIndex]) {
					for (int i = 0; i < 14; i++) {
						int bonusRng = 0;
						if (i > 11)
							bonusRng = 2;
						else if (i > 4)
							bonusRng = 1;
						levels[worldIndex][i] = new PennyPusherGame(i, bonusRng, adManager);
						levels[worldIndex][i].deployedCount = 0;
						levels[worldIndex][i].credits = 0;
						cellFilled[worldRow][i] = false;
					}
					worldInitialised[worldIndex] = true;
					achievements.post("    Welcome to the Copper World    ", true, false, 30);
					achievements.activate(false);
				}
				coinCount = 0;
				musicTracks2[coinCount].setVolume(musicVolume * 0.1f);
				musicTracks2[coinCount].setLooping(true);
				if (musicEnabled)
					musicTracks2[coinCount].play();
				idleTimer = 0;
				pulseTimer = 180;
				for (int i = 0; i < 14; i++) {
					levels[worldIndex][i].reset(false);
				}
				levels[worldIndex][levelIndex].initBoard();
				cellFilled[worldRow][levelIndex] = true;
				screenId = 3;
			}
			if (localX > 190 && localX < 316 && localY > 600 && localY < 664) {
				screenId = 3;
				if (soundEnabled)
					bonusValue = soundEffects[5].play(sfxVolume * 0.3f);
			}
		}
		// These checks follow the screen chain rather than joining it. Branches that return above
		// never reach them, but screen 20 has no return and falls through to here.
		if (screenId == 23) {
			if (localX > 328 && localX < 460 && localY > 600 && localY < 664) {
				musicTracks2[coinCount].stop();
				reset(false);
			}
			if (localX > 190 && localX < 316 && localY > 600 && localY < 664) {
				screenId = 0;
				idleTimer = 0;
				if (soundEnabled)
					bonusValue = soundEffects[5].play(sfxVolume * 0.3f);
			}
		}
		if (screenId == 24) {
			if (localX > 264 && localX < 580 && localY > 584 && localY < 648) {
				bonusStage = 0;
				level = 0;
				if (consumables == 1) {
					level = 8;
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
					bonusValue = soundEffects[5].play(sfxVolume * 0.3f);
				// idleTimer is set to 16 here, not cleared to 0 as on the other exits.
				this.idleTimer = 16;
			}
		}
		if (screenId == 25) {
			if (localX > 220 && localX < 435 && localY > 584 && localY < 648) {
				screenId = 0;
				idleTimer = 0;
			}
		}
		// Every tap on screens 16 and 22 calls h on soundEffects[12], at 0.5 × sfxVolume instead
		// of the usual 0.3.
		if (screenId == 16 || screenId == 22) {
			if (soundEnabled) {
				bonusValue = soundEffects[12].play(sfxVolume * 0.5f);
			}
			if (screenId == 22) {
				if (localX > 75 && localX < 220 && localY > 650 && localY < 720) {
					// A press on a partly scratched, unrevealed board starts the reveal from time
					// 0. A press on an untouched or revealed board disposes it and returns to
					// play.
					if (currentResult.getScratchedCount() != 0 && !currentResult.revealed) {
						currentResult.revealing = true;
						currentResult.revealTime = 0;
					} else {
						currentResult.dispose();
						levels[worldIndex][levelIndex].bonusState = 0;
						inactivityTimer = 0;
						idleTimer = 0;
						scheduleUpdate(true);
						screenId = 0;
						if (soundEnabled)
							bonusValue = soundEffects[5].play(sfxVolume * 0.3f);
					}
				}
				if (localX > 320 && localX < 580 && localY > 650 && localY < 720) {
					// A second card is offered only while one result is pending and the board is
					// revealed or a countdown is running.
					if (pendingResultsLeft == 1 && (currentResult.revealed || bonusCountdown > 0)) {
						bonusStage = 4;
						level = 0;
						Pixmap image = new Pixmap(Gdx.files.internal("data/scratcher2.png"));
						currentResult = new Board(image, 3);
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
}
