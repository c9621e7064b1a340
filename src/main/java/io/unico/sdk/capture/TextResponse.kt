package io.unico.sdk.capture

/** A text response: the text its readers take, as a field (TextMapper) and as a call (ResolvedValueProvider). */
class TextResponse(@JvmField val text: String?) {
    fun text(): String? = text
}
