/*
 * Supplies the session status asynchronously and the AppVersion configuration synchronously.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface ConfigProvider {
    Object getStatus(Continuation<? super SessionStatus> continuation);
    AppVersion getConfig();
}
