/*
 * Declares a Kotlin suspend function as seen from Java. The Object it returns is either the result
 * or the suspension marker, and the continuation later gets the Outcome.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface ResultFetcher {

    Object fetch(String details, Continuation<? super Outcome<ResultPayload>> resultContinuation);
}
