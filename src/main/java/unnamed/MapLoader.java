/*
 * Reads the bundled map resource into the GameCanvas in three stages: a nine-byte header of entry
 * counts, then one speed byte and one width byte per entry, then the raw map bytes. Between the
 * second and third reads it turns the widths into starting byte offsets and stores them in nine
 * per-section position arrays on the game. The sum of all entry sizes gives the length of mapData.
 * loadMap does all the work and must run before anything reads those arrays or mapData. The
 * private counters are scratch state that its stages reuse.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class MapLoader {

    /**
     * Raw entry bytes, indexed by the offsets stored in the game's position arrays; null until
     * loadMap reads it.
     */
    public byte[]mapData;
    public GameCanvas game;
    /**
     * First holds the summed entry count, then is reset to serve as the running byte offset, and
     * ends as the length of mapData.
     */
    private int total;
    private int section;
    private int entryCount;
    private int offsetInSection;
    private int index;
    // --- Integrity check values, compared against IntegrityTable.values ---
    public static int s_payload = 14580;
    public static int s_encrypted = 59581;
    public static int s_sanitized = 48911;
    public static int s_signature = 17398;

    public MapLoader(GameCanvas gc){
        super();
        this.game=gc;
    }
    public final void loadMap(){
        // On a mismatch the method returns before opening the resource, so the game's map arrays
        // keep whatever they held.
        if (s_encrypted != (IntegrityTable.values[15])) { return; }

        InputStream is=null;
        DataInputStream dis=null;
        try {

            is=getClass().getResourceAsStream("/res/map/map.dat");
            dis=new DataInputStream(is);

            // Header: the entry count of each of the nine sections
            this.game.mapBlockCounts=new byte[9];
            dis.readFully(this.game.mapBlockCounts, 0, this.game.mapBlockCounts.length);
            this.total=0;
            this.index=0;
            // Adds the nine counts into total; for example, a header of 2, 1 and then seven zeros
            // gives total 3.
            while (this.index<9){
                this.total+=this.game.mapBlockCounts[this.index];
                this.index++;
            }

            // Each section array gets one slot per entry, so the offset walk below can fill it by
            // offsetInSection.
            this.game.puppyMapPositions= new int[this.game.mapBlockCounts[0]];
            this.game.hogMapPositions=new int[this.game.mapBlockCounts[1]];
            this.game.donkeyMapPositions= new int[this.game.mapBlockCounts[2]];
            this.game.catMapPositions=new int[this.game.mapBlockCounts[3]];
            this.game.octMapPositions=new int[this.game.mapBlockCounts[4]];
            this.game.ghostMapPositions=new int[this.game.mapBlockCounts[5]];
            this.game.coinMapPositions=new int[this.game.mapBlockCounts[6]];
            this.game.meatMapPositions=new int[this.game.mapBlockCounts[7]];
            this.game.meatMapEnd=new int[this.game.mapBlockCounts[8]];

            // blockSpeeds and blockWidths each hold one byte per entry, stored one after the other
            // in the file.
            this.game.blockSpeeds=new byte[this.total];
            this.game.blockWidths=new byte[this.total];

            // Speeds come first, then widths, then the map data. Reading these out of that order
            // would misalign every later read.
            dis.readFully(this.game.blockSpeeds, 0, this.game.blockSpeeds.length);
            dis.readFully(this.game.blockWidths, 0, this.game.blockWidths.length);

            // Compute each entry's byte offset in the map data; an entry takes seven bytes per unit in blockWidths
            this.entryCount=this.total;
            this.total=0;
            this.section=0;
            this.offsetInSection=0;
            this.index=0;
            // index walks the entries in file order across all sections, while section and
            // offsetInSection pick which array and slot get the current offset.
            while(this.index<this.entryCount){
                // While the current section still has free slots, the offset goes into its next
                // slot; with counts 2 and 1, entries 0 and 1 fill puppyMapPositions[0] and [1].
                if (this.offsetInSection<this.game.mapBlockCounts[this.section]) {
                    switch(this.section) {


                        case 0:
                            this.game.puppyMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 1:
                            this.game.hogMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 2:
                            this.game.donkeyMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 3:
                            this.game.catMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 4:
                            this.game.octMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 5:
                            this.game.ghostMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 6:
                            this.game.coinMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 7:
                            this.game.meatMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 8:
                            this.game.meatMapEnd[this.offsetInSection]=this.total;
                            break;
                    }
                }
                else {
                    // A full section moves the walk on to the next one, and the current entry
                    // becomes its slot 0; with counts 2 and 1, entry 2 lands in
                    // hogMapPositions[0].
                    this.section++;
                    this.offsetInSection=0;
                    switch(this.section) {
                        case 0:
                            this.game.puppyMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 1:
                            this.game.hogMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 2:
                            this.game.donkeyMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 3:
                            this.game.catMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 4:
                            this.game.octMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 5:
                            this.game.ghostMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 6:
                            this.game.coinMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 7:
                            this.game.meatMapPositions[this.offsetInSection]=this.total;
                            break;
                        case 8:
                            this.game.meatMapEnd[this.offsetInSection]=this.total;
                            break;
                    }
                }
                this.offsetInSection++;
                // The offsets are running sums. With blockWidths starting 2, 1, 3, the first three
                // entries sit at bytes 0, 14 and 21.
                this.total+=this.game.blockWidths[this.index]*7;
                this.index++;
            }

            // total is now the sum of width times seven over all entries, so the rest of the file
            // is read as one block of exactly that size; readFully throws if the file is shorter.
            this.mapData=new byte[this.total];
            dis.readFully(this.mapData, 0, this.mapData.length);
            is.close();

        } catch (Exception e) {
            // Any failure, such as a missing resource or a short file, is printed and swallowed,
            // so the game can be left with partly filled arrays.
            e.printStackTrace();
        }
    }
}
