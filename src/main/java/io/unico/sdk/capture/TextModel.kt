package io.unico.sdk.capture

/** The text that TextMapper maps a TextResponse to. */
data class TextModel(val text: String)
