/*
 * Supplies a new ContentCapture each time the object is invoked or create is called.
 */
package io.unico.sdk.capture

internal object ContentCaptureFactory: ()-> Any {
    override fun invoke(): ContentCapture {
        return create()
    }
    fun create(): ContentCapture {
        return ContentCapture()
    }

}
