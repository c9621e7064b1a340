/*
 * Resolves a Maybe of BubbleController from capToken, traceToken and orgId, asynchronously.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface Resolver {
    Object resolve(String capToken, String traceToken, String orgId,
                   Continuation<? super Maybe<BubbleController>> continuation);
}
