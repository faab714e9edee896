/*
 * Checks the rules behind the menu tests at their boundaries: the bundle chosen by weekday, hour
 * and video, each boost row's price at every tier, the save format, the board data from
 * data/lvls.txt, and restarting on a later world. Each test rebuilds the expected values from the
 * same inputs GameScreen uses. It then compares them field by field, with a message naming the
 * case that failed.
 */
package net.weltelix.pennypusher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/** The rules jobs 17-26 rest on. */
public class MenuRulesTest {

    /**
     * Y of the five boost rows on screen 2, all tapped at x 300.
     */
    static final int[] ROW_Y = {400, 500, 600, 700, 800};

    /** Today's bundle as the shop describes it. */
    static int expectedBundle(Calendar c, boolean videoDone) {
        // The weekday rules come first, so Monday, Friday, Wednesday and Saturday ignore the
        // video. On the other days, Tuesday at 12 with the video done gives 5, Thursday at 21
        // gives 6, and Sunday at 9 gives 8.
        int day = c.get(Calendar.DAY_OF_WEEK);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (day == Calendar.MONDAY) {
            return 1;
        }
        if (day == Calendar.FRIDAY) {
            return 2;
        }
        if (day == Calendar.WEDNESDAY || day == Calendar.SATURDAY) {
            return 3;
        }
        if (!videoDone) {
            return 4;
        }
        return hour >= 11 && hour <= 13 ? 5 : hour > 20 ? 6 : 8;
    }

    @Test
    public void bundleOfTheDayFollowsWeekdayHourAndVideo() {
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        // The first check uses the real time and the fresh, unclaimed video.
        assertEquals(expectedBundle(Calendar.getInstance(), false), g.bundleIndex);
        TimeZone saved = TimeZone.getDefault();
        try {
            // Moving the JVM default zone from GMT-12 to GMT+14 shifts the same instant across
            // neighbouring weekdays and many hours; finally restores it because the default is
            // shared with every later test.
            for (int offset = -12; offset <= 14; offset++) {
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
                for (boolean done : new boolean[] {false, true}) {
                    g.ticketVideoClaimed = done;
                    Calendar now = Calendar.getInstance();
                    assertEquals(now.getTime() + " video " + done, expectedBundle(now, done), g.computeDayCategory());
                }
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void boostRowsSpendTheirTierPriceOrNothing() {
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        List<String> calls = h.platform.calls;
        for (int tier = 0; tier < 5; tier++) {
            g.playTier = tier;
            // Tier 2, for example, prices the rows at 3, 5, 30, 75 and 300 tickets.
            int[] price = {tier + 1, 5, 10 * (tier + 1), 25 * (tier + 1), 100 * (tier + 1)};
            for (int row = 0; row < 5; row++) {
                String at = "tier " + tier + " row " + row;
                // Set again on each pass because rows 2 to 4 leave the screen.
                g.screenId = 2;
                // One ticket short must change nothing at all, not even by logging a platform
                // call.
                g.tickets = price[row] - 1;
                int wallet = h.wallet();
                int stops = g.stopsLeft;
                int nCalls = calls.size();
                h.tap(300, ROW_Y[row]);
                assertEquals(at, price[row] - 1, g.tickets);
                assertEquals(at, 2, g.screenId);
                assertEquals(at, wallet, h.wallet());
                assertEquals(at, stops, g.stopsLeft);
                assertEquals(at, 0, g.cashcadeCoinsLeft);
                assertEquals(at, nCalls, calls.size());

                g.tickets = price[row];
                h.tap(300, ROW_Y[row]);
                assertEquals(at, 0, g.tickets);
                assertEquals(at, "logTicketSpend(" + row + ", " + price[row] + ")", calls.get(calls.size() - 1));
                if (row == 0) {
                    // Row 0 pays 10^tier copper units, so tier 2 adds 100.
                    assertEquals(at, wallet + (int) Math.pow(10, tier), h.wallet());
                } else if (row == 1) {
                    assertEquals(at, stops + 10, g.stopsLeft);
                } else if (row == 2 || row == 4) {
                    assertEquals(at, row == 2 ? 20 : 30, g.cashcadeCoinsLeft);
                    assertTrue(at, g.bonusTier > 0);
                }
                assertEquals(at, row < 2 ? 2 : 0, g.screenId);
                // Cleared so the next row's short-price check can expect no cascade.
                g.cashcadeCoinsLeft = 0;
                g.bonusTier = 0;
            }
        }
    }

    @Test
    public void unaffordableCashcadeRowDoesNothingWhileACascadeDrops() {
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        // A cascade is already dropping and there are no tickets, so the row at 600 must neither
        // act nor reach the platform.
        g.cashcadeCoinsLeft = 5;
        g.bonusTier = 1;
        g.tickets = 0;
        g.screenId = 2;
        int nCalls = h.platform.calls.size();
        h.tap(300, 600);
        assertEquals(2, g.screenId);
        assertEquals(nCalls, h.platform.calls.size());
    }

    @Test
    public void saveWritesPreferencesAndBackupThatLoadReadsBack() throws Exception {
        Thread.sleep(200); // let background saves of earlier tests end
        GameHarness h = GameHarness.fresh();
        GameScreen g = h.game;
        g.copper = 3;
        g.silver = 4;
        g.gold = 2;
        g.tickets = 77;
        g.stopsLeft = 12;
        g.levelProgress = 5;
        g.frontierLevel = 5;
        g.sfxVolume = 1;
        g.musicVolume = 0;
        g.musicEnabled = false;
        g.helpLevel = 3;
        // Board 5 of world 0 matches levelProgress 5; after the restart, board() is that same
        // board because levelIndex loads as 5.
        PennyPusherGame frontier = g.levels[0][5];
        frontier.shelves[2] = 1;
        frontier.pokes[0] = 4;
        g.saveGame();

        Preferences p = Gdx.app.getPreferences(".pishposh");
        assertEquals(3, p.getInteger("copp", -1));
        assertEquals(77, p.getInteger("tick", -1));
        assertEquals(5, p.getInteger("unlo", -1));
        assertEquals(1, p.getInteger("svol", -1));
        byte[] file = Gdx.files.local("ppbackup.bin").readBytes();
        assertEquals(360, file.length);
        // ByteBuffer reads big-endian ints at absolute byte offsets: int 7, at byte 28, holds the
        // 77 tickets, and 228 + 8 and 228 + 40 hold the frontier board's shelves[2] and pokes[0].
        ByteBuffer buf = ByteBuffer.wrap(file);
        // premium, wallet, tickets, stops, progress, music on/volume, sound on/volume, vibration, help
        int[] head = {0, 3, 4, 2, 0, 0, 0, 77, 12, 5, 0, 0, 1, 1, 1, 3};
        for (int i = 0; i < head.length; i++) {
            assertEquals("backup int " + i, head[i], buf.getInt(4 * i));
        }
        assertEquals(1, buf.getInt(228 + 2 * 4));
        assertEquals(4, buf.getInt(228 + 40));

        GameHarness r = new GameHarness().start();
        GameScreen l = r.game;
        assertEquals(3, l.copper);
        assertEquals(4, l.silver);
        assertEquals(2, l.gold);
        assertEquals(77, l.tickets);
        assertEquals(12, l.stopsLeft);
        assertEquals(5, l.levelProgress);
        assertEquals(5, l.levelIndex);
        assertEquals(1, l.sfxVolume);
        assertEquals(0, l.musicVolume);
        assertFalse(l.musicEnabled);
        assertEquals(3, l.helpLevel);
        assertArrayEquals(frontier.shelves, r.board().shelves);
        assertArrayEquals(frontier.pokes, r.board().pokes);
    }

    @Test
    public void loadLevelsFillsAll42Boards() {
        GameScreen g = GameHarness.fresh().game;
        String text = Gdx.files.internal("data/lvls.txt").readString();
        boolean[] seen = new boolean[42];
        int id = -1;
        int cell = 0;
        for (String line : text.split("\n")) {
            // Carriage returns are stripped so the file parses with either line ending.
            line = line.replace("\r", "");
            if (line.startsWith("#") || line.isEmpty()) {
                continue;
            }
            String[] f = line.replace("=", "").split(",");
            // A line starting with = opens a board with id, name, x and y, and its first five grid
            // cells are derived from that point; the lines after it are cells 5 onward, so cell
            // lines must follow a header.
            if (line.startsWith("=")) {
                id = Integer.parseInt(f[0]);
                seen[id] = true;
                // A header of =3,Name,10,20 gives target (106, 413), cell 0 at (82, 440), cell 3
                // at y 403 and cell 4 at x 126.
                int x = Integer.parseInt(f[2]) + 96;
                int y = Integer.parseInt(f[3]) + 393;
                assertEquals(f[1], g.levelNames[id]);
                assertEquals("board " + id, x, g.targetX[id]);
                assertEquals("board " + id, y, g.targetY[id]);
                assertEquals(x - 24, g.gridCells[id][0].x);
                assertEquals(y + 27, g.gridCells[id][0].y);
                assertEquals(y - 10, g.gridCells[id][3].y);
                assertEquals(x + 20, g.gridCells[id][4].x);
                cell = 5;
            } else {
                GameScreen.GridCell c = g.gridCells[id][cell++];
                String at = "board " + id + " cell " + (cell - 1);
                assertEquals(at, Integer.parseInt(f[0]) + 96, c.x);
                assertEquals(at, Integer.parseInt(f[1]) + 404, c.y);
                assertEquals(at, Integer.parseInt(f[2]), c.moveMode);
                assertEquals(at, Integer.parseInt(f[3]), c.direction);
                assertEquals(at, Integer.parseInt(f[4]), (int) c.range);
            }
        }
        for (int i = 0; i < 42; i++) {
            assertTrue("board " + i, seen[i]);
        }
    }

    @Test
    public void restartLevelActsOnTheCurrentBoardInLaterWorlds() {
        GameHarness h = MenuJobsTest.startAt(20); // Silver world, level 6
        GameScreen g = h.game;
        assertEquals(20, g.globalLevel);
        // startAt(20) lands in world 1, so this checks that restart acts on that board and not on
        // one in world 0.
        h.board().bonusState = 2;
        g.restartLevel();
        assertEquals(0, h.board().bonusState);
    }
}
