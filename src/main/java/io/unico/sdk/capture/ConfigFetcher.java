/*
 * Fetches a ConfigResult asynchronously, delivering it through a Kotlin coroutine continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface ConfigFetcher {
    Object fetch(Continuation<? super ConfigResult> continuation);
}
