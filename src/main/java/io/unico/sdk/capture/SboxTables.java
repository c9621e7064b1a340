package io.unico.sdk.capture;

// The S-box tables that BlockMixer reads are hidden data the project doesn't hold: they are empty here, so a
// lookup stops at the table, as the SDK's other empty tables do.
public final class SboxTables {
    public static final SboxTables instance = new SboxTables();

    public final int[][] sbox = {{}, {}, {}, {}};
}
