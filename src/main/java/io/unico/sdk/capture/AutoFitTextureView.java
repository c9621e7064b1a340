/*
 * Runs a Feistel network on two 32-bit halves and writes the output halves into tmp. mixWord sums
 * and XORs lookups from four 256-entry tables in s. With forward false the same loop runs with the
 * key array reversed in place, and it is restored before returning.
 */
package io.unico.sdk.capture;

public class AutoFitTextureView {

    // Feistel rounds over a block; with forward false the key words are used in reverse order
    public static void processBlock(int r, int l, boolean forward, int rounds, int[] key, int[][] s, int[] tmp){
        if(!forward){
            reverseArray(key);
        }
        for(int round = 0; round < rounds; ++round){
            int n;
            n = r ^ key[round];
            r = l ^ mixWord(n, s);
            l = n;
        }
        // key needs at least rounds + 2 words: rounds are taken from the front, and the last two
        // are XORed onto the output.
        int outR = r ^ key[key.length - 2];
        int outL = l ^ key[key.length - 1];
        if(!forward){
            reverseArray(key);
        }
        tmp[0] = outL;
        tmp[1] = outR;
    }

    private static void reverseArray(int[] arr){
        for(int x = 0; x < arr.length / 2; ++x){
            int t = arr[x];
            arr[x] = arr[arr.length - x - 1];
            arr[arr.length - x - 1] = t;
        }
    }

    private static int mixWord(int x, int[][] s){
        return ((s[0][(x >>> 24) & 0xFF] + s[1][(x >>> 16) & 0xFF]) ^ s[2][(x >>> 8) & 0xFF]) + s[3][x & 0xFF];
    }
}
