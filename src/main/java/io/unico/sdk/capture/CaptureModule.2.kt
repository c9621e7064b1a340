/*
 * Registers capture dependencies: factory lambdas that construct CaptureSourceImpl and
 * CaptureConfigImpl, and CaptureSetupAction as the CapturePresenter provider.
 */
package io.unico.sdk.capture

internal object CaptureModule {
    @JvmStatic
    fun module(): ServiceModule = ServiceModule {
        ServiceLocator.registerFactory(CaptureSource::class) {
            CaptureSourceImpl()
        }
        ServiceLocator.registerFactory(CaptureConfig::class) {
            CaptureConfigImpl()
        }
        ServiceLocator.registerProvider(CapturePresenter::class, CaptureSetupAction)
    }
}
