/*
 * Creates a new DefaultCaptureService on every invocation, so no instance is shared between calls.
 */
package io.unico.sdk.capture

internal object CaptureServiceFactory : () -> CaptureService {
    override fun invoke(): CaptureService {
        return create()
    }

    fun create(): CaptureService =
        DefaultCaptureService()
}
