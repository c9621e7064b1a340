/*
 * Suspending fetch of every result, delivered through a Kotlin continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface BulkFetcher {
    Object fetchAll(Continuation<? super FetchAllResult> continuation);
}
