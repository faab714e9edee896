/*
 * Checks single rules directly: offline earnings through loadProgress on a hand-written save, and
 * Board deals and scratch reveal on their own. Level-complete and world-change effects are checked
 * by setting board flags and running frames. Reflection helpers from PlayJobsTest read private
 * prize tokens.
 */
package net.weltelix.pennypusher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;

import org.junit.Test;

/** The rules under jobs 9, 10, 13, 14 and 15: offline earnings, scratch cards, level up and world change. */
public class BonusRulesTest {

    /** loadProgress on a save left the given minutes ago; returns copper, silver, gold, platinum. */
    static int[] offline(GameHarness h, int progress, int limit, int minutes) {
        Preferences p = Gdx.app.getPreferences(".pishposh");
        // Clearing first means each call starts from only the keys written below.
        p.clear();
        p.putLong("time", System.currentTimeMillis() / 60000 - minutes);
        p.putInteger("silv", 0);
        p.putInteger("unlo", progress);
        p.putInteger("limt", limit);
        p.flush();
        h.game.loadProgress();
        return new int[] {h.game.copper, h.game.silver, h.game.gold, h.game.platinum};
    }

    @Test
    public void offlineEarningsOneCoinPerSixMinutesCappedTensToNextTier() {
        GameHarness h = GameHarness.fresh();
        // 141/6 = 23 gives 3 copper and 2 silver. 600/6 = 100 is capped at 50, which is 5 silver.
        // Progress 28 with limit 87 pays in gold and platinum: 1000/6 = 166 is capped at 87, which
        // is 8 platinum and 7 gold. 5 minutes is under one coin.
        assertArrayEquals(new int[] {3, 2, 0, 0}, offline(h, 0, 50, 141)); // 23 copper coins
        assertArrayEquals(new int[] {0, 5, 0, 0}, offline(h, 0, 50, 600)); // 100 capped at 50
        assertEquals(50, h.game.earnings);
        assertArrayEquals(new int[] {0, 0, 7, 8}, offline(h, 28, 87, 1000)); // gold tier, 87 cap
        assertArrayEquals(new int[] {0, 0, 0, 0}, offline(h, 0, 50, 5));
    }

    @Test
    public void prizeCardCellsRevealByScratchingAndFinishOnceAfterTheBlink() {
        GameHarness.clearSave(); // the headless backend and GL stand-in
        Board card = new Board(new Pixmap(Gdx.files.internal("data/scratcher.png")), 8);
        assertEquals(0, card.getScratchedCount());
        // Lines at y 44, 70 and 96 with a radius-14 brush cover rows 30 to 110. That is all of
        // cells 4-7 (rows 31 to 108) and none of cells 0-3, which start at 116.
        for (int y = 44; y < 100; y += 26) {
            card.scratchLine(0, y, 357, y); // the top row of cells, 4 to 7
        }
        assertTrue(card.getScratchedCount() > 0);
        assertEquals(4, card.revealedCount());
        assertTrue(card.isRevealed(4) && card.isRevealed(7) && !card.isRevealed(0));
        int winners = 0;
        for (int i = 0; i < 8; i++) {
            if (card.isHighlighted(i)) {
                winners++;
                assertEquals(card.prize + " Coins", card.getLabel(i).toString());
            }
        }
        assertEquals(3, winners);
        // With cells still hidden, update returns false and resets blinkTimer to 0.
        assertFalse(card.update(0.5f));
        card.revealing = true;
        // With revealing set, update(1) completes the wipe, so all eight cells count as revealed
        // and blinkTimer stands at 1.
        assertFalse(card.update(1)); // reveal wipe done, blink starts
        assertTrue(card.revealed);
        assertEquals(8, card.revealedCount());
        // One more second reaches BLINK_TIME, which returns true once and false from then on.
        assertTrue(card.update(1));
        assertTrue(card.finished);
        assertFalse(card.update(1));
    }

    @Test
    public void dailyCardHasOneMatchingOptionWorthThePrize() {
        GameHarness.clearSave();
        Board card = new Board(new Pixmap(Gdx.files.internal("data/scratcher2.png")), 3);
        int matches = 0;
        for (int i = 0; i < 3; i++) {
            // The options' amounts are distinct, so exactly one option can match.
            if (card.isMatch(i)) {
                matches++;
                assertEquals(card.prize + " Coins", card.getLabel(i).toString());
            }
        }
        assertEquals(1, matches);
    }

    @Test
    public void levelCompleteAdvancesProgressOnlyOnTheFrontierLevel() {
        GameHarness h = GameHarness.fresh();
        // Progress 3 means level 0 is a replay, so completing it changes neither progress nor
        // screen.
        h.game.levelProgress = 3; // replaying level 0
        h.board().allShelvesFilled = true;
        h.frames(1);
        assertEquals(3, h.game.levelProgress);
        assertEquals(0, h.game.screenId);
        // At the frontier, completion adds one and opens screen 8. It also unlocks achievement 14
        // and submits to board 5.
        h.game.levelProgress = 0;
        h.frames(1);
        assertEquals(1, h.game.levelProgress);
        assertEquals(8, h.game.screenId);
        assertTrue(h.platform.achievements.contains(14));
        assertTrue(h.platform.scores.containsKey(5));
    }

    /** The fallback picker drops the first locked prize (value above 20) whose shelf is open. */
    @Test
    public void fallbackPrizeIsTheFirstLockedSlotStillOpen() throws Exception {
        PennyPusherGame b = GameHarness.fresh().board(); // level 0: slots 2, 5 and 8 are locked
        Object prize = PlayJobsTest.token(b, 0);
        b.spawnFromSlot(300, true);
        // kind is 4 plus the slot index: 6 for slot 2, then 9 for slot 5 once shelf 2 is filled.
        assertEquals(4 + 2, (int) PlayJobsTest.get(prize, "kind"));
        b.shelves[2] = 1;
        prize = PlayJobsTest.token(b, 0);
        b.spawnFromSlot(300, true);
        assertEquals(4 + 5, (int) PlayJobsTest.get(prize, "kind"));
    }

    @Test
    public void infinityLevel13OpensScreen14AndTheMenuBuildsTheNextRow() throws Exception {
        // unlo 55 places the game in world row 3 at level 13.
        GameHarness h = BonusJobsTest.startWith(p -> p.putInteger("unlo", 55));
        assertEquals(3, h.game.worldRow);
        assertEquals(13, h.game.levelIndex);
        PennyPusherGame last = h.board();
        int coins = last.countMovingCoins();
        last.allShelvesFilled = true;
        h.frames(1);
        assertEquals(56, h.game.levelProgress);
        assertEquals(14, h.game.screenId);
        assertEquals(28, last.countMovingCoins() - coins); // 8 big and 20 small coins
        h.tap(400, 750); // screen 14: menu
        assertEquals(3, h.game.screenId);
        // The menu moves to row 4, level 0, with globalLevel at the new progress of 56, and clears
        // the old board's flag.
        assertEquals(4, h.game.worldRow);
        assertEquals(0, h.game.levelIndex);
        assertEquals(56, h.game.globalLevel);
        assertFalse(last.allShelvesFilled);
        assertTrue(h.lcd().contains("New Infinity World found"));
        h.frames(5);
    }
}
