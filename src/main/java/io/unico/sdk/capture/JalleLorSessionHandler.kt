package io.unico.sdk.capture

import com.jallelor.sdk.api.JalleLor

/** Handles each state of a face-capture session, reporting its events to [onEvent]. */
interface JalleLorSessionHandler {
    fun onSessionState(state: JalleLor.State, onEvent: (event: JalleLorSessionEvent) -> Unit)
}
