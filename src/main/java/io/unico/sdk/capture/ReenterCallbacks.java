/*
 * Groups two callback contracts for re-entering a step: Primary configures a bubble controller,
 * runs actions or re-enters a step by tokens, and Secondary finishes with a status.
 */
package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ReenterCallbacks {
    interface Primary {
        void configure(BubbleController controller);
        void run(Action action);
        Object run(String capToken, String traceToken, Step stepToReenter,
                   Continuation<? super Unit> continuation);
    }

    interface Secondary {
        Object finish(String capToken, String traceToken, String status,
                      Continuation<? super Unit> continuation);
    }
}
