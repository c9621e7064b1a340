/*
 * Runs a sync asynchronously and delivers the SyncResult through a continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface Syncer {
    Object sync(Continuation<? super SyncResult> continuation);
}
