package io.unico.sdk.capture

/** The listener of a capture environment (CaptureEnvironment.listener()), that EnvironmentCallbacks reports to. */
interface EnvironmentReportListener {
    fun reportError(code: Int, description: String?)

    fun deliverResult(result: CaptureResult<*>)

    fun deliverResultThen(result: CaptureResult<*>, function: () -> Unit)

    fun reportStatus(status: CaptureStatus)

    fun reportEvent(event: CaptureEvent)
}
