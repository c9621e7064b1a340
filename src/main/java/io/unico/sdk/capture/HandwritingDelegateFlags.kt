/*
 * Turns a TextKind into TextContent by asking the TextPairProvider for its back and action
 * strings.
 */
package io.unico.sdk.capture

class HandwritingDelegateFlags(
        private val source: TextPairProvider
) {
    fun map(delegate: TextKind?): TextContent {
        val (backText, actionText) = source.textPair(delegate)

        return TextContent(backText, actionText)
    }
}
