package io.unico.sdk.capture;

public class ByteMasker {
    // XORs every byte whose index bit is set in the mask with the given key.
    public static void xorMasked(byte[] data, byte key, long mask) {
        for (int i = 0; i < data.length; i++) {
            if (((1L << i) & mask) != 0) {
                data[i] = (byte) (data[i] ^ key);
            }
        }
    }
}
