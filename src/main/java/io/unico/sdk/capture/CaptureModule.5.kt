/*
 * inject registers one provider per capture type with ServiceLocator; the data source, repository
 * and use-case providers resolve their own dependencies from it when invoked.
 */
package io.unico.sdk.capture

class CaptureModule : DependencyModule {
    override fun inject() {
        ServiceLocator.register(CaptureService::class, CaptureSessionProvider.INSTANCE)
        ServiceLocator.register(CaptureDataSource::class, ManagedQueryProvider.INSTANCE)
        ServiceLocator.register(CaptureRepository::class, ActionBarControllerProvider.INSTANCE)
        ServiceLocator.register(CaptureStatusUseCase::class, ViewLookupProvider.INSTANCE)
        ServiceLocator.register(CaptureUseCase::class, ActionBarSourceProvider.INSTANCE)
    }
}
