package io.unico.sdk.capture

/** The startup context a ServerContextRepository fetches: its content. */
class StartupContext(private val content: String) {
    fun content(): String = content
}
