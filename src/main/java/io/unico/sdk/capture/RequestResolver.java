/*
 * Suspending generic resolve of a request with options, completing with a CallResult of T.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface RequestResolver {
    <T> Object resolve(ResolveRequest request, ResolveOptions options, Continuation<? super CallResult<T>> continuation);
}
