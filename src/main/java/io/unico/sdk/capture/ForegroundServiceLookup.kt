package io.unico.sdk.capture

/** Builds the [ForegroundService] that CaptureModule registers, from the [CaptureService] registered in the [ServiceLocator]. */
internal object ForegroundServiceLookup : () -> ForegroundService {
    override fun invoke(): ForegroundService {
        val service = ServiceLocator.resolve(CaptureService::class)
            ?: throw NotImplementedError("${CaptureService::class.simpleName}")
        return ForegroundService(service)
    }
}
