/*
 * Holds a shared CaptureController whose creation loads the capture module into ServiceLocator and
 * initializes the service; process forwards each request to it.
 */
package io.unico.sdk.capture

class CaptureController private constructor() {
    companion object {
        @Volatile
        private var instance: CaptureController? = null

        fun obtain(): CaptureController = instance ?: synchronized(this) {
            CaptureController().also { instance = it }
        }
    }

    /**
     * Resolved on first use; init triggers it only after loading modules, so the lookup can find
     * the service.
     */
    private val service: Lazy<CaptureService> = lazy(CaptureServiceProvider)

    init {
        io.unico.sdk.capture.ServiceLocator.loadModules(listOf(io.unico.sdk.capture.CaptureModule.module()))
        captureService().initialize()
    }

    private fun captureService(): CaptureService {
        return service.value
    }

    fun process(transform: CaptureRequest) {
        captureService().process(transform)
    }
}
