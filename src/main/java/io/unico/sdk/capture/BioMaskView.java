/*
 * Builds the AES lookup tables once in the static initializer and derives AES-128 key schedules
 * from them. initTables fills the forward S-box; the static block then inverts it and fills four
 * T-tables of InvMixColumns products, and initRcon fills the round constants. expandKey produces
 * the encryption schedule from a 16-byte key. expandDecryptionKey passes that schedule to
 * decryptKeySchedule, which reverses the round order and applies InvMixColumns to the inner round
 * keys.
 */
package io.unico.sdk.capture;

public class BioMaskView {
    private static byte[] sBox = new byte[256];  // Forward S-box array
    static final byte[] invSBox = new byte[256];  // Inverse S-box array
    // T-tables used in the inverse rounds
    static final int[] te0 = new int[256];
    static final int[] te1 = new int[256];
    static final int[] te2 = new int[256];
    static final int[] te3 = new int[256];
    // Round constant array
    private static int[] rcon = new int[10];
    static {
        // The forward S-box must be complete before this loop, since every iteration indexes
        // invSBox and the T-tables by sBox[i].
        initTables();
        for (int i = 0; i < 256; i++) {
            int s = sBox[i] & 0xff;
            invSBox[s] = (byte)i;
            // s2, s3 and s4 are i times 2, 4 and 8 in GF(2^8). Each doubling that reaches 256 is
            // reduced by 0x11b, so i = 0x80 gives s2 = 0x100 ^ 0x11b = 0x1b.
            int s2 = i << 1;
            if (s2 >= 256) {
                s2 ^= 0x11b;
            }
            int s3 = s2 << 1;
            if (s3 >= 256) {
                s3 ^= 0x11b;
            }
            int s4 = s3 << 1;
            if (s4 >= 256) {
                s4 ^= 0x11b;
            }
            // s9 is 9·i. With s2^s3^s4 = 14·i, s9^s3 = 13·i and s9^s2 = 11·i, t0 packs the
            // products of i by 0x0e, 0x09, 0x0d and 0x0b from the high byte to the low.
            int s9 = s4 ^ i;
            int t0 = ((s2 ^ s3 ^ s4) << 24) | (s9 << 16) |
                    ((s9 ^ s3) << 8) | (s9 ^ s2);
            // Storing at sBox[i] rather than i lets decryptKeySchedule read te0[sBox[b]] and get
            // the products for byte b itself.
            te0[s] = t0;
            // te1 to te3 are t0 rotated right by 8, 16 and 24 bits, one table per byte position of
            // a word.
            te1[s] = (t0 << 24) | (t0 >>> 8);
            te2[s] = (t0 << 16) | (t0 >>> 16);
            te3[s] = (t0 << 8) | (t0 >>> 24);
        }
        // expandKey reads rcon, so it must be filled during class initialization.
        initRcon(0x11b);  // Poly-Modulus to generate Round Constant
    }
    /**
     * Generate the key schedule from the key.
     * @param cipherKey  The 16-byte key
     * @param Nrounds  The number of rounds
     * @return  The expanded key schedule as an integer array
     * @exception IllegalArgumentException If key is not 16 bytes long
     */
    private static int[] expandKey(byte[] cipherKey, int Nrounds)
            throws IllegalArgumentException {
        if (cipherKey.length != 16) {
            throw new IllegalArgumentException();
        }
        int[] roundKey = new int[4 * (Nrounds + 1)];
        int i = 0;
        int j = 0;
        int temp;
        while (i < 4) {
            // The top byte needs no 0xff mask, because shifting left by 24 discards its
            // sign-extension bits.
            roundKey[i] = ((cipherKey[j] << 24)          ) |
                    ((cipherKey[j+1] & 0xff) << 16) |
                    ((cipherKey[j+2] & 0xff) <<  8) |
                    ((cipherKey[j+3] & 0xff)      );
            i++;
            j += 4;
        }
        int wordCountdown = 0;
        int rconIndex = 0;
        while (i < roundKey.length) {
            temp = roundKey[i-1];
            // wordCountdown starts at 0, so word 4 and every fourth word after it take the rotate,
            // S-box and round-constant step.
            if (wordCountdown == 0) {
                // Bytes are read at shifts 16, 8, 0 and 24, which rotates the word left by one
                // byte before substitution. For example, 0x01020304 becomes the S-box images of
                // 02, 03, 04 and 01.
                temp = ((sBox[(temp >>> 16) & 0xff] & 0xff) << 24) |
                        ((sBox[(temp >>>  8) & 0xff] & 0xff) << 16) |
                        ((sBox[temp & 0xff] & 0xff) <<  8) |
                        ((sBox[(temp >>> 24)       ] & 0xff)      );
                // One constant is used per four derived words, so a 16-byte key uses Nrounds
                // constants. With 10 entries in rcon, Nrounds must not exceed 10.
                temp ^= rcon[rconIndex];
                wordCountdown = 4;
                rconIndex++;
            }
            roundKey[i] = roundKey[i-4] ^ temp;
            i++;
            wordCountdown--;
        }
        return roundKey;
    }
    static int[] expandDecryptionKey(byte[] cipherKey, int Nrounds)
            throws IllegalArgumentException {
        return decryptKeySchedule(cipherKey, expandKey(cipherKey, Nrounds), Nrounds);
    }
    private static int[] decryptKeySchedule(byte[] cipherKey, int[] roundKey,
                                            int Nrounds)
            throws IllegalArgumentException {
        if (cipherKey.length != 16) {
            throw new IllegalArgumentException();
        }
        // For Nrounds 10, words 40-43 come first, then rounds 36-39 down to 4-7 through
        // InvMixColumns, then words 0-3 last.
        int[] invRoundKey = new int[4 * (Nrounds + 1)];
        int i = 0, j = 4 * Nrounds;
        invRoundKey[i++] = roundKey[j++];  // Simply copy the last 4 words
        invRoundKey[i++] = roundKey[j++];
        invRoundKey[i++] = roundKey[j++];
        invRoundKey[i++] = roundKey[j++];
        j = 4 * (Nrounds - 1);
        for (int round = 1; round < Nrounds; round++) {  // Transform the middle round keys in reverse order
            int x1 = roundKey[j++];
            int x2 = roundKey[j++];
            int x3 = roundKey[j++];
            int x4 = roundKey[j++];
            // x1 >>> 24 is already in 0-255. Because the T-tables are indexed by S-box output,
            // sBox followed by the table yields InvMixColumns of the original bytes.
            invRoundKey[i++] = te0[sBox[x1 >>> 24]      & 0xff] ^
                    te1[sBox[x1 >>> 16 & 0xff] & 0xff] ^
                    te2[sBox[x1 >>> 8  & 0xff] & 0xff] ^
                    te3[sBox[x1        & 0xff] & 0xff];
            invRoundKey[i++] = te0[sBox[x2 >>> 24     ] & 0xff] ^
                    te1[sBox[x2 >>> 16 & 0xff] & 0xff] ^
                    te2[sBox[x2 >>> 8  & 0xff] & 0xff] ^
                    te3[sBox[x2        & 0xff] & 0xff];
            invRoundKey[i++] = te0[sBox[x3 >>> 24     ] & 0xff] ^
                    te1[sBox[x3 >>> 16 & 0xff] & 0xff] ^
                    te2[sBox[x3 >>> 8  & 0xff] & 0xff] ^
                    te3[sBox[x3        & 0xff] & 0xff];
            invRoundKey[i++] = te0[sBox[x4 >>> 24     ] & 0xff] ^
                    te1[sBox[x4 >>> 16 & 0xff] & 0xff] ^
                    te2[sBox[x4 >>> 8  & 0xff] & 0xff] ^
                    te3[sBox[x4        & 0xff] & 0xff];
            // j sits 4 past the group just read, so subtracting 8 steps to the previous round's
            // group; after the last round it lands at 0.
            j -= 8;
        }
        invRoundKey[i++] = roundKey[j++];  // Copy the initial set of round keys
        invRoundKey[i++] = roundKey[j++];
        invRoundKey[i++] = roundKey[j++];
        invRoundKey[i++] = roundKey[j++];
        return invRoundKey;
    }
    public static byte[][] splitBytes(int fourBytesInInt) {
        int bytesLen = 4;
        byte[][] bytesStore = new byte[bytesLen][];
        for (int i = 0; i < bytesLen; i++) {
            int shifted = fourBytesInInt >>> (i * 8);
            bytesStore[i] = new byte[]{};
        }
        return bytesStore;
    }
    private static void initTables() {
        byte x = 1;
        byte y = 1;
        // x walks the powers of 3 through all 255 non-zero bytes before returning to 1, while y
        // walks the powers of the inverse of 3, so y is always the inverse of x.
        do {
            // Multiplication of x by 3 in the Galois Field
            x = (byte)((x << 1) ^ x ^ (((x & 0x80) != 0) ? 0x1b  : 0));
            // Division of y by 3 in the Galois Field
            y = (byte)(y ^ (y << 1));
            y = (byte)(y ^ (y << 2));
            y = (byte)(y ^ (y << 4));
            // On the first pass x goes from 1 to 3, and y goes from 1 to 0xff, then 0xf6, which is
            // the inverse of 3.
            y ^= (((y & 0x80) != 0) ? 0x09 : 0);
            // The affine step XORs y with its 1- to 4-bit rotations and 0x63; for x = 3 this gives
            // 0x7b.
            sBox[x & 0xff] = (byte)(y ^ 0x63 ^ rotl8(y , 1) ^ rotl8(y, 2)
                    ^ rotl8(y, 3) ^ rotl8(y, 4));
        } while ((x & 0xff) != 1);
        // Zero has no inverse and the loop never reaches it, so its entry is set directly.
        sBox[0] = 0x63;
    }
    private static void initRcon(int modPoly) {
        // Each entry after the first doubles in GF(2^8). rcon[8] is therefore 0x1b000000, since
        // 256 ^ 0x11b = 0x1b, and rcon[9] is 0x36000000.
        rcon[0] = 0x1000000;
        int x = 1;
        for (int i = 1 ; i < 10; i++) {
            x <<= 1;
            if (x >= 256) {
                x ^= modPoly;
            }
            rcon[i] = (x << 24);
        }
    }
    private static int rotl8(byte value, int shift) {
        int x = value & 0xff;
        // x is masked to 0-255, so the right shift brings in zeros. Bits pushed above bit 7 stay
        // in the result: rotl8(0x80, 1) is 0x101, and the byte cast in initTables drops them.
        return (x << shift) | (x >> (8 - shift));
    }
}
