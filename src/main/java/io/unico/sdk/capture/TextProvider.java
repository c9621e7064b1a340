/*
 * Suspend-style source of a String delivered through its Continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface TextProvider {

    Object fetchText(Continuation<? super String> continuation);
}
