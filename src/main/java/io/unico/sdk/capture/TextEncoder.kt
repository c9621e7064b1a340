/*
 * Encodes an EncodeRequest into a string; the result may be null.
 */
package io.unico.sdk.capture

interface TextEncoder {
    fun encode(request: EncodeRequest): String?
}
