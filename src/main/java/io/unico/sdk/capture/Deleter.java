/*
 * Deletes the entry under a key asynchronously, reporting an Outcome that carries no value.
 */
package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Deleter {
    Object delete(String key, Continuation<? super Outcome<Unit>> continuation);
}
