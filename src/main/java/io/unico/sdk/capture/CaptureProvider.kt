package io.unico.sdk.capture

/** Creates the [CaptureDelegate] that [CaptureDelegateHolder] holds. */
interface CaptureProvider {
    fun create(): CaptureDelegate
}
