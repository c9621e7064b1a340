/*
 * Kotlin suspend-style loader; its Continuation receives the LoadedState when loading finishes.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface StateLoader {
    Object load(Continuation<? super LoadedState> continuation);
}
