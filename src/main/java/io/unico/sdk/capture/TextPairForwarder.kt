/*
 * Passes an encoded text and a page number unchanged to its TextPairHandler.
 */
package io.unico.sdk.capture

class TextPairForwarder(private val handler: TextPairHandler) {

    fun forward(encodedText: String, pageNumber: String) {
        handler.handle(encodedText, pageNumber)
    }
}
