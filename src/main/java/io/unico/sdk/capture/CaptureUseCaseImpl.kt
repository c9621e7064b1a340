package io.unico.sdk.capture

/** The CaptureUseCase that CaptureServiceProvider builds over its CaptureRepositoryImpl. */
internal class CaptureUseCaseImpl(repository: CaptureRepository) : CaptureUseCase(repository)
