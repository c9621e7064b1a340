/*
 * Compiled suspend function whose result is a kotlin Result holding a String.
 */
package io.unico.sdk.capture;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public interface getColorSilhouetteNeutral {
    Object loadResult(Continuation<? super Result<String>> continuation);
}
