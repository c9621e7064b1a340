package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SessionRepository {
    Object fetchToken(CreateTokenRequest request,
                      Continuation<? super Response<Payload>> continuation);
}
