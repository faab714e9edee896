/*
 * Shows a queue of text lines one at a time. addLine appends lines, and start rewinds to the first
 * line and sets whether the queue repeats. draw, called every frame, adds the frame time to one
 * shared timer and moves on when the current line's duration has passed. Flash and scroll both
 * read that same timer, so a line starts its blink and slide afresh each time it comes up. setFont
 * must be called before the first draw with lines queued, because draw uses the font directly.
 */
package net.weltelix.pennypusher;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * The LCD message strip at the top of the cabinet. Queued lines are shown one after another;
 * a line's duration counts quarter seconds, the same step as the flash blink.
 */
public class Achievements {

    private static final float STEP = 0.25f;
    private static final float WIDTH = 640;
    private static final float TEXT_Y = 1050;

    public int lineCount;
    private final Array<Line> lines = new Array<>();
    private BitmapFont font;
    private int current;
    private float time;
    private boolean loop;

    public Achievements() {
    }

    public void setFont(BitmapFont font) {
        this.font = font;
    }

    public boolean hasMessages() {
        return lineCount != 0;
    }

    /**
     * Queues a line. flash blinks it every STEP seconds, scroll slides it from right to left
     * across the strip, and duration is in quarter seconds.
     */
    public void addLine(String text, boolean flash, boolean scroll, int duration) {
        lines.add(new Line(text, flash, scroll, duration * STEP));
        // lineCount always mirrors lines.size here; draw and hasMessages test it instead of the
        // array.
        lineCount = lines.size;
    }

    /**
     * Shows the queue from its first line. With loop the queue repeats until cleared; otherwise
     * it empties itself after the last line.
     */
    public void start(boolean loop) {
        this.loop = loop;
        current = 0;
        time = 0;
    }

    public void clear() {
        lines.clear();
        lineCount = 0;
        current = 0;
        time = 0;
    }

    public void draw(SpriteBatch batch, float delta) {
        if (lineCount == 0) {
            return;
        }
        time += delta;
        // A duration of 8 is 2 s, so the line changes on the first frame whose running total
        // reaches 2 s. The overshoot is dropped because time restarts at 0.
        if (time >= lines.get(current).duration) {
            time = 0;
            current++;
            if (current == lineCount) {
                // Without loop the queue empties past its last line, and nothing is drawn on that
                // frame.
                if (!loop) {
                    clear();
                    return;
                }
                current = 0;
            }
        }
        Line line = lines.get(current);
        // time / STEP counts quarter seconds. A flashing line shows from 0 to 0.25 s, is hidden
        // from 0.25 to 0.5 s, and so on.
        if (line.flash && (int) (time / STEP) % 2 == 1) {
            return;
        }
        float x = 0;
        if (line.scroll) {
            // x falls linearly from WIDTH at time 0, through 0 (centred) at half the duration, to
            // -WIDTH at the end.
            x = WIDTH - time / line.duration * 2 * WIDTH;
        }
        font.draw(batch, line.text, x, TEXT_Y, WIDTH, Align.center, false);
    }

    private static final class Line {

        final String text;
        final boolean flash;
        final boolean scroll;
        final float duration;

        Line(String text, boolean flash, boolean scroll, float duration) {
            this.text = text;
            this.flash = flash;
            this.scroll = scroll;
            this.duration = duration;
        }
    }
}
