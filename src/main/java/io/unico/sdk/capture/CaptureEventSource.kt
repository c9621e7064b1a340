package io.unico.sdk.capture

/** Where CaptureEventRelay subscribes to the CaptureEvents of a capture. */
interface CaptureEventSource {
    fun subscribe(listener: (CaptureEvent) -> Unit)
}
