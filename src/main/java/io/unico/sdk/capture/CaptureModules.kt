/*
 * Registers the primary, secondary and tertiary capture modules with CaptureModuleRegistry as one
 * list.
 */
package io.unico.sdk.capture

object CaptureModules {

    @JvmStatic
    fun registerDefaults() {
        CaptureModuleRegistry.register(
            listOf(
                PrimaryCaptureModule,
                SecondaryCaptureModule,
                TertiaryCaptureModule
            )
        )
    }
}
