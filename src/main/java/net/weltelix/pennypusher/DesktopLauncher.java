/*
 * Configures a desktop window, pauses rendering while it is minimised, and starts the game with
 * the desktop platform services.
 */
package net.weltelix.pennypusher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;

import platform.DesktopAdManager;

/** Starts the game in a desktop window, with the platform stand-in from stubs/. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Penny Pusher");
        // 540 by 911 keeps nearly the 1.6875 aspect ratio of the 640 by 1080 draw space.
        config.setWindowedMode(540, 911);
        // As on a phone, no frames run between pause() and resume() while the window is
        // minimised, and the first frame after it does not count the time away.
        config.setWindowListener(new Lwjgl3WindowAdapter() {
            @Override
            public void iconified(boolean isIconified) {
                // Restoring continuous rendering when the window comes back resumes the frame
                // loop.
                Gdx.graphics.setContinuousRendering(!isIconified);
                ((Lwjgl3Graphics) Gdx.graphics).resetDeltaTime();
            }
        });
        // The Lwjgl3Application constructor runs the game loop, so main returns only after the
        // window closes.
        new Lwjgl3Application(new GameScreen(new DesktopAdManager()), config);
    }
}
