/*
 * Generic compiled suspend function whose completion value has type T.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface getDebugFlags<T> {
    Object run(Continuation<? super T> continuation);
}
