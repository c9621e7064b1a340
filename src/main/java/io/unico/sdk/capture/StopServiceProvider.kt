package io.unico.sdk.capture

/** Builds the [ServiceController] that CaptureModule registers, from the [CaptureService] registered in the [ServiceLocator]. */
internal object StopServiceProvider : () -> ServiceController {
    override fun invoke(): ServiceController {
        val service = ServiceLocator.resolve(CaptureService::class)
            ?: throw NotImplementedError("${CaptureService::class.simpleName}")
        return ServiceController(service)
    }
}
