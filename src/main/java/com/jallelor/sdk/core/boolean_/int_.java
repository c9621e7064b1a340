/*
 * Supplies the REVERSE_LANDSCAPE orientation for try_. pa passes this instance in a one-element
 * array, with a key pair and identity hash, to int__4, which forwards only the array to Fq. Fq
 * updates the static field ending in finally and returns Ce.
 */
package com.jallelor.sdk.core.boolean_;

import com.jallelor.sdk.core.else_.native_;

public final class int_ extends try_ {
    private static int $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$finally;
    private static int $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$strictfp = 1;
    private native_ Ce = native_.REVERSE_LANDSCAPE;

    public static Object int__4(Object[] args, int key, int negatedKey, int identityHash) {
        return Fq(args);
    }

    // Advances the obfuscation counter and returns the orientation of args[0].
    private static Object Fq(Object[] args) {
        int_ target = (int_) args[0];
        int ignored = 2 % 2;
        int counter = $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$strictfp;
        // (c & k) + (c | k) equals c + k, so sum is counter plus 51; from the initial 1 it is 52,
        // which is even.
        int sum = (counter & 0x34) + (counter | 0x34) - 1;
        $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$finally = sum % 128;
        int parity = sum % 2;
        native_ orientation = target.Ce;
        // An odd sum, which happens when the counter is even, throws a NullPointerException from
        // throw null instead of returning.
        if (parity != 0) {
            throw null;
        }
        return orientation;
    }

    @Override
    public final native_ pa() {
        return (native_) int__4(new Object[]{this}, -8554257, 8554257, System.identityHashCode(this));
    }
}
