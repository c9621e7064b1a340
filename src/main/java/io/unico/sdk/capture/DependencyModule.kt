package io.unico.sdk.capture

interface DependencyModule : ModuleDefinition {
    companion object {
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
}
