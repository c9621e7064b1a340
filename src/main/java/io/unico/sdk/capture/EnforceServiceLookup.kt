package io.unico.sdk.capture

/** Builds the [EnforcedService] that CaptureModule registers, from the [CaptureService] registered in the [ServiceLocator]. */
internal object EnforceServiceLookup : () -> EnforcedService {
    override fun invoke(): EnforcedService {
        val service = ServiceLocator.resolve(CaptureService::class)
            ?: throw NotImplementedError("${CaptureService::class.simpleName}")
        return EnforcedService(service)
    }
}
