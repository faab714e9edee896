/*
 * Keeps a rest position and a random offset for the camera. update draws a fresh offset every
 * frame until shakeTime runs out, then returns to rest. apply writes rest plus offset into the
 * camera. A new shake() replaces any running one rather than adding to it.
 */
package net.weltelix.pennypusher;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;

/**
 * Shakes the camera around its rest position (cameraX, cameraY). shake() takes its duration in
 * milliseconds; shakeTime holds the time left in seconds.
 */
public class CameraView {

    public float cameraX;
    public float cameraY;
    public float shakeTime;
    private float strength;
    private float offsetX;
    private float offsetY;

    public CameraView() {
    }

    /**
     * Starts a shake of duration milliseconds that moves the camera up to strength units each way.
     */
    public void shake(int duration, int strength) {
        // 500 ms becomes 0.5 s.
        this.shakeTime = duration / 1000f;
        this.strength = strength;
    }

    /**
     * Counts the shake down and moves the camera to a new random offset, or back to the rest
     * position once the time is up. The caller updates the camera afterwards.
     */
    public void update(float delta, OrthographicCamera cam) {
        shakeTime -= delta;
        if (shakeTime > 0) {
            // A new random offset in [-strength, strength] on each axis every frame, not a smooth
            // path.
            offsetX = MathUtils.random(-strength, strength);
            offsetY = MathUtils.random(-strength, strength);
        } else {
            // Clamped so shakeTime stays at 0 instead of going negative while idle.
            shakeTime = 0;
            offsetX = 0;
            offsetY = 0;
        }
        apply(cam);
    }

    /**
     * Places the camera at the rest position plus the current offset, without advancing time.
     */
    public void apply(OrthographicCamera cam) {
        cam.position.set(cameraX + offsetX, cameraY + offsetY, 0);
    }
}
