/*
 * Fetches DocumentInfo for a token asynchronously, reporting it inside an Outcome.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface DocumentRepo {
    Object fetchDocument(String token, Continuation<? super Outcome<DocumentInfo>> continuation);
}
