/*
 * Supplies the LANDSCAPE orientation for try_ through an indirect static call. pa wraps this
 * instance in a one-element array and passes it, with a key, its negation and the identity hash,
 * to int__4. int__4 ignores those last three, rewrites the static field ending in finally and
 * returns the instance's Ce.
 */
package com.jallelor.sdk.core.boolean_;

import com.jallelor.sdk.core.else_.native_;

public final class do_ extends try_ {
    private static int $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$finally;
    private static int $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$strictfp = 1;
    private native_ Ce = native_.LANDSCAPE;

    // Advances the obfuscation counters and returns the orientation of args[0].
    public static Object int__4(Object[] args, int key, int negatedKey, int identityHash) {
        do_ target = (do_) args[0];
        int ignored = 2 % 2;
        int counter = $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$strictfp;
        int shifted = (counter ^ 0x4f | counter & 0x4f) << 1;
        int negated = -(counter & ~0x4f | ~counter & 0x4f);
        // The shift, xor and and steps add the two terms, so sum is counter plus 0x4f; with
        // counter at its initial 1 it is 80.
        int sum = (shifted ^ negated) + ((shifted & negated) << 1);
        $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$finally = sum % 128;
        int parity = sum % 2;
        native_ orientation = target.Ce;
        int common = counter & 0x4b;
        int shiftedAgain = (counter ^ 0x4b | common) << 1;
        int negatedAgain = -((counter | 0x4b) & ~common);
        // Same pattern: total is counter plus 0x4b, so 76 for counter 1, and it replaces the 80
        // stored just above.
        int total = (shiftedAgain ^ negatedAgain) + ((negatedAgain & shiftedAgain) << 1);
        $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$finally = total
                % 128;
        int totalParity = total % 2;
        return orientation;
    }

    @Override
    public final native_ pa() {
        return (native_) int__4(new Object[]{this}, 456722269, -456722269, System.identityHashCode(this));
    }
}
