package io.unico.sdk.capture

object DependencyModule {
    private fun registerDependencies() {
        val event = { RegisteredComponent() }
        DependencyRegistry.register(
            RegisteredComponent::class,
            event
        )
    }

    @JvmStatic
    fun module(): ModuleInitializer =
        ModuleInitializer(::registerDependencies)
}
