package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import platform.AdManager;


import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;

public class GameScreen implements ApplicationListener, InputProcessor {
    public static AdManager adManager;
    TextureRegion backgroundRegion;
    int levelCount;
    TextureRegion panelRegion;
    TextureRegion buttonRegion;
    TextureRegion iconRegion;
    TextureRegion labelRegion;
    GameState state;
    GameState lastState;
    public int copper;
    Texture sheet;
    public int silver;
    public int gold;
    public int platinum;
    TextureRegion overlayRegion;
    public int diamond;
    public int rainbow;
    TextureRegion frameRegion;
    int levelProgress;
    boolean achievement0;
    PennyPusherGame[][] levels = (PennyPusherGame[][]) Array.newInstance(PennyPusherGame.class, 4, 14);
    TextureRegion[] digitRegions = new TextureRegion[4];
    int lastEarningsSession = 0;
    int bonusCount = 50;
    int sfxVolume = 3;
    int musicVolume = 3;
    boolean skipBackup = false;
    int bonusTimer2 = 0;
    int worldIndex = 0;
    int levelIndex = 0;
    int currentWorld = 0;
    int columnIndex = 0;
    boolean[][] cellFilled = (boolean[][]) Array.newInstance(boolean.class, 10, 14);
    boolean[] worldInitialised = new boolean[4];
    int helpLevel = 0;
    public int consumables = 0;
    public boolean premium = false;
    public boolean cloudSave = false;
    public boolean soundEnabled = true;
    public boolean musicEnabled = true;
    public boolean vibrationEnabled = true;
    int champions = 0;
    int idleCount = 0;
    float idleTimer = 0.0F;
    int valueCap = 100;
    int giftCount = 0;
    boolean bonusAwarded = false;
    int pendingResultsLeft = 2;
    boolean firstRun = false;
    long lastSaveTime = 0L;
    long awayElapsed = 0L;
    int purchases = 0;
    int ticks = 0;

    enum GameState { INITIALISE, PASSIVE, GAMEACTIVE, LOCKED, SUSPENDED }

    // While the coin total exceeds 42, trade ten coins of one kind for one of the next kind up.
    void awardPoints() {
        // Each trade lowers the counted total by 9, so the loop ends; rainbow is not counted, and
        // it also stops (via the break) when no kind has ten or more, even if the total is still
        // above 42. Example: copper 45 becomes copper 35, silver 1, total 36.
        while (copper + silver + gold + platinum + diamond > 42) {
            if (copper > 9) {
                copper -= 10;
                silver++;
            } else if (silver > 9) {
                silver -= 10;
                gold++;
            } else if (gold > 9) {
                gold -= 10;
                platinum++;
            } else if (platinum > 9) {
                platinum -= 10;
                diamond++;
            } else if (diamond > 9) {
                diamond -= 10;
                rainbow++;
            } else {
                break;
            }
        }
    }
    public void restartLevel() {
        levels[worldIndex][levelCount].convertFirstBonus();
        levels[worldIndex][levelIndex].bonusState = 0;
    }

    public void resetSession() {
        bonusTimer2 = 0;
        idleTimer = 0;
        lastState = state = GameState.GAMEACTIVE;
    }

    // Builds the four digit regions for a number; values above 9999 show 9999,
    // leading zeros use glyph 10.
    void setDigits(int value) {
        int[] digits = new int[4];
        // Example: 1234 gives digits 1, 2, 3, 4; 10000 or more shows 9999.
        int thousands = value / 1000;
        digits[0] = thousands;
        int rest = value - thousands * 1000;
        digits[1] = rest / 100;
        rest -= digits[1] * 100;
        digits[2] = rest / 10;
        digits[3] = rest - digits[2] * 10;
        if (thousands > 9) {
            digits[0] = 9;
            digits[1] = 9;
            digits[2] = 9;
            digits[3] = 9;
        }
        // The last digit is always drawn, so 0 shows as blank, blank, blank, 0.
        if (digits[0] == 0) {
            digits[0] = 10;
            if (digits[1] == 0) {
                digits[1] = 10;
                if (digits[2] == 0) {
                    digits[2] = 10;
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            // Glyphs sit 16 pixels apart from x 816, so glyph 10 (blank) is at x 976.
            digitRegions[i] = new TextureRegion(sheet, digits[i] * 16 + 816, 1037, 15, 31);
        }
    }

    void saveGame() {
        // A column index of -1 saves nothing and only clears skipBackup.
        boolean spec = columnIndex == -1;
        if(spec) {
            skipBackup = false;
            return;
        }
        long when = (new Date()).getTime();
        // Stored in whole minutes since the epoch, the same unit as lastSaveTime.
        long minutes = when / 60000;
        boolean showSettings = lastEarningsSession > -1;

        Preferences p = Gdx.app.getPreferences(".pishposh");
        int pr = levelProgress;
        if (showSettings) {
            p.putLong("time", minutes);
        }
        // a new calendar day since the last save
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(minutes * 60000);
        Calendar when2 = Calendar.getInstance();
        when2.setTimeInMillis(lastSaveTime * 60000);
        // firstRun is only ever set here, never cleared.
        if(when2.get(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH) ||
                when2.get(Calendar.MONTH) != cal.get(Calendar.MONTH) ||
                when2.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
            firstRun = true;
        }
        p.putBoolean("prem", premium);
        p.putInteger("copp", copper);
        p.putInteger("silv", silver);
        p.putInteger("gold", gold);
        p.putInteger("plat", platinum);
        p.putInteger("diam", diamond);
        p.putInteger("rain", rainbow);
        p.putInteger("tick", ticks);
        p.putInteger("skil", idleCount);
        p.putInteger("unlo", levelProgress);
        p.putInteger("leve", levelCount);
        p.putBoolean("musi", musicEnabled);
        p.putInteger("mvol", musicVolume);
        p.putBoolean("soun", soundEnabled);
        p.putInteger("svol", sfxVolume);
        p.putBoolean("vibr", vibrationEnabled);
        p.putInteger("help", helpLevel);
        p.putInteger("limt", bonusCount);
        p.putInteger("cham", champions);
        p.putInteger("vcap", valueCap);
        p.putInteger("gift", giftCount);

        p.putInteger("cons", consumables);

        p.putBoolean("firs", firstRun);
        p.putBoolean("tvtd", bonusAwarded);
        p.putInteger("sctd", pendingResultsLeft);
        p.putLong("thir", awayElapsed);
        p.putInteger("prch", purchases);
        p.putBoolean("clou", cloudSave);
        // Progress 140 maps to level 13; otherwise it wraps, e.g. 27 gives 13 and 28 gives 0.
        if(pr % 14 == 0 && pr == 140)
            pr = 13;
        else
            pr %= 14;
        int world = this.currentWorld;
        // levels has only four world rows.
        if(world > 3)
            world = 3;

        if(!worldInitialised[world]) {
            for(int i = 0; i < 14; i++) {
                int which = currentWorld;
                if(which > 2)
                    which = 2;
                // The level kind is the world capped at 2, plus 1 for levels 5 to 11 and plus 2
                // for levels 12 and 13, so 0 to 4.
                if(i > 11)
                    which += 2;
                else if(i > 4)
                    which += 1;
                levels[world][i] = new PennyPusherGame(i, which, adManager);
                levels[world][i].deployedCount = 0;
                levels[world][i].credits = 0;
                // cellFilled is indexed by the unclamped currentWorld and has ten rows.
                cellFilled[currentWorld][i] = false;
            }
            worldInitialised[world] = true;
        }

        if(!cellFilled[currentWorld][columnIndex]) {
            levels[world][columnIndex].initBoard();
            cellFilled[currentWorld][columnIndex] = true;
        }
        for(int i = 0; i < 14; i++) {
            p.putInteger("sess"+String.valueOf(i), levels[world][i].credits);
            // Only the current level saves its full deployed count; the others leave out their
            // pending count.
            if(i == pr)
                p.putInteger("prog"+String.valueOf(i), levels[world][i].deployedCount);
            else {
                p.putInteger("prog"+String.valueOf(i), levels[world][i].deployedCount - levels[world][i].pendingCount);
            }
        }


        p.putBoolean("achi0", achievement0);

        // Only the current level's own state is saved.
        levels[world][pr].saveState(p);

        p.flush();
        if(skipBackup == false) {
            // 23 ints (92 bytes), 2 longs (16), 14 pairs of ints (112) and 2 more ints (8) fill
            // exactly 228 bytes; any new field needs a larger size.
            ByteBuffer buf = ByteBuffer.allocate(228);
            buf.putInt(premium ? 1 : 0);


            buf.putInt(copper);
            buf.putInt(silver);
            buf.putInt(gold);
            buf.putInt(platinum);
            buf.putInt(diamond);
            buf.putInt(rainbow);
            buf.putInt(ticks);
            buf.putInt(idleCount);
            buf.putInt(levelProgress);

            buf.putInt(musicEnabled ? 1 : 0);
            buf.putInt(musicVolume);
            buf.putInt(soundEnabled ? 1 : 0);
            buf.putInt(sfxVolume);
            buf.putInt(vibrationEnabled ? 1 : 0);
            buf.putInt(helpLevel);
            buf.putInt(bonusCount);

            buf.putInt(champions);
            buf.putInt(giftCount);
            buf.putInt(consumables);
            buf.putInt(firstRun ? 1 : 0);
            buf.putInt(bonusAwarded ? 1 : 0);
            buf.putInt(pendingResultsLeft);
            buf.putLong(awayElapsed);
            buf.putLong(minutes);

            for(int i = 0; i < 14; i++) {
                buf.putInt(levels[world][i].deployedCount);
                buf.putInt(levels[world][i].credits);
            }
            buf.putInt(purchases);
            buf.putInt(cloudSave ? 1 : 0);


            byte[] arr = buf.array();
            // The local backup file is written only when cloud save is off.
            if(cloudSave == false)
                Gdx.files.local("ppbackup.bin").writeBytes(arr, false);
            levels[world][pr].saveBackup(cloudSave);
        }
        // A skip request covers only this one save.
        skipBackup = false;
    }
}
