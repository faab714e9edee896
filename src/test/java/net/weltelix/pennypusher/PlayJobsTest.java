/*
 * Plays the core loop on a fresh board: inserting coins, coin movement, collecting from the tray,
 * the wallet display, nudging, skill stops, the bonus target and prizes. The board's tokens are
 * reached by reflection. token finds a token in a given state and put overwrites its fields; the
 * test then steps frames and reads the token, the board and GameScreen back. Frame counts assume
 * the harness's fixed 1/60 s frame.
 */
package net.weltelix.pennypusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import java.lang.reflect.Field;

import org.junit.Test;

/** Jobs 2-9: one test each, through GameScreen's input and render. */
public class PlayJobsTest {

    @Test
    public void job2InsertCoins() throws Exception {
        GameHarness h = GameHarness.fresh(); // a first start holds 10 silver, no copper
        // Counts state-1 tokens before inserting, so the later check is a difference.
        int falling = count(h.board(), 1);
        h.tap(197, 140).frames(1);
        assertEquals(99, h.wallet());
        assertEquals(9, h.game.copper); // the silver was broken into change
        // The NUM_2 key inserts a coin too, so the tap and the key together account for two more
        // state-1 tokens.
        h.game.keyDown(Input.Keys.NUM_2);
        h.game.keyUp(Input.Keys.NUM_2);
        h.frames(1);
        assertEquals(98, h.wallet());
        assertEquals(falling + 2, count(h.board(), 1));
        wallet(h.game, 0, 0, 0, 0, 0, 0);
        // With every denomination at zero, the tap at x 441 adds no token and only shows the
        // no-coin message and the LCD hint.
        h.tap(441, 140).frames(1);
        assertTrue(hasMessage(h.game, "No Coin"));
        assertTrue(h.lcd().contains("claim your gift"));
        assertEquals(falling + 2, count(h.board(), 1));
    }

    @Test
    public void job3CoinPhysics() throws Exception {
        GameHarness h = GameHarness.fresh();
        PennyPusherGame b = h.board();
        Object first = token(b, 0);
        float pusher = b.pusherOffset;
        boolean pegHit = false;
        for (int i = 0; i < 1200; i++) { // a coin every 20 frames for 20 s
            if (i % 20 == 0) {
                // The first argument cycles 1, 2, 3: i = 40 gives 1 + 2 % 3 = 3, and i = 60 gives
                // 1 again.
                b.spawnCoinAt(1 + i / 20 % 3, 0, 0);
            }
            h.frames(1);
            for (GameScreen.GridCell peg : h.game.gridCells[0]) {
                // A flash in any frame counts, since a flash may end before the loop does.
                pegHit |= peg.hitFlash > 0;
            }
        }
        assertTrue(pegHit);
        assertNotEquals(pusher, b.pusherOffset);
        assertNotEquals(1, (int) get(first, "state")); // the first coin has landed
        assertTrue(b.countMovingCoins() > 0); // and coins were pushed into the tray
    }

    @Test
    public void job4CollectWinnings() throws Exception {
        GameHarness h = GameHarness.fresh();
        PennyPusherGame b = h.board();
        b.reset(false);
        h.game.helpLevel = 2;
        // Each token call finds a different state-0 token, because put has already moved the
        // previous one to state 6.
        put(token(b, 0), "state", 6, "kind", 0, "type", 2, "x", 320, "y", -16); // gold in the tray
        put(token(b, 0), "state", 6, "kind", 1, "type", 0, "x", 340, "y", -16); // copper
        h.game.touchDown(320, 1000, 0, 0);
        h.frames(1);
        h.game.touchUp(320, 1000, 0, 0);
        h.frames(60);
        // The fresh 10 silver (100) plus the gold (100) and the copper (1) make 201.
        assertEquals(201, h.wallet());
        assertEquals(1, h.game.gold);
        assertEquals(1, h.game.copper);
        assertEquals(3, h.game.helpLevel);
    }

    @Test
    public void job5SeeTheWallet() throws Exception {
        GameHarness h = GameHarness.fresh();
        h.game.playTier = 1;
        wallet(h.game, 5, 2, 1, 0, 0, 0);
        h.game.tickets = 1234;
        h.tap(540, 400).frames(1);
        assertTrue(hasMessage(h.game, "12\ncoins")); // 125 copper units = 12 silver
        for (int i = 0; i < 4; i++) {
            // The region for digit d starts at 816 + 16d, so 1234 gives 832, 848, 864 and 880.
            assertEquals(816 + (i + 1) * 16, h.game.digitRegions[i].getRegionX()); // ticket digits 1234
        }
    }

    @Test
    public void job6NudgeAndTiltAlarm() throws Exception {
        GameHarness h = GameHarness.fresh();
        PennyPusherGame b = h.board();
        h.game.targetPhase = 0;
        b.bonusMeter = 20;
        // At target phase 0 a nudge empties the bonus meter and shakes the camera without leaving
        // play.
        h.tap(300, 850).frames(1);
        assertEquals(0, b.bonusMeter);
        assertTrue(h.game.cameraView.shakeTime > 0);
        assertEquals(0, h.game.screenId);

        h.frames(11); // the nudge cooldown
        h.game.targetPhase = 4; // the target is locked
        h.game.animPosition = 100;
        b.bonusMeter = 20;
        // The same nudge at phase 4 trips the lock: screen 11, the LOCKED state and achievement
        // 12.
        h.tap(300, 850).frames(1);
        assertEquals(11, h.game.screenId);
        assertEquals(GameScreen.GameState.LOCKED, h.game.state);
        assertTrue(h.platform.achievements.contains(12));
        h.tap(330, 730).frames(1); // Done does nothing while the lock runs
        assertEquals(11, h.game.screenId);
        h.tap(535, 785);
        assertTrue(h.game.alarmMuted); // alarm muted
        // Only once the countdown is zeroed does Done at (330, 730) return to play.
        h.game.lockCountdown = 0;
        h.tap(330, 730).frames(1);
        assertEquals(0, h.game.screenId);
        assertEquals(GameScreen.GameState.GAMEACTIVE, h.game.state);
    }

    @Test
    public void job7SkillStop() throws Exception {
        GameHarness h = GameHarness.fresh();
        PennyPusherGame b = h.board();
        Object coin = put(token(b, 0), "state", 1, "kind", 0, "type", 0, "x", 300, "y", 1000, "dy", -1, "spin", 5);
        // The tap spends one stop, leaving 9, and zeroes the falling coin's spin at once.
        h.tap(600, 700);
        assertEquals(9, h.game.stopsLeft);
        assertEquals(0f, get(coin, "spin"), 0f);
        assertTrue(hasMessage(h.game, "9 stops\n   left"));
        float pusher = b.pusherOffset;
        // The pusher holds still for 60 frames and moves again within the next 150.
        h.frames(60);
        assertEquals(pusher, b.pusherOffset, 0f);
        h.frames(150);
        assertNotEquals(pusher, b.pusherOffset);
    }

    @Test
    public void job8BonusTargetAndTokens() throws Exception {
        GameHarness h = GameHarness.fresh();
        PennyPusherGame b = h.board();
        b.reset(false);
        b.credits = 100;
        h.game.targetPhase = 0;
        int tx = h.game.targetX[0];
        int ty = h.game.targetY[0] + 283;
        // The coin starts 5 px above the target point, y + 283, falling, and within one frame it
        // turns into type 5.
        Object coin = put(token(b, 0), "state", 1, "kind", 0, "type", 0, "x", tx, "y", ty + 5, "dy", -1);
        h.frames(1);
        assertEquals(5, (int) get(coin, "type")); // the coin became a bonus token
        put(coin, "state", 5, "x", 320, "y", 80); // pushed into the tray
        // At most 200 frames, so a coin that never reaches state 11 fails the kind check instead
        // of hanging the test.
        for (int i = 0; i < 200 && get(coin, "state") != 11; i++) {
            h.frames(1);
        }
        assertEquals(2, (int) get(coin, "kind")); // it came back as a scratch card
        assertEquals(1, b.deployedCount);
        // State 10 at y 1300 leads to screen 16 within two frames.
        put(coin, "state", 10, "y", 1300, "dy", 0);
        h.frames(2);
        assertEquals(16, h.game.screenId);
    }

    @Test
    public void job9PrizesAndLevelUp() throws Exception {
        GameHarness h = GameHarness.fresh();
        PennyPusherGame b = h.board();
        b.reset(false);
        // Nine filled shelves leave shelf 9 for the prize put in the tray.
        for (int s = 0; s < 9; s++) {
            b.shelves[s] = 1;
        }
        put(token(b, 0), "state", 6, "kind", 13, "type", 0, "x", 320, "y", -6); // the last prize, in the tray
        h.game.touchDown(320, 1000, 0, 0);
        h.frames(1);
        h.game.touchUp(320, 1000, 0, 0);
        h.frames(120);
        assertEquals(1, b.shelves[9]);
        assertEquals(8, h.game.screenId);
        assertEquals(1, h.game.levelProgress);
        assertTrue(h.platform.achievements.contains(14));
        assertEquals(100, (int) h.platform.scores.get(5));
        // 720 frames give 12 s for the chest coins to reach the wallet; the roll of 20 to 30 adds
        // to the 100 the fresh wallet holds.
        h.tap(320, 420).frames(720); // open the chest; its coins drop and fly to the wallet
        int roll = h.game.chestCoins;
        assertTrue(roll >= 20 && roll <= 30);
        assertEquals(100 + roll, h.wallet());
        h.tap(420, 580).frames(1); // next level
        assertEquals(0, h.game.screenId);
        assertEquals(1, h.game.levelIndex);
        assertEquals(1, h.game.globalLevel);
    }

    // ---- helpers: the board's tokens are a private inner class, reached by reflection ----

    static int count(PennyPusherGame b, int state) throws Exception {
        int n = 0;
        for (Object t : b.tokens) {
            // get returns a float, so the int state field is compared numerically with the int
            // argument.
            n += get(t, "state") == state ? 1 : 0;
        }
        return n;
    }

    static Object token(PennyPusherGame b, int state) throws Exception {
        for (Object t : b.tokens) {
            if (get(t, "state") == state) {
                return t;
            }
        }
        throw new AssertionError("no token in state " + state);
    }

    static Object put(Object t, Object... pairs) throws Exception {
        for (int i = 0; i < pairs.length; i += 2) {
            Field f = field(t, (String) pairs[i]);
            Number v = (Number) pairs[i + 1];
            // Float fields get setFloat; every other field goes through setInt.
            if (f.getType() == float.class) {
                f.setFloat(t, v.floatValue());
            } else {
                f.setInt(t, v.intValue());
            }
        }
        return t;
    }

    static float get(Object t, String name) throws Exception {
        return field(t, name).getFloat(t);
    }

    static Field field(Object t, String name) throws Exception {
        // getDeclaredField looks only at the token's own class, not at its superclasses.
        Field f = t.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Sets the wallet, copper first. */
    static void wallet(GameScreen g, int... c) {
        g.copper = c[0];
        g.silver = c[1];
        g.gold = c[2];
        g.platinum = c[3];
        g.diamond = c[4];
        g.rainbow = c[5];
    }

    static boolean hasMessage(GameScreen g, String text) {
        for (GameScreen.Message m : g.messages) {
            if (m.active && m.label.equals(text)) {
                return true;
            }
        }
        return false;
    }

}
