/*
 * Supplies a ServiceModule whose setup fills ServiceLocator with a factory for each capture type,
 * from plain constructors or, for setAccessibilityDelegate, from ContextClickDecoder.
 */
package io.unico.sdk.capture

object CaptureModule {

    // Registers the capture services with the service locator.
    private fun registerDependencies() {
        with(ServiceLocator) {
            register(dispatchProvideAutofillStructure::class){ dispatchProvideAutofillStructure() }
            register(isImportantForContentCapture::class){ isImportantForContentCapture() }
            register(setImportantForContentCapture::class){ setImportantForContentCapture() }
            register(setContentCaptureSession::class){ setContentCaptureSession() }
            // ContextClickDecoder is itself a function returning setAccessibilityDelegate, so it
            // acts as the factory here; the delegate it builds also resolves types not registered
            // in this module.
            register(setAccessibilityDelegate::class, ContextClickDecoder)
        }
    }

    @JvmStatic
    fun provideModule(): ServiceModule = ServiceModule { registerDependencies() }
}
