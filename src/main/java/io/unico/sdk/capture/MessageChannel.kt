package io.unico.sdk.capture

/** The channel on which FileNotifier sends its message. */
enum class MessageChannel {
    Defaults;

    fun current(): String = name
}
