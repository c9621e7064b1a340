package io.unico.sdk.capture

/**
 * The SDK's capture service, registered in ServiceLocator under CaptureService::class.
 * CaptureService(useCase) is the one that CaptureServiceProvider builds from its use case.
 */
interface CaptureService {
    /** The SDK's licence request (CaptureSession's licenseResult), passed down to the use case. */
    suspend fun request(value: String): CaptureResult<Unit>

    companion object {
        operator fun invoke(useCase: CaptureUseCase): CaptureService = UseCaseCaptureService(useCase)
    }
}

private class UseCaseCaptureService(private val useCase: CaptureUseCase) : CaptureService {
    override suspend fun request(value: String) = useCase.request(value)
}
