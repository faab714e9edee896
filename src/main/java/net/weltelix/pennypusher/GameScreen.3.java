package net.weltelix.pennypusher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import platform.AdManager;

import com.badlogic.gdx.utils.GdxRuntimeException;


import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;

public class GameScreen implements ApplicationListener, InputProcessor {

    public static AdManager adManager;

    //enum with game states
    enum GameState {
        INITIALISE, // 0
        PASSIVE, // 1
        GAMEACTIVE, // 2
        LOCKED, // 3
        SUSPENDED // 4
    };

    //levels by world and session
    PennyPusherGame[][] levels = new PennyPusherGame[4][14];
    //backdrop textures
    Texture[] backdropImages = new Texture[20];
    //regions cut from the backdrop textures
    TextureRegion[] allSprites = new TextureRegion[139];

    //wallet, one field per coin type
    public int copper;
    public int silver;
    public int gold;
    public int platinum;
    public int diamond;
    public int rainbow;
    //levels unlocked so far
    int levelProgress;

    // coins earned while away
    int earnings = 0;
    // cap on coins earned while away
    int bonusCount = 50;
    // sound volume - 0 - 3
    int sfxVolume = 3;
    // music volume - 0 - 3
    int musicVolume = 3;
    // selected screen
    int screenId = 0;
    //current world number.
    int worldIndex = 0;
    //current world number, not capped at 3.
    int worldRow = 0;
    // currently selected level
    int levelIndex = 0;
    //current world number.
    int currentWorld = 0;
    //current level progress
    int columnIndex = 0;
    //current bonus level
    int bonusLevel = 0;
    // multiplier for earnings. 0 - 4
    int cashcadeTier = 0;
    // level difficulty
    int difficulty = 1;
    boolean[][] cellFilled = new boolean[10][14];
    //set once a world's levels have been created.
    boolean[] worldInitialised = new boolean[4];
    int helpLevel = 0;
    public int consumables = 0;
    public boolean premium = false;
    public boolean cloudSave = false;

    TextureRegion backgroundImage;
    TextureRegion frame;
    TextureRegion backgroundStripTop;
    TextureRegion backgroundStripMid;
    TextureRegion backgroundStripBottom;
    TextureRegion background;
    TextureRegion overlay;

    //first achievement unlocked
    boolean achievement0;
    // sound on off
    public boolean soundEnabled = true;
    // music on off
    public boolean musicEnabled = true;
    // vibration on off
    public boolean vibrationEnabled = true;
    int champions = 0;
    int idleCount = 0;
    float stateTime;
    float idleTimer = 0;

    //level chosen in setLevel
    int level = 0;
    //daily cap, reset to 100 each new day
    int valueCap = 100;
    //current time limited bundle
    int bundleIndex = 0;
    int giftCount = 0;
    //is gift available
    boolean giftAvailable = false;
    boolean bonusAwarded = false;
    int pendingResultsLeft = 2;
    boolean firstRun = false;
    //no saved time was found in the preferences
    boolean backupMissing = false;
    //minutes since the epoch at load
    long lastSaveTime = 0;
    long awayElapsed = 0;

    boolean trialActive = false;

    int purchases = 0;
    //unlocked level count, capped at 139
    int levelCount;

    //queued message
    Message[] messages = new Message[10];
    //number of queued messages.
    int messageCount = 0;

    //queued on-screen message
    class Message{
        String label = "";
        Boolean active, persistent;
        int frameIndex = 0, frameCount = 0;
        float scale = 1;

        public Message(){
            active = persistent = false;
        }
    }
    
    int ticks = 0;
    //loads the backdrops from the given bundle up to the last one
    private void loadBackdrops(int bundles) {
        // Cases deliberately fall through, so a bundle number loads its own pair of textures and
        // every later pair up to bundle 9. Values below 3 or above 9 load nothing.
        switch(bundles){
            case 3:
                backdropImages[6] = new Texture(Gdx.files.internal("data/backdrops7.png"));
                backdropImages[7] = new Texture(Gdx.files.internal("data/backdrops8.png"));
                for(int c = 40; c < 47; c++){
                    // Each texture is a grid of 430x450 cells, four per row. For c = 45 the cell
                    // is at x 430, y 450.
                    allSprites[c] = new TextureRegion(backdropImages[6],(c - 40) % 4 * 430, (c - 40) /4 * 450, 430, 450);
                }
                for(int c = 47; c < 54; c++){
                    allSprites[c] = new TextureRegion(backdropImages[7],(c - 46) % 4 * 430, (c - 46) /4 * 450, 430, 450);
                }
            case 4:
                backdropImages[8] = new Texture(Gdx.files.internal("data/backdrops9.png"));
                backdropImages[9] = new Texture(Gdx.files.internal("data/backdrops10.png"));
                for(int c = 54; c < 61; c++){
                    allSprites[c] = new TextureRegion(backdropImages[8],(c - 54) % 4 * 430, (c - 54) /4 * 450, 430, 450);
                }
                for(int c = 61; c < 68; c++){
                    allSprites[c] = new TextureRegion(backdropImages[9],(c - 60) % 4 * 430, (c - 60) /4 * 450, 430, 450);
                }
            case 5:
                backdropImages[10] = new Texture(Gdx.files.internal("data/backdrops11.png"));
                backdropImages[11] = new Texture(Gdx.files.internal("data/backdrops12.png"));
                for(int c = 68; c < 75; c++){
                    allSprites[c] = new TextureRegion(backdropImages[10],(c - 68) % 4 * 430, (c - 68) /4 * 450, 430, 450);
                }
                for(int c = 75; c < 82; c++){
                    allSprites[c] = new TextureRegion(backdropImages[11],(c - 74) % 4 * 430, (c - 74) /4 * 450, 430, 450);
                }
            case 6:
                backdropImages[12] = new Texture(Gdx.files.internal("data/backdrops13.png"));
                backdropImages[13] = new Texture(Gdx.files.internal("data/backdrops14.png"));
                for(int c = 82; c < 89; c++){
                    allSprites[c] = new TextureRegion(backdropImages[12],(c - 82) % 4 * 430, (c - 82) /4 * 450, 430, 450);
                }
                for(int c = 89; c < 96; c++){
                    allSprites[c] = new TextureRegion(backdropImages[13],(c - 88) % 4 * 430, (c - 88) /4 * 450, 430, 450);
                }
            case 7:
                backdropImages[14] = new Texture(Gdx.files.internal("data/backdrops15.png"));
                backdropImages[15] = new Texture(Gdx.files.internal("data/backdrops16.png"));
                for(int c = 96; c < 103; c++){
                    allSprites[c] = new TextureRegion(backdropImages[14],(c - 96) % 4 * 430, (c - 96) /4 * 450, 430, 450);
                }
                for(int c = 103; c < 110; c++){
                    allSprites[c] = new TextureRegion(backdropImages[15],(c - 102) % 4 * 430, (c - 102) /4 * 450, 430, 450);
                }
            case 8:
                backdropImages[16] = new Texture(Gdx.files.internal("data/backdrops17.png"));
                backdropImages[17] = new Texture(Gdx.files.internal("data/backdrops18.png"));
                for(int c = 110; c < 117; c++){
                    allSprites[c] = new TextureRegion(backdropImages[16],(c - 110) % 4 * 430, (c - 110) /4 * 450, 430, 450);
                }
                for(int c = 117; c < 124; c++){
                    allSprites[c] = new TextureRegion(backdropImages[17],(c -116) % 4 * 430, (c - 116) /4 * 450, 430, 450);
                }
            case 9:
                backdropImages[18] = new Texture(Gdx.files.internal("data/backdrops19.png"));
                backdropImages[19] = new Texture(Gdx.files.internal("data/backdrops20.png"));
                for(int c = 124; c < 131; c++){
                    allSprites[c] = new TextureRegion(backdropImages[18],(c - 124) % 4 * 430, (c - 124) /4 * 450, 430, 450);
                }
                for(int c = 131; c < 138; c++){
                    allSprites[c] = new TextureRegion(backdropImages[19],(c - 130) % 4 * 430, (c - 130) /4 * 450, 430, 450);
                }
                break;
            
            default:
                break;
        }
    }

    public void setLevel(int l){
        screenId = 13;
        level = l;
    }
    //queue a message that is not persistent
    void showMessage(String body, int framee, int count){
        addMessage(body,framee,count,false);
    }
    void addMessage(String body, int framee, int count, boolean pers){
        //use the first free slot
        for(int c=0; c<10; c++){
            // Every slot must already hold a Message, because the array starts with nulls. When
            // all ten slots are active the message is dropped and messageCount is unchanged.
            if(messages[c].active) continue;
            messages[c].active = true;
            messages[c].persistent = pers;
            messages[c].label = body;
            messages[c].frameIndex = framee;
            messages[c].frameCount = count;
            messages[c].scale = 1;
            ++messageCount;
            break;
        }
    }

    //load saved progress and settings, then credit the coins earned while away.
    void loadProgress(){
        int progress;
        Preferences preferences = Gdx.app.getPreferences(".pishposh");
        boolean storedPremium = preferences.getBoolean("prem", false);
        // A stored flag can only turn premium on, never off.
        if(!premium) premium = storedPremium; 
        copper = preferences.getInteger("copp", 0);
        silver = preferences.getInteger("silv", 5);
        gold = preferences.getInteger("gold", 0);
        platinum = preferences.getInteger("plat", 0);
        diamond = preferences.getInteger("diam", 0);
        rainbow = preferences.getInteger("rain", 0);
        ticks = preferences.getInteger("tick", 0);
        idleCount = preferences.getInteger("skil", 10);
        levelProgress = progress = preferences.getInteger("unlo", 0);
        preferences.getInteger("leve", 0);
        
        musicEnabled = preferences.getBoolean("musi", true);
        musicVolume = preferences.getInteger("mvol", 3);
        soundEnabled = preferences.getBoolean("soun", true);
        sfxVolume = preferences.getInteger("svol", 3);
        vibrationEnabled = preferences.getBoolean("vibr", true);
        helpLevel = preferences.getInteger("help", 0);
        bonusCount = preferences.getInteger("limt", 50);
        champions = preferences.getInteger("cham", 0);
        valueCap = preferences.getInteger("vcap", 100);
        giftCount = preferences.getInteger("gift", 1);
        consumables = preferences.getInteger("cons", 0);
        firstRun = preferences.getBoolean("firs", false);
        bonusAwarded = preferences.getBoolean("tvtd", false);
        pendingResultsLeft = preferences.getInteger("sctd", 2);
        awayElapsed = preferences.getLong("thir", 0);
        purchases = preferences.getInteger("prch", 0);
        cloudSave = preferences.getBoolean("clou", false);

        long lastTime = preferences.getLong("time", 0);
        
        int[] deployedTemp = new int[14];
        int[] creditsTemp = new int[14];
        
        for(int c=0; c<14; c++){
            deployedTemp[c] = preferences.getInteger("prog" + String.valueOf(c) , 0);
            creditsTemp[c] = preferences.getInteger("sess" + String.valueOf(c), 0);
        }
        
        byte[] result = new byte[360];
        int nRead = 0;
        ByteBuffer wrapped = ByteBuffer.wrap(result);
        //nothing saved yet, or the save is in the cloud
        if(lastTime == 0 || cloudSave){
            // The local backup is read only when no save time is stored and cloudSave is off. A
            // missing file leaves nRead at 0, so the preference values stay.
            try{
                if(lastTime == 0) backupMissing = true;
                //also try to load whatever local backup there is
                if(!cloudSave)
                    nRead = Gdx.files.local("ppbackup.bin").readBytes(result, 0, 360);
            }catch(GdxRuntimeException e){
                System.out.println("No backup file to recover");
            }
            // A short read leaves the preference values untouched.
            if(nRead == 360){
                wrapped = ByteBuffer.wrap(result); // big-endian by default
                ((Buffer) wrapped).rewind();
                // The backup is read as a fixed sequence of 23 ints, two longs, 14 int pairs, then
                // two more ints, which is 228 bytes. The order must match whatever wrote
                // ppbackup.bin, or every later field shifts.
                boolean storedPremiumBackup = wrapped.getInt() == 1;
                if(!premium) premium = storedPremiumBackup; 
                copper = wrapped.getInt();
                silver = wrapped.getInt();
                gold = wrapped.getInt();
                platinum = wrapped.getInt();
                diamond = wrapped.getInt();
                rainbow = wrapped.getInt();
                ticks = wrapped.getInt();
                idleCount = wrapped.getInt();
                progress = wrapped.getInt();
                musicEnabled = wrapped.getInt() == 1;
                musicVolume = wrapped.getInt();
                soundEnabled = wrapped.getInt() == 1;
                sfxVolume = wrapped.getInt();
                vibrationEnabled = wrapped.getInt() == 1;
                helpLevel = wrapped.getInt();
                bonusCount = wrapped.getInt();
                champions = wrapped.getInt();
                giftCount = wrapped.getInt();
                consumables = wrapped.getInt();
                firstRun = wrapped.getInt() == 1;
                bonusAwarded = wrapped.getInt() == 1;
                pendingResultsLeft = wrapped.getInt();
                awayElapsed = wrapped.getLong();
                lastTime = wrapped.getLong();
                for(int c=0; c<14; c++){
                    deployedTemp[c] = wrapped.getInt();
                    creditsTemp[c] = wrapped.getInt();
                }
                purchases = wrapped.getInt();
                cloudSave = wrapped.getInt() == 1;
            }
        }

        levelProgress = progress;
        levelCount = progress;
        // Progress past 139 pins every index to the last level, world 9, column 13.
        if(progress > 139){
            levelCount = 139;
            worldIndex = 3;
            worldRow = 9;
            levelIndex = 13;
            currentWorld = 9;
            columnIndex = 13;
        }else{
            // Example: progress 45 gives world 3, level 3. worldRow keeps the uncapped world (up
            // to 9) to index the ten rows of cellFilled. worldIndex is capped at 3 for the four
            // rows of levels.
            worldIndex = progress / 14;
            worldRow = worldIndex;
            if(worldRow > 3) worldIndex = 3;
            levelIndex = progress % 14;
            currentWorld = progress / 14;
            columnIndex = progress % 14;
        }
        
        //set up sessions for new level
        //preload all credits and deployed to avoid reading from storage through loop.
        for(int c=0; c<14; c++){
            // Tier is the world capped at 2 plus a column band. Columns 0-4 add 0, 5-11 add 1 and
            // 12-13 add 2, giving 0 to 4.
            int fac = worldIndex > 2 ? 2 : worldIndex;
            int css = c > 11 ? 2 : c > 4 ? 1 : 0;
            fac += css;
            // Only the current world's row of levels is built here, and the other rows stay null.
            levels[worldIndex][c] = new PennyPusherGame(c, fac, adManager);
            levels[worldIndex][c].deployedCount = deployedTemp[c];
            levels[worldIndex][c].credits = creditsTemp[c];
            cellFilled[worldRow][c] = false;
        }
        
        worldInitialised[worldIndex] = true;

        achievement0 = preferences.getBoolean("achi0", false);

        // Levels 7-13 of a world get difficulty 2.
        difficulty = levelIndex > 6 ? 2 : 1;
        cashcadeTier = columnIndex > 11 ? 2 : columnIndex > 4 ? 1 : 0;
        cashcadeTier += currentWorld < 3 ? currentWorld : 2;

        if(levelProgress == levelCount){
            bonusLevel = cashcadeTier;
        }else{
            bonusLevel = levelIndex > 11 ? 2 : levelIndex > 4 ? 1 : 0;
            bonusLevel += worldIndex < 3 ? worldIndex : 2;
        }
        
        //load the current level's state
        levels[worldIndex][levelIndex].loadState(preferences, helpLevel);
        
        if(backupMissing && nRead == 348){
            levels[worldIndex][levelIndex].readFromBuffer(wrapped);
        }
        
        // Levels before the current one get their shelves filled.
        for(int k=0; k <levelIndex; k++){
            levels[worldIndex][k].fillShelves();
        }
        // Completing the current level advances levelProgress only when it was not capped.
        // worldIndex and levelIndex keep their loaded values.
        if(levels[worldIndex][columnIndex].allShelvesReady() && levelCount == levelProgress){
            //increment levelProgress and currentWorld
            ++levelProgress;
            currentWorld = levelProgress / 14;
            columnIndex = levelProgress % 14;
            cashcadeTier = columnIndex > 11 ? 2 : columnIndex > 4 ? 1 : 0;
            cashcadeTier += currentWorld < 3 ? currentWorld : 2;
            
            //total value of the wallet in copper
            int assets = copper + (silver * 10) + (gold * 100) + (platinum * 1000) + (diamond * 10000) + (rainbow * 100000);
            adManager.submitLeaderboard(5, assets);
        }

        PennyPusherGame.setVolume(sfxVolume);

        // Volumes 0-2 map to 0, 0.3 and 0.6, and volume 3 maps to 1.
        if (sfxVolume < 3) {
            adManager.setSoundVolume(0.3f * sfxVolume);
        }else{
            adManager.setSoundVolume(1);
        }

        Date date = new Date();
        // Minutes since the epoch, the same unit as the saved time.
        lastSaveTime = date.getTime()/(1000*60);

        // one coin for every six minutes away
        earnings = (int)(lastSaveTime - lastTime) / 6;
        // The extra 50 is added before the cap, so it can be cut back to bonusCount.
        if(firstRun && awayElapsed + 2592000L > lastSaveTime){
            earnings = earnings + 50;
            trialActive = true;
        }
        if(earnings > 0){
            if( earnings > bonusCount){
                earnings = bonusCount;
            }
            // Tens go to the next coin up and units stay on the tier's own coin, so 47 at tier 0
            // is 4 silver and 7 copper. Every tier above 3 uses rainbow and diamond.
            if(cashcadeTier == 0){
                silver += earnings/10;
                copper += earnings % 10;
            }else if(cashcadeTier == 1){
                gold += earnings/10;
                silver += earnings % 10;
            }else if(cashcadeTier == 2){
                platinum += earnings/10;
                gold += earnings % 10;
            }else if(cashcadeTier == 3){
                diamond += earnings/10;
                platinum += earnings % 10;
            }else{
                rainbow += earnings/10;
                diamond += earnings % 10;
            }
            awardPoints(); 
        }

        //pick today's time limited bundle
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        // Day checks come first, so the hour branches are reached only on Sunday, Tuesday or
        // Thursday once bonusAwarded is set. Hours 11-13 give 5 and hours 21-23 give 6.
        if(dayOfWeek == Calendar.MONDAY){
            bundleIndex = 1;
        }else if(dayOfWeek == Calendar.FRIDAY){
            bundleIndex = 2;
        }else if(!bonusAwarded && (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.TUESDAY || dayOfWeek == Calendar.THURSDAY)){
            bundleIndex = 4;
        }else if(dayOfWeek == Calendar.WEDNESDAY || dayOfWeek == Calendar.SATURDAY){
            bundleIndex = 3;
        }else if(hourOfDay > 10 && hourOfDay < 14){
            bundleIndex = 5;
        }else if(hourOfDay > 20){
            bundleIndex = 6;
        }else{
            bundleIndex = 8;
        }
        // giftAvailable is only ever set here, never cleared. Bundle 8 alone does not make a gift
        // available.
        if(giftCount > 0){
            giftAvailable = true;
        }else if(bundleIndex > 0 && bundleIndex < 8){
            giftAvailable = true;
        }
        
        Calendar test = Calendar.getInstance();
        // lastTime is in minutes, so multiplying by 60000 gives milliseconds.
        test.setTimeInMillis(lastTime*60000);
        
        // The comparison uses the device's local calendar. A new day, month or year resets the
        // daily cap, and sets firstRun when a save time existed.
        if(cal.get(Calendar.DATE) != test.get(Calendar.DATE) || 
            cal.get(Calendar.MONTH) != test.get(Calendar.MONTH) ||
            cal.get(Calendar.YEAR) != test.get(Calendar.YEAR)){
            valueCap = 100;
            if(lastTime != 0){
                firstRun = true;
            }
            
        }
    }
}
