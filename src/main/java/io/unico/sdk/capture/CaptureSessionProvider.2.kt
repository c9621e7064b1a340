/*
 * Supplies a CaptureService by casting what CaptureServiceFactory.create returns; invoke delegates
 * to provide, and INSTANCE is the shared provider.
 */
package io.unico.sdk.capture

internal class CaptureSessionProvider private constructor() : () -> CaptureService {

    override fun invoke(): CaptureService = provide()

    fun provide(): CaptureService =
        CaptureServiceFactory.create() as CaptureService

    companion object {

        /**
         * Reference to this provider.
         */
        @JvmField
        val INSTANCE = CaptureSessionProvider()
    }
}
