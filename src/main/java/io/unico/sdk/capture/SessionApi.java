/*
 * Creates a session from a token, a state, check names, a language and a document type, reporting
 * a SessionEvent in an Outcome.
 */
package io.unico.sdk.capture;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface SessionApi {
    Object createSession(
            String token, SessionState state, List<String> checks,
            String language, String documentType, Continuation<? super Outcome<SessionEvent>> continuation);
}
