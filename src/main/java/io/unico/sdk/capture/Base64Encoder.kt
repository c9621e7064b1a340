/*
 * Encodes a string's UTF-8 bytes as Base64 on one line, with no line breaks.
 */
package io.unico.sdk.capture

import android.util.Base64

object Base64Encoder {
    fun encode(input: String): String =
        Base64.encodeToString(input.toByteArray(), Base64.NO_WRAP)
}
