package io.unico.sdk.capture

/** Subscribes a callback to the smart frames. */
interface FrameSubscriber {
    fun subscribe(callback: (SmartFrame) -> Unit)
}
