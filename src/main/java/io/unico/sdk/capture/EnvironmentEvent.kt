package io.unico.sdk.capture

/** An event that an EnvironmentListener is given. */
interface EnvironmentEvent {
    /** The listener that EnvironmentCallbacks reports to. */
    fun listener(): EnvironmentReportListener
}
