package io.unico.sdk.capture

import com.jallelor.sdk.api.JalleLor

/** Maps a JalleLor session state to a capture result (DefaultCaptureStateHandler). */
interface CaptureStateHandler {
    fun handleState(state: JalleLor.State, callback: (CaptureResult<String>) -> Unit)
}
