/*
 * Declares one call that turns an EncodeRequest into a string or null.
 */
package io.unico.sdk.capture

interface ValueEncoder {
    fun encode(request: EncodeRequest): String?
}
