package io.unico.sdk.capture

/** Produces frame updates for an observer (FrameObservableAdapter). */
interface FrameProducer {
    fun observe(observer: (FrameUpdate) -> Unit)
}
