package io.unico.sdk.capture

/**
 * Registra a fabrica do [CaptureService] no [DependencyContainer]
 */
class CaptureServiceInjector : InjectionModule {

    /**
     * Registra o [CaptureServiceProvider] como fabrica do [CaptureService]
     */
    override fun inject() {
        DependencyContainer.register(
            CaptureService::class,
            CaptureServiceProvider.instance
        )
    }
}
