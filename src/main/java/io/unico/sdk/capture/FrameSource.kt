package io.unico.sdk.capture

/** A source of smart frames that a subscriber can follow. */
interface FrameSource {
    fun subscribe(callback: (SmartFrame) -> Unit)
}
