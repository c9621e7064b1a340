package io.unico.sdk.capture

/** The tag under which ListenerNotifier hands a key to its listeners. */
enum class ListenerTags {
    Callback;

    fun tag(): String = name
}
