/*
 * Coroutine-style handler that maps HandlerInput to HandlerOutput through a Continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SuspendHandler {
    Object handle(HandlerInput input, Continuation<? super HandlerOutput> continuation);

}
