/*
 * Seed arithmetic: createSeeds packs two ints into one word and derives three more words from it,
 * and advance steps a multiply-with-carry state modulo 2147483647.
 */
package io.unico.sdk.capture;

public class SeedGenerator {

    // Expands two ints into four seed words.
    static long[] createSeeds(int seed, int sequenceSeed) {

        long[] seeds = new long[4];

        // The masks stop sign extension; for example, seed 1 with sequenceSeed -1 gives
        // 0x1FFFFFFFF.
        seeds[0] = sequenceSeed & 0xffffffffL | (seed & 0xffffffffL) << 32;

        for (int i = 1; i < 4; i++) {
            // Each word mixes the previous one with its index i.
            seeds[i] = deriveSeed(seeds[i - 1], i);
        }

        return seeds;

    }

    private static long deriveSeed(long parent, int seed) {
        return mix(parent, 1812433253L, 30, seed);
    }


    static void advance(long[] ss, long[] s, int i) {
        long q, a = 2147483085L;
        q = ss[i % 4] * a;
        long carry = s[(i + 2) % 4];
        // The remainder becomes the new value and the quotient becomes the new carry, both written
        // at slot (i+3)%4.
        long next = (q + carry) % 2147483647L;
        int target = (i + 3) % 4;
        s[target] = (ss[target] * a + carry) / 2147483647L;
        ss[target] = next;
    }

    private static long mix(long seed, long t1, int t2, int t3) {
        return (t1 * (seed ^ (seed >> t2))) + t3;
    }


}
