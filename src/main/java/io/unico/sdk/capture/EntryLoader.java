/*
 * Lookup by String key that delivers a TypedLoadResult of StoreEntry through a Kotlin
 * Continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface EntryLoader {
    Object load(String key, Continuation<? super TypedLoadResult<StoreEntry>> cont);
}
