package io.unico.sdk.capture

/** Builds the [ReceiverFactory] that CaptureModule registers, from the [CaptureService] registered in the [ServiceLocator]. */
internal object ReceiverFactoryLambda : () -> ReceiverFactory {
    override fun invoke(): ReceiverFactory {
        val service = ServiceLocator.resolve(CaptureService::class)
            ?: throw NotImplementedError("${CaptureService::class.simpleName}")
        return ReceiverFactory(service)
    }
}
