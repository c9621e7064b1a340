package io.unico.sdk.capture

/** Builds the [RevokedService] that CaptureModule registers, from the [CaptureService] registered in the [ServiceLocator]. */
internal object RevokeServiceLookup : () -> RevokedService {
    override fun invoke(): RevokedService {
        val service = ServiceLocator.resolve(CaptureService::class)
            ?: throw NotImplementedError("${CaptureService::class.simpleName}")
        return RevokedService(service)
    }
}
