/*
 * Suspending fetch of a request that completes with a FetchResult holding a String.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface StringFetcher {
    Object fetch(FetchRequest request, Continuation<? super FetchResult<String>> continuation);
}
