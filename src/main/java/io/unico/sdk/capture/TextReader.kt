package io.unico.sdk.capture

/** Where NonEmptyTextProvider reads its text from. */
interface TextReader {
    fun read(): String?
}
