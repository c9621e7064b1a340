/*
 * Builds the dependency bindings for the capture feature, pairing each capture class with the code
 * that creates it. Factory entries give a new object on each lookup, while CaptureSession is bound
 * with single, so all lookups share one session.
 */
package io.unico.sdk.capture

object CaptureModule {

    @JvmStatic
    fun module(): ModuleDefinition = ModuleDefinition {
        ServiceLocator.factory(CaptureRepository::class) { CaptureRepository() }
        ServiceLocator.factory(CaptureDataSource::class) { CaptureDataSource() }
        ServiceLocator.single(CaptureSession::class) { CaptureSession() }
        ServiceLocator.factory(CaptureValidator::class) { CaptureValidator() }
        ServiceLocator.factory(CaptureMapper::class) { CaptureMapper() }
        ServiceLocator.factory(CaptureInteractor::class) { CaptureInteractor() }
        ServiceLocator.factory(CaptureUseCase::class) { CaptureUseCase() }
        ServiceLocator.factory(CaptureTracker::class) { CaptureTracker() }
        ServiceLocator.factory(CapturePresenter::class) { CapturePresenter() }
        // The provider object itself is passed as the creator, so every lookup of
        // CaptureConfiguration runs its invoke and reads the current settings again.
        ServiceLocator.factory(CaptureConfiguration::class, ConfigurationProvider)
        ServiceLocator.factory(CaptureService::class) { CaptureService() }
    }
}
