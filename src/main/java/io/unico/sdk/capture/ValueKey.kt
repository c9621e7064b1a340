package io.unico.sdk.capture

/** The keys under which values are handed to the registered listeners. */
enum class ValueKey {
    PAYLOAD,
    TEXT;

    fun id(): String = name
}
