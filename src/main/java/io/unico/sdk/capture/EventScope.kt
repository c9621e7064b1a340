package io.unico.sdk.capture

/** The scope under which CaptureEventDispatcher sends a CaptureEvent. */
enum class EventScope {
    Companion;

    fun current(): String = name
}
