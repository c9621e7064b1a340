package io.unico.sdk.capture

/** The capture use case over a CaptureRepository. */
open class CaptureUseCase(private val repository: CaptureRepository) {
    suspend fun request(value: String) = repository.request(value)
}
