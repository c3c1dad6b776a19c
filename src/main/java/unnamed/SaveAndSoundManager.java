/*
 * Saves game progress and settings as int arrays, written four bytes per int into records, and
 * manages one media Player per sound. Each load method reads a record into a buffer array on the
 * GameCanvas and then copies its slots into named game fields. Each save copies the fields back
 * and overwrites the record, so the records that initRecords adds to an empty store must exist
 * first. For sound, loadSound builds and prefetches a player, and playSound stops the current
 * player and starts the new one through attachVolumeControl. attachVolumeControl records
 * currentSound and applies the stored volume. Every public method except the constructor first
 * compares one of the static values with an IntegrityTable.values entry and does nothing on a
 * mismatch.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Keeps six integer-array records in the record store "Puppy" and plays the sounds in soundFiles.
 * Records 1 to 6 hold optionValues, unlockLevels, achievements, itemCosts, itemLocks and unreadHints, in
 * the order initRecords adds them.
 */
public final class SaveAndSoundManager {

    public GameCanvas game;
    public RecordStore recordStore = null;
    /**
     * Loop counter shared by the serialization, copy and seeding loops; after a call it holds the
     * last loop bound reached.
     */
    public int index;
    public InputStream soundStream;
    /**
     * A sound id indexes soundFiles, soundLoops and players together; soundLoops[i] says whether
     * sound i repeats.
     */
    public String[] soundFiles={"snd_bgm1.mid","snd_bgm2.mid","snd_gameover.mid","snd_intro.mid","snd_opening.mid","snd_save.mid","snd_superBGM.mid","snd_game_bg.mid","snd_coin.mid","snd_meat.mid"};
    public boolean[] soundLoops={true,true,false,true,false,false,true,false,false,false};
    public Player[] players=new Player[10];
    /**
     * Id of the sound last started through attachVolumeControl, or -1 when none; stopSound sets it
     * back to -1.
     */
    public int currentSound=-1;
    public String soundType="";
    public boolean looping=false;
    public VolumeControl volumeControl;
    /**
     * Level passed to VolumeControl.setLevel, which takes 0 to 100; loadSettings sets it to
     * optionValues[1] times 20.
     */
    public int volume;
    // --- Integrity check values, compared against IntegrityTable.values ---
    public static int s_cacheAudio = 43320;
    public static int s_syncState = 4271;
    public static int s_bufferSize = 1778;
    public static int s_bufferPos = 31137;
    public static int s_encoding = 55838;
    public static int s_format = 59581;

    public SaveAndSoundManager(GameCanvas gc){
        super();
        this.game=gc;
    }

    public final void initRecords(){
        if (s_format != (IntegrityTable.values[13])) { return; }
        try {
            // Passing true creates the store when it is absent, so a first run finds zero records
            // and seeds the defaults.
            this.recordStore = RecordStore.openRecordStore("Puppy", true);
            if (this.recordStore.getNumRecords() == 0) {
                System.out.println("yes,it's empty");
                this.game.optionValues[0] = 1;
                this.game.optionValues[1] = 3;
                this.game.optionValues[2] = 4;
                this.game.optionValues[4] = 1;
                this.game.optionValues[3] = 1;
                // A negative id makes writeInts append without opening or closing the store, so
                // these adds share the store opened above. The final call with id 0 closes it, and
                // the six records get ids 1 to 6 in call order.
                writeInts(-1,this.game.optionValues,5,true);
                this.game.unlockLevels[0] = 0;
                this.game.unlockLevels[1] = 0;
                this.game.unlockLevels[2] = 0;
                writeInts(-2,this.game.unlockLevels,3,true);
                // Seeded from the game's current fields, so a fresh save reflects the state held
                // at this point. Slots 0, 1 and 20 to 29 keep whatever the array already holds.
                this.game.achievements[2] = this.game.rageFlag;
                this.game.achievements[3] = this.game.progressValue;
                this.game.achievements[4] = this.game.lifeCount;
                this.game.achievements[5] = 0;
                this.game.achievements[6] = this.game.statusValue;
                this.game.achievements[7] = this.game.stageIndex;
                this.game.achievements[8] = this.game.moveTimer;
                this.game.achievements[9] = this.game.player.type;
                this.game.achievements[10] = this.game.level;
                this.game.achievements[11] = this.game.ammoCounts[0];
                this.game.achievements[12] = this.game.ammoCounts[1];
                this.game.achievements[13] = this.game.ammoCounts[2];
                this.game.achievements[14] = this.game.ammoCounts[3];
                this.game.achievements[15] = this.game.ammoCounts[4];
                this.game.achievements[16] = this.game.ammoCounts[5];
                this.game.achievements[17] = 0;
                this.game.achievements[18] = 0;
                this.game.achievements[19] = 0;
                writeInts(-3,this.game.achievements,30,true);
                this.index = 0;
                // All 32 slots start at -1. On the first load this gives wornOutfit -1, and
                // boughtCount -1 is raised to 0.
                while (this.index < 32) {
                    this.game.itemCosts[this.index] = -1;
                    this.index++;
                }
                writeInts(-4,this.game.itemCosts,32,true);
                writeInts(-5,this.game.itemLocks,30,true);
                writeInts(0,this.game.unreadHints,1,true);
            } else {
                // With records present the store is only closed; reading them is left to the load
                // methods.
                this.recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the first size ints of ary as one record of 4*size bytes, so 30 ints take 120 bytes.
     * With addNew true the record is added and id is only used to decide whether to open and close the
     * store. With addNew false, record id is overwritten. Failures are printed and swallowed.
     */
    public final void writeInts(int id,int[] ary,int size,boolean addNew){
        if (s_encoding != (IntegrityTable.values[12])) { return; }
        try {
            // Only a positive id opens the store here; an id of 0 or below uses the store left
            // open by the caller.
            if (id > 0) {
                this.recordStore = RecordStore.openRecordStore("Puppy", true);
            }
            Object obtain=null;
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(bos);
            this.index=0;
            while (this.index < size) {
                // writeInt stores each value as four big-endian bytes, the layout readInts
                // decodes.
                dos.writeInt(ary[this.index]);
                this.index++;
            }
            byte[]buff=bos.toByteArray();
            if (addNew) {
                this.recordStore.addRecord(buff, 0, buff.length);
            } else {
                this.recordStore.setRecord(id, buff, 0, buff.length);
            }
            // Negative ids keep the store open for the following writes
            if (id >= 0) {
                this.recordStore.closeRecordStore();
            }

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store, decodes the first size ints of record id into ary and closes the store. A
     * record shorter than 4*size bytes makes readInt throw after the earlier ints are already in
     * ary.
     */
    public final void readInts(int id,int[] ary,int size){
        if (s_encoding != (IntegrityTable.values[12])) { return; }
        try{
            this.recordStore=RecordStore.openRecordStore("Puppy",true);
            byte[]buff=this.recordStore.getRecord(id);
            ByteArrayInputStream bis=new ByteArrayInputStream(buff);
            DataInputStream dis=new DataInputStream(bis);
            this.index=0;
            while(this.index<size){
                ary[this.index]=dis.readInt();
                this.index++;
            }
            this.recordStore.closeRecordStore();
            System.gc();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void saveHintFlags(){
        if (s_syncState != (IntegrityTable.values[9])) { return; }
        // Record 6 holds the single unreadHints value and is overwritten in place.
        writeInts(6,this.game.unreadHints,1,false);
    }

    public final void loadSettings(){
        if (s_format != (IntegrityTable.values[13])) { return; }
        // Only optionValues 0 to 2 are applied here. drawX ends holding optionValues[2].
        readInts(1,this.game.optionValues,5);
        this.index=0;
        while(this.index<3) {
            this.game.drawX=this.game.optionValues[this.index];
            switch(this.index){
                case 1:
                    // With the default optionValues[1] of 3, the volume is 60. A value of 0 also mutes
                    // playSound.
                    setVolume(this.game.drawX*20);
                    break;
                case 2:
                    // With the default optionValues[2] of 4, frameDuration is 160 - 60 = 100.
                    this.game.frameDuration=160-this.game.drawX*15;
                    break;
            }
            this.index++;
        }
    }

    public final void saveSettings(){
        if (s_syncState != (IntegrityTable.values[9])) { return; }
        // Overwrites record 1 with all five option values, the same count loadSettings reads back.
        writeInts(1,this.game.optionValues,5,false);
    }

    public final void loadScoreRecord(){
        if (s_format != (IntegrityTable.values[13])) { return; }
        // Slots 0 to 2 become bestScore, bonusPaid and reverseDir; saveScoreRecord writes them
        // back in the same order.
        readInts(2,this.game.unlockLevels,3);
        this.game.bestScore= this.game.unlockLevels[0];
        this.game.bonusPaid= this.game.unlockLevels[1];
        this.game.reverseDir= this.game.unlockLevels[2];
    }

    public final void saveScoreRecord(){
        if (s_encoding != (IntegrityTable.values[12])) { return; }
        this.game.unlockLevels[0]= this.game.bestScore;
        this.game.unlockLevels[1]= this.game.bonusPaid;
        this.game.unlockLevels[2]= this.game.reverseDir;
        writeInts(2,this.game.unlockLevels,3,false);
    }

    public final void loadGameState(){
        if (s_syncState != (IntegrityTable.values[9])) { return; }
        // Slots 0, 1, 5 and 17 to 29 are read into achievements but not copied to fields;
        // initRecords seeds 5 and 17 to 19 with 0.
        readInts(3,this.game.achievements,30);
        this.game.rageFlag=this.game.achievements[2];
        this.game.progressValue=this.game.achievements[3];
        this.game.lifeCount=this.game.achievements[4];
        this.game.statusValue=this.game.achievements[6];
        this.game.stageIndex=this.game.achievements[7];
        this.game.moveTimer=this.game.achievements[8];
        this.game.player.type=this.game.achievements[9];
        this.game.level=this.game.achievements[10];
        this.game.ammoCounts[0]=this.game.achievements[11];
        this.game.ammoCounts[1]=this.game.achievements[12];
        this.game.ammoCounts[2]=this.game.achievements[13];
        this.game.ammoCounts[3]=this.game.achievements[14];
        this.game.ammoCounts[4]=this.game.achievements[15];
        this.game.ammoCounts[5]=this.game.achievements[16];
    }

    public final void saveGameState(){
        if (s_bufferSize != IntegrityTable.values[10]) { return; }
        // Only the slots that loadGameState reads are refreshed from fields.
        this.game.achievements[2]=this.game.rageFlag;
        this.game.achievements[3]=this.game.progressValue;
        this.game.achievements[4]=this.game.lifeCount;
        this.game.achievements[6]=this.game.statusValue;
        this.game.achievements[7]=this.game.stageIndex;
        this.game.achievements[8]=this.game.moveTimer;
        this.game.achievements[9]=this.game.player.type;
        this.game.achievements[10]=this.game.level;
        this.game.achievements[11]=this.game.ammoCounts[0];
        this.game.achievements[12]=this.game.ammoCounts[1];
        this.game.achievements[13]=this.game.ammoCounts[2];
        this.game.achievements[14]=this.game.ammoCounts[3];
        this.game.achievements[15]=this.game.ammoCounts[4];
        this.game.achievements[16]=this.game.ammoCounts[5];

        // All 30 slots are written, so slots not set above keep their current array values, such
        // as those read by loadGameState.
        writeInts(3,this.game.achievements,30,false);

    }

    public final void loadWardrobe(){
        if (s_bufferPos != (IntegrityTable.values[11])) { return; }
        // Record 4 layout: slots 0 to 29 are boughtItems, slot 30 is wornOutfit and slot 31 is
        // boughtCount.
        readInts(4,this.game.itemCosts,32);
        this.index=0;
        while(this.index<30){
            this.game.boughtItems[this.index]=this.game.itemCosts[this.index];
            this.index++;
        }
        this.game.wornOutfit=this.game.itemCosts[30];
        this.game.boughtCount=this.game.itemCosts[31];
        if (this.game.boughtCount<0) {
            this.game.boughtCount=0;
        }
    }

    public final void saveWardrobe(){
        if (s_cacheAudio != (IntegrityTable.values[8])) { return; }
        this.index=0;
        while(this.index<30){
            this.game.itemCosts[this.index]=this.game.boughtItems[this.index];
            this.index++;
        }
        // Mirrors the record 4 layout that loadWardrobe reads: slot 30 is wornOutfit and slot 31
        // is boughtCount.
        this.game.itemCosts[30]=this.game.wornOutfit;
        this.game.itemCosts[31]=this.game.boughtCount;
        writeInts(4,this.game.itemCosts,32,false);
    }

    public final void saveItemLocks(){
        if (s_cacheAudio != (IntegrityTable.values[8])) { return; }
        // Overwrites record 5 with all 30 itemLocks values.
        writeInts(5,this.game.itemLocks,30,false);
    }

    public final void loadSound(int idx){
        if (s_format != (IntegrityTable.values[13])) { return; }

        try {
            // Ids outside 0 to 9 are ignored, and the players array is left unchanged.
            if(idx<soundFiles.length&&idx>-1){
                this.soundStream = getClass().getResourceAsStream("/res/sound/"+soundFiles[idx]);
                // Last letter of the file name picks the format: "d" for .mid, "v" for .wav
                this.soundType=soundFiles[idx].substring(soundFiles[idx].length()-1,soundFiles[idx].length());
                if (this.soundType.equals("d")){
                    this.players[idx]=Manager.createPlayer(this.soundStream,"audio/midi");
                }else if (this.soundType.equals("v")){
                    this.players[idx]=Manager.createPlayer(this.soundStream,"audio/x-wav");
                }
                // A loop count of -1 repeats until stopped, and 1 plays once.
                if (soundLoops[idx]){
                    this.players[idx].setLoopCount(-1);
                }
                else {
                    this.players[idx].setLoopCount(1);
                }
                // The player is realized and prefetched before the stream is closed, so a later
                // start doesn't have to load it.
                this.players[idx].realize();
                this.players[idx].prefetch();
                this.soundStream.close();
                this.soundStream=null;
            }
        } catch (Exception e) {
            // Prints the id of the sound that failed before the stack trace.
            System.out.println(idx);
            e.printStackTrace();
        }
    }
    /**
     * The player of sound idx. MicroEmulator closes a player that has played to its end, where a
     * phone keeps it prefetched, so a closed player is loaded again before it is stopped and
     * restarted.
     */
    private Player player(int idx) {
        if (this.players[idx].getState() == Player.CLOSED) {
            loadSound(idx);
        }
        return this.players[idx];
    }

    public final void attachVolumeControl(int idx,boolean loop) {
        if (s_encoding != (IntegrityTable.values[12])) { return; }

        try {
            this.volumeControl=null;
            this.looping=this.soundLoops[idx];
            // The control is fetched each time a sound starts, so the player about to start gets
            // the stored volume. Later setVolume calls reach only this player.
            this.volumeControl=(VolumeControl) ((Controllable)this.players[idx]).getControl("VolumeControl");
            this.volumeControl.setLevel(volume);
            // Set only after the control is found and set, so an exception above leaves
            // currentSound at its old value.
            this.currentSound=idx;

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    public final void stopSound(){
        if (s_format != (IntegrityTable.values[13])) { return; }

        // With no sound started (-1), there is nothing to stop.
        if (this.currentSound>-1&&this.currentSound<players.length) {
            try {
                player(this.currentSound).stop();
                // Rewinds the player so the next start plays from the beginning.
                this.players[this.currentSound].setMediaTime(0);
                this.currentSound=-1;
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }
    public final void playSound(int idx){
        if (s_format != (IntegrityTable.values[13])) { return; }

        // optionValues[1] is the volume setting, so a setting of 0 blocks every sound.
        if (game.optionValues[1]==0) {
            return;
        }
        try {
            // Cases: the same idx as currentSound stops, rewinds and restarts it. A different idx
            // of 0 or more stops the current sound and starts idx. idx -1 only stops and rewinds
            // the current sound, and values below -1 do nothing.
            if (currentSound!=idx) {
                if (idx>-2) {

                    if (this.currentSound>-1&&this.currentSound<players.length) {
                        player(this.currentSound).stop();
                        this.players[this.currentSound].setMediaTime(0);
                    }
                    if (idx>-1) {
                        attachVolumeControl(idx,this.soundLoops[idx]);
                        // Starts only after attachVolumeControl, so the stored volume is set
                        // before playback.
                        this.players[idx].start();

                    }
                }

            }
            else if (idx>-1) {
                player(idx).stop();
                this.players[idx].setMediaTime(0);
                this.players[idx].start();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public final void setVolume(int v){
        if (s_format != (IntegrityTable.values[13])) { return; }

        // The level is kept even with no control yet, and attachVolumeControl applies it when the
        // next sound starts.
        this.volume=v;

        if (this.volumeControl!=null) {
            this.volumeControl.setLevel(this.volume);
        }
    }

}
