/*
 * Fetches a Token asynchronously, delivering it through a coroutine continuation.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface TokenFetcher {
    Object fetch(Continuation<? super Token> continuation);
}
