/*
 * Converts a text response into its domain model.
 */
package io.unico.sdk.capture

internal fun toTextModel(draw: TextResponse): TextModel {
    // Null text is replaced by an empty string.
    return TextModel(
        draw.text ?: ""
    )
}
