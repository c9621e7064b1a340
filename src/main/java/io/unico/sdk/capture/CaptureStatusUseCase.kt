package io.unico.sdk.capture

/** The use case that ViewLookupProvider builds over the registered CaptureRepository. */
class CaptureStatusUseCase(private val repository: CaptureRepository)
