/*
 * Coroutine-style request taking a string map, resuming the Continuation with
 * RequestResult<RequestData>.
 */
package io.unico.sdk.capture;

import java.util.Map;

import kotlin.coroutines.Continuation;

public interface MapRequester {
    Object request(Map<String, String> params, Continuation<? super RequestResult<RequestData>> continuation);
}
