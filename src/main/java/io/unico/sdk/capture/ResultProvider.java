/*
 * Suspend-style fetch that delivers a Kotlin Result of T through a Continuation.
 */
package io.unico.sdk.capture;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public interface ResultProvider<T> {
    Object fetchResult(Continuation<? super Result<? extends T>> continuation);
}
