package net.weltelix.pennypusher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import platform.AdManager;


import java.nio.ByteBuffer;


import util.Geometry;

/**
 * Pool, shelves, pokes and counters belong to one board; sprites, sounds, volume, adManager and
 * anyPrizeShelved are static and shared by every instance.
 */
public class PennyPusherGame
{
    /**
     * Static, so each constructor call replaces it and every instance's update reports through the
     * manager passed last; update asks it to unlock ids 6, 7, 8, 9 and 13.
     */
    public static AdManager adManager;

    /**
     * Pusher displacement that update reads but does not write; it moves the deck thresholds, e.g.
     * with 30 an upper-deck token drops once y < 526 + 1.666*30 = 576 and a dropping one lands
     * below 456 + 2*30 = 516.
     */
    public float pusherOffset = 0;

    /**
     * Selects this level's ten slots: slot s maps to slotValues and symbolSprites index
     * levelIndex*3 + s and to token kind 4 + levelIndex*3 + s, so with 52 entries levelIndex can
     * be at most 14 (14*3 + 9 = 51).
     */
    int levelIndex;
    /**
     * Value tier 0 to 4 of plain coins: tier t gives base coins of type 0, 1, 2, 4 or 6 and
     * next-higher coins of type 1, 2, 4, 6 or 7, and this mapping is repeated in the spawners,
     * saveState, landCoin and initBoard.
     */
    int coinTier;

    public int selectedSlot = -1;

    /**
     * Per-slot shelf state: 0 empty, -1 chosen by pickWeightedSlot for a spawned prize, -2 claimed
     * by a prize flying toward it, 1 filled; slots 0 to 4 sit on one side and 5 to 9 on the other,
     * rows 72 apart.
     */
    public int shelves[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Raised by one each time update fills a shelf.
     */
    public int scoredCount = 0;
    /**
     * Each column holds the global symbol index plus one (kind - 3) of the prize that arrived
     * there, 0 meaning empty; update stops accepting arrivals once pokes[4] is nonzero.
     */
    public int pokes[] = {0, 0, 0, 0, 0};
    /**
     * Running counter that hands out poke columns: a prize sent to the row gets column
     * firstFreePoke % 5 stored in its stack, then the counter increments, so the sixth prize sent
     * aims at column 0 again.
     */
    public int firstFreePoke = 0;
    /**
     * Column whose arrival update accepts next; it advances 0 to 4 and wraps, and only a flying
     * prize whose stack equals it is written into pokes.
     */
    public int nextPokeIndex = 0;


    /**
     * Face sprites indexed [face 0..3][type 0..7]; column 3 is drawn as a base layer under the
     * type sprite for falling and thrown coins, and the type 5 column serves bonus tokens.
     */
    static TextureRegion coinSprites[][] = new TextureRegion[4][8];
    /**
     * Sprites indexed [row][column] that drawCoins uses once a deck coin's timer reaches 16; types
     * 4, 6 and 7 take columns 3 and 4 with faces remapped between rows 0..1 and 2..3.
     */
    static TextureRegion rollingSprites[][] = new TextureRegion[4][5];
    /**
     * One sprite per global symbol index (kind - 4); index 48 is swapped at draw time for 49, 50
     * or 51 by theme.
     */
    static TextureRegion symbolSprites[] = new TextureRegion[52];
    static TextureRegion lockedSlotImage;
    /**
     * Reel frames for kind 2 bonus tokens, chosen as 3 - timer/5: timer 0 to 4 shows frame 3, 5 to
     * 9 frame 2, 10 to 14 frame 1 and 15 or 16 frame 0.
     */
    static TextureRegion reelSprites[] = new TextureRegion[4];
    static TextureRegion bonusImage;
    static TextureRegion sparkleImage;
    static TextureRegion coinFlashImage;
    static TextureRegion jackpotImage;
    static TextureRegion hudImageA;
    static TextureRegion hudImageB;
    static TextureRegion hudImageC;
    static TextureRegion hudImageD;
    /**
     * Read but not changed here: pickWeightedSlot compares it with slot values and update's kind 1
     * bonus branch gates deployments on it.
     */
    public int credits;
    /**
     * Raised when a prize falls off the front by its slotValues entry / 10, so a 30 slot gives 3
     * and a 100 slot 10, with a floor of 1.
     */
    public int bonusPoints = 0;

    /**
     * update plays 0 on a landing catch, 1 on a peg hit, 2 when a coin stacks on the upper deck, 3
     * on a shelf fill, 4 or 7 when a coin or prize lands on a lower-deck token, 5 on a strong tray
     * bounce and 6 on a poke arrival.
     */
    static Sound sounds[] = new Sound[8];
    static boolean soundOn = false;
    static long lastSoundId = 0;
    /**
     * Every play call passes 0.3 * soundVolume, so a volume of 1 plays at 0.3 and 2 at 0.6.
     */
    static int soundVolume = 0;

    /**
     * Layout counts for initBoard: the ...PennyCount fields become upper-deck (state 2) tokens and
     * the ...BallCount fields lower-deck (state 4) ones; saveState recounts them from the board
     * and the constructor, reset, loadState and loadBackup set them.
     */
    int midPennyCount = 2;
    int startPennyCount = 0;
    int matchingPennyCount = 0;
    int midBallCount = 0;
    int startBallCount = 0;
    int matchingBallCount = 2;
    int tierTwoCount = 0;
    int tierThreeCount = 0;
    /**
     * Prize tokens per slot that initBoard places on the lower deck; index s becomes kind 4 +
     * levelIndex*3 + s.
     */
    int slotCounts[] = new int[10];

    /**
     * Set true when any shelf fills in any instance; no code here clears it.
     */
    public static boolean anyPrizeShelved = false;

    /**
     * One pooled board item; records are reused, so a freed one (state 0) keeps its last position,
     * kind and type until a spawner or initBoard overwrites them, which convertFirstBonus relies
     * on.
     */
    private class Token
    {
        /**
         * Board coordinates; gravity lowers y, and several draw paths map y to screen height by
         * multiplying it by 0.6.
         */
        float x;
        float y;
        /**
         * Velocity per nominal frame: update scales it by useTime*50, so at a 1/60 s step a dy of
         * -1 moves y by about 0.83, while state 8 adds it unscaled.
         */
        float dx;
        float dy;
        /**
         * Selects the branch of update's switch; 0 marks a free record that spawners may take.
         */
        int state;
        int kind; // below 4: coin face, from 4 on: symbol index + 4
        int stack; // stack layer
        /**
         * Shared counter: on the decks it ramps toward 16 and sets how squashed the sprite is, in
         * state 7 it is the tip angle stepped by 10 out to ±100, and for kind 2 bonus tokens it
         * picks the reel frame.
         */
        int timer;
        float rotation;
        /**
         * rotation gains spin every update and turns the sprite of a falling coin; spin also bends
         * peg bounces and becomes rolling speed on the upper deck floor.
         */
        float spin;
        int type; // value tier, 5: bonus token
        /**
         * Seconds a state 1 coin has spent above y 710; passing 10 unlocks achievement 13 and
         * restarts the count.
         */
        float idleTime;
    }
    /**
     * Fixed pool; the constructor creates every entry, so entries are never null and capacity is
     * exactly 256.
     */
    Token tokens[] = new Token[256];
    /**
     * Slot values for all levels; a level reads ten entries from levelIndex*3, so neighbouring
     * levels overlap. pickWeightedSlot weights a slot by 1/value, and a value above 20 marks a
     * slot that pickFallbackSlot prefers and drawShelves shows locked until filled.
     */
    public static int[] slotValues = {10, 15, 30, 10, 15, 30, 10, 15, 30, 10, 15, 30, 10, 15, 30, 10,
            15, 30, 10, 15, 30, 10, 15, 30, 10, 15, 30, 10, 15, 30, 10, 15, 30, 10, 15, 30, 10, 15, 30,
            10, 15, 30, 10, 15, 30, 10, 15, 30, 100, 100, 100, 100};

    /**
     * Number of valid entries at the front of activeIndices; spawners append and updateActiveList
     * rewrites it.
     */
    int activeCount;

    /**
     * Pool indices in the order drawCoins draws them; built by initBoard from index 255 downward
     * and regrouped by updateActiveList.
     */
    int[] activeIndices = new int[256];
    /**
     * Output buffer of updateActiveList, copied back into activeIndices at the end of each call.
     */
    int[] nextActiveIndices = new int[256];
    /**
     * Flips between 0 and 1 on each updateActiveList call so the neighbour pairs alternate.
     */
    int passParity = 0;

    /**
     * Raised for each kind 2 or kind 3 bonus token initBoard builds and for each deployment in
     * update, lowered when such a token is consumed at the top.
     */
    public int pendingCount = 0;
    /**
     * Fed by tokens that tip off the sides in state 7 with 1, 10 or 50 each, and capped at 40.
     */
    public int bonusMeter = 0;
    /**
     * Deployments made by kind 1 bonus tokens reaching the top, limited to 4; the fourth becomes
     * kind 3 instead of kind 2.
     */
    public int deployedCount;
    /**
     * Cleared at the start of each update and set by landCoin when a caught coin becomes kind 0 or
     * kind 3, so callers read it after update returns.
     */
    public boolean coinDropped = false;
    /**
     * Set by update while any token is in state 5 or 10; no code here resets it.
     */
    public boolean coinOverEdge = false;
    /**
     * Set once every shelf is filled; while true, state 5 tokens that settle in the tray fly
     * straight to their targets instead of waiting in state 6.
     */
    public boolean allShelvesFilled = false;
    /**
     * Cleared at the start of each update and set whenever a moving token was processed.
     */
    public boolean redraw;
    /**
     * 0 lets the next kind 2 or 3 bonus token at the top be consumed, which sets this to 1 or 2;
     * while nonzero, later ones wait at y 1300, and no code here sets it back to 0.
     */
    public int bonusState = 0;
    /**
     * Number of tokens in state 5 or 10 during the last update.
     */
    public int fallingCount = 0;

    /**
     * Creates every pool record in state 0 and sets the default layout: two kind 1 bonus tokens on
     * the upper deck, two next-tier coins on the lower deck and one prize each in slots 2 and 5.
     */
    public PennyPusherGame(int level, int tier, AdManager ads)
    {
        adManager = ads;
        int l;
        // x, y, dx, dy and kind start at Java's zero defaults; only spawners and initBoard set
        // them.
        for (l = 0; l < tokens.length; l++)
        {
            tokens[l] = new Token();
            tokens[l].state = 0;
            tokens[l].stack = 0;
            tokens[l].timer = 0;

            tokens[l].rotation = 0;
            tokens[l].spin = 0;
            tokens[l].type = 0;

            tokens[l].idleTime = 0;
        }
        midPennyCount = 2;
        startPennyCount = 0;
        matchingPennyCount = 0;
        midBallCount = 0;
        startBallCount = 0;
        matchingBallCount = 2;
        tierTwoCount = 0;
        tierThreeCount = 0;
        for (l = 0; l < slotCounts.length; l++)
        {
            slotCounts[l] = 0;
        }
        slotCounts[2] = 1;
        slotCounts[5] = 1;
        levelIndex = level;
        coinTier = tier;
    }

    /**
     * Copies the first eight entries of snd, so snd needs at least eight; the on flag is set as
     * given and a later setVolume overrides it.
     */
    public static void loadSounds(Sound snd[], boolean sndOn)
    {
        for(int i = 0; i < sounds.length; i++)
        {
            sounds[i] = snd[i];
        }
        soundOn = sndOn;
    }

    /**
     * coins must be at least [4][8], rolling at least [4][5], symbols at least 52 long and reels
     * at least 4 long.
     */
    public static void loadSprites(TextureRegion coins[][], TextureRegion rolling[][], TextureRegion symbols[], TextureRegion locked, TextureRegion reels[], TextureRegion coinFlash, TextureRegion bonus, TextureRegion sparkle, TextureRegion jackpotSymb, TextureRegion hud1, TextureRegion hud2, TextureRegion hud3, TextureRegion hud4)
    {
        int i;
        for (i = 0; i < 8; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                coinSprites[j][i] = coins[j][i];
            }
        }
        for (i = 0; i < 5; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                rollingSprites[j][i] = rolling[j][i];
            }
        }
        for (i = 0; i < symbolSprites.length; i++)
        {
            symbolSprites[i] = symbols[i];
        }
        lockedSlotImage = locked;
        for (i = 0; i < reelSprites.length; i++)
        {
            reelSprites[i] = reels[i];
        }
        bonusImage = bonus;
        coinFlashImage = coinFlash;
        sparkleImage = sparkle;

        jackpotImage = jackpotSymb;

        hudImageA = hud1;
        hudImageB = hud2;
        hudImageC = hud3;
        hudImageD = hud4;
    }

    /**
     * Any nonzero volume, negative included, turns sound on; zero turns it off.
     */
    public static void setVolume(int volume)
    {
        soundVolume = volume;
        if(soundVolume == 0)
        {
            soundOn = false;
        }
        else
        {
            soundOn = true;
        }
    }

    /**
     * Starts a coin falling from one of the top positions and returns 0 when a free record was
     * used. When the pool is full it reuses a tray coin (state 6, face kind) of this tier's base
     * type, and returns the amount the caller should credit for it: 10, 100, 1000 or 10000 for
     * deployType 1, 2, 4 or 6, otherwise 1.
     */
    public int spawnCoinAt(int emitter, int spinBias, int deployType)
    {
        int i = 0;
        int found = -1;
        int amount = 0;
        for(i = 0; i < tokens.length; i++)
        {
            if(tokens[i].state == 0)
            {
                found = i;
                break;
            }
        }
        // Fallback scan takes the first matching tray coin; symbols, bonus tokens and coins of
        // other types are not reused.
        if(found == -1)
        {
            for(i = 0; i < tokens.length; i++)
            {
                if (tokens[i].state == 6)
                {
                    if (tokens[i].kind < 4)
                    {
                        if ((coinTier == 0 && tokens[i].type == 0) || (coinTier == 1 && tokens[i].type == 1) || (coinTier == 2 && tokens[i].type == 2) || (coinTier == 3 && tokens[i].type == 4) || (coinTier == 4 && tokens[i].type == 6))
                        {
                            if (deployType == 1)
                            {
                                amount = 10;
                                found = i;
                                break;
                            } else if (deployType == 2)
                            {
                                amount = 100;
                                found = i;
                                break;
                            } else if (deployType == 4)
                            {
                                amount = 1000;
                                found = i;
                                break;
                            } else if (deployType == 6)
                            {
                                amount = 10000;
                                found = i;
                                break;
                            }
                            // Reached only for a deployType other than 1, 2, 4 and 6.
                            amount = 1;
                            found = i;
                            break;
                        }
                    }
                }
            }
        }

        if(found > -1)
        {
            int active = activeCount;
            // A reused record is respawned even when activeIndices is full; only a fresh record
            // needs room in the list.
            if(active < 256 || amount > 0)
            {
                // Emitters 1, 2 and 3 give x 200, 316 and 432; drift dx runs from -0.5 to 0.5 in
                // tenths and spin is spinBias plus or minus 5.
                tokens[found].x = 200+((emitter-1)*116);
                tokens[found].y = 1123;
                tokens[found].dx = -0.5f + MathUtils.random(0,10)/10f;
                tokens[found].dy = -1;
                tokens[found].kind = MathUtils.random(0,3);
                tokens[found].state = 1;
                tokens[found].stack = 0;
                tokens[found].timer = 0;
                tokens[found].rotation = MathUtils.random(0,360);
                tokens[found].spin = spinBias + MathUtils.random(-5,5);
                tokens[found].type = deployType;
                tokens[found].idleTime = 0;
                // A reused record is not appended again.
                if(amount == 0)
                {
                    if(active < 256)
                    {
                        activeIndices[active] = found;
                        activeCount = active + 1;
                    }
                }
            }
        }
        return amount;
    }

    /**
     * Drops a prize symbol token from y 1200 at x drawX and returns 0 for a free record or, if the
     * pool is full, 10^coinTier for the reused tray coin, from 1 to 10000, the same value
     * collectScore pays for that coin's type.
     */
    public int spawnFromSlot(int drawX, boolean useFallback)
    {
        int i = 0;
        int found = -1;
        int amount = 0;
        for(i = 0; i < tokens.length; i++)
        {
            if(tokens[i].state == 0)
            {
                found = i;
                break;
            }
        }
        if(found == -1)
        {
            for(i = 0; i < tokens.length; i++)
            {
                if(tokens[i].state == 6) {
                    if (tokens[i].kind < 4)
                    {
                        if ((coinTier == 0 && tokens[i].type == 0) || (coinTier == 1 && tokens[i].type == 1) || (coinTier == 2 && tokens[i].type == 2) || (coinTier == 3 && tokens[i].type == 4) || (coinTier == 4 && tokens[i].type == 6))
                        {
                            amount = (int) Math.pow(10, coinTier);
                            found = i;
                            break;
                        }
                    }
                }
            }
        }

        if(found > -1)
        {
            if(activeCount < 256 || amount > 0)
            {
                int spawnType;
                // pickWeightedSlot may also mark the chosen shelf -1; pickFallbackSlot changes
                // nothing and favours an empty high-value slot.
                if(!useFallback) {
                    spawnType = pickWeightedSlot();
                }
                else
                {
                    spawnType = pickFallbackSlot();
                }
                tokens[found].x = drawX;
                tokens[found].y = 1200;
                tokens[found].dx = MathUtils.random(-0.5f, 0.5f);
                tokens[found].dy = -1;
                // State 11 shares the falling code of state 3 and lands on the lower deck; stack 4
                // puts the prize in the last draw layer.
                tokens[found].kind = 4 + spawnType;
                tokens[found].state = 11;
                tokens[found].stack = 4;
                tokens[found].timer = 0;

                tokens[found].rotation = 0;
                tokens[found].spin = 0;
                tokens[found].type = 0;

                if(amount == 0)
                {
                    activeIndices[activeCount] = found;
                    activeCount += 1;
                }
            }
        }
        return amount;
    }

    /**
     * Clears the spin of every coin still in state 1 and leaves its velocity as it is.
     */
    public void stopCoins()
    {
        for(int i = 0; i < tokens.length; i++)
        {
            if(tokens[i].state == 1)
            {
                tokens[i].spin = 0;
            }
        }
    }

    /**
     * Rewrites activeIndices layer by layer for stacks 0 to 4, so drawCoins draws lower layers
     * first; within a layer a neighbour pair is swapped when the first has the smaller y and is a
     * face coin, an odd-even transposition step that sorts by y over many calls. With parity 0,
     * [A(stack 0, y 500), B(stack 0, y 600), C(stack 1)] becomes [B, A, C].
     */
    public void updateActiveList()
    {
        int outIdx = 0;
        // With parity 1 the pairs are (1,2), (3,4), and so on, so entry 0 has no partner and is
        // copied first, ahead of the layer grouping.
        passParity = 1-passParity;
        int next;

        // one odd-even pass: groups tokens by stack layer, orders pairs by y and drops inactive ones
        if(passParity == 1)
        {
            if (tokens[activeIndices[0]].state != 0)
            {
                nextActiveIndices[0] = activeIndices[0];
                outIdx = 1;
            }
        }

        // Each layer needs its own full walk; a pair whose members sit on different layers is
        // split, each member copied during its own layer's walk.
        for(int depth = 0; depth < 5; depth++)
        {
            int i;
            for(i = passParity; i < activeCount; i += 2)
            {
                // Index 255 cannot have a partner in a 256-entry array, so it is copied alone when
                // it belongs to this layer.
                if(i == 255 && tokens[activeIndices[i]].state != 0)
                {
                    if(tokens[activeIndices[i]].stack == depth)
                    {
                        nextActiveIndices[outIdx] = activeIndices[i];
                        outIdx++;
                    }
                    continue;
                }
                next = i + 1;
                if(next != activeCount && tokens[activeIndices[i]].stack == depth && tokens[activeIndices[next]].stack == depth)
                {
                    Token first = tokens[activeIndices[i]];
                    Token second = tokens[activeIndices[next]];
                    // Swap so the higher y comes first; no swap when either is in the tray (state
                    // 6) or free, or when the first is a symbol.
                    if(!(first.y >= second.y) && first.kind < 4 && first.state != 6 && second.state != 6 && first.state != 0 && second.state != 0)
                    {
                        nextActiveIndices[outIdx] = activeIndices[next];
                        nextActiveIndices[outIdx + 1] = activeIndices[i];
                        outIdx += 2;
                        continue;
                    }
                    // No swap: copy each member still in use in its current order.
                    if (first.state != 0)
                    {
                        nextActiveIndices[outIdx] = activeIndices[i];
                        outIdx++;
                    }
                    if (second.state != 0)
                    {
                        nextActiveIndices[outIdx] = activeIndices[next];
                        outIdx++;
                    }
                    continue;
                }
                // Members on different layers, or a lone last entry: copy whichever belongs to
                // this layer.
                if (tokens[activeIndices[i]].stack == depth)
                {
                    nextActiveIndices[outIdx] = activeIndices[i];
                    outIdx += 1;
                }
                if (next != activeCount)
                {
                    if (tokens[activeIndices[next]].stack == depth)
                    {
                        nextActiveIndices[outIdx] = activeIndices[next];
                        outIdx += 1;
                    }
                }
            }
        }

        // outIdx may be below the old count, shortening the list.
        for(int i = 0; i < outIdx; i++)
        {
            activeIndices[i] = nextActiveIndices[i];
        }
        activeCount = outIdx;
    }

    /**
     * Writes shelves and pokes to the store, then recounts the board into the layout counts: type
     * 5 bonus tokens by kind, next-tier coins by deck and lower-deck prizes by slot. The count
     * fields are overwritten, so a later initBoard in this instance lays out what was counted
     * here.
     */
    public void saveState(Preferences store)
    {
        int l;
        // store shelves
        for(l = 0; l < shelves.length; l++)
        {
            // Keys are shel0 to shel9 here and poke0 to poke4 below.
            store.putInteger("shel"+String.valueOf(l), shelves[l]);
        }

        // store pokes
        for(l = 0; l < pokes.length; l++)
        {
            store.putInteger("poke"+String.valueOf(l), pokes[l]);
        }

        // count and store the tokens that initBoard rebuilds
        midPennyCount = 0;
        startPennyCount = 0;
        matchingPennyCount = 0;
        midBallCount = 0;
        startBallCount = 0;
        matchingBallCount = 0;
        tierTwoCount = 0;
        tierThreeCount = 0;
        for(l = 0; l < slotCounts.length; l++)
        {
            slotCounts[l] = 0;
        }
        // Free records are skipped; other states count only where a branch below accepts them.
        for(l = 0; l < tokens.length; l++)
        {
            if(tokens[l].state != 0)
            {
                // Bonus tokens: kinds 0 and 1 are split by deck (state 2 or 4) and count only
                // there, while kinds 2 and 3 count in any live state.
                if(tokens[l].type == 5)
                {
                    if(tokens[l].kind == 0)
                    {
                        if(tokens[l].state == 2)
                        {
                            startPennyCount++;
                        }
                        else if(tokens[l].state == 4)
                        {
                            startBallCount++;
                        }
                    }
                    if(tokens[l].kind == 1)
                    {
                        if(tokens[l].state == 2)
                        {
                            midPennyCount++;
                        }
                        else if(tokens[l].state == 4)
                        {
                            midBallCount++;
                        }
                    }
                    if(tokens[l].kind == 2)
                    {
                        tierTwoCount++;
                    }
                    if(tokens[l].kind == 3)
                    {
                        tierThreeCount++;
                    }
                }
                // Next-tier coins (type 1, 2, 4, 6 or 7 for tiers 0 to 4) on either deck, so
                // initBoard can rebuild them at the same value.
                if((coinTier == 0 && tokens[l].type == 1) || (coinTier == 1 && tokens[l].type == 2) || (coinTier == 2 && tokens[l].type == 4) || (coinTier == 3 && tokens[l].type == 6) || (coinTier == 4 && tokens[l].type == 7))
                {
                    if (tokens[l].state == 2 && tokens[l].kind < 4)
                    {
                        matchingPennyCount++;
                    }
                    else if (tokens[l].state == 4 && tokens[l].kind < 4)
                    {
                        matchingBallCount++;
                    }
                }

                // Lower-deck prizes map back to a slot: with levelIndex 2, kind 13 gives 13 - (4 +
                // 6) = 3.
                if(tokens[l].kind >= 4 && tokens[l].state == 4)
                {
                    slotCounts[tokens[l].kind-(4+(levelIndex*3))]++;
                }
            }
        }
        store.putInteger("", midPennyCount);
        store.putInteger("", startPennyCount);
        store.putInteger("", matchingPennyCount);
        store.putInteger("", midBallCount);
        store.putInteger("", startBallCount);
        store.putInteger("", matchingBallCount);
        store.putInteger("", tierTwoCount);
        store.putInteger("", tierThreeCount);
        for(l = 0; l < slotCounts.length; l++)
        {
            store.putInteger(""+String.valueOf(l), slotCounts[l]);
        }
    }

    /**
     * Packs the ten shelves, five pokes, eight layout counts and ten slot counts as 33 big-endian
     * ints, 132 bytes, in the order loadBackup reads them. The counts are taken as they stand, not
     * recounted, so saveState or a load should run first; test true skips the write.
     */
    public void saveBackup(boolean test)
    {
        ByteBuffer buffer;
        buffer = ByteBuffer.allocate(4*33);
        for(int l = 0; l < shelves.length; l++)
        {
            buffer.putInt(shelves[l]);
        }
        for(int l = 0; l < pokes.length; l++)
        {
            buffer.putInt(pokes[l]);
        }
        buffer.putInt(midPennyCount);
        buffer.putInt(startPennyCount);
        buffer.putInt(matchingPennyCount);
        buffer.putInt(midBallCount);
        buffer.putInt(startBallCount);
        buffer.putInt(matchingBallCount);
        buffer.putInt(tierTwoCount);
        buffer.putInt(tierThreeCount);
        for(int l = 0; l < slotCounts.length; l++)
        {
            buffer.putInt(slotCounts[l]);
        }
        if(!test) {
            // The second argument appends, so each call adds another 132-byte record after any
            // earlier ones in the local file.
            Gdx.files.local("ppbackup.bin").writeBytes(buffer.array(), true);
        }
    }

    /**
     * True only when every shelf is 1 or more; empty (0), chosen (-1) and claimed (-2) shelves all
     * make it false.
     */
    public boolean allShelvesReady()
    {
        boolean ready = true;
        for(int l = 0; l < shelves.length; l++)
        {
            if(shelves[l] < 1)
            {
                ready = false;
            }
        }
        return ready;
    }

    /**
     * True when at least one prize symbol token is over the edge, in the tray, flying or thrown
     * (states 5, 6, 8 or 10).
     */
    public boolean hasUncollectedPrize()
    {
        boolean found = false;
        for(int l = 0; l < tokens.length; l++)
        {
            if((tokens[l].state == 6 || tokens[l].state == 5 || tokens[l].state == 8 || tokens[l].state == 10))
            {
                if (tokens[l].kind >= 4)
                {
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Totals face coins in states 5, 6, 8 and 10 and frees them when remove is true; bonus tokens
     * and symbols are neither counted nor freed. Types 0, 1, 2, 4, 6 and 7 pay 1 to 100000, and
     * any other type pays 0 but is still freed.
     */
    public int collectScore(boolean remove)
    {
        int amount = 0;
        for(int i = 0; i < tokens.length; i++)
        {
            if(tokens[i].kind < 4)
            {
                if(tokens[i].type != 5)
                {
                    if (tokens[i].state == 6 || tokens[i].state == 5 || tokens[i].state == 8 || tokens[i].state == 10)
                    {
                        if (tokens[i].type == 0)
                        {
                            amount += 1;
                        }
                        else if (tokens[i].type == 1)
                        {
                            amount += 10;
                        }
                        else if (tokens[i].type == 2)
                        {
                            amount += 100;
                        }
                        else if (tokens[i].type == 4)
                        {
                            amount += 1000;
                        }
                        else if (tokens[i].type == 6)
                        {
                            amount += 10000;
                        }
                        else if (tokens[i].type == 7)
                        {
                            amount += 100000;
                        }
                        if(remove) tokens[i].state = 0;
                    }
                }
            }
        }
        return amount;
    }

    /**
     * Catches a falling coin at the landing spot and turns it into a bonus token (type 5) on the
     * upper deck at (320, 685). A next-tier coin, or at tier 4 a type 7 coin when dropType is 4,
     * becomes kind 3; otherwise dropType 4 gives kind 0 and anything else kind 1.
     */
    public void landCoin(Token token, int dropX, int dropY, int dropType)
    {
        // With dropY 400 the catch line sits at 683.
        dropY += 172+111;
        if(token.x+20 > dropX && token.x-20 < dropX && token.y > dropY && token.y-20 < dropY)
        {
            token.x = 320;
            token.y = 685;
            token.dx = 0;
            token.dy = 0;
            token.spin = 0;
            if(dropType == 4 && coinTier == 4 && token.type == 7)
            {
                token.kind = 3;
                coinDropped = true;
            }
            else if((coinTier == 3 && token.type == 6) || (coinTier == 2 && token.type == 4) || (coinTier == 1 && token.type == 2) || (coinTier == 0 && token.type == 1))
            {
                token.kind = 3;
                coinDropped = true;
            }
            else if(dropType == 4)
            {
                token.kind = 0;
                coinDropped = true;
            }
            else
            {
                token.kind = 1;
            }
            // State 2 at stack 1 puts it on the upper deck, where update moves it with the pusher.
            token.type = 5;
            token.stack = 1;
            token.state = 2;
            if(soundOn)
            {
                lastSoundId = sounds[0].play(0.3f * soundVolume);
            }
        }
    }

    /**
     * Separates this coin from the first other state 1 coin it overlaps: both are set 22 either
     * side of their midpoint, 44 apart, given velocity of the push divided by 64, and have their
     * spin cut to a quarter.
     */
    public void separateCoins(Token token)
    {
        float x;
        float y;
        float dX;
        float dY;
        float angle;
        float distSq;
        for(int i = 0; i < tokens.length; i++)
        {
            if(tokens[i].state == 1)
            {
                if(token != tokens[i])
                {
                    x = token.x;
                    y = token.y;
                    // Box test, centres within 40 on each axis, before the distance check.
                    if (x + 20 > tokens[i].x - 20 && x - 20 < tokens[i].x + 20)
                    {
                        if (y + 20 > tokens[i].y - 20 && y - 20 < tokens[i].y + 20)
                        {
                            dX = (int) tokens[i].x - (int) x;
                            dY = (int) tokens[i].y - (int) y;
                            distSq = (int) Geometry.distanceSquared((int) Math.abs(dX), (int) Math.abs(dY));
                            // Overlap when the squared integer distance is under 48*48 = 2304.
                            if(distSq < 48*48) {
                                angle = (int) Geometry.angle((int) dX, (int) dY);
                                // Midpoint is half the distance from this coin toward the other
                                // along the Geometry angle of their offset.
                                x += Geometry.offsetX(angle, (float) (Math.sqrt(distSq) / 2));
                                y += Geometry.offsetY(angle, (float) (Math.sqrt(distSq) / 2));
                                float pushX = Geometry.offsetX(angle, 22);
                                float pushY = Geometry.offsetY(angle, 22);
                                token.x = x-pushX;
                                token.dx -= pushX/64;
                                // Both y moves depend on the other coin being above 710; when it
                                // is at the floor the pair is pushed apart in x only.
                                if(tokens[i].y > 710)
                                {
                                    token.y = y-pushY;
                                    token.dy -= pushY/64;
                                }
                                pushX = Geometry.offsetX(angle, 22);
                                pushY = Geometry.offsetY(angle, 22);
                                tokens[i].x = x+pushX;
                                tokens[i].dx += pushX/64;
                                if(tokens[i].y > 710) {
                                    tokens[i].y = y + pushY;
                                    tokens[i].dy += pushY / 64;
                                }
                                // Neither coin may end below 710, the state 1 floor.
                                if(token.y < 710)
                                {
                                 token.y = 710;
                                }
                                if(tokens[i].y < 710)
                                {
                                    tokens[i].y = 710;
                                }
                                token.spin /= 4;
                                tokens[i].spin /= 4;

                                // One neighbour per call; any further overlap waits for a later
                                // frame.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true and redirects the coin when it is within 24 of the peg. The coin is set exactly
     * 24 from the peg along the contact angle, jittered by up to 2 and bent by spin clamped to
     * ±20, and its new speed is half the Geometry.distance of its rounded |dx| and |dy|, so each
     * hit halves the speed.
     */
    public boolean bounceOffPeg(int pegX, int pegY, float pegFlip, Token token)
    {
        float dX;
        float dY;
        float angle;
        float px;
        float py;
        float hitSpeed;
        // Same 283 offset as the landing line in landCoin.
        pegY += 172+111;
        px = token.x;
        py = token.y;
        if(pegX > px-20 && pegX < px+20 && pegY > py-20 && pegY < py+20)
        {
            dX = (int) token.x - pegX;
            dY = (int) token.y - pegY;
            hitSpeed = Math.abs(token.dy) + Math.abs(token.dx);
            // Box test first, then a squared distance under 24*24 = 576 is contact.
            if(Geometry.distanceSquared((int)Math.abs(dX), (int)Math.abs(dY)) < 24*24)
            {
                float clampedSpin = token.spin;
                if(clampedSpin > 20)
                {
                    clampedSpin = 20;
                }
                else if(clampedSpin < -20)
                {
                    clampedSpin = -20;
                }
                // Spin at the limit tilts the contact angle by 20 and further down adds ±4 (20/5)
                // to dx.
                angle = Geometry.angle((int) dX, (int) dY) + MathUtils.random(-2, 2)+clampedSpin;
                token.x = pegX+Geometry.offsetX(angle, 24);
                token.y = pegY+Geometry.offsetY(angle, 24);
                token.spin /= 4;
                // Side force is the Geometry angle of (dx, dy) less 270, dropped outside ±90; a
                // contact angle between 0 and 180 adds 90 - angle, e.g. 60 adds 30, and spin then
                // loses an eighth of the total.
                float sideForce = Geometry.angle(token.dx, token.dy) - 270;
                if(sideForce >= 90 || sideForce <= -90)
                {
                    sideForce = 0;
                }
                float deflection = 0;
                if(angle > 0 && angle < 180)
                {
                    deflection = -(angle-90);
                }
                sideForce += deflection;
                // New travel direction is the contact angle plus the quartered spin.
                float spinAngle = angle + token.spin;
                token.spin = token.spin - sideForce / 8;
                float speed = Geometry.distance((int) Math.abs(token.dx), (int) Math.abs(token.dy)) / 2;
                token.dx = Geometry.offsetX(spinAngle, speed);
                // A nonzero dx smaller than 0.5 in size is raised to ±0.5 so the coin keeps moving
                // sideways; an exact 0 is kept.
                if (token.dx > 0 && token.dx < 0.5f) {
                    token.dx = 0.5f;
                }
                if (token.dx < 0 && token.dx > -0.5f) {
                    token.dx = -0.5f;
                }
                token.dy = Geometry.offsetY(spinAngle, speed);
                // Moving pegs push: between 0 and 90 a negative flip adds flip + 1 to dx, between
                // 90 and 180 a positive flip adds flip - 1.
                if(pegFlip != 0)
                {
                    if(spinAngle > 0 && spinAngle < 90)
                    {
                        if(pegFlip < 0)
                        {
                            token.dx += pegFlip + 1;
                        }
                    }
                    else if(spinAngle > 90 && spinAngle < 180)
                    {
                        if(pegFlip > 0)
                        {
                            token.dx += pegFlip - 1;
                        }
                    }
                }
                if(clampedSpin >= 20)
                {
                    token.dx += clampedSpin / 5;
                }
                else if(clampedSpin <= -20)
                {
                    token.dx += clampedSpin / 5;
                }
                // Hits with |dx| + |dy| of 3 or less are silent; pitch is (pegY - 560)/400 + 1, so
                // an offset peg y of 760 plays at 1.5.
                if(hitSpeed > 3)
                {
                    float pitch = ((pegY-560)/400f)+1;
                    if(soundOn) {
                        lastSoundId = sounds[1].play(0.3f*soundVolume);
                        sounds[1].setPitch(lastSoundId, pitch);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Counts tokens of any kind, bonus tokens and symbols included, in the four states
     * collectScore pays for.
     */
    public int countMovingCoins()
    {
        int count = 0;
        for(int l = 0; l < tokens.length; l++)
        {
            if (tokens[l].state == 6 || tokens[l].state == 5 || tokens[l].state == 8 || tokens[l].state == 10)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Advances every pool record one frame and returns the coin value that finished a flight
     * (state 8) this frame. pusherDelta and pusherOffset carry the pusher's motion, pegs and the
     * landing spot steer state 1 coins, dragX picks up tray tokens and particles receives bursts
     * when bonus tokens reach the top; redraw, coinDropped, coinOverEdge, fallingCount and the
     * shelf, poke and bonus fields change as side effects.
     */
    public int update(float pusherDelta, float dt, GameScreen.GridCell pegs[], int pegCount, int dragX, int dropX, int dropY, int dropType, float animPosition, ParticleSystem particles)
    {
        Token token;
        redraw = false;
        coinDropped = false;
        // Negative pusherDelta means the pusher is moving back; only then does a state 1 coin at
        // 710 join the upper deck.
        int direction = 1;
        if(pusherDelta < 0)
        {
            direction = -1;
        }
        fallingCount = 0;
        int scored = 0;
        // With the cap one frame moves a token at most 10 times its velocity (0.2 * 50).
        float useTime = dt;
        if(useTime > 0.2f)
        {
            useTime = 0.2f;
        }
        for(int l = 0; l < tokens.length; l++) {

            token = tokens[l];
            // Every record moves, free ones included; with useTime 0.02 a dy of -2 lowers y by 2.
            token.y += token.dy * (useTime * 50);
            token.x += token.dx * (useTime * 50);
            // Deck tokens keep this frame's step, then lose their velocity; their y is driven by
            // the pusher instead.
            if(token.state == 2 || token.state == 4)
            {
                token.dy = 0;
                token.dx = 0;
            }
            token.rotation += token.spin;
            switch (token.state) {
                // Falling coin: gravity until y 710, then it rolls on that floor until the pusher
                // pulls back.
                case 1:
                    redraw = true;
                    if (token.y > 710) {
                        token.dy -= 20 * useTime;
                        token.idleTime += useTime;
                        if(token.idleTime > 10) {
                            adManager.unlockAchievement(13);
                            tokens[l].idleTime = 0;
                        }
                    }
                    if (token.y < 710) {
                        token.y = 710;
                    }
                    // Walls at 137 and 486 reflect dx and spin; a hit slower than 0.1 stops the
                    // coin instead.
                    if (token.x < 137) {
                        token.x = 137;
                        if (token.dx < 0) {
                            if (token.dx > -0.1f) {
                                token.dx = 0;
                                token.spin = 0;
                            } else {
                                token.dx = -token.dx;
                                token.spin = -token.spin;
                            }
                        }
                    } else if (token.x > 486) {
                        token.x = 486;

                        if (token.dx > 0) {
                            if (token.dx < 0.1f) {
                                token.dx = 0;
                                token.spin = 0;
                            } else {
                                token.dx = -token.dx;
                                token.spin = -token.spin;
                            }
                        }
                    }
                    boolean hitPeg = false;
                    for (int id = 0; id < pegCount; id++) {
                        float flip;
                        // A peg with moveMode 1 pushes by range/90, reversed while animPosition is
                        // below 120.
                        if (pegs[id].moveMode == 1) {
                            flip = pegs[id].range / 90f;
                        } else {
                            flip = 0;
                        }
                        if (animPosition < 120) {
                            flip = -flip;
                        }
                        hitPeg = bounceOffPeg(pegs[id].x, pegs[id].y, flip, tokens[l]);
                        if (hitPeg) {
                            // hitFlash is set to 10 on the peg; a coin on the floor also loses its
                            // spin.
                            pegs[id].hitFlash = 10;

                            if (tokens[l].y == 710)
                            {
                                tokens[l].spin = 0;
                            }
                        }
                    }
                    if (!hitPeg) {
                        separateCoins(tokens[l]);
                    }
                    // Every falling coin is tested against the landing spot each frame.
                    landCoin(tokens[l], dropX, dropY, dropType);
                    // At the floor with stack 0, look for an upper-deck token just in front: y
                    // between 688 - its timer and 691, x within 18.
                    if (tokens[l].y == 710 && tokens[l].stack == 0) {
                        for (int i = 0; i < tokens.length; i++) {
                            if (tokens[i].state == 2 && tokens[i].y > 688 - tokens[i].timer && tokens[i].y < 691) {
                                if (tokens[i].x > tokens[l].x - 18 && tokens[i].x < tokens[l].x + 18) {
                                    // A fast landing (dy below -2) stacks on it one layer higher,
                                    // capped at 3 for coins and 4 for symbols.
                                    if (tokens[l].dy < -2) {
                                        tokens[l].stack = tokens[i].stack + 1;
                                        if (tokens[l].stack > 3) {
                                            if (tokens[l].kind < 4) {
                                                tokens[l].stack = 3;
                                            } else {
                                                tokens[l].stack = 4;
                                            }
                                        }
                                        tokens[l].dy = 0;
                                        tokens[l].spin = 0;
                                        if (soundOn) {
                                            lastSoundId = sounds[2].play(0.3f * soundVolume);
                                        }
                                        break;
                                    } else {
                                        // A slow coin shoves the deck token to 689 - timer and
                                        // takes back its own last x step.
                                        tokens[i].y = 689 - tokens[i].timer;
                                        if (tokens[l].dx != 0) {
                                            tokens[l].x -= tokens[l].dx;
                                            tokens[l].dx = 0;
                                            tokens[l].spin = 0;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Leftover downward speed becomes spin: spin = -dx/2 + spin/2, so dx 2 and
                        // spin 4 give 1.
                        if (tokens[l].dy < 0) {
                            tokens[l].spin = (-tokens[l].dx / 2) + (tokens[l].spin / 2);
                            tokens[l].dy = 0;
                        }
                    }
                    // Spin decays 0.05 a frame and another 0.1 on the floor, where dx becomes
                    // -spin/2 so the coin rolls until spin runs out.
                    if (tokens[l].spin > 0) {
                        tokens[l].spin -= 0.05;
                    } else if (tokens[l].spin < 0) {
                        tokens[l].spin += 0.05;
                    } else {
                        tokens[l].spin = 0;
                    }
                    if (tokens[l].timer > 0) {
                        tokens[l].timer -= 1;
                    }
                    if (tokens[l].y == 710) {
                        if (tokens[l].spin > 0) {
                            tokens[l].spin -= 0.1;
                        } else if (tokens[l].spin < 0) {
                            tokens[l].spin += 0.1;
                        } else {
                            tokens[l].spin = 0;
                        }
                        tokens[l].dx = -(tokens[l].spin / 2);
                        // While the pusher retracts, a floored coin becomes an upper-deck token
                        // and stops.
                        if (direction < 0) {
                            tokens[l].state = 2;
                            tokens[l].dx = 0;
                            tokens[l].idleTime = 0;
                        }
                    }
                    break;
                // Upper-deck token: moves 1.666 per unit of pusherDelta, is held at 666 + timer
                // while the pusher advances and drops to state 3 once y falls below 526 +
                // 1.666*pusherOffset.
                case 2:
                    tokens[l].y += 1.666f * pusherDelta;
                    if (pusherDelta > 0) {
                        if (MathUtils.random(0, 10000 * pusherDelta) == 0) {
                            tokens[l].y -= 1;
                        }
                    }
                    if (tokens[l].y > 666 + tokens[l].timer && pusherDelta > 0) {
                        tokens[l].y = 666 + tokens[l].timer;
                        redraw = true;
                    }
                    if (tokens[l].x < 137) {
                        tokens[l].x = 137;
                    } else if (tokens[l].x > 486) {
                        tokens[l].x = 486;
                    }
                    // Tokens above y 680 are separated and re-layered by resolveStack.
                    if (tokens[l].y > 680) {
                        resolveStack(tokens[l]);
                    }
                    if (tokens[l].y < 526 + (1.666f * pusherOffset)) {
                        tokens[l].state = 3;
                        tokens[l].dx = 0;
                    }
                    // Timer restarts at 60 - pusherOffset capped at 16: offset 50 gives 10, offset
                    // 44 or less gives 16.
                    if (tokens[l].timer < 16) {
                        tokens[l].timer = 60 - (int) pusherOffset;
                        if (tokens[l].timer > 16) {
                            tokens[l].timer = 16;
                        }
                    }
                    break;
                // Dropping token, state 3 from the upper deck or state 11 from the top: gravity
                // until y < 456 + 2*pusherOffset, then it becomes a lower-deck token (state 4).
                case 3:
                case 11:
                    redraw = true;
                    tokens[l].dy -= 20 * useTime;
                    if (tokens[l].y < 456 + pusherOffset * 2) {
                        // Plain coins restart at stack 0; bonus tokens and prizes keep their layer
                        // unless they land on something.
                        if (tokens[l].kind < 4 && tokens[l].type != 5) {
                            tokens[l].stack = 0;
                        }
                        for (int i = 0; i < tokens.length; i++) {
                            // The first lower-deck token within 24 in x with y above 450 +
                            // 2*pusherOffset carries it one layer up, capped at 3, or 4 for
                            // prizes.
                            if (tokens[i].state == 4 && tokens[i].y > 450 + pusherOffset * 2 && tokens[i].x > tokens[l].x-24  && tokens[i].x < tokens[l].x+24) {
                                tokens[l].stack = tokens[i].stack + 1;
                                if (tokens[l].stack > 3) {
                                    if (tokens[l].kind < 4) {
                                        tokens[l].stack = 3;
                                    } else {
                                        tokens[l].stack = 4;
                                    }
                                }
                                tokens[l].dy = 0;
                                if(soundOn) {
                                    if (tokens[l].kind < 4) {
                                        lastSoundId = sounds[4].play(0.3f * soundVolume);
                                    } else {
                                        lastSoundId = sounds[7].play(0.3f * soundVolume);
                                    }
                                }
                                break;
                            }
                        }
                        // A landing prize presses the front rows by -dy/12 rows, e.g. dy -36 gives
                        // 3.
                        if (tokens[l].kind >= 4) {
                            pushRowDown((int) (-tokens[l].dy) / 12);
                        }
                        tokens[l].state = 4;
                    }
                    // During the drop the timer counts down by 2 to 0, so the draw methods show it
                    // taller.
                    if (tokens[l].timer > 0) {
                        tokens[l].timer -= 2;
                        if (tokens[l].timer < 0) {
                            tokens[l].timer = 0;
                        }
                    }
                    break;
                // Lower-deck token: held at or below 440 + 2*pusherOffset, leaves over the front
                // below y 266, and over the sides below y 460 when x is outside 120 to 508.
                case 4:
                    tokens[l].dx = 0;
                    tokens[l].dy = 0;
                    if (tokens[l].y > 440 + (pusherOffset * 2)) {
                        tokens[l].y = 440 + (pusherOffset * 2);
                        redraw = true;
                    }
                    // resolveStack runs only for tokens above y 440.
                    if (tokens[l].y > 440) {
                        resolveStack(tokens[l]);
                    }
                    if (tokens[l].timer < 16) {
                        tokens[l].timer += 2;
                        if (tokens[l].timer > 16) {
                            tokens[l].timer = 16;
                        }
                    }
                    // Over the front into state 5; a prize adds its value / 10 to bonusPoints,
                    // e.g. a 15 slot adds 1.
                    if (tokens[l].y < 266) {
                        tokens[l].state = 5;
                        tokens[l].dy = 0;
                        tokens[l].dx = 0;
                        if (tokens[l].kind >= 4) {

                            bonusPoints += slotValues[tokens[l].kind - 4] / 10;
                            if (bonusPoints < 1) {
                                bonusPoints = 1;
                            }
                        }
                    } else if (tokens[l].y < 460
                            && (tokens[l].x < 120 || tokens[l].x > 508)) {
                        // Kind 2 and 3 bonus tokens cannot leave by the sides and are held at the
                        // edge.
                        if ((tokens[l].kind == 2 || tokens[l].kind == 3)
                                && tokens[l].type == 5) {
                            if (tokens[l].x < 120) {
                                tokens[l].x = 120;
                            }
                            if (tokens[l].x > 508) {
                                tokens[l].x = 508;
                            }
                        } else if (tokens[l].kind < 4) {
                            // Plain coins and kind 0 and 1 bonus tokens start tipping off the
                            // side.
                            tokens[l].state = 7;
                            tokens[l].timer = 0;
                            tokens[l].stack = 0;
                        } else {
                            // Prizes are held in but moved forward by their overshoot: x 110
                            // becomes 120 with y lowered 10, and x 512 becomes 506 with y lowered
                            // 6.
                            if (tokens[l].x < 120) {
                                tokens[l].y = tokens[l].y - (120 - tokens[l].x);
                                tokens[l].x = 120;
                            }
                            if (tokens[l].x > 508) {
                                tokens[l].y = tokens[l].y
                                        - (tokens[l].x - 506);
                                tokens[l].x = 506;
                            }
                        }
                    }
                    break;
                // Over the edge (5) or thrown (10): bounces between walls at 37 and 586, falls
                // under gravity and rebounds at the tray floor below y -20.
                case 5:
                case 10:
                    redraw = true;
                    coinOverEdge = true;
                    if (tokens[l].x < 37) {
                        tokens[l].x = 37;
                        if (tokens[l].dx < 0) {
                            if (tokens[l].dx > -0.1f) {
                                tokens[l].dx = 0;
                                tokens[l].spin = 0;
                            } else {
                                tokens[l].dx = -tokens[l].dx;
                                tokens[l].spin = -tokens[l].spin;
                            }
                        }
                    } else if (tokens[l].x > 586) {
                        tokens[l].x = 586;
                        if (tokens[l].dx > 0) {
                            if (tokens[l].dx < 0.1f) {
                                tokens[l].dx = 0;
                                tokens[l].spin = 0;
                            } else {
                                tokens[l].dx = -tokens[l].dx;
                                tokens[l].spin = -tokens[l].spin;
                            }
                        }
                    }
                    // Near the tray (y under 90): kind 0 and 1 bonus tokens are launched back up
                    // at dy 32; anything else becomes a tray token at y -10 if dragX is within 50.
                    if (tokens[l].y < 90) {
                        if (tokens[l].type == 5 && tokens[l].kind < 2) {
                            tokens[l].dy = 32;
                            tokens[l].state = 10;
                        } else {
                            if (dragX > tokens[l].x - 50
                                    && dragX < tokens[l].x + 50) {
                                tokens[l].dy = 0;
                                tokens[l].y = -10;
                                tokens[l].state = 6;
                            }
                        }
                    }
                    // A bonus token climbing past 1200 is reborn at the top as a state 11 drop,
                    // changed by kind.
                    if (tokens[l].y > 1200 && tokens[l].type == 5) {
                        tokens[l].state = 11;
                        // Kind 0 becomes a next-tier coin with a random face.
                        if (tokens[l].kind == 0) {
                            tokens[l].kind = MathUtils.random(0, 3);
                            if (coinTier == 0) {
                                tokens[l].type = 1;
                            } else if (coinTier == 1) {
                                tokens[l].type = 2;
                            } else if (coinTier == 2) {
                                tokens[l].type = 4;
                            } else if (coinTier == 3) {
                                tokens[l].type = 6;
                            } else if (coinTier == 4) {
                                tokens[l].type = 7;
                            }
                            tokens[l].stack = 2;
                        } else if (tokens[l].kind == 1) {
                            int maxDeployed = 4;
                            // Kind 1 deploys only while fewer than 4 are out and credits exceed
                            // (deployedCount + 1)*(4 + (levelIndex + 1)*2): at level 0 with none
                            // out that is more than 6, at level 2 with one out more than 20.
                            if (deployedCount < maxDeployed
                                    && credits > (deployedCount+1) * (4+(((levelIndex+1)*2))))
                            {
                                deployedCount++;
                                pendingCount++;
                            // Deployments one to three become kind 2 reel tokens; the fourth
                            // becomes kind 3.
                            if(deployedCount < maxDeployed) {
                                tokens[l].kind = 2;
                                tokens[l].stack = 3;
                                tokens[l].type = 5;
                            }
                            else
                            {
                                tokens[l].kind = 3;
                                tokens[l].stack = 3;
                                tokens[l].type = 5;
                            }
                            }
                            else
                            {
                                // Without a deployment it becomes a prize drop from
                                // pickWeightedSlot.
                                tokens[l].kind = pickWeightedSlot()+4;
                                tokens[l].type = 0;
                                tokens[l].stack = 4;
                            }
                        } else if (tokens[l].kind == 2) {
                            // Kinds 2 and 3 are consumed only while bonusState is 0, which records
                            // which arrived and frees the record; otherwise the token is parked at
                            // y 1300 without speed and retried each update.
                            if(bonusState == 0) {
                                pendingCount--;
                                bonusState = 1;
                                tokens[l].state = 0;
                            }
                            else
                            {
                                tokens[l].state = 10;
                                tokens[l].y = 1300;
                                tokens[l].dy = 0;
                            }
                        } else if (tokens[l].kind == 3) {
                            if(bonusState == 0) {
                                pendingCount--;
                                bonusState = 2;
                                tokens[l].state = 0;
                            }
                            else
                            {
                                tokens[l].state = 10;
                                tokens[l].y = 1300;
                                tokens[l].dy = 0;
                            }
                        }
                        // Four particles at the token's screen position (y scaled by 0.6), except
                        // for reel tokens.
                        if(tokens[l].kind != 2) {
                            for (int i = 0; i < 4; i++) {
                                particles.spawn((int) tokens[l].x, (int) (tokens[l].y * 0.6f), 3);
                            }
                        }
                    }
                    // Tray tokens do not fall.
                    if (tokens[l].state != 6) {
                        tokens[l].dy -= 20 * useTime;
                    }
                    if (tokens[l].timer > 0) {
                        tokens[l].timer -= 1;
                    }
                    // At the tray floor the fall reverses at half speed; it settles once the
                    // rebound is under 0.1 of 200*useTime (about 0.33 at 1/60 s), y has sunk below
                    // -120, or x is outside 124 to 516.
                    if (tokens[l].y < -20) {
                        tokens[l].dy = -tokens[l].dy;
                        tokens[l].dy /= 2;
                        if ((tokens[l].dy / (200 * useTime) > -0.1 && tokens[l].dy
                                / (200 * useTime) < 0.1)
                                || tokens[l].y < -120
                                || tokens[l].x < 124 || tokens[l].x > 516) {
                            tokens[l].dy = 0;
                            // Resting y: -16 for coins, -6 for prizes.
                            if (tokens[l].kind < 4) {
                                tokens[l].y = -16;
                            } else {
                                tokens[l].y = -6;
                            }
                            // Bonus tokens, and off-the-front tokens while shelves remain
                            // unfilled, wait in the tray; anything else flies to its target at
                            // once.
                            if ((tokens[l].state == 5 && !allShelvesFilled)
                                    || tokens[l].type == 5) {
                                tokens[l].state = 6;
                            } else {
                                // Plain coins aim at (500, 495), where state 8 scores them as they
                                // pass y 495.
                                float dX;
                                float dY;
                                dX = 500 - (int) (tokens[l].x);
                                dY = 495 - (int) (tokens[l].y);
                                if (tokens[l].kind >= 4) {
                                    // A prize whose shelf is empty or chosen claims it (-2) and
                                    // aims at x 10 for slots 0 to 4 or 560 for 5 to 9, at y 800 -
                                    // row*72, so slot 7 aims at (560, 656).
                                    int shelf = tokens[l].kind
                                            - (4 + (levelIndex * 3));
                                    if (shelves[shelf] < 1 && shelves[shelf] > -2) {
                                        shelves[shelf] = -2;
                                        if (shelf < 5) {
                                            dX = 10 - (int) tokens[l].x;
                                        } else {
                                            dX = 560 - (int) tokens[l].x;
                                            shelf -= 5;
                                        }
                                        dY = (800 - (int) tokens[l].y) - (shelf * 72);
                                    } else {
                                        // A prize whose shelf is claimed or full aims at the poke
                                        // row instead, column firstFreePoke % 5 at x 124 +
                                        // 86*column, y 1024.
                                        dX = (124 + (firstFreePoke % 5) * 86)
                                                - (int) tokens[l].x;
                                        dY = 1024 - (int) tokens[l].y;
                                        tokens[l].stack = firstFreePoke % 5;
                                        firstFreePoke++;
                                    }
                                }
                                // Unit direction times 8 is the per-frame step state 8 adds; a
                                // zero distance falls back to (8, 8).
                                float dist = Geometry.distance((int) dX, (int) dY);
                                float nX, nY;
                                if (dist != 0) {
                                    nX = dX / dist;
                                    nY = dY / dist;
                                } else {
                                    nX = 1;
                                    nY = 1;
                                }
                                tokens[l].dx = nX * 8;
                                tokens[l].dy = nY * 8;
                                tokens[l].state = 8;
                            }
                        } else if (tokens[l].dy > 5 && soundOn) {
                            lastSoundId = sounds[5].play(0.3f * soundVolume);
                        }
                    }

                    // Counted each frame a token spends in state 5 or 10.
                    fallingCount++;
                    break;
                // Tray token: waits until dragX comes within 50 of its x.
                case 6:
                    redraw = true;
                    if (dragX > tokens[l].x-50 && dragX < tokens[l].x+50) {
                        float dX;
                        float dY;
                        dX = 500 - (int) (tokens[l].x);
                        dY = 495 - (int) (tokens[l].y);
                        // Kind 2 and 3 bonus tokens are thrown back up from y 90 at dy 32 instead
                        // of flying to a target.
                        if(tokens[l].type == 5 && (tokens[l].kind == 2 || tokens[l].kind == 3))
                        {
                            tokens[l].y = 90;
                            tokens[l].dy = 32;
                            tokens[l].state = 10;

                        }
                        else {
                            // Same targeting as the automatic path in states 5 and 10, including
                            // the shelf claim and poke column.
                            if (tokens[l].kind >= 4) {
                                int shelf = tokens[l].kind - (4 + (levelIndex * 3));
                                if (shelves[shelf] < 1 && shelves[shelf] > -2) {
                                    shelves[shelf] = -2;
                                    if (shelf < 5) {
                                        dX = 10 - (int) tokens[l].x;
                                    } else {
                                        dX = 560 - (int) tokens[l].x;
                                        shelf -= 5;
                                    }
                                    dY = (800 - (int) tokens[l].y) - (shelf * 72);
                                } else {
                                    dX = (124 + (firstFreePoke % 5) * 86) - (int) tokens[l].x;
                                    dY = 1024 - (int) tokens[l].y;
                                    tokens[l].stack = firstFreePoke % 5;
                                    firstFreePoke++;
                                }
                            }
                            float dist = Geometry.distance((int) dX, (int) dY);
                            float nX, nY;
                            if (dist != 0) {
                                nX = dX / dist;
                                nY = dY / dist;
                            } else {
                                nX = 1;
                                nY = 1;
                            }
                            tokens[l].dx = nX * 8;
                            tokens[l].dy = nY * 8;
                            tokens[l].state = 8;
                        }
                    }
                    break;
                // Tipping coin: the timer, used as the tip angle, moves 10 per frame away from x
                // 320 and reaches ±100 after ten frames, when the record is freed.
                case 7:
                    if (tokens[l].x > 320) {
                        tokens[l].timer -= 10;
                    } else {
                        tokens[l].timer += 10;
                    }
                    if (tokens[l].timer < -90 || tokens[l].timer > 90) {
                        tokens[l].state = 0;
                        // Meter gain against the tier: the next type up adds 10 and two types up
                        // adds 50, at tier 4 a type 7 coin adds 10, and anything else adds 1.
                        if (tokens[l].kind < 4) {
                            if (coinTier == 0) {
                                if (tokens[l].type == 2) {
                                    bonusMeter += 50;
                                } else if (tokens[l].type == 1) {
                                    bonusMeter += 10;
                                } else {
                                    bonusMeter += 1;
                                }
                            } else if (coinTier == 1) {
                                if (tokens[l].type == 4) {
                                    bonusMeter += 50;
                                } else if (tokens[l].type == 2) {
                                    bonusMeter += 10;
                                } else {
                                    bonusMeter += 1;
                                }
                            } else if (coinTier == 2) {
                                if (tokens[l].type == 6) {
                                    bonusMeter += 50;
                                } else if (tokens[l].type == 4) {
                                    bonusMeter += 10;
                                } else {
                                    bonusMeter += 1;
                                }
                            } else if (coinTier == 3) {
                                if (tokens[l].type == 7) {
                                    bonusMeter += 50;
                                } else if (tokens[l].type == 6) {
                                    bonusMeter += 10;
                                } else {
                                    bonusMeter += 1;
                                }
                            } else if (coinTier == 4) {
                                if (tokens[l].type == 7) {
                                    bonusMeter += 10;
                                } else {
                                    bonusMeter += 1;
                                }

                            }
                        } else {
                            bonusMeter += 10;
                        }
                        if (bonusMeter > 40) {
                            bonusMeter = 40;
                        }
                    }
                    break;

                // Flying token: moves by dx and dy each frame without time scaling.
                case 8:
                    redraw = true;
                    token.x += token.dx;
                    token.y += token.dy;
                    // Plain coins finish past y 495 and add their value: type 1 10, 2 100, 4 1000,
                    // 6 10000, 7 100000, anything else 1.
                    if (tokens[l].kind < 4) {
                        if (tokens[l].y > 495) {
                            tokens[l].state = 0;
                            if (tokens[l].type == 1) {
                                scored += 10;
                            } else if (tokens[l].type == 2) {
                                scored += 100;
                            } else if (tokens[l].type == 4) {
                                scored += 1000;
                            } else if (tokens[l].type == 6) {
                                scored += 10000;
                            } else if (tokens[l].type == 7) {
                                scored += 100000;
                            } else {
                                scored += 1;
                            }

                        }
                        break;
                    }
                    // Kind minus 4 minus the level base is the slot, 0 to 9 for this level's
                    // prizes.
                    int shelf = tokens[l].kind - 4 - (levelIndex * 3);
                    if (shelves[shelf] == -2) {
                        // A claimed shelf fills once the token is above 800 - slot*72 and outside
                        // x 10 to 530, and allShelvesFilled is set when no shelf is left below 1.
                        if (tokens[l].y > 800 - shelf * 72
                                && (tokens[l].x < 10 || tokens[l].x > 530)) {
                            shelves[shelf] = 1;
                            scoredCount++;
                            if (allShelvesReady()) {
                                allShelvesFilled = true;
                            }

                            anyPrizeShelved = true;
                            if (soundOn) {
                                lastSoundId = sounds[3].play(0.3f * soundVolume);
                            }
                            // kind - 3 is the global symbol index plus one: 8 and 27 unlock 6 and
                            // 7, 20 unlocks 9, and 23 or 24 unlock 8 once shelves 7 and 8 are both
                            // filled.
                            int symbolNumber = tokens[l].kind - 3;
                            if (symbolNumber == 8 || symbolNumber == 27) {
                                adManager.unlockAchievement(6 + (symbolNumber == 8 ? 0 : 1));
                            } else if (symbolNumber ==  20) {
                                adManager.unlockAchievement(9);
                            } else if (symbolNumber == 23 || symbolNumber == 24) {
                                if(shelves[7] == 1 && shelves[8] == 1)
                                {
                                    adManager.unlockAchievement(8);
                                }
                            }
                            tokens[l].state = 0;
                        }
                    } else if (tokens[l].y > 1023
                            && pokes[4] == 0
                            && tokens[l].stack == nextPokeIndex) {
                        // Reached when y is above 1023, pokes[4] is still empty and the token's
                        // stored column equals nextPokeIndex; the value stored is the global
                        // symbol index plus one.
                        pokes[nextPokeIndex] = shelf + (levelIndex * 3) + 1;
                        nextPokeIndex++;
                        if (nextPokeIndex > 4) {
                            nextPokeIndex = 0;
                        }
                        if (soundOn) {
                            lastSoundId = sounds[6].play(0.3f * soundVolume);
                        }
                        tokens[l].state = 0;
                    }
                    break;
            }
        }
        return scored;
    }

    /**
     * Chooses a prize symbol and returns its global index levelIndex*3 + slot. Weights are
     * 1/value; walking from slot 9 down it takes the slot where the random draw falls, or earlier
     * any empty shelf whose value the credits cover twice, but uses it only if credits reach value
     * - 10, then marking an empty shelf -1. Each 10-value slot passed has a 1 in 5 chance of
     * becoming the result if no later pick replaces it.
     */
    public int pickWeightedSlot() {
        int result = levelIndex * 3;
        float totalWeight = 0;

        int i;
        i = (levelIndex * 3);
        do {
            // Level 0 example: values 10, 15, 30 three times and then 10 give 3*(0.1 + 0.0667 +
            // 0.0333) + 0.1 = 0.7.
            totalWeight += 1.0f/ (float) (slotValues[i]);
            i++;
        } while (i < levelIndex * 3 + 10);

        // r is drawn from [0, totalWeight).
        float r = MathUtils.random(totalWeight);
        for(i = 9; i > -1; i--)
        {
            int index = (levelIndex*3)+i;
            float weight = 1.0f / (float) (slotValues[index]);
            // Example: 25 credits and an empty slot 9 worth 10 force slot 9 at once (25 >= 20),
            // and 25 >= 0 lets it be used.
            if(r < weight || (shelves[i] == 0 && credits >= slotValues[index] * 2))
            {
                if(credits >= slotValues[index]-10)
                {
                    if(shelves[i] == 0)
                    {
                        shelves[i] = -1;
                    }
                    result = index;
                }
                // The walk stops at the first candidate even when the credit test fails, leaving
                // the result at slot 0 or an earlier 10-value pick.
                break;
            }
            else
            {
                r -= weight;
                // MathUtils.random(4) returns 0 to 4, so the odds are 1 in 5.
                if(slotValues[index] == 10) {
                    if (MathUtils.random(4) < 1) {
                        result = index;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the global index of the first slot worth more than 20 whose shelf is empty,
     * otherwise the first such slot found, or slot 0 when the level has none; for level 0 those
     * slots are 2, 5 and 8, so with none empty it returns 2.
     */
    public int pickFallbackSlot() {
        int lockedSlot = 0;
        int base = levelIndex * 3;
        for(int i = 0; i < shelves.length; i++)
        {
            if(slotValues[base + i] > 20)
            {
                if(lockedSlot == 0 || shelves[i] == 0)
                {
                    if(shelves[i] == 0)
                    {
                        return base + i;
                    }
                    lockedSlot = i;
                }
            }
        }
        return base + lockedSlot;
    }

    /**
     * Lays out a board from pool index 0: 20 upper-deck coins, 32 lower-deck coins at stack 0 and
     * 28 at stack 1, all of the base type, then the special and prize tokens from the layout
     * counts, then rebuilds activeIndices. It writes only the records it fills, so the pool should
     * be cleared first by the constructor or reset and the counts set by a load or their defaults.
     */
    public void initBoard()
    {
        int l = 0;
        int c = 0;
        int x;
        int y;
        float baseX;
        int prizeCount = 0;
        int spacing;

        // standing coins
        for (x = 140; x < 520; x += 42)
        {
            // Ten columns 42 apart from x 140 to 518, two rows at y 540 and 582.
            for (y = 540; y < 600; y += 42) {
                tokens[c].x = x;
                tokens[c].y = y;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = MathUtils.random(0, 3);
                tokens[c].state = 2;
                tokens[c].stack = 0;
                if (coinTier == 0) {
                    tokens[c].type = 0;
                } else if (coinTier == 1) {
                    tokens[c].type = 1;
                } else if (coinTier == 2) {
                    tokens[c].type = 2;
                } else if (coinTier == 3) {
                    tokens[c].type = 4;
                } else if (coinTier == 4) {
                    tokens[c].type = 6;
                }
                // timer 16 makes drawCoins show the settled sprite at once.
                tokens[c].timer = 16;
                // c stops at 255, so tokens beyond the pool's size all overwrite record 255 in
                // turn.
                if (c < 255) {
                    c += 1;
                }
            }
        }

        // standing pennys
        for (x = 140; x < 520; x += 52)
        {
            // Eight columns 52 apart from x 140, four rows from y 290 to 446.
            for (y = 290; y < 450; y += 52) {
                tokens[c].x = x;
                tokens[c].y = y;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = MathUtils.random(0, 3);
                tokens[c].state = 4;
                tokens[c].stack = 0;
                if (coinTier == 0) {
                    tokens[c].type = 0;
                } else if (coinTier == 1) {
                    tokens[c].type = 1;
                } else if (coinTier == 2) {
                    tokens[c].type = 2;
                } else if (coinTier == 3) {
                    tokens[c].type = 4;
                } else if (coinTier == 4) {
                    tokens[c].type = 6;
                }
                tokens[c].timer = 16;
                if (c < 255) {
                    c += 1;
                }
            }
        }

        // stacking pennys
        for (x = 160; x < 500; x += 52)
        {
            // Seven columns from x 160, four rows from y 280, one layer up.
            for (y = 280; y < 440; y += 52) {
                tokens[c].x = x;
                tokens[c].y = y;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = MathUtils.random(0, 3);
                tokens[c].state = 4;
                tokens[c].stack = 1;
                if (coinTier == 0) {
                    tokens[c].type = 0;
                } else if (coinTier == 1) {
                    tokens[c].type = 1;
                } else if (coinTier == 2) {
                    tokens[c].type = 2;
                } else if (coinTier == 3) {
                    tokens[c].type = 4;
                } else if (coinTier == 4) {
                    tokens[c].type = 6;
                }
                tokens[c].timer = 16;
                if (c < 255) {
                    c += 1;
                }
            }
        }

        // mid pennys
        if (midPennyCount > 0)
        {
            // n tokens are spread over 180 from x 200 plus a random 0 to 40: three get spacing 90
            // and bases 200, 290 and 380, and a single one gets 110 added once and sits at 310.
            if (midPennyCount > 1) {
                spacing = 180 / (midPennyCount - 1);
            } else {
                spacing = 110;
            }
            baseX = 200;
            for (l = 0; l < midPennyCount; l++) {
                if (midPennyCount == 1) {
                    baseX += spacing;
                }
                tokens[c].x = baseX + MathUtils.random(40);
                tokens[c].y = MathUtils.random(40) + 580;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = 1;
                tokens[c].state = 2;
                tokens[c].stack = 1;
                tokens[c].type = 5;
                if (c < 255) {
                    c += 1;
                }

                baseX += spacing;
            }
        }

        // start pennys
        if (startPennyCount > 0)
        {
            if (startPennyCount > 1) {
                spacing = 180 / (startPennyCount - 1);
            } else {
                spacing = 110;
            }
            baseX = 200;
            for (l = 0; l < startPennyCount; l++)
            {
                if (startPennyCount == 1) {
                    baseX += spacing;
                }
                tokens[c].x = baseX + MathUtils.random(40);
                tokens[c].y = MathUtils.random(40) + 580;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = 0;
                tokens[c].state = 2;
                tokens[c].stack = 1;
                tokens[c].type = 5;
                if (c < 255) {
                    c += 1;
                }
                baseX += spacing;
            }
        }
        // matching pennys
        if (matchingPennyCount > 0)
        {
            if (matchingPennyCount > 1) {
                spacing = 180 / (matchingPennyCount - 1);
            } else {
                spacing = 110;
            }
            baseX = 200;
            for (l = 0; l < matchingPennyCount; l++)
            {
                if (matchingPennyCount == 1) {
                    baseX += spacing;
                }
                tokens[c].x = baseX + MathUtils.random(40);
                tokens[c].y = MathUtils.random(40) + 580;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = MathUtils.random(0, 3);
                tokens[c].state = 2;
                tokens[c].stack = 1;
                if (coinTier == 0) {
                    tokens[c].type = 1;
                } else if (coinTier == 1) {
                    tokens[c].type = 2;
                } else if (coinTier == 2) {
                    tokens[c].type = 4;
                } else if (coinTier == 3) {
                    tokens[c].type = 6;
                } else if (coinTier == 4) {
                    tokens[c].type = 7;
                }
                if (c < 255) {
                    c += 1;
                }
                baseX += spacing;
            }
        }

        // mid balls
        if (midBallCount > 0)
        {
            if (midBallCount > 1) {
                spacing = 180 / (midBallCount - 1);
            } else {
                spacing = 110;
            }

            baseX = 200;
            for (l = 0; l < midBallCount; l++)
            {
                if (midBallCount == 1) {
                    baseX += spacing;
                }
                tokens[c].x = MathUtils.random(40) + baseX;
                tokens[c].y = MathUtils.random(40) + 380;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = 1;
                tokens[c].state = 4;
                tokens[c].stack = 2;
                tokens[c].type = 5;
                if (c < 255) {
                    c += 1;
                }
                baseX += spacing;
            }
        }

        // start balls
        if (startBallCount > 0)
        {
            if (startBallCount > 1) {
                spacing = 180 / (startBallCount - 1);
            } else {
                spacing = 110;
            }
            baseX = 200;
            for (l = 0; l < startBallCount; l++)
            {
                if (startBallCount == 1) {
                    baseX += spacing;
                }
                tokens[c].x = MathUtils.random(40) + baseX;
                tokens[c].y = MathUtils.random(40) + 380;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = 0;
                tokens[c].state = 4;
                tokens[c].stack = 2;
                tokens[c].type = 5;
                if (c < 255) {
                    c += 1;
                }
                baseX += spacing;
            }
        }

        // matching balls
        if (matchingBallCount > 0)
        {
            if (matchingBallCount > 1) {
                spacing = 180 / (matchingBallCount - 1);
            } else {
                spacing = 110;
            }
            baseX = 200;
            for (l = 0; l < matchingBallCount; l++)
            {
                if (matchingBallCount == 1) {
                    baseX += spacing;
                }
                tokens[c].x = MathUtils.random(40) + baseX;
                tokens[c].y = MathUtils.random(40) + 380;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = MathUtils.random(0, 3);
                tokens[c].state = 4;
                tokens[c].stack = 3;
                if (coinTier == 0) {
                    tokens[c].type = 1;
                } else if (coinTier == 1) {
                    tokens[c].type = 2;
                } else if (coinTier == 2) {
                    tokens[c].type = 4;
                } else if (coinTier == 3) {
                    tokens[c].type = 6;
                } else if (coinTier == 4){
                    tokens[c].type = 7;
                }
                if (c < 255) {
                    c += 1;
                }
                baseX += spacing;
            }

        }

        // All prizes share one spread, sized by the total of slotCounts.
        prizeCount = 0;
        for(int s = 0; s < slotCounts.length; s++)
        {
            prizeCount += slotCounts[s];
        }
        if(prizeCount > 1) {
            spacing = 180 / (prizeCount-1);
        } else {
            spacing = 110;
        }

        baseX = 200;
        int baseY = 350;
        int column = 0;
        for(int s = 0; s < slotCounts.length; s++) {
            if (slotCounts[s] > 0) {
                for (int i = 0; i < slotCounts[s]; i++) {
                    if (prizeCount == 1) {
                        baseX += spacing;
                    }
                    // Five prizes per row at offsets 0, 240, 120, 60 and 180 from baseX; each full
                    // row moves baseX by spacing and baseY by 40. The default two prizes get
                    // spacing 180 and sit at (200, 350) and (440, 350).
                    if (column == 0) {
                        tokens[c].x = baseX;
                    } else if (column == 1) {
                        tokens[c].x = baseX + 240;
                    } else if (column == 2) {
                        tokens[c].x = baseX + 120;
                    } else if (column == 3) {
                        tokens[c].x = baseX + 60;
                    } else {
                        tokens[c].x = baseX + 180;
                    }
                    tokens[c].y = baseY;
                    tokens[c].dx = 0;
                    tokens[c].dy = 0;
                    tokens[c].kind = (levelIndex * 3) + s + 4;
                    tokens[c].state = 4;
                    tokens[c].stack = 4;
                    tokens[c].timer = 0;
                    tokens[c].type = 0;

                    if (c < 255) {
                        c += 1;
                    }
                    column += 1;
                    if (column == 5) {
                        baseX += spacing;
                        baseY += 40;
                        column = 0;
                    }
                }
            }
        }
        // tier 2 coins
        if (tierTwoCount > 0)
        {
            if (tierTwoCount > 1) {
                spacing = 180 / (tierTwoCount - 1);
            } else {
                spacing = 110;
            }
            baseX = 200;
            for (l = 0; l < tierTwoCount; l++) {
                if (tierTwoCount == 1) {
                    baseX += spacing;
                }
                tokens[c].x = MathUtils.random(40) + baseX;
                tokens[c].y = MathUtils.random(40) + 340;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = 2;
                tokens[c].state = 4;
                tokens[c].stack = 3;
                tokens[c].type = 5;
                // Each kind 2 bonus token built raises pendingCount, as each kind 3 one does
                // below.
                pendingCount++;
                if (c < 255) {
                    c += 1;
                }
                baseX += spacing;
            }
        }
        // tier 3 coins
        if (tierThreeCount > 0)
        {
            if (tierThreeCount > 1) {
                spacing = 180 / (tierThreeCount - 1);
            } else {
                spacing = 110;
            }
            baseX = 200;
            for (l = 0; l < tierThreeCount; l++) {
                if (tierThreeCount == 1) {
                    baseX += spacing;
                }
                tokens[c].x = MathUtils.random(40) + baseX;
                tokens[c].y = MathUtils.random(40) + 340;
                tokens[c].dx = 0;
                tokens[c].dy = 0;
                tokens[c].kind = 3;
                tokens[c].state = 4;
                tokens[c].stack = 3;
                tokens[c].type = 5;
                pendingCount++;
                if (c < 255) {
                    c += 1;
                }
                baseX += spacing;
            }
        }


        // Rebuilt from index 255 down, so live records are listed with higher pool indices first
        // until updateActiveList regroups them.
        activeCount = 0;
        for(int i = 255; i > -1; i--)
        {
            if (tokens[i].state != 0) {
                activeIndices[activeCount] = i;
                activeCount++;
            }
        }
    }

    /**
     * Moves lower-deck tokens with y below 450 further down after a prize lands, by (450 - y)/(50
     * - 2*rows) in integer division: a token at y 250 moves 5 for rows 5 (200/40) and 20 for rows
     * 20 (200/10). The cap of 20 keeps the divisor at 10 or more, and 0 does nothing.
     */
    public void pushRowDown(int rows)
    {
        if(rows == 0) return;
        if(rows > 20) rows = 20;
        for(int l = 0; l < tokens.length; l++) {
            if (tokens[l].state == 4) {
                if(tokens[l].y < 450) {
                    tokens[l].y -= (450 - (int) tokens[l].y) / (50 - (rows * 2));
                }
            }
        }
    }

    /**
     * Draws thrown tokens (state 10) only while dy is negative, as the base sprite plus the type
     * sprite.
     */
    public void drawPendingCoins(SpriteBatch g, float animPosition, int theme)
    {
        int i;
        float offs;
        int gx;
        int gy;
        TextureRegion sprite;
        for (i = 0; i < tokens.length; i++) {
            if(tokens[i].state == 10)
            {
                if(tokens[i].dy < 0)
                {
                    gx = (int)tokens[i].x;
                    gy = (int)(tokens[i].y*0.6f);
                    sprite = coinSprites[tokens[i].kind][3];
                    // Shift grows with distance from x 320: x 516 gives 196*0.0051020408*28 = 28
                    // and x 124 gives -28.
                    offs = ((tokens[i].x-320)*0.0051020408163265f)*28;
                    g.draw(sprite, gx-20+offs, gy-20);
                    sprite = coinSprites[tokens[i].kind][tokens[i].type];
                    g.draw(sprite, gx-20+offs, gy-20);
                }
            }
        }
    }

    // pushes overlapping tokens of the same state apart and settles their stack layers
    public void resolveStack(Token token)
    {
        // For each other token in the same state with y not above this one's, a close neighbour on
        // the same layer or one layer up is pushed out to the layer's minimum distance around
        // their midpoint, and a neighbour left in front is resolved in turn. Then a lower-deck
        // coin with no neighbour one stack below drops a layer, and one with other close
        // neighbours but none one stack above may rise, 1 in 11.
        int prevLayerCount = 0;
        int nextLayerCount = 0;
        int otherLayerCount = 0;
        for(int l = 0; l < tokens.length; l++)
        {
            Token other = tokens[l];
            if(other.state == token.state && token != other)
            {
                if(other.y <= token.y)
                {
                    float range = 24;
                    if(token.x + range > other.x - range && token.x - range < other.x + range && token.y + range > other.y - range && token.y - range < range + other.y)
                    {
                        int dX = (int) other.x - (int) token.x;
                        int dY = (int) other.y - (int) token.y;
                        int minDist;
                        // Lower-deck tokens keep 48 apart, others 42.
                        if(other.state == 4)
                        {
                            minDist = 48;
                        }
                        else
                        {
                            minDist = 42;
                        }
                        int dist = (int) Geometry.distance(Math.abs(dX), Math.abs(dY));
                        int otherStack = other.stack;
                        int otherLayer;
                        // Stacks above 3, where prizes sit, count as layer 3 left of x 400 on
                        // levels after the first, otherwise layer 2.
                        if(otherStack > 3)
                        {
                            if(other.x < 400 && levelIndex > 0)
                            {
                                otherLayer = 3;
                            }
                            else
                            {
                                otherLayer = 2;
                            }
                        }
                        else
                        {
                            otherLayer = otherStack;
                        }
                        int tokenStack = token.stack;
                        int tokenLayer;
                        if(tokenStack > 3)
                        {
                            if(token.x < 400 && levelIndex > 0)
                            {
                                tokenLayer = 3;
                            }
                            else
                            {
                                tokenLayer = 2;
                            }
                        }
                        else
                        {
                            tokenLayer = tokenStack;
                        }
                        // Neighbours on another layer, or far enough apart, are not moved; one a
                        // stack below and still within reach counts as support.
                        if((otherLayer != tokenLayer && otherLayer != tokenLayer + 1) || dist >= minDist)
                        {
                            if(otherStack == tokenStack - 1 && dist < minDist)
                            {
                                prevLayerCount++;
                            }
                        }
                        else
                        {
                            // A neighbour one layer up may overlap more: 48 becomes 36 and 42
                            // becomes 31.
                            if(otherLayer == tokenLayer + 1)
                            {
                                minDist = (int) (minDist * 0.75);
                            }
                            int halfDist = minDist / 2;
                            // A pair within half the distance is not pushed along an angle; if
                            // they share a stack the other just moves 1 lower in y.
                            if(dist <= halfDist && (token.kind <= 4 || other.kind <= 4))
                            {
                                if(dist < halfDist && otherStack == tokenStack)
                                {
                                    other.y -= 1;
                                }
                            }
                            else
                            {
                                // Both are placed around the midpoint, nudged 0.12 in x and -0.3
                                // in y, at (minDist + 2)/2 each side: 25 for lower-deck tokens on
                                // one layer, so they end 50 apart.
                                float angle = (int) Geometry.angle(dX, dY);
                                float half = dist / 2f;
                                float midX = token.x + Geometry.offsetX(angle, half);
                                float midY = token.y + Geometry.offsetY(angle, half);
                                midX = (float) (midX + 0.12);
                                midY = (float) (midY - 0.3);
                                minDist += 2;
                                float reach = minDist / 2;
                                token.x = midX - Geometry.offsetX(angle, reach);
                                token.y = midY - Geometry.offsetY(angle, reach);
                                other.x = midX + Geometry.offsetX(angle, reach);
                                // The other token's y changes only while the midpoint is above 0.
                                if(midY > 0)
                                {
                                    other.y = midY + Geometry.offsetY(angle, reach);
                                }
                                // Recursion carries the push down the chain; each call handles
                                // only tokens at or below its own y.
                                if(other.y < token.y)
                                {
                                    resolveStack(other);
                                }
                            }
                            if(other.stack == token.stack + 1)
                            {
                                nextLayerCount++;
                            }
                            else
                            {
                                otherLayerCount++;
                            }
                        }
                    }
                }
            }
        }
        // Layer settling applies only on the lower deck, and only plain coins may drop.
        if(token.state == 4)
        {
            if(prevLayerCount == 0)
            {
                if(token.stack > 0 && token.kind < 4 && token.type != 5)
                {
                    token.stack--;
                }
            }
            // MathUtils.random(10) returns 0 to 10, so the chance is 1 in 11 per call, and stack
            // rises no higher than 3 here.
            if(token.stack < 3 && nextLayerCount == 0 && otherLayerCount > 0 && MathUtils.random(10) == 0)
            {
                token.stack++;
            }
        }
    }

    /**
     * With saved nonzero, reads shelves, pokes and layout counts, missing keys falling back to the
     * given defaults. With saved 0 it sets only midPennyCount 2, matchingBallCount 3 and one prize
     * each in slots 2 and 5, leaving every other field as it is.
     */
    public void loadState(Preferences store, int saved)
    {
        int l;
        if(saved != 0)
        {
            for(l = 0; l < shelves.length; l++)
            {
                shelves[l] = store.getInteger("shel"+String.valueOf(l), 0);
            }
            // Pokes are read up to and including the first empty one, which sets nextPokeIndex and
            // firstFreePoke; later entries keep their values, and with no empty poke both indices
            // are left unchanged.
            for(l = 0; l < pokes.length; l++)
            {
                pokes[l] = store.getInteger("poke"+String.valueOf(l), 0);
                if(pokes[l] == 0)
                {
                    nextPokeIndex = l;
                    firstFreePoke = l;
                    break;
                }
            }
            midPennyCount = store.getInteger("", 2);
            startPennyCount = store.getInteger("", 0);
            matchingPennyCount = store.getInteger("", 0);
            midBallCount = store.getInteger("", 0);
            startBallCount = store.getInteger("", 0);
            matchingBallCount = store.getInteger("", 2);
            tierTwoCount = store.getInteger("", 0);
            tierThreeCount = store.getInteger("", 0);
            for(l = 0; l < slotCounts.length; l++)
            {
                slotCounts[l] = store.getInteger(""+String.valueOf(l), 0);
            }
            return;
        }
        midPennyCount = 2;
        matchingBallCount = 3;
        slotCounts[2] = 1;
        slotCounts[5] = 1;
    }

    /**
     * Reads 33 ints in saveBackup's order from the buffer's current position, so at least 132
     * bytes must remain.
     */
    public void loadBackup(ByteBuffer buffer)
    {
        for(int l = 0; l < shelves.length; l++)
        {
            shelves[l] = buffer.getInt();
        }
        // -1 means none found yet, so only the first empty poke sets nextPokeIndex and
        // firstFreePoke; every poke is read, and if none is empty firstFreePoke stays -1.
        firstFreePoke = -1;
        for(int l = 0; l < pokes.length; l++)
        {
            pokes[l] = buffer.getInt();
            if(pokes[l] == 0 && firstFreePoke == -1)
            {
                nextPokeIndex = l;
                firstFreePoke = l;
            }
        }
        midPennyCount = buffer.getInt();
        startPennyCount = buffer.getInt();
        matchingPennyCount = buffer.getInt();
        midBallCount = buffer.getInt();
        startBallCount = buffer.getInt();
        matchingBallCount = buffer.getInt();
        tierTwoCount = buffer.getInt();
        tierThreeCount = buffer.getInt();
        for(int l = 0; l < slotCounts.length; l++)
        {
            slotCounts[l] = buffer.getInt();
        }
    }

    /**
     * Draws tokens dropping from the top (state 11), thrown tokens (state 10) and flying tokens
     * (states 8 and 9), scanning the whole pool rather than activeIndices.
     */
    public void drawOverlays(SpriteBatch g, float animPosition, int theme)
    {
        int i;
        float offs;
        int gx;
        int gy;
        TextureRegion sprite;
        for (i = 0; i < tokens.length; i++) {
            if(tokens[i].state == 11) {
                gx = (int)tokens[i].x;
                gy = (int)(tokens[i].y*0.6f);
                offs = ((tokens[i].x-320)*0.0051020408163265f)*28;
                if(tokens[i].type == 5 && tokens[i].kind == 3)
                {
                    sprite = coinFlashImage;
                    // Height shrinks with the timer: 46 at 0, 46 - 16*0.7 = 34.8 at 16.
                    g.draw(sprite, (gx-20)+offs, gy-20, 46, 46-(tokens[i].timer*0.7f));
                }
                else if(tokens[i].type == 5 && tokens[i].kind == 2)
                {
                    // Reel frame from the timer, drawn at 0.8 of 160 by 80.
                    sprite = reelSprites[3-(tokens[i].timer/5)];
                    g.draw(sprite, (gx-64)+offs, gy-48, 160*0.8f, 80*0.8f);
                }
                else if(tokens[i].kind < 4) {
                    sprite = coinSprites[tokens[i].kind][3];
                    g.draw(sprite, (gx - 20) + offs, gy-20, 46, 46-(tokens[i].timer*0.7f));
                    sprite = coinSprites[tokens[i].kind][tokens[i].type];
                    g.draw(sprite, (gx - 20) + offs, gy-20, 46, 46-(tokens[i].timer*0.7f));
                }
                else
                {
                    int symb = tokens[i].kind - 4;
                    // Symbol 48 follows the theme: 1 and 2 use sprites 49 and 50, above 2 uses 51
                    // drawn after a jackpot image turned by 1.5 times animPosition, and 0 keeps
                    // 48.
                    if(symb == 48)
                    {
                        if(theme > 2)
                        {
                            g.draw(jackpotImage, gx - 38 + offs, gy - 40, 32, 32, 64, 64, 1, 1, (int)(animPosition * 1.5), false);
                            symb = 51;
                        }
                        else if(theme == 2)
                        {
                            symb = 50;
                        }
                        else if(theme == 1)
                        {
                            symb = 49;
                        }
                    }
                    g.draw(symbolSprites[symb], gx - 70 + offs, gy-40, 140, 80);
                    // Symbols 48 and 50 sparkle on about one frame in eleven.
                    if((symb == 48 || symb == 50) && MathUtils.random(10) == 0)
                    {
                        g.draw(sparkleImage, gx - 58 + offs + MathUtils.random(70), gy - 40 + MathUtils.random(32));
                    }
                }
            }
            if(tokens[i].state == 10) {
                gx = (int)tokens[i].x;
                gy = (int)(tokens[i].y*0.6f);
                offs = ((tokens[i].x-320)*0.0051020408163265f)*28;
                if(tokens[i].type == 5 && tokens[i].kind == 3)
                {
                    sprite = coinFlashImage;
                    g.draw(sprite, (gx-20)+offs, gy-20);
                }
                else if(tokens[i].type == 5 && tokens[i].kind == 2)
                {
                    // Reel tokens grow as they rise: height (gy - 90)/2, so at gy 290 the sprite
                    // is 228 by 114.
                    int height = (gy-90)/2;
                    sprite = reelSprites[3-(tokens[i].timer /5)];
                    g.draw(sprite, (gx-64)+offs - (height/2), gy-48-(height/2), (height)+128, (height/2)+64);
                }
                else {
                    sprite = coinSprites[tokens[i].kind][3];
                    g.draw(sprite, (gx - 20) + offs, gy-20);
                    sprite = coinSprites[tokens[i].kind][tokens[i].type];
                    g.draw(sprite, (gx - 20) + offs, gy-20);
                }
            }
            // Flying coins are (1 - y/1000)*70 square, 35 at y 500; symbols are (1 - y/3000)*70
            // high and twice as wide, 56 by 112 at y 600, drawn only below y 1024; at y 0 or less
            // both use 70.
            if (tokens[i].state == 8 || tokens[i].state == 9) {
                int maxW = 70;
                int posX = (int)tokens[i].x;
                int posY = (int)(tokens[i].y);
                offs = ((tokens[i].x-320)*0.0051020408163265f)*40;
                if (tokens[i].kind < 4) {
                    float width;
                    if (tokens[i].y > 0) {
                        width = (1 - tokens[i].y / 1000.0f) * maxW;
                    } else {
                        width = maxW;
                    }
                    sprite = coinSprites[tokens[i].kind][tokens[i].type];
                    g.draw(sprite, posX-20+offs, posY-20, width, width);
                    sprite = coinSprites[tokens[i].kind][3];
                    g.draw(sprite, posX-20+offs, posY-20, width, width);
                }
                else if (tokens[i].y < 1024)
                {
                    // Draw symbol
                    float width;
                    if (tokens[i].y > 0)
                    {
                        width = (1 - tokens[i].y / 3000.0f) * maxW;
                    } else {
                        width = maxW;
                    }
                    int symb = tokens[i].kind - 4;
                    if(symb == 48)
                    {
                        if(theme > 2)
                        {
                            g.draw(jackpotImage, 32 + posX + offs, posY, width,width);
                            symb = 51;
                        }
                        else if(theme == 2)
                        {
                            symb = 50;
                        }
                        else if(theme == 1)
                        {
                            symb = 49;
                        }
                    }
                    g.draw(symbolSprites[symb], posX+offs, posY, width*2, width);
                    if((symb == 48 || symb == 50) && MathUtils.random(10) == 0)
                    {
                        g.draw(sparkleImage, posX - 58 + offs + MathUtils.random(70), posY - 40 + MathUtils.random(32));
                    }
                }

            }
        }
    }

    /**
     * Draws the tokens listed in activeIndices in that order, by state: over-edge and tray tokens
     * (5, 6), deck and tipping tokens (2, 4, 7) with perspective, and falling or dropping tokens
     * (1, 3).
     */
    public void drawCoins(SpriteBatch g, BitmapFont f, float animPosition, int theme)
    {
        int order;
        int i;
        float offs;
        float scl;
        int gx;
        int gy;
        int size;
        TextureRegion sprite;
        for (order = 0; order < activeCount; order++) {
            i = activeIndices[order];
            if (tokens[i].state == 6 || tokens[i].state == 5) {
                gx = (int)(tokens[i].x);
                gy = (int)(tokens[i].y*0.6f);
                offs = ((tokens[i].x-320)*0.0051020408163265f)*40;
                if(tokens[i].kind < 4)
                {
                    sprite = coinSprites[tokens[i].kind][tokens[i].type];
                    // Bonus tokens use their own sprites: kinds 0 and 1 the type 5 face, kind 2
                    // the reel frame, kind 3 the flash image.
                    if(tokens[i].type == 5)
                    {
                        if(tokens[i].kind < 2) {
                            g.draw(sprite, gx - 20 + offs, gy - 20);
                        }
                        else if(tokens[i].kind == 2) {
                            sprite = reelSprites[3-(tokens[i].timer /5)];
                            g.draw(sprite, (gx-64)+offs, gy, 160, 80);
                        }
                        else if(tokens[i].kind == 3) {
                            sprite = coinFlashImage;
                            g.draw(sprite, (gx - 20) + offs, gy - 20);
                        }
                    }
                    else if(tokens[i].timer > 0)
                    {
                        g.draw(sprite, gx-20+offs, gy-20, 70, 70-(tokens[i].timer*0.6f));
                    }
                    else if(gy > 59)
                    {
                        g.draw(sprite, gx - 20 + offs, gy - (14+((gy/10))), 70, 70);
                    }
                    else if(gy > 0)
                    {
                        g.draw(sprite, gx - 20 + offs, gy - (14+((gy/10))), 64+(gy/10), 64+(gy/10));
                    }
                    else
                    {
                        g.draw(sprite, gx - 20 + offs, gy - 13);
                    }

                }
                else
                {
                    int symb = tokens[i].kind - 4;
                    if(symb == 48)
                    {
                        if(theme > 2)
                        {
                            g.draw(jackpotImage, gx - 35 + offs, gy - 15, 35, 35, 70, 70, 1, 1, (int)(animPosition * 1.5), false);
                            symb = 51;
                        }
                        else if(theme == 2)
                        {
                            symb = 50;
                        }
                        else if(theme == 1)
                        {
                            symb = 49;
                        }

                    }
                    g.draw(symbolSprites[symb], gx - 70 + offs, gy-20, 140, 80);

                    if((symb == 48 || symb == 50) && MathUtils.random(10) == 0)
                    {
                        g.draw(sparkleImage, gx - 58 + offs + MathUtils.random(70), gy - 20 + MathUtils.random(32));
                    }
                }
            } else if (tokens[i].state == 2 || tokens[i].state == 4 || tokens[i].state == 7) {
                // Perspective scale is (400 - 0.6y)/60: y 500 gives 1.67, adding 13 to the base
                // size 40, and offs uses 28*scl.
                scl = 400-(tokens[i].y*0.6f);
                scl *= 0.0166666666666666666666666666666f;
                offs = ((tokens[i].x-320)*0.0051020408163265f)*(28*scl);
                size = (int)(8*scl);
                gx = (int) (tokens[i].x);
                gy = (int)(tokens[i].y*0.6f);
                // Each stack layer raises the sprite by 3.
                gy += 3*tokens[i].stack;
                if (tokens[i].state != 7) {
                    if(tokens[i].kind < 4)
                        {
                        if(tokens[i].type == 5 && tokens[i].kind == 3)
                        {
                            // While the timer is under 16 the height is (size + 40)*0.025*(40 -
                            // timer), full at 0 and 0.625 of it at 15; at 16 the square settled
                            // sprite is drawn.
                            if(tokens[i].timer < 16) {
                                sprite = coinFlashImage;
                                g.draw(sprite, gx - 20 + (int) offs, gy-20, size+40, (size+40f)*(0.025f*(40-tokens[i].timer)));
                            }
                            else
                            {
                                sprite = bonusImage;
                                g.draw(sprite, gx - 20 + (int) offs, gy-20, size+40, size+40);
                            }
                        }
                        else if(tokens[i].type == 5 && tokens[i].kind == 2)
                        {
                            sprite = reelSprites[3-(tokens[i].timer/5)];
                            g.draw(sprite, (gx-64)+offs, gy-48, size+128, size+65);
                        }
                            else {
                            if (tokens[i].timer < 16) {
                                sprite = coinSprites[tokens[i].kind][tokens[i].type];
                                g.draw(sprite, gx - 20 + (int) offs, gy - 20, size+40, (size+40f)*(0.025f*(40-tokens[i].timer)));
                            } else {

                                // Types 4 and 7 move faces 0 and 1 to rows 2 and 3, type 6 moves
                                // faces 2 and 3 to rows 0 and 1; types 4 and 5 use column 3, types
                                // 6 and 7 column 4, and other types their own column.
                                if (tokens[i].type == 4) {
                                    if (tokens[i].kind < 2) {
                                        sprite = rollingSprites[tokens[i].kind + 2][3];
                                        g.draw(sprite, gx - 20 + (int) offs, gy - 20, size+40, size+40);
                                    } else {
                                        sprite = rollingSprites[tokens[i].kind][3];
                                        g.draw(sprite, gx - 20 + (int) offs, gy - 20, size+40, size+40);
                                    }
                                } else if (tokens[i].type == 6) {
                                    if (tokens[i].kind > 1) {
                                        sprite = rollingSprites[tokens[i].kind - 2][4];
                                        g.draw(sprite, gx - 20 + (int) offs, gy - 20, size+40, size+40);
                                    } else {
                                        sprite = rollingSprites[tokens[i].kind][4];
                                        g.draw(sprite, gx - 20 + (int) offs, gy - 20, size+40, size+40);
                                    }
                                } else if (tokens[i].type == 5) {
                                    sprite = rollingSprites[tokens[i].kind][3];
                                    g.draw(sprite, gx - 20 + (int) offs, gy - 20, size+40, size+40);
                                } else if (tokens[i].type == 7) {
                                    if (tokens[i].kind < 2) {
                                        sprite = rollingSprites[tokens[i].kind + 2][4];
                                        g.draw(sprite, gx - 20 + (int) offs, gy - 20, size+40, size+40);
                                    } else {
                                        sprite = rollingSprites[tokens[i].kind][4];
                                        g.draw(sprite, gx - 20 + (int) offs, gy - 20, size+40, size+40);
                                    }
                                } else {
                                    sprite = rollingSprites[tokens[i].kind][tokens[i].type];
                                    g.draw(sprite, gx - 20 + (int) offs, gy - 20, size+40, size+40);
                                }
                            }
                        // Type 6 coins sparkle on about one frame in 101.
                        if(tokens[i].type == 6 && MathUtils.random(100) == 0)
                        {
                            g.draw(sparkleImage, gx - 30 + offs + MathUtils.random(50), gy - 40 + MathUtils.random(24));
                        }
                        }
                    }
                    else
                    {
                        int symb = tokens[i].kind - 4;
                        if(symb == 48)
                        {
                            if(theme > 2)
                            {
                                g.draw(jackpotImage, gx - 38 + offs, gy - 40, 32, 32, 64, 64, 1, 1, (int)(animPosition * 1.5), false);
                                symb = 51;
                            }
                            else if(theme == 2)
                            {
                                symb = 50;
                            }
                            else if(theme == 1)
                            {
                                symb = 49;
                            }

                        }
                        // Sprite 51 is drawn at a fixed 128 by 64; other symbols scale with size.
                        if(symb == 51)
                        {
                            g.draw(symbolSprites[symb], gx - 70 + (int) offs, gy-40, 128, 64);
                        }
                        else
                        {
                            g.draw(symbolSprites[symb], gx - 70 + (int) offs, gy-40, size+110, size+50);
                        }
                        if((symb == 48 || symb == 50) && MathUtils.random(10) == 0)
                        {
                            g.draw(sparkleImage, gx - 58 + offs + MathUtils.random(70), gy - 40 + MathUtils.random(32));
                        }
                    }
                }
                else
                {
                    // The timer is the rotation in degrees: a negative angle gets 360 added and
                    // pivots on the sprite's left edge, a positive one on its right edge; heights
                    // are scaled by 0.6.
                    float tipAngle = tokens[i].timer;
                    int pivotSide;
                    if(tipAngle < 0)
                    {
                        tipAngle += 360;
                        pivotSide = 0;
                    }
                    else
                    {
                        pivotSide = 1;
                    }
                    if(tokens[i].kind < 4)
                    {
                        if(tokens[i].type == 5 && tokens[i].kind == 3)
                        {
                            sprite = coinFlashImage;
                            g.draw(sprite, gx - 20 + (int) offs, gy-20, pivotSide*40, 0, size+40, (size+40)*0.6f, 1, 1, tipAngle, false);
                        }
                        else if(tokens[i].type == 5 && tokens[i].kind == 2)
                        {
                            sprite = reelSprites[3-(tokens[i].timer/5)];
                            g.draw(sprite, gx - 64 + (int) offs, gy-48, pivotSide*128, 0, size+128, (size+64)*0.6f, 1, 1, tipAngle, false);
                        }
                        else
                        {
                            sprite = coinSprites[tokens[i].kind][tokens[i].type];
                            g.draw(sprite, gx - 20 + (int) offs, gy-20, pivotSide*40, 0, size+40, (size+40)*0.6f, 1, 1, tipAngle, false);
                        }
                    }
                    else
                    {
                        int symb = tokens[i].kind - 4;
                        if(symb == 48)
                        {
                            if(theme > 2)
                            {
                                g.draw(jackpotImage, gx - 38 + offs, gy - 40, 32, 32, 64, 64, 1, 1, (int)(animPosition * 1.5), false);
                                symb = 51;
                            }
                            else if(theme == 2)
                            {
                                symb = 50;
                            }
                            else if(theme == 1)
                            {
                                symb = 49;
                            }

                        }
                        if(symb == 51)
                        {
                            g.draw(symbolSprites[symb], gx - 70 + (int) offs, gy-40, 128, 64);
                        }
                        else
                        {
                            g.draw(symbolSprites[symb], gx - 70 + (int) offs, gy-40, pivotSide*140, 0, 140, 80, 1, 1, tipAngle, false);
                        }
                        if((symb == 48 || symb == 50) && MathUtils.random(10) == 0)
                        {
                            g.draw(sparkleImage, gx - 58 + offs + MathUtils.random(70), gy - 40 + MathUtils.random(32));
                        }
                    }
                }
            } else if (tokens[i].state == 1 || tokens[i].state == 3) {
                gx = (int) tokens[i].x;
                // Falling coins above y 400 are drawn at y - 283 without perspective, the type
                // sprite turned by rotation around its centre; dropping tokens use the 0.6 scale
                // and the horizontal shift.
                if (tokens[i].state == 1) {
                    gy = (int) tokens[i].y - 283;
                } else {
                    gy = (int) (tokens[i].y * 0.6f);
                }
                if (tokens[i].state == 1 && tokens[i].y > 400) {
                    if (tokens[i].type == 5 && tokens[i].kind == 3) {
                        sprite = coinFlashImage;
                        g.draw(sprite, gx - 20, gy - 20, 40, 40 - (tokens[i].timer * 0.8f));
                    } else {
                        sprite = coinSprites[tokens[i].kind][3];
                        g.draw(sprite, gx - 20, gy - 20, 40, 40 - (tokens[i].timer * 0.8f));
                        sprite = coinSprites[tokens[i].kind][tokens[i].type];
                        g.draw(sprite, gx - 20, gy - 20, 20, 20, 40, 40 - (tokens[i].timer * 0.8f), 1, 1, tokens[i].rotation, false);
                    }
                } else {
                    offs = ((tokens[i].x-320)*0.0051020408163265f)*28;
                    if (tokens[i].kind < 4) {
                        if (tokens[i].type == 5 && tokens[i].kind == 3) {
                            sprite = coinFlashImage;
                            g.draw(sprite, (gx - 20) + offs, gy - 20, 46, 46 - (tokens[i].timer * 0.7f));
                        } else {
                            sprite = coinSprites[tokens[i].kind][3];
                            g.draw(sprite, (gx - 20) + offs, gy - 20, 46, 46 - (tokens[i].timer * 0.7f));
                            sprite = coinSprites[tokens[i].kind][tokens[i].type];
                            g.draw(sprite, (gx - 20) + offs, gy - 20, 46, 46 - (tokens[i].timer * 0.7f));
                        }
                    } else {
                        int symb = tokens[i].kind - 4;
                        if (symb == 48) {
                            if (theme > 2) {
                                g.draw(jackpotImage, gx - 38 + offs, gy - 40, 32, 32, 64, 64, 1, 1, (int)(animPosition * 1.5), false);
                                symb = 51;
                            } else if (theme == 2) {
                                symb = 50;
                            } else if (theme == 1) {
                                symb = 49;
                            }
                        }
                        g.draw(symbolSprites[symb], gx - 70 + offs, gy - 40, 140, 80);
                        if ((symb == 48 || symb == 50) && MathUtils.random(10) == 0) {
                            g.draw(sparkleImage, gx - 58 + offs + MathUtils.random(70), gy - 40 + MathUtils.random(32));
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws each filled shelf's symbol at x -20 for slots 0 to 4 or 548 for 5 to 9 at y 800 -
     * row*72, the locked image on unfilled high-value shelves, and the poke row.
     */
    public void drawShelves(SpriteBatch g, float animPosition, int theme)
    {
        int i;
        int posX;
        int posY;
        int symb;
        for (i = 0; i < shelves.length; i++) {
            if (shelves[i] == 1) {
                posX = -20;
                posY = (800) - (i % 5) * 72;
                if (i > 4) {
                    posX = 548;
                }
                symb = (levelIndex * 3) + i;
                if(symb == 48)
                {
                    if(theme > 2)
                    {
                        g.draw(jackpotImage, posX + 32, posY, 32, 32, 64, 64, 1, 1, (int)(animPosition * 1.5), false);
                        symb = 51;
                    }
                    else if(theme == 2)
                    {
                        symb = 50;
                    }
                    else if(theme == 1)
                    {
                        symb = 49;
                    }

                }
                g.draw(symbolSprites[symb], posX, posY, 128, 64);
                if((symb == 48 || symb == 50) && MathUtils.random(10) == 0)
                {
                    g.draw(sparkleImage, posX + 12  + MathUtils.random(70), posY + MathUtils.random(32));
                }
            }
            else if(slotValues[i+(levelIndex*3)] > 20)
            {
                posX = 10;
                posY = (808) - (i % 5) * 72;
                if (i > 4) {
                    posX = 562;
                }
                g.draw(lockedSlotImage, posX, posY);
            }
        }

        for(i = 0; i < pokes.length; i++)
        {
            // Poke i is drawn at x 106 + 86*i, y 1012, size 84 by 40, from its stored value minus
            // one.
            if(pokes[i] > 0) {
                posX = 106 + i * 86;
                posY = 1012;
                symb = pokes[i] - 1;

                if(symb == 48)
                {
                    if(theme > 2)
                    {
                        g.draw(jackpotImage, posX + 21, posY, 20, 20, 40, 40, 1, 1, (int)(animPosition * 1.5), false);
                        symb = 51;
                    }
                    else if(theme == 2)
                    {
                        symb = 50;
                    }
                    else if(theme == 1)
                    {
                        symb = 49;
                    }

                }
                g.draw(symbolSprites[symb], posX, posY, 84, 40);
            }
        }
    }

    /**
     * Frees every pool record, restores the default layout counts, sets all shelves to 1 when
     * filled is true or 0 otherwise, and empties the pokes; initBoard must follow to put tokens
     * back.
     */
    public void reset(boolean filled)
    {
        int l;
        // clear tokens
        for(l = 0; l < tokens.length; l++) {
            tokens[l].state = 0;
            tokens[l].stack = 0;
            tokens[l].timer = 0;
            tokens[l].rotation = 0;
            tokens[l].spin = 0;
            tokens[l].type = 0;

            tokens[l].idleTime = 0;
        }

        // restore the starting token counts that initBoard rebuilds from
        midPennyCount = 2;
        startPennyCount = 0;
        matchingPennyCount = 0;
        midBallCount = 0;
        startBallCount = 0;
        matchingBallCount = 2;
        tierTwoCount = 0;
        tierThreeCount = 0;
        for(l = 0; l < slotCounts.length; l++)
        {
            slotCounts[l] = 0;
        }
        slotCounts[2] = 1;
        slotCounts[5] = 1;
        for(l = 0; l < shelves.length; l++) {
            if(filled) {
                shelves[l] = 1;
            }
            else
            {
                shelves[l] = 0;
            }
        }
        for(l = 0; l < pokes.length; l++) {
            pokes[l] = 0;
        }
    }

    /**
     * Restarts the first freed record whose kind and type still mark a kind 2 bonus token, parking
     * it at y 1300 in state 10, where update holds it until bonusState is 0 and then consumes it.
     */
    public void convertFirstBonus()
    {
        for(int i = 0; i < tokens.length; i++)
        {
            if(tokens[i].state == 0 && tokens[i].kind == 2 && tokens[i].type == 5)
            {
                tokens[i].state = 10;
                tokens[i].y = 1300;
                tokens[i].dy = 0;
                tokens[i].dx = 0;
                break;
            }
        }
    }

    /**
     * Marks every shelf filled without changing allShelvesFilled or scoredCount.
     */
    public void fillShelves()
    {
        for(int i = 0; i < shelves.length; i++)
        {
            shelves[i] = 1;
        }
    }

    /**
     * Spawns a thrown token (state 10) of the given type with a random face and a spin of up to
     * ±30, returning 0 for a fresh record or 10^coinTier for a reused tray coin, as spawnFromSlot
     * does.
     */
    public int spawnItem(int type, int spawnStyle)
    {
        int i = 0;
        int found = -1;
        int amount = 0;
        for(i = 0; i < tokens.length; i++)
        {
            if(tokens[i].state == 0)
            {
                found = i;
                break;
            }
        }
        if(found == -1)
        {
            for(i = 0; i < tokens.length; i++)
            {
                if(tokens[i].state == 6) {
                    if (tokens[i].kind < 4)
                    {
                        if ((coinTier == 0 && tokens[i].type == 0) || (coinTier == 1 && tokens[i].type == 1) || (coinTier == 2 && tokens[i].type == 2) || (coinTier == 3 && tokens[i].type == 4) || (coinTier == 4 && tokens[i].type == 6))
                        {
                            amount = (int) Math.pow(10, coinTier);
                            found = i;
                            break;
                        }
                    }
                }
            }
        }
        if(found > -1)
        {
            if(activeCount < 256 || amount > 0)
            {

                MathUtils.random(0,10);
                // Style 0 falls from a random point, x 196 to 312 and y 1200 to 3200; style 1
                // rises from (320, 1200) with dx -4 to 4 and dy 10 to 20; any other style rises
                // from (300, 990) with dx -2 to 2.
                if(spawnStyle == 0) {
                    tokens[found].x = MathUtils.random(0, 116) + 196;
                    tokens[found].y = MathUtils.random(0, 2000) + 1200;
                    tokens[found].dx = 0;
                    tokens[found].dy = -1;
                }
                else if(spawnStyle == 1)
                {
                    tokens[found].x = 320;
                    tokens[found].y = 1200;
                    tokens[found].dx = MathUtils.random(-4,4);
                    tokens[found].dy = MathUtils.random(10,20);
                }
                else
                {
                    tokens[found].x = 300;
                    tokens[found].y = 990;
                    tokens[found].dx = MathUtils.random(-2,2);
                    tokens[found].dy = MathUtils.random(10,20);
                }
                tokens[found].kind = MathUtils.random(0,3);

                // In state 10, update bounces it into the tray, and a non-bonus type then flies to
                // (500, 495) and is scored there.
                tokens[found].state = 10;
                tokens[found].stack = 0;
                tokens[found].timer = 0;
                tokens[found].rotation = MathUtils.random(0,360);
                tokens[found].spin = MathUtils.random(-30,30);
                tokens[found].type = type;
                tokens[found].idleTime = 0;

                if(amount == 0)
                {
                    activeIndices[activeCount] = found;
                    activeCount += 1;
                }
            }
        }
        return amount;
    }
}
