/*
 * When inject() runs, registers the document factory and the camera factory with ServiceLocator
 * under their component types. The camera factory later resolves the DocumentComponent from that
 * same registry.
 */
package io.unico.sdk.capture

internal class FactoryRegistrar : InjectionModule {
    override fun inject() {
        ServiceLocator.register(
            DocumentComponent::class,
            DocumentFactory
        )
        ServiceLocator.register(
            CameraComponent::class,
            ReflectiveCameraFactory
        )
    }
}
