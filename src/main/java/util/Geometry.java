/*
 * Small stateless conversions between offsets, distances and angles in degrees.
 */
package util;

import com.badlogic.gdx.math.MathUtils;

/**
 * Static 2-D helpers for the board physics. Angles are in degrees.
 */
public final class Geometry {

    private Geometry() {
    }

    /**
     * Computed in int arithmetic, then widened to float: (3, 4) gives 25.
     */
    public static float distanceSquared(int dx, int dy) {
        return dx * dx + dy * dy;
    }

    public static float distance(int dx, int dy) {
        // Uses the same int sum of squares, so (3, 4) gives 5.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The direction of (dx, dy) in [0, 360), counter-clockwise from +x, so straight down is 270.
     */
    public static float angle(float dx, float dy) {
        // atan2 gives -180 to 180 degrees; (0, -1) gives -90, which becomes 270.
        float degrees = (float) Math.atan2(dy, dx) * MathUtils.radiansToDegrees;
        return degrees < 0 ? degrees + 360 : degrees;
    }

    /**
     * With angle 90 and length 10, offsetX is about 0 and offsetY is 10.
     */
    public static float offsetX(float angleDeg, float len) {
        return MathUtils.cosDeg(angleDeg) * len;
    }

    public static float offsetY(float angleDeg, float len) {
        return MathUtils.sinDeg(angleDeg) * len;
    }
}
