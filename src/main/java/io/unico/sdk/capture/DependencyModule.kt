/*
 * Registers a factory that creates a new RegisteredService with DependencyRegistry, and module()
 * wraps that registration in a ModuleInitializer.
 */
package io.unico.sdk.capture

interface DependencyModule : ModuleDefinition {
    companion object {
    private fun registerDependencies() {
        val event = { RegisteredService() }
        DependencyRegistry.register(
            RegisteredService::class,
            event
        )
    }

    @JvmStatic
    fun module(): ModuleInitializer =
        ModuleInitializer(::registerDependencies)
}
}
