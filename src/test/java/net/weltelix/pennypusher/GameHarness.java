/*
 * Boots one headless libGDX application per test JVM in a static block. It then puts a reflective
 * GL20 proxy and a fixed-size Graphics into Gdx before any GameScreen is built. Each harness owns
 * its own DesktopAdManager and GameScreen; tests call start once, drive the game with frames, tap
 * and key calls, and read state back through board, wallet and lcd. Every harness shares one
 * Preferences store and one backup file, so fresh and clearSave wipe both first.
 */
package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import platform.DesktopAdManager;

/**
 * Test harness: the headless backend for files, preferences, audio and input, a GL20 stand-in
 * that reports every shader compiled and hands out ids, and a Graphics with a fixed 640x1080
 * screen and 60 fps frame time, so GameScreen runs create, resize and render without a display.
 * Preferences and ppbackup.bin live under target/ (see the surefire settings in pom.xml).
 */
class GameHarness {
    static final float FRAME = 1 / 60f;
    /**
     * One counter for every id the proxy hands out, through glGen* buffers and int return values
     * alike, so handles never repeat within a run.
     */
    static int nextId = 1;

    static {
        new HeadlessApplication(new ApplicationAdapter() {
        });
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (args != null && args[args.length - 1] instanceof IntBuffer) {
                        IntBuffer out = (IntBuffer) args[args.length - 1];
                        // args[1] is taken as a pname only when it is an Integer; glGenBuffers(1,
                        // buf) has the buffer there, so pname falls back to 0.
                        int pname = args.length > 1 && args[1] instanceof Integer ? (Integer) args[1] : 0;
                        boolean count = pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES;
                        // Writes at the buffer's current position without advancing it: 0 for
                        // active uniform or attribute counts, a new id for glGen* calls, and 1 for
                        // any other query, such as compile or link status.
                        out.put(out.position(), count ? 0 : method.getName().startsWith("glGen") ? nextId++ : 1);
                    }
                    // Other int-returning calls, such as shader or program creation, get a fresh
                    // id; void calls fall through to null.
                    if (type == int.class) {
                        return nextId++;
                    }
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == String.class) {
                        return "";
                    }
                    return null;
                });
        MockGraphics graphics = new MockGraphics() {
            @Override
            public GL20 getGL20() {
                return gl;
            }

            @Override
            public float getDeltaTime() {
                return FRAME;
            }

            @Override
            public int getWidth() {
                return 640;
            }

            @Override
            public int getHeight() {
                return 1080;
            }
        };
        // Assigned after the HeadlessApplication is built, so these are the objects Gdx holds when
        // GameScreen is created.
        Gdx.graphics = graphics;
        Gdx.gl = Gdx.gl20 = gl;
    }

    final DesktopAdManager platform = new DesktopAdManager();
    final GameScreen game = new GameScreen(platform);

    /** A first start: no saved game, no backup. */
    static GameHarness fresh() {
        clearSave();
        return new GameHarness().start();
    }

    static void clearSave() {
        // Both must go: job23 shows that a start with empty preferences restores from
        // ppbackup.bin.
        Preferences prefs = Gdx.app.getPreferences(".pishposh");
        prefs.clear();
        prefs.flush();
        Gdx.files.local("ppbackup.bin").delete();
    }

    /** create, resize, the splash frame and the loading frame, as the launcher's backend runs them. */
    GameHarness start() {
        game.create();
        game.resize(640, 1080);
        frames(2);
        return this;
    }

    GameHarness frames(int n) {
        for (int i = 0; i < n; i++) {
            game.render();
        }
        return this;
    }

    /** A tap at touch coordinates in the 640x1080 space, y down. */
    GameHarness tap(int x, int y) {
        game.touchDown(x, y, 0, 0);
        game.touchUp(x, y, 0, 0);
        return this;
    }

    static File backup() {
        return Gdx.files.local("ppbackup.bin").file();
    }

    PennyPusherGame board() {
        return game.levels[game.worldIndex][game.levelIndex];
    }

    int wallet() {
        // Ten of each coin make one of the next: 5 copper, 2 silver and 1 gold give 5 + 20 + 100 =
        // 125.
        return game.copper + game.silver * 10 + game.gold * 100 + game.platinum * 1000 + game.diamond * 10000
                + game.rainbow * 100000;
    }

    /** The lines queued on the LCD strip, trimmed and joined with "|". */
    String lcd() throws Exception {
        // Reads Achievements' private lines array and each entry's private text field, so renaming
        // either field breaks every LCD check.
        Field lines = Achievements.class.getDeclaredField("lines");
        lines.setAccessible(true);
        StringBuilder out = new StringBuilder();
        for (Object line : (Array<?>) lines.get(game.achievements)) {
            Field text = line.getClass().getDeclaredField("text");
            text.setAccessible(true);
            out.append(out.length() > 0 ? "|" : "").append(((String) text.get(line)).trim());
        }
        return out.toString();
    }
}
