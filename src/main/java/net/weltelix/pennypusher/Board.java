/*
 * Builds a scratch card from a cover image and a random deal of amounts, then tracks what has been
 * scratched. startScratch and scratchLine erase round spots of the cover, count each pixel once
 * and credit it to every cell it lies in. The texture is re-uploaded after each call. update
 * drives the full-card wipe and the blink timer and reports finishing exactly once. The Board owns
 * the cover pixmap it is given and frees it, with the texture, in dispose.
 */
package net.weltelix.pennypusher;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;

/**
 * A scratch card: a cover pixmap over hidden coin amounts. The 8-cell prize card holds one
 * amount three times, which is the prize; the 3-option daily card has one option that matches
 * its hidden symbol. Coordinates are card-local pixels, y down like Pixmap rows.
 */
public class Board {

    private static final int[] AMOUNTS = {5, 10, 20, 50, 100};
    private static final int BRUSH = 14;
    private static final int STEP = 4;
    private static final float REVEAL_TIME = 1;
    private static final float BLINK_TIME = 2;

    public boolean revealed;
    public boolean revealing;
    public float revealTime;
    public boolean completed;
    public boolean finished;
    public int cellCount;
    public float blinkTimer;
    /** Coins won: the amount shown three times (8 cells) or the matching option (3 cells). */
    public int prize;

    private final Pixmap pixmap;
    private final Texture texture;
    private final boolean[] erased;
    private final int[] values;
    private final int[] cellLeft;
    private final int[] cellTop;
    private final int[] cellErased;
    private final int cellWidth;
    private final int cellHeight;
    private int scratched;
    private int selection;
    private int match;

    public Board(Pixmap cover, int cells) {
        // A cover in another format is copied into RGBA8888 and the original is disposed, so
        // erasing can write alpha 0.
        if (cover.getFormat() != Pixmap.Format.RGBA8888) {
            Pixmap rgba = new Pixmap(cover.getWidth(), cover.getHeight(), Pixmap.Format.RGBA8888);
            rgba.setBlending(Pixmap.Blending.None);
            rgba.drawPixmap(cover, 0, 0);
            cover.dispose();
            cover = rgba;
        }
        pixmap = cover;
        // With blending off, drawing in the transparent colour replaces pixels instead of leaving
        // them unchanged, which is what erases the cover.
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.setColor(0, 0, 0, 0);
        texture = new Texture(pixmap);
        // One flag per pixel, indexed y * width + x, so scratching the same spot twice counts it
        // only once.
        erased = new boolean[pixmap.getWidth() * pixmap.getHeight()];
        cellCount = cells;
        values = new int[cells];
        cellLeft = new int[cells];
        cellTop = new int[cells];
        cellErased = new int[cells];

        // Shuffling puts the five amounts in random order. The 8-cell prize and the 3-cell options
        // are taken from the front.
        IntArray picks = new IntArray(AMOUNTS);
        picks.shuffle();
        if (cells == 8) {
            // Four columns and two rows of 78-pixel cells, 85 apart; cell 0 is bottom left.
            cellWidth = 78;
            cellHeight = 78;
            for (int i = 0; i < cells; i++) {
                cellLeft[i] = 10 + i % 4 * 85;
                // Rows run y down, so cells 0-3 get top 116 (the lower row) and cells 4-7 get top
                // 31. Cell 5, for example, spans x 95-172 and y 31-108.
                cellTop[i] = 116 - i / 4 * 85;
            }
            prize = picks.get(0);
            // The four non-prize amounts go in twice each, eight values, and five of them are kept
            // after shuffling. No other amount can show three times, so the prize is the only
            // triple.
            IntArray others = new IntArray();
            for (int i = 1; i < picks.size; i++) {
                others.add(picks.get(i));
                others.add(picks.get(i));
            }
            others.shuffle();
            IntArray card = new IntArray(new int[] {prize, prize, prize});
            // others holds eight values, so its first five backing items are all filled.
            card.addAll(others.items, 0, cells - 3);
            card.shuffle();
            System.arraycopy(card.items, 0, values, 0, cells);
        } else {
            // Three options side by side along the top, under the option buttons.
            cellWidth = 86;
            cellHeight = 76;
            for (int i = 0; i < cells; i++) {
                // cellTop stays 0 for every option. The first three shuffled amounts are distinct,
                // so only the matching option carries the prize value.
                cellLeft[i] = i * 110;
                values[i] = picks.get(i);
            }
            // MathUtils.random(int) includes its bound, giving an index from 0 to cells-1.
            match = MathUtils.random(cells - 1);
            prize = values[match];
        }
    }

    /** Erases a brush spot at the first point of a stroke. */
    public void startScratch(int x, int y) {
        erase(x, y);
        texture.draw(pixmap, 0, 0);
    }

    /** Erases brush spots every few pixels from (x0, y0) to (x1, y1). */
    public void scratchLine(int x0, int y0, int x1, int y1) {
        // One spot per STEP pixels of length, and at least one. A stroke 10 pixels long gives
        // (int) sqrt(100) / 4 = 2 spots, at 5 and 10 pixels along. i starts at 1, so (x0, y0)
        // itself is not erased by this call.
        int steps = Math.max(1, (int) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0)) / STEP);
        for (int i = 1; i <= steps; i++) {
            erase(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        // The texture is uploaded once per call rather than once per spot.
        texture.draw(pixmap, 0, 0);
    }

    /** Number of cover pixels scratched away so far; 0 means untouched. */
    public int getScratchedCount() {
        return scratched;
    }

    /**
     * Runs the reveal wipe and the win blink. Returns true on the one call that sets finished,
     * which happens once every cell has been revealed for BLINK_TIME seconds.
     */
    public boolean update(float delta) {
        blinkTimer += delta;
        // The wipe clears the cover from the top down in proportion to revealTime: halfway through
        // REVEAL_TIME the top half is clear. It never touches the erased counts; isRevealed relies
        // on revealed instead.
        if (revealing) {
            revealTime += delta;
            if (revealTime >= REVEAL_TIME) {
                pixmap.fill();
                revealing = false;
                revealed = true;
            } else {
                pixmap.fillRectangle(0, 0, pixmap.getWidth(), (int) (pixmap.getHeight() * revealTime / REVEAL_TIME));
            }
            texture.draw(pixmap, 0, 0);
        }
        if (finished) {
            return false;
        }
        if (revealedCount() < cellCount) {
            // The blink starts from 0 when the last cell is revealed.
            blinkTimer = 0;
            return false;
        }
        // Suppose an update(1) finishes the wipe after a call that reset blinkTimer. blinkTimer is
        // 1, so false is returned; the next update(1) brings it to 2 and returns true.
        if (blinkTimer < BLINK_TIME) {
            return false;
        }
        finished = true;
        return true;
    }

    public int revealedCount() {
        int count = 0;
        for (int i = 0; i < cellCount; i++) {
            if (isRevealed(i)) {
                count++;
            }
        }
        return count;
    }

    /** A cell counts as revealed once 60% of it is scratched, or when the whole card is. */
    public boolean isRevealed(int cell) {
        // For the 78x78 prize cells, 60% is 3650.4 pixels, so 3651 erased pixels are needed; the
        // 86x76 options need 3922. Multiplying both sides by 10 keeps this in integers.
        return revealed || cellErased[cell] * 10 >= cellWidth * cellHeight * 6;
    }

    /** True for the cells that hold the prize. */
    public boolean isHighlighted(int cell) {
        // On the daily card the amounts are distinct, so this is true only for the matching
        // option.
        return values[cell] == prize;
    }

    public CharSequence getLabel(int cell) {
        return values[cell] + " Coins";
    }

    /** 0 when nothing is chosen, otherwise the chosen option 1..3. */
    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    /** True when option (0..2) matches the hidden symbol. */
    public boolean isMatch(int option) {
        // option is 0-based while getSelection is 1-based, so the chosen option matches when
        // isMatch(getSelection() - 1).
        return option == match;
    }

    public Texture getTexture() {
        return texture;
    }

    public void dispose() {
        pixmap.dispose();
        texture.dispose();
    }

    /** Makes a round spot of the cover transparent and counts the pixels newly erased. */
    private void erase(int cx, int cy) {
        // The loops clamp to the pixmap and repeat the circle test, so a spot at the edge counts
        // only pixels inside. Each new pixel is credited to every cell whose rectangle holds it.
        pixmap.fillCircle(cx, cy, BRUSH);
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        for (int y = Math.max(0, cy - BRUSH); y <= Math.min(height - 1, cy + BRUSH); y++) {
            for (int x = Math.max(0, cx - BRUSH); x <= Math.min(width - 1, cx + BRUSH); x++) {
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= BRUSH * BRUSH && !erased[y * width + x]) {
                    erased[y * width + x] = true;
                    scratched++;
                    for (int i = 0; i < cellCount; i++) {
                        if (x >= cellLeft[i] && x < cellLeft[i] + cellWidth
                                && y >= cellTop[i] && y < cellTop[i] + cellHeight) {
                            cellErased[i]++;
                        }
                    }
                }
            }
        }
    }
}
