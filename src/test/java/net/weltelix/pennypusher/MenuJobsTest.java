/*
 * Drives menu and dialog flows of a running GameScreen by tapping fixed points in the 640x1080
 * space, pressing keys and stepping frames. It checks screen ids, wallet, tickets, saved
 * preferences and the calls DesktopAdManager recorded. Tests start fresh or from preferences
 * seeded by startAt, and some set GameScreen fields directly to reach a state quickly. Preferences
 * and ppbackup.bin are shared, so tests that save first wait for earlier background saves.
 */
package net.weltelix.pennypusher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Collections;

import org.junit.Test;

/** Jobs 17-26: one test each, through GameScreen's input and render paths. */
public class MenuJobsTest {

    static Preferences prefs() {
        return Gdx.app.getPreferences(".pishposh");
    }

    /** A saved game at the given progress, saved this minute, with no daily card pending. */
    static GameHarness startAt(int progress) {
        GameHarness.clearSave();
        // Seeded after clearSave has deleted the backup, so the start can only load from these
        // keys; the flush must come before start, which loads them.
        Preferences p = prefs();
        p.putInteger("unlo", progress);
        p.putLong("time", System.currentTimeMillis() / 60000);
        p.putInteger("sctd", 0);
        p.flush();
        return new GameHarness().start();
    }

    /** How many floating messages with this text are showing. */
    static int floating(GameScreen g, String label) {
        int n = 0;
        // The label must match exactly, and only active messages count, so an expired message with
        // the same text is ignored.
        for (GameScreen.Message m : g.messages) {
            if (m.active && m.label.equals(label)) {
                n++;
            }
        }
        return n;
    }

    static int count(GameHarness h, String call) {
        return Collections.frequency(h.platform.calls, call);
    }

    @Test
    public void job17TicketsFromPrizesBuyBoosts() {
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        // Twelve bonus points on the board turn into 12 tickets within 60 frames and are also
        // reported as score 0.
        h.board().bonusPoints = 12;
        h.frames(60);
        assertEquals(12, g.tickets);
        assertEquals(Integer.valueOf(12), h.platform.scores.get(0));
        h.tap(50, 700);
        assertEquals(2, g.screenId);
        int wallet = h.wallet();
        // At tier 0 the rows at y 400, 500 and 600 cost 1, 5 and 10 tickets: 12 − 1 = 11, then 11
        // − 5 = 6, which is short of the third row.
        h.tap(300, 400);
        assertEquals(wallet + 1, h.wallet());
        assertEquals(11, g.tickets);
        assertEquals(1, floating(g, "+1 Coin"));
        int stops = g.stopsLeft;
        h.tap(300, 500);
        assertEquals(6, g.tickets);
        assertEquals(stops + 10, g.stopsLeft);
        h.tap(300, 600); // 10 tickets needed: nothing
        assertEquals(6, g.tickets);
        assertEquals(2, g.screenId);
        h.tap(200, 890);
        assertEquals(0, g.screenId);
    }

    @Test
    public void job18ShopAsksToBuyAndGiftCreditsOnce() throws Exception {
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        int wallet = h.wallet();
        h.tap(580, 50);
        assertEquals(1, g.screenId);
        // count covers every call since the harness started, so a loadPrices made during create or
        // the start frames also counts toward the two.
        assertEquals(2, count(h, "loadPrices()"));
        h.tap(312, 540);
        h.tap(312, 756);
        assertTrue(h.platform.calls.contains("purchase(net.weltelix.pennypusher.buy400coins)"));
        assertTrue(h.platform.calls.contains("purchase(net.weltelix.pennypusher.buy100tickets)"));
        // Both purchase taps reach the platform but leave the wallet as it was.
        assertEquals(wallet, h.wallet());
        // The gift pays 50 copper units at once and opens screen 13, which (310, 566) dismisses,
        // as in jobs 19 and 24.
        h.tap(300, 350);
        assertEquals(wallet + 50, h.wallet());
        assertEquals(0, g.giftCount);
        assertEquals(13, g.screenId);
        h.tap(310, 566);
        assertEquals(0, g.screenId);
        h.frames(90);
        // Tickets are read only after 90 frames; a second gift tap must then change neither wallet
        // nor tickets.
        assertEquals(20, g.tickets);
        wallet = h.wallet();
        h.tap(580, 50).tap(300, 350);
        assertEquals(wallet, h.wallet());
        assertEquals(20, g.tickets);
        Thread.sleep(200); // the gift's background save
    }

    @Test
    public void job19VideoCountdownIdleAdvertAndNoCoins() {
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        h.tap(580, 50).tap(400, 900);
        assertEquals(1, count(h, "showRewardedVideo()"));
        // 1500 frames of 1/60 s are 25 seconds of game time; in that time the video countdown
        // expires once and raises message 0.
        h.frames(1500);
        assertEquals(1, count(h, "countdownExpired()"));
        assertEquals(13, g.screenId);
        assertEquals(0, g.messageCode);
        h.tap(310, 566);
        // Message code 0 leads back to screen 1, as job24 checks for codes below 2.
        assertEquals(1, g.screenId);
        h.tap(140, 915);
        assertEquals(0, g.screenId);

        // 29.5 s of idle time plus 400 frames, about 6.7 s more, brings up screen 25 and exactly
        // one interstitial.
        g.idleTimer = 29.5f;
        h.frames(400);
        assertEquals(25, g.screenId);
        assertEquals(1, count(h, "showInterstitial()"));
        h.tap(300, 610);
        assertEquals(0, g.screenId);

        g.copper = g.silver = g.gold = g.platinum = g.diamond = g.rainbow = 0;
        h.board().reset(false); // no coin can fall and pay out, which would restart the idle time
        // With an empty wallet, 10 frames take the idle timer from 13.9 to about 14.07 s and
        // screen 24 appears; its button at (400, 610) asks for a second rewarded video.
        g.idleTimer = 13.9f;
        h.frames(10);
        assertEquals(24, g.screenId);
        h.tap(400, 610);
        assertEquals(2, count(h, "showRewardedVideo()"));
    }

    @Test
    public void job20LevelAndWorldSelect() throws Exception {
        GameHarness h = startAt(16); // Silver world, level 2
        GameScreen g = h.game;
        assertEquals(1, g.worldIndex);
        h.tap(50, 50).frames(1);
        assertEquals(3, g.screenId);
        h.tap(120, 450); // level 4 is not open yet
        assertEquals(1, floating(g, "Locked"));
        // A tap on a locked level leaves levelIndex at 2, where startAt(16) put it.
        assertEquals(2, g.levelIndex);
        h.tap(250, 300);
        assertEquals(0, g.screenId);
        assertEquals(1, g.levelIndex);
        // The numbers step by 14 per world: world 1, level 1 is 15, startAt(16) gave level 2, and
        // Gold's threshold of 28 is two steps.
        assertEquals(15, g.globalLevel);
        assertEquals(1, g.musicTrack);
        h.tap(50, 50).frames(1);
        h.tap(385, 600); // Gold needs progress 28
        assertEquals(2, floating(g, "Locked"));
        assertEquals(1, g.worldIndex);
        h.tap(130, 600);
        assertEquals(0, g.worldIndex);
        assertTrue(h.lcd().contains("Welcome to the Copper World"));
        assertTrue(h.board().allShelvesReady());
        h.frames(1); // a passed world shows every level open
        h.tap(120, 450);
        assertEquals(0, g.screenId);
        assertEquals(4, g.levelIndex);
        assertEquals(4, g.globalLevel);
        h.frames(5);
    }

    @Test
    public void job21SoundMusicHelpCreditsPrivacySettings() {
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        h.tap(50, 50);
        h.tap(115, 770);
        // Each tap at (115, 770) lowers sound by one: 1 sends setSoundVolume(0.3), and 0 also
        // turns sound off; music at x 215 works the same way.
        assertEquals(1, g.sfxVolume);
        assertTrue(h.platform.calls.contains("setSoundVolume(0.3)"));
        h.tap(115, 770);
        assertEquals(0, g.sfxVolume);
        assertFalse(g.soundEnabled);
        h.tap(215, 770).tap(215, 770);
        assertEquals(0, g.musicVolume);
        assertFalse(g.musicEnabled);
        h.tap(415, 770).frames(1);
        assertEquals(10, g.screenId);
        h.tap(320, 890);
        assertEquals(3, g.screenId);
        h.tap(515, 770).frames(1);
        assertEquals(9, g.screenId);
        h.tap(535, 875);
        assertEquals(3, g.screenId);
        h.tap(140, 840);
        assertTrue(h.platform.calls.contains("showPrivacyOptions()"));
        h.tap(315, 770);
        assertTrue(h.platform.calls.contains("onSettingsAction()"));
        assertEquals(0, g.screenId);
        // Only pause() saves here; the defaults of 3 and true passed to the getters would show if
        // nothing had been written.
        g.pause();
        assertEquals(0, prefs().getInteger("svol", 3));
        assertFalse(prefs().getBoolean("soun", true));
        assertEquals(0, prefs().getInteger("mvol", 3));
        assertFalse(prefs().getBoolean("musi", true));
    }

    @Test
    public void job22ExitCancelAndAccept() {
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        // Key code 111 opens screen 6 after one frame; (250, 570) cancels it and (380, 570)
        // accepts.
        g.keyDown(111);
        h.frames(1);
        assertEquals(6, g.screenId);
        h.tap(250, 570);
        assertEquals(0, g.screenId);
        // Cancelling while LOCKED returns to screen 11 instead of 0.
        g.state = GameScreen.GameState.LOCKED;
        g.keyDown(111);
        h.tap(250, 570);
        assertEquals(11, g.screenId);
        g.keyDown(111);
        h.tap(380, 570);
        assertEquals(0, g.screenId);
        assertEquals(1, count(h, "onDialogAccepted()"));
    }

    @Test
    public void job23BackupRestoresWhenPreferencesAreGone() throws Exception {
        Thread.sleep(200); // let background saves of earlier tests end
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        g.copper = 7;
        g.gold = 3;
        g.tickets = 9;
        PennyPusherGame b = h.board();
        b.shelves[0] = 1;
        b.shelves[7] = 1;
        b.pokes[0] = 2;
        // pause() writes both the preferences and the 360-byte backup; only the preferences are
        // then cleared, so the next start has just the backup to restore from.
        g.pause();
        int wallet = h.wallet();
        assertEquals(360, GameHarness.backup().length());
        prefs().clear();
        prefs().flush();

        GameHarness r = new GameHarness().start();
        PennyPusherGame rb = r.board();
        assertEquals(wallet, r.wallet());
        assertEquals(9, r.game.tickets);
        assertArrayEquals(b.shelves, rb.shelves);
        assertArrayEquals(b.pokes, rb.pokes);
        assertArrayEquals(b.slotCounts, rb.slotCounts);
        assertEquals(b.midPennyCount, rb.midPennyCount);
        assertEquals(b.matchingBallCount, rb.matchingBallCount);
    }

    @Test
    public void job24PlatformMessagesLeadOnByCode() {
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        for (int code : new int[] {0, 1, 2, 3, 4, 6, 7, 8, 9}) {
            // Each code is raised from screen 0 and gives screen 13; dismissing leads to screen 1
            // for codes 0 and 1 and to screen 0 for the rest.
            g.screenId = 0;
            g.setLevel(code);
            h.frames(1);
            assertEquals(13, g.screenId);
            h.tap(310, 566);
            assertEquals("code " + code, code < 2 ? 1 : 0, g.screenId);
        }
        // While LOCKED, dismissing code 0 goes to screen 0 and also sets the state back to
        // GAMEACTIVE.
        g.state = GameScreen.GameState.LOCKED;
        g.setLevel(0);
        h.frames(1);
        h.tap(310, 566);
        assertEquals(0, g.screenId);
        assertEquals(GameScreen.GameState.GAMEACTIVE, g.state);
    }

    @Test
    public void job25AchievementsAndScoresReachThePlatform() {
        GameHarness h = GameHarness.fresh();
        PennyPusherGame b = h.board();
        b.allShelvesFilled = true;
        b.bonusPoints = 3;
        for (int i = 0; i < 5; i++) {
            b.pokes[i] = 2;
        }
        // Read before the frame, because score 5 must equal the wallet at the moment the level
        // completes.
        int wallet = h.wallet();
        h.frames(1);
        assertTrue(h.platform.achievements.contains(14)); // level 0 complete
        assertTrue(h.platform.achievements.contains(5)); // five of a kind
        assertEquals(Integer.valueOf(wallet), h.platform.scores.get(5));
        assertEquals(Integer.valueOf(3), h.platform.scores.get(0));
        h.frames(300);
        assertTrue(h.platform.achievements.contains(1)); // cashcade of 100
    }

    @Test
    public void job26HintsAndMessages() throws Exception {
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        assertEquals(0, g.helpLevel);
        int wallet = h.wallet();
        // Inserting a coin costs one copper unit and moves help from 0 to 1.
        h.tap(197, 142).frames(1);
        assertEquals(1, g.helpLevel);
        assertEquals(wallet - 1, h.wallet());
        g.helpLevel = 3;
        // At help level 3, one scored item moves it to 4 and queues exactly one LCD line, since
        // lcd() must equal that text alone.
        h.board().scoredCount = 1;
        h.frames(1);
        assertEquals(4, g.helpLevel);
        assertEquals("Collect all prizes to unlock next level", h.lcd());
        // A fresh wallet holds only silver, so clearing these three leaves no coin for the tap at
        // (319, 142).
        g.copper = g.silver = g.gold = 0;
        h.frames(30).tap(319, 142).frames(1);
        assertEquals(1, floating(g, "No Coin"));
        assertTrue(h.lcd().contains("Go to the shop and claim your gift"));
    }
}
