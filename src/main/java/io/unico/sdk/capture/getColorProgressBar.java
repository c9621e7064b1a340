/*
 * Compiled suspend function: it returns the String or a suspension marker.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface getColorProgressBar {
    Object loadString(Continuation<? super String> continuation);
}
