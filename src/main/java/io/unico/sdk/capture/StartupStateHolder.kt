package io.unico.sdk.capture

/** Is handed the startup content once it is fetched (ServerContextConsumerImpl). */
interface StartupStateHolder {
    fun publish(content: String)
}
