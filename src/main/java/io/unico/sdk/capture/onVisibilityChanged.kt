/*
 * Wires the capture feature's services into the service locator, each keyed by its KClass and
 * paired with a lambda that builds a fresh instance. Because the registration routine is private,
 * the only way to reach it from outside is the module definition that module() returns.
 */
package io.unico.sdk.capture

import com.google.gson.Gson

object CaptureModule {
    // Registers every capture dependency with the service locator
    @JvmStatic
    private fun registerDependencies() {
        ServiceLocator.register(Gson::class) { Gson() }

        // The only dependency registered through the locator's second registration method
        ServiceLocator.registerFactory(CaptureSession::class) { CaptureSession() }

        ServiceLocator.register(CaptureConfiguration::class) { CaptureConfiguration() }

        ServiceLocator.register(CameraProvider::class) { CameraProvider() }

        // List::class carries no element type, so this entry is keyed by the raw List class alone.
        ServiceLocator.register(List::class) { emptyList<Any>() }

        ServiceLocator.register(FrameAnalyzer::class) { FrameAnalyzer() }

        ServiceLocator.register(ImageProcessor::class) { ImageProcessor() }

        ServiceLocator.register(FaceDetector::class) { FaceDetector() }

        ServiceLocator.register(EventTracker::class) { EventTracker() }

        ServiceLocator.register(ResultEncoder::class) { ResultEncoder() }

        ServiceLocator.register(PermissionChecker::class) { PermissionChecker() }

        ServiceLocator.register(DeviceInfoProvider::class) { DeviceInfoProvider() }

        ServiceLocator.register(LivenessChecker::class) { LivenessChecker() }

        ServiceLocator.register(DocumentDetector::class) { DocumentDetector() }

        ServiceLocator.register(CaptureLogger::class) { CaptureLogger() }
    }

    @JvmStatic
    fun module(): ModuleDefinition = ModuleDefinition { registerDependencies() }
}
