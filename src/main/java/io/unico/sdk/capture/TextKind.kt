package io.unico.sdk.capture

/** Which texts a TextProvider gives: SINGLE for one text (HandwritingDelegateFlags passes null for the pair). */
enum class TextKind {
    SINGLE
}
