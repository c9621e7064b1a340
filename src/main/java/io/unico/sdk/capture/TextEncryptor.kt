/*
 * Encrypts a text into another string; the result may be null.
 */
package io.unico.sdk.capture

interface TextEncryptor {
    fun encrypt(text: String): String?
}
