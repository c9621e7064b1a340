package io.unico.sdk.capture

/**
 * An event of a capture: SourceCaptureEvent implements it, CaptureObserver and CaptureSessionHandler receive it.
 */
interface CaptureEvent {
    /** The two events that EnvironmentCallbacks reports. */
    object PRIMARY : CaptureEvent

    object SECONDARY : CaptureEvent
}
