/*
 * Keeps up to MAX particles in parallel arrays indexed by slot; kind picks colour, speed and
 * lifetime from the static tables. spawn writes into a ring slot. draw both moves every particle
 * by the frame time and renders the live ones, so one draw per frame keeps speeds right. create
 * must run before spawn or draw.
 */
package net.weltelix.pennypusher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

/**
 * A fixed pool of small square particles (scratch dust, level-up and bonus bursts). Positions are
 * in the 640x1080 draw space, y up. draw() is called inside the game's batch, which it cannot
 * reach, so it draws with a batch of its own over that fixed view.
 */
public class ParticleSystem {

    /**
     * MAX also sizes the batch, one sprite per slot.
     */
    private static final int MAX = 64;
    private static final int SIZE = 4;
    /**
     * kind indexes COLORS, SPEEDS and LIVES, so it must be 0 to 3.
     */
    private static final Color[] COLORS = {Color.LIGHT_GRAY, Color.WHITE, Color.GOLD, Color.YELLOW};
    private static final float[] SPEEDS = {40, 80, 160, 100};
    private static final float[] LIVES = {0.4f, 0.6f, 1.0f, 0.6f};

    private float[] x;
    private float[] y;
    private float[] vx;
    private float[] vy;
    private float[] life;
    private int[] kind;
    /**
     * The next slot to write. It wraps, so the 65th spawn overwrites slot 0 whether or not that
     * particle is still alive.
     */
    private int next;
    private Texture texture;
    private SpriteBatch batch;

    public ParticleSystem() {
    }

    /**
     * Allocates the pool, the white square texture and the batch. Needs GL, so it runs after the
     * game has started.
     */
    public void create() {
        x = new float[MAX];
        y = new float[MAX];
        vx = new float[MAX];
        vy = new float[MAX];
        life = new float[MAX];
        kind = new int[MAX];
        Pixmap pixmap = new Pixmap(SIZE, SIZE, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        texture = new Texture(pixmap);
        pixmap.dispose();
        batch = new SpriteBatch(MAX);
        // Its own projection, fixed to 640x1080 with y up, separate from any game camera.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 640, 1080);
    }

    /**
     * Adds one particle at (x, y) flying off in a random direction. When the pool is full the
     * oldest slot is reused.
     */
    public void spawn(int x, int y, int kind) {
        float angle = MathUtils.random(360f);
        // A kind 2 particle, for example, gets 80 to 160 units per second and lives 1 s.
        float speed = SPEEDS[kind] * MathUtils.random(0.5f, 1f);
        this.x[next] = x;
        this.y[next] = y;
        this.vx[next] = MathUtils.cosDeg(angle) * speed;
        this.vy[next] = MathUtils.sinDeg(angle) * speed;
        this.life[next] = LIVES[kind];
        this.kind[next] = kind;
        next = (next + 1) % MAX;
    }

    /**
     * Moves the particles on by the frame time and draws the live ones, fading them out.
     */
    public void draw() {
        float delta = Gdx.graphics.getDeltaTime();
        int alive = 0;
        for (int i = 0; i < MAX; i++) {
            // Dead slots keep life at or below 0 and are skipped until spawn reuses them.
            if (life[i] > 0) {
                life[i] -= delta;
                x[i] += vx[i] * delta;
                y[i] += vy[i] * delta;
                if (life[i] > 0) {
                    alive++;
                }
            }
        }
        // With nothing alive, begin and end are skipped entirely.
        if (alive == 0) {
            return;
        }
        batch.begin();
        for (int i = 0; i < MAX; i++) {
            if (life[i] > 0) {
                Color color = COLORS[kind[i]];
                // Alpha is the fraction of life left: a kind 3 particle with 0.3 s of its 0.6 s
                // left draws at 0.5.
                batch.setColor(color.r, color.g, color.b, life[i] / LIVES[kind[i]]);
                // The 4-pixel square is centred on the particle position.
                batch.draw(texture, x[i] - SIZE / 2f, y[i] - SIZE / 2f);
            }
        }
        batch.end();
    }
}
