/*
 * Generic fetch that takes a FetchRequest and a Kotlin Continuation receiving a FetchResult of T.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface Fetcher {
    <T> Object fetch(FetchRequest request, Continuation<? super FetchResult<T>> continuation);
}
