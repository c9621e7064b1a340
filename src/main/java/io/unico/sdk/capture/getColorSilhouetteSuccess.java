/*
 * Compiled suspend function that yields a deleteFile value through its Continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface getColorSilhouetteSuccess {
    Object loadFile(Continuation<? super deleteFile> continuation);
}
