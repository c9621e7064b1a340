package io.unico.sdk.capture

/** Encrypts text and decrypts bytes, with a fixed key or the provider's keys (StringCipher). */
interface TextCipher {
    fun encrypt(text: String): String

    fun decrypt(data: ByteArray, source: FixedKey?): String?
}
