/*
 * Builds a DependencyModule whose block, when run, registers a factory per capture type in
 * DependencyContainer; none of the factory lambdas is invoked inside this function. The caller's
 * context, token and liveness flag reach the graph only through the CaptureSettings factory.
 * CaptureGateway is registered with StringDecoder as its factory, and that factory resolves
 * CaptureGatewayImpl from the same container, so CaptureGatewayImpl has to be registered before a
 * CaptureGateway is resolved.
 */
package io.unico.sdk.capture

import android.content.Context
import br.com.makrosystems.haven.HavenSDK

object CaptureModule {

    @JvmStatic
    fun createModule(
        context: Context,
        acessoBioMobileToken: String,
        enableLiveness: Boolean
    ): DependencyModule {
        return DependencyModule {
            // Registers a factory for every capture dependency, in resolution order
            DependencyContainer.register(HavenSDK::class) { HavenSDK() }
            DependencyContainer.register(SecurityProvider::class) { SecurityProvider() }
            DependencyContainer.register(CaptureGatewayImpl::class) { CaptureGatewayImpl() }
            DependencyContainer.register(ImageProcessor::class) { ImageProcessor() }
            DependencyContainer.register(ScreenCaptureMonitor::class) { ScreenCaptureMonitor() }
            // The lambda captures context, enableLiveness and acessoBioMobileToken, so each
            // CaptureSettings it creates uses the values passed to this call; the constructor
            // takes them in a different order from the parameters.
            DependencyContainer.register(CaptureSettings::class) {
                CaptureSettings(context, enableLiveness, acessoBioMobileToken)
            }
            DependencyContainer.register(FileStorage::class) { FileStorage() }
            DependencyContainer.register(LayoutController::class) { LayoutController() }
            DependencyContainer.register(AnalyticsTracker::class) { AnalyticsTracker() }
            DependencyContainer.register(CaptureViewModelFactory::class) { CaptureViewModelFactory() }
            DependencyContainer.register(CaptureInteractor::class) { CaptureInteractor() }
            // StringDecoder implements Function0<CaptureGateway>, so the object itself is passed
            // as the factory instead of a lambda.
            DependencyContainer.register(CaptureGateway::class, StringDecoder)
            DependencyContainer.register(FrameAnalyzer::class) { FrameAnalyzer() }
            DependencyContainer.register(FaceDetector::class) { FaceDetector() }
            DependencyContainer.register(CaptureCoordinator::class) { CaptureCoordinator() }
            DependencyContainer.register(ResultMapper::class) { ResultMapper() }
        }
    }

}
