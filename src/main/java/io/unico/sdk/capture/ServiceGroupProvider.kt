package io.unico.sdk.capture

/** Builds the [ServiceGroup] that CaptureModule registers, from the [CaptureService] registered in the [ServiceLocator]. */
internal object ServiceGroupProvider : () -> ServiceGroup {
    override fun invoke(): ServiceGroup {
        val service = ServiceLocator.resolve(CaptureService::class)
            ?: throw NotImplementedError("${CaptureService::class.simpleName}")
        return ServiceGroup(service)
    }
}
