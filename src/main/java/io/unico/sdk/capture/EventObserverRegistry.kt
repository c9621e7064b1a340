package io.unico.sdk.capture

/** The observers that CaptureEventDispatcher hands a CaptureEvent to. */
interface EventObserverRegistry {
    fun observers(): List<Observer>

    interface Observer {
        fun onEvent(scope: String, event: CaptureEvent)
    }
}
