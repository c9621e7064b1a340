/*
 * Obtains a token as a plain String through a coroutine continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface TokenSource {
    Object getToken(Continuation<? super String> continuation);
}
