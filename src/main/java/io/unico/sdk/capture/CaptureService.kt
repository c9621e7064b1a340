package io.unico.sdk.capture

/**
 * The SDK's capture service, registered in ServiceLocator under CaptureService::class.
 * CaptureService(useCase) is the one that CaptureServiceProvider builds from its use case.
 */
interface CaptureService {
    companion object {
        operator fun invoke(useCase: CaptureUseCase): CaptureService = UseCaseCaptureService(useCase)
    }
}

private class UseCaseCaptureService(private val useCase: CaptureUseCase) : CaptureService
