package io.unico.sdk.capture

/** Handles the capture environment that ListenerDelegate is given. */
interface EnvironmentHandler {
    fun handle(environment: CaptureEnvironment)
}
