package io.unico.sdk.capture

/**
 * An event of a capture: SourceCaptureEvent implements it, CaptureObserver and CaptureSessionHandler receive it.
 */
interface CaptureEvent {
    /** The two events that EnvironmentCallbacks reports. */
    object PRIMARY : CaptureEvent

    object SECONDARY : CaptureEvent

    /** A capture that gave a result (CaptureEventRelay). */
    interface Success : CaptureEvent {
        fun result(): Any?
    }

    /** A capture that failed, with its reason (CaptureEventRelay). */
    interface Failure : CaptureEvent {
        fun reason(): Reason
    }

    /** Why a capture failed: its name and its code (CaptureEventRelay). */
    interface Reason {
        val name: String

        fun code(): Int
    }
}
