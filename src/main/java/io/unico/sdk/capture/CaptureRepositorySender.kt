package io.unico.sdk.capture

/** The repository CaptureController sends its CaptureRequestData through. */
interface CaptureRepositorySender {
    suspend fun send(request: CaptureRequestData): RequestResult<String>
}
