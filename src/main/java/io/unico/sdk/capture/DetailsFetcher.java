/*
 * Fetches Details for a token and capToken asynchronously, wrapped in an Outcome.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface DetailsFetcher {
    Object fetch(String token, String capToken, Continuation<? super Outcome<Details>> continuation);
}
