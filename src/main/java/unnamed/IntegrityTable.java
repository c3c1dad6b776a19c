package unnamed;

/**
 * The table the integrity guards compare their keys with: each entry equals the key that the
 * code compares with its index. No guard reads index 14.
 */
public final class IntegrityTable {
    public static final int[] values = {53241, 17398, 19731, 62395, 64104, 31129, 33560, 40770, 43320, 4271, 1778,
            31137, 55838, 59581, 0, 59581};
}
