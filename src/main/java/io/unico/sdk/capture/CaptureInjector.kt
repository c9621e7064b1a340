/*
 * Registers with ServiceRegistry, keyed by its class, a lambda that constructs a
 * CaptureDependency.
 */
package io.unico.sdk.capture

class CaptureInjector : InjectionModule {
    override fun inject() {
        ServiceRegistry.register(CaptureDependency::class) {
            CaptureDependency()
        }
    }
}
