/*
 * Compiled suspend function that stores a string and completes with Unit.
 */
package io.unico.sdk.capture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface getColorSilhouetteError {
    Object save(String value, Continuation<? super Unit> continuation);
}
