/*
 * Runs initialization asynchronously, delivering an InitResult through a coroutine continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface Initializer {
    Object initialize(Continuation<? super InitResult> continuation);
}
