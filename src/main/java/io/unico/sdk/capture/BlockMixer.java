/*
 * Word helpers for a block cipher: mix turns one int into another through the shared SboxTables
 * tables, and reverse flips an int array in place.
 */
package io.unico.sdk.capture;

public class BlockMixer {
    public int word0;
    public int word1;
    public int word2;

    // Combines four S-box lookups, one per byte of the input.
    public static int mix(int input) {
        SboxTables tables = SboxTables.instance;

        // The top byte indexes table 0 and the lowest byte indexes table 3; additions wrap on int
        // overflow.
        return ((tables.sbox[0][(input >>> 24) & 0xFF] +
                tables.sbox[1][(input >>> 16) & 0xFF]) ^
                tables.sbox[2][(input >>>  8) & 0xFF]) +
                tables.sbox[3][(input       ) & 0xFF];
    }

    /**
     * Swaps each element with its mirror, so {1,2,3} becomes {3,2,1}; an odd-length middle stays
     * put and an empty array is left unchanged.
     */
    public static void reverse(int[] words) {
        for (int i = 0; i < words.length / 2; i++) {
            int j = words[i];
            words[i] = words[words.length-i-1];
            words[words.length-i-1] = j;
        }
    }
}
