package net.weltelix.pennypusher;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import platform.DesktopAdManager;

/** Starts the game in a desktop window, with the platform stand-in from stubs/. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Penny Pusher");
        config.setWindowedMode(540, 911);
        new Lwjgl3Application(new GameScreen(new DesktopAdManager()), config);
    }
}
