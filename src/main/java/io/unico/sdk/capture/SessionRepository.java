/*
 * Fetches SessionData from three string arguments, wrapped in a RequestResult.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SessionRepository {
    Object fetchSession(String s, String s1, String s2,
                        Continuation<? super RequestResult<SessionData>> continuation);
}
