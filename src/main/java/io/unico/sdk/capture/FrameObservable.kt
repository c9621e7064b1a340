package io.unico.sdk.capture

/** Frame updates that one subscribes to (FrameObservableAdapter). */
interface FrameObservable {
    fun subscribe(function: (FrameUpdate) -> Unit)
}
