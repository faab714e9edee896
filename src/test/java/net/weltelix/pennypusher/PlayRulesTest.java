/*
 * Checks GameScreen's coin rules through GameHarness, and each test starts from a fresh harness.
 * The wallet is six tier counts, copper to rainbow, which are set with wallet and read back by
 * tiers in that order, so expected arrays index the tiers 0 to 5. fire sets the play tier and the
 * wallet, taps slot 1, runs one frame and returns the wallet left after the shot.
 */
package net.weltelix.pennypusher;

import static net.weltelix.pennypusher.PlayJobsTest.get;
import static net.weltelix.pennypusher.PlayJobsTest.put;
import static net.weltelix.pennypusher.PlayJobsTest.token;
import static net.weltelix.pennypusher.PlayJobsTest.wallet;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules jobs 2-4 rest on: change-making, exchangeCoins, crediting per tier, addCoins, stacking. */
public class PlayRulesTest {
    /**
     * The index is the tier and the value is the type code the board gives the shot's token; from
     * platinum up the two differ, so tier 3 expects type 4.
     */
    static final int[] TYPE = {0, 1, 2, 4, 6, 7}; // the board's coin type code per tier

    static int[] tiers(GameScreen g) {
        return new int[] {g.copper, g.silver, g.gold, g.platinum, g.diamond, g.rainbow};
    }

    /** One shot from slot 1 at play tier b with the given wallet; returns the wallet after it. */
    static int[] fire(GameHarness h, int b, int... coins) throws Exception {
        h.game.playTier = b;
        wallet(h.game, coins);
        h.game.fireTimers[0] = 0;
        // Taken before the tap, so the checks below look at the token the shot is expected to
        // launch.
        Object next = token(h.board(), 0);
        h.tap(197, 140).frames(1);
        assertEquals(TYPE[b], (int) get(next, "type"));
        assertEquals(1, (int) get(next, "state"));
        return tiers(h.game);
    }

    @Test
    public void changeIsMadeFromALargerCoinAtEachTier() throws Exception {
        GameHarness h = GameHarness.fresh();
        // For one gold at play tier copper (b 0, t 2), the wallet must end with 9 copper and 9
        // silver: the gold breaks into ten silver, one silver breaks into ten copper, and one
        // copper is spent.
        for (int b = 0; b < 5; b++) {
            for (int t = b + 1; t < 6; t++) {
                int[] coins = new int[6];
                coins[t] = 1;
                int[] change = new int[6];
                for (int k = b; k < t; k++) {
                    change[k] = 9; // ten of the play tier, one spent; nine of each tier between
                }
                assertArrayEquals("tier " + b + " from " + t, change, fire(h, b, coins));
            }
            if (b > 0) {
                int[] ten = new int[6];
                ten[b - 1] = 10; // ten of the tier below also buy one
                // All ten are spent and nothing is left, so at b 2 ten silver buy one gold shot.
                assertArrayEquals("tier " + b + " from ten below", new int[6], fire(h, b, ten));
            }
        }
    }

    @Test
    public void exchangeCoinsTradesTenForOneAbove42Coins() {
        GameScreen g = GameHarness.fresh().game;
        for (int t = 0; t < 5; t++) {
            int[] coins = new int[6];
            coins[t] = 50;
            wallet(g, coins);
            g.exchangeCoins();
            // Only one trade happens: 50 becomes 40 and the next tier goes from 0 to 1.
            coins[t] = 40;
            coins[t + 1] = 1;
            assertArrayEquals("tier " + t, coins, tiers(g));
        }
        wallet(g, 42, 0, 0, 0, 0, 0);
        g.exchangeCoins();
        assertArrayEquals(new int[] {42, 0, 0, 0, 0, 0}, tiers(g));
        wallet(g, 43, 0, 0, 0, 0, 0);
        g.exchangeCoins();
        assertArrayEquals(new int[] {33, 1, 0, 0, 0, 0}, tiers(g)); // one trade brings 43 to 34
    }

    @Test
    public void winningsAreCreditedPerTier() throws Exception {
        GameHarness h = GameHarness.fresh();
        PennyPusherGame b = h.board();
        b.reset(false);
        wallet(h.game, 0, 0, 0, 0, 0, 0);
        for (int type : TYPE) { // one coin of each tier reaches the wallet
            // All six puts must reach different tokens, since each tier is expected to be credited
            // once on the next frame.
            put(token(b, 0), "state", 8, "kind", 0, "type", type, "x", 500, "y", 600);
        }
        h.frames(1);
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1}, tiers(h.game));
        assertTrue(h.platform.achievements.contains(2)); // gold won early
        // Copper goes from 1 to 13, and the expected 3 copper and 2 silver mean that ten copper
        // became one silver.
        for (int i = 0; i < 12; i++) {
            put(token(b, 0), "state", 8, "kind", 0, "type", 0, "x", 500, "y", 600);
        }
        h.frames(1);
        assertArrayEquals(new int[] {3, 2, 1, 1, 1, 1}, tiers(h.game)); // 12 copper pay as 1 silver 2 copper
    }

    @Test
    public void addCoinsCreditsOneDigitPerTier() {
        GameScreen g = GameHarness.fresh().game;
        wallet(g, 0, 0, 0, 0, 0, 0);
        // The amount is read digit by digit from the lowest: 6 copper, 5 silver and so on up to 1
        // rainbow.
        g.addCoins(123456);
        assertArrayEquals(new int[] {6, 5, 4, 3, 2, 1}, tiers(g));
    }

    /** Mended slip: a coin landing on a prize of stack 4 is clamped, the prize keeps its stack. */
    @Test
    public void aCoinLandingOnAPrizeKeepsThePrizesStack() throws Exception {
        GameHarness h = GameHarness.fresh();
        PennyPusherGame b = h.board();
        b.reset(false);
        b.pusherOffset = 0;
        Object coin = put(token(b, 0), "state", 3, "kind", 0, "x", 300, "y", 450, "dy", -5);
        Object prize = put(token(b, 0), "state", 4, "kind", 8, "stack", 4, "x", 300, "y", 455);
        // One board step of one frame with the pusher at offset 0, where the coin at y 450 with dy
        // -5 meets the prize at y 455.
        b.update(0, GameHarness.FRAME, h.game.gridCells[0], 0, 0, 0, 0, 0, 0, h.game.coinEffects);
        assertEquals(4, (int) get(coin, "state"));
        assertEquals(3, (int) get(coin, "stack"));
        assertEquals(4, (int) get(prize, "stack"));
    }
}
