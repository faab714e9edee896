/*
 * Runs a whole game through GameHarness: a save is written to preferences, the game starts on it,
 * and frames, taps, drags and key presses are fed in while game and board fields are checked.
 * Frame counts follow 60 frames per second, as the 40 s and 45 s notes show. Tap coordinates are
 * screen positions of buttons and card options, and screens are checked by their numeric ids.
 */
package net.weltelix.pennypusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.function.Consumer;

import org.junit.Test;

/** Jobs 10 to 16: worlds and champion, poker, regeneration, offline earnings, scratch cards, regeneration token. */
public class BonusJobsTest {

    /** A start on a saved game written by setup; "time" is now, so nothing was earned offline. */
    static GameHarness startWith(Consumer<Preferences> setup) {
        // clearSave comes first so keys from an earlier test do not carry over; flush writes the
        // values before the game starts.
        GameHarness.clearSave();
        Preferences p = Gdx.app.getPreferences(".pishposh");
        // Minutes since the epoch, the same unit BonusRulesTest.offline writes.
        p.putLong("time", System.currentTimeMillis() / 60000);
        p.putInteger("sctd", 0);
        setup.accept(p);
        p.flush();
        return new GameHarness().start();
    }

    /** A press dragged along row y from x0 to x1. */
    static void drag(GameScreen g, int y, int x0, int x1) {
        g.touchDown(x0, y, 0, 0);
        // Moves 8 pixels per event, inclusive. When x0 equals x1 it is one press, drag and release
        // on a single point, which the daily card tests use as a tap.
        for (int x = x0; x <= x1; x += 8) {
            g.touchDragged(x, y, 0);
        }
        g.touchUp(x1, y, 0, 0);
    }

    @Test
    public void job10LastLevelMakesChampionAndRestartReturnsToCopper() throws Exception {
        // unlo 139 starts in world index 3, and one level complete takes progress to 140.
        GameHarness h = startWith(p -> p.putInteger("unlo", 139));
        assertEquals(0, h.game.screenId);
        assertEquals(3, h.game.worldIndex);
        h.board().allShelvesFilled = true;
        h.frames(1);
        assertEquals(140, h.game.levelProgress);
        assertEquals(1, h.game.champions);
        assertEquals(14, h.game.screenId);
        assertTrue(h.lcd().contains("Amazing achievement!"));
        int frames = 0;
        // Waits at most 400 frames for the 1000-coin award to start, so a stalled game fails the
        // assert instead of hanging.
        while (h.game.cashcadeCoinsLeft == 0 && frames++ < 400) {
            h.frames(1);
        }
        assertEquals(1000, h.game.cashcadeCoinsLeft);
        assertTrue(h.platform.achievements.contains(1));
        int wallet = h.wallet();
        h.frames(600);
        // After 600 frames part of the award has dropped and the wallet has grown.
        assertTrue(h.game.cashcadeCoinsLeft < 1000 && h.wallet() > wallet);
        while (h.game.pokerTimer > 0) { // a hand the drop pushed into the poker row is paid first
            h.frames(1);
        }
        // Three 3s and two 7s make a full house.
        h.board().pokes = new int[] {3, 3, 3, 7, 7};
        h.frames(1); // a full house is scored while the award drops
        h.game.pokerTimer = 1; // its display ends
        h.game.bonusTimer = 0; // and no coin drops in the payout frame
        int left = h.game.cashcadeCoinsLeft;
        h.frames(1);
        // The full house's 30 coins join the award still dropping rather than starting a new one.
        assertEquals(left + 30, h.game.cashcadeCoinsLeft);
        h.tap(400, 750); // screen 14: menu
        assertEquals(3, h.game.screenId);
        h.tap(400, 880); // menu: champion banner
        assertEquals(20, h.game.screenId);
        h.tap(390, 630); // screen 20: yes
        // Restarting as champion resets progress, world and level but keeps the champion count.
        assertEquals(0, h.game.levelProgress);
        assertEquals(0, h.game.worldIndex);
        assertEquals(0, h.game.levelIndex);
        assertEquals(1, h.game.champions);
        h.frames(10);
    }

    @Test
    public void job11FullHouseScoredOnLcdAndDroppedAsThirtyCoins() throws Exception {
        GameHarness h = GameHarness.fresh();
        h.board().pokes = new int[] {3, 3, 3, 7, 7};
        h.frames(1);
        assertTrue(h.lcd().contains("Full House") && h.lcd().contains("30 Coin Cashcade"));
        assertTrue(h.platform.achievements.contains(4));
        int frames = 0;
        // The wait is bounded at 400 frames, as in job10.
        while (h.game.cashcadeCoinsLeft == 0 && frames++ < 400) {
            h.frames(1);
        }
        assertEquals(30, h.game.cashcadeCoinsLeft);
        // The last card of the scored hand is 0 once the hand is paid.
        assertEquals(0, h.board().pokes[4]);
        int coins = h.board().activeCount;
        h.frames(70);
        assertEquals(0, h.game.cashcadeCoinsLeft);
        // Within 70 frames all 30 coins leave the award and appear on the board as active coins.
        assertEquals(30, h.board().activeCount - coins);
    }

    @Test
    public void job12OnlineRegenerationCreditsOneCoinAbout45sApart() {
        GameHarness h = GameHarness.fresh();
        h.game.premium = true; // no idle advert screen over the minute of play
        int wallet = h.wallet();
        h.frames(2400); // 40 s
        assertEquals(wallet, h.wallet());
        h.frames(300); // 45 s
        // Between 40 s and 45 s exactly one coin is credited.
        assertEquals(wallet + 1, h.wallet());
    }

    @Test
    public void job13OfflineEarningsCreditedAtStartWithWelcomeAndInfo() {
        GameHarness h = startWith(p -> {
            // 141 minutes at one coin per six minutes is 23 coins (23.5 rounded down), shown as 2
            // silver and 3 copper.
            p.putLong("time", System.currentTimeMillis() / 60000 - 141);
            p.putInteger("copp", 0);
            p.putInteger("silv", 0);
            p.putInteger("help", 1);
        });
        assertEquals(23, h.game.earnings);
        assertEquals(2, h.game.silver);
        assertEquals(3, h.game.copper);
        // Screen 7 is the welcome-back dialog, and the info screen 5 returns to it.
        assertEquals(7, h.game.screenId);
        h.tap(500, 630); // info
        assertEquals(5, h.game.screenId);
        h.tap(320, 730); // back
        assertEquals(7, h.game.screenId);
    }

    @Test
    public void job14ScratchCardPaysOnEscWhenScratchedAndNothingWhenUntouched() {
        GameHarness h = GameHarness.fresh();
        int wallet = h.wallet();
        h.board().bonusState = 1;
        h.frames(1);
        assertEquals(16, h.game.screenId);
        // 111 is Input.Keys.ESCAPE. With nothing scratched, the card closes without pay, the bonus
        // state is cleared, and screen 6, the exit dialog, opens.
        h.game.keyDown(111); // untouched: abandoned
        assertEquals(6, h.game.screenId);
        assertEquals(0, h.board().bonusState);
        assertEquals(wallet, h.wallet());
        h.tap(250, 570); // exit dialog: cancel

        h.board().bonusState = 1;
        // Twenty frames let the card screen open again.
        h.frames(20);
        assertEquals(16, h.game.screenId);
        Board card = h.game.prizeCard;
        // Three passes from x 200 to 550, at rows 470, 490 and 510, scratch enough of four cells
        // to reveal them.
        drag(h.game, 490, 200, 550);
        drag(h.game, 470, 200, 550);
        drag(h.game, 510, 200, 550);
        assertEquals(4, card.revealedCount());
        h.game.keyDown(111);
        // Escape now pays the prize even though only four of the eight cells are revealed.
        assertEquals(wallet + card.prize, h.wallet());
        assertEquals(0, h.board().bonusState);
        assertEquals(6, h.game.screenId);
    }

    @Test
    public void job15DailyCardPickMatchRevealAndClose() {
        GameHarness h = GameHarness.fresh();
        h.game.screenId = 7;
        h.game.firstRun = true;
        h.tap(320, 570); // welcome OK
        // On the first run, welcome OK opens the daily card on screen 22.
        assertEquals(22, h.game.screenId);
        h.frames(70);
        Board card = h.game.dailyCard;
        int match = card.isMatch(0) ? 0 : card.isMatch(1) ? 1 : 2;
        // Option centres are 110 pixels apart, the same spacing as the daily card's cellLeft.
        int x = new int[] {213, 323, 433}[match];
        drag(h.game, 560, x, x); // pick
        // Selection is 1-based, hence match + 1.
        assertEquals(match + 1, card.getSelection());
        drag(h.game, 560, x, x); // the same option again: match
        assertTrue(card.completed);
        int wallet = h.wallet();
        h.tap(150, 680); // close: reveal first
        assertEquals(22, h.game.screenId);
        // 70 frames pass the 1 s REVEAL_TIME, so the wipe has ended but the 2 s blink has not, and
        // nothing is paid yet.
        h.frames(70);
        assertTrue(card.revealed);
        assertEquals(wallet, h.wallet());
        h.frames(130); // the blink ends: the card is used and the match paid, once
        assertEquals(1, h.game.dailyCardsLeft);
        assertEquals(wallet + card.prize, h.wallet());
        // Another 130 frames must not pay again, since Board.update reports finishing only once.
        h.frames(130);
        assertEquals(wallet + card.prize, h.wallet());
        h.tap(150, 680); // close
        assertEquals(0, h.game.screenId);
        h.game.screenId = 7;
        // A second welcome on the same day skips the card.
        h.tap(320, 570); // welcome OK, the same day: play
        assertEquals(0, h.game.screenId);

        for (boolean matched : new boolean[] {true, false}) { // a close right after the reveal
            h.game.firstRun = true;
            h.game.screenId = 7;
            h.tap(320, 570); // welcome OK
            h.frames(70);
            card = h.game.dailyCard;
            match = card.isMatch(0) ? 0 : card.isMatch(1) ? 1 : 2;
            // (match + 1) % 3 is always a different option, which gives the unmatched case.
            x = new int[] {213, 323, 433}[matched ? match : (match + 1) % 3];
            drag(h.game, 560, x, x);
            drag(h.game, 560, x, x);
            wallet = h.wallet();
            h.tap(150, 680); // close: reveal first
            h.frames(70);
            assertTrue(card.revealed && !card.finished);
            h.tap(150, 680); // close during the blink: the card is used, a match paid
            assertEquals(0, h.game.screenId);
            assertEquals(1, h.game.dailyCardsLeft);
            // Closing during the blink pays the prize only for a match.
            assertEquals(wallet + (matched ? card.prize : 0), h.wallet());
            h.game.screenId = 7;
            h.tap(320, 570); // welcome OK, the same day: play
            assertEquals(0, h.game.screenId);
        }
    }

    @Test
    public void job16RegenerationTokenRaisesTheLimit() {
        GameHarness h = GameHarness.fresh();
        int limit = h.game.regenLimit;
        h.board().bonusState = 2;
        h.frames(5);
        assertEquals(17, h.game.screenId);
        // The token raises regenLimit by one as soon as screen 17 opens.
        assertEquals(limit + 1, h.game.regenLimit);
        h.tap(320, 750); // OK
        assertEquals(0, h.game.screenId);
        assertEquals(0, h.board().bonusState);
        h.frames(5);
        // Five more frames leave it unchanged, so the token is applied only once.
        assertEquals(limit + 1, h.game.regenLimit);
    }
}
