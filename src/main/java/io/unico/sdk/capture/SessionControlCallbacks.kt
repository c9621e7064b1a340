package io.unico.sdk.capture

/** The session callbacks that CaptureSessionController answers, beside the threshold of [SessionCallbacks]. */
interface SessionControlCallbacks : SessionCallbacks {
    fun setRequest(request: CaptureRequest): Boolean

    fun startSession(session: CaptureSessionState): Boolean

    fun advanceSession()

    fun clearRequest()

    fun endSession()

    fun submit(): Boolean
}
