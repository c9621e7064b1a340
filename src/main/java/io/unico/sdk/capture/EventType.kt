package io.unico.sdk.capture

/** The type under which CallbackDispatcher sends its message. */
enum class EventType {
    DEFAULT;

    fun id(): String = name
}
