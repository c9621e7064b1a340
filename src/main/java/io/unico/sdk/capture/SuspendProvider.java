/*
 * Generic suspend-style loader, returning its value or the coroutine suspension marker.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SuspendProvider<R> {
    Object load(Continuation<? super R> continuation);
}
