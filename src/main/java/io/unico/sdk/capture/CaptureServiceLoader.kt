package io.unico.sdk.capture

/** The service CaptureServiceClient resolves and loads its result from (the built CaptureService only requests). */
interface CaptureServiceLoader {
    suspend fun load(): CaptureResult<*>
}
