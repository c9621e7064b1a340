/*
 * Loads asynchronously and hands back a LoadResult through a coroutine continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface Loader {
    Object load(Continuation<? super LoadResult> continuation);
}
