package io.unico.sdk.capture

import com.jallelor.sdk.api.JalleLor
import kotlinx.coroutines.flow.onSubscription

/**
 * Collects the states of [session]. [onTimeoutInvoked] is called once the subscription starts,
 * and every state is handed to [handler] together with [onEvent].
 */
internal suspend fun collectSessionState(session: JalleLor.Session,
                                         onTimeoutInvoked: () -> Unit,
                                         handler: JalleLorSessionHandler,
                                         onEvent: (event: JalleLorSessionEvent) -> Unit)
{
    session.state.onSubscription { onTimeoutInvoked() }
        .collect { state -> handler.onSessionState(state, onEvent) }
}
