/*
 * Coroutine-style fetch with no input, resuming the Continuation with a FetchResult.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SuspendFetcher {
    Object fetch(Continuation<? super FetchResult> continuation);

}
