package io.unico.sdk.capture

import kotlinx.coroutines.CoroutineDispatcher

/** The session dispatch built on a session state, the dispatcher it works on and the registered gateway. */
class DefaultSessionDispatch(
    private val sessionState: SessionState,
    private val dispatcher: CoroutineDispatcher,
    private val gateway: SessionGateway
) : SessionDispatch {
    companion object state
}
