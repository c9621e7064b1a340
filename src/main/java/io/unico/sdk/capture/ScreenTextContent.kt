package io.unico.sdk.capture

/** The text content that ScreenHelper.extractText reads from a successful outcome (not HandwritingDelegateFlags' TextContent). */
interface ScreenTextContent {
    fun text(): String
}
