package io.unico.sdk.capture

/** The back text and the action text that HandwritingDelegateFlags maps from its TextProvider. */
class TextContent(private val backText: String, private val actionText: String) {
    fun backText(): String = backText

    fun actionText(): String = actionText
}
