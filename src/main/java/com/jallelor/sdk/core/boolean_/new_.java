/*
 * Supplies the REVERSE_PORTRAIT orientation for try_. pa passes this instance in an array to
 * int__4, which forwards it to Fy. Fy rewrites both static counters and returns Ce.
 */
package com.jallelor.sdk.core.boolean_;

import com.jallelor.sdk.core.else_.native_;

public final class new_ extends try_ {
    private static int $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$finally;
    private static int $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$strictfp = 1;
    private native_ Ce = native_.REVERSE_PORTRAIT;

    public static Object int__4(Object[] args, int key, int negatedKey, int identityHash) {
        return Fy(args);
    }

    // Advances the obfuscation counters and returns the orientation of args[0].
    private static Object Fy(Object[] args) {
        new_ target = (new_) args[0];
        int ignored = 2 % 2;
        // From the initial 1, both sum and the finally field become 14.
        int sum = $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$strictfp
                + 13;
        int counter = sum % 128;
        $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$finally = counter;
        int parity = sum % 2;
        native_ orientation = target.Ce;
        int common = counter & 5;
        int shifted = (counter ^ 5 | common) << 1;
        int negated = -((counter | 5) & ~common);
        // This adds 5 to counter, so 14 gives 19, which becomes the next strictfp; the call after
        // that yields 32 and then 37.
        int total = (shifted ^ negated) + ((shifted & negated) << 1);
        $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$strictfp = total
                % 128;
        // An even total throws a NullPointerException. An odd strictfp gives an even counter and
        // so an odd total, so starting from 1 this method keeps returning.
        if (total % 2 == 0) {
            throw null;
        }
        return orientation;
    }

    @Override
    public final native_ pa() {
        return (native_) int__4(new Object[]{this}, 241017794, -241017794, System.identityHashCode(this));
    }
}
