package io.unico.sdk.capture

/** The capture repository (CaptureRepositoryImpl, RemoteCaptureRepository). */
interface CaptureRepository {
    suspend fun request(value: String): CaptureResult<Unit>
}
