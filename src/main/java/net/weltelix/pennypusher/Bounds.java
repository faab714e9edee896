/*
 * Holds an integer rectangle and tests points against it, with an optional margin.
 */
package net.weltelix.pennypusher;

/**
 * An integer rectangle, used for the touch areas of the coin-slot buttons.
 */
public class Bounds {

    public int x;
    public int y;
    public int width;
    public int height;

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * True when the point lies inside the rectangle grown by margin on every side. The edges count
     * as inside.
     */
    public boolean contains(int px, int py, int margin) {
        // With x 10, width 20 and margin 5, px from 5 to 35 passes. A negative margin shrinks the
        // area instead.
        return px >= x - margin && px <= x + width + margin
                && py >= y - margin && py <= y + height + margin;
    }
}
