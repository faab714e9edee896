/*
 * A fresh harness must be in GAMEACTIVE on screen 0 with onLoadComplete recorded, and the 60
 * frames then only need to run without throwing.
 */
package net.weltelix.pennypusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void startLoadsAssetsAndOpensPlay() {
        GameHarness h = GameHarness.fresh();
        assertEquals(GameScreen.GameState.GAMEACTIVE, h.game.state);
        assertEquals(0, h.game.screenId);
        assertTrue(h.platform.calls.contains("onLoadComplete()"));
        h.frames(60);
    }
}
