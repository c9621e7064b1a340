/*
 * Loads a StoreSnapshot through a Kotlin Continuation and also returns the StoreState directly.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SnapshotStore {
    Object load(Continuation<? super StoreSnapshot> cont);

    StoreState get();
}
