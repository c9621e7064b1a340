package io.unico.sdk.capture

/** A capture's status, as EnvironmentCallbacks reports it. */
enum class CaptureStatus {
    INTERRUPTED
}
