/*
 * Adapts a FrameProducer to FrameObservable by passing each subscriber to observe.
 */
package io.unico.sdk.capture

class FrameObservableAdapter(private val target: FrameProducer) : FrameObservable {

    override fun subscribe(function: (FrameUpdate) -> Unit) {
        target.observe(function)
    }
}
