/*
 * Supplies a module initializer that, when run, registers ProgressVisibilityFactory.instance with
 * ServiceLocator under the CaptureFlowStarter key.
 */
package io.unico.sdk.capture

object CaptureFlowModule {
    @JvmStatic
    fun initializer(): ModuleInitializer = ModuleInitializer { registerVisibility() }

    @JvmStatic
    private fun registerVisibility() {
        ServiceLocator.defineMethod(CaptureFlowStarter::class, ProgressVisibilityFactory.instance)
    }
}
