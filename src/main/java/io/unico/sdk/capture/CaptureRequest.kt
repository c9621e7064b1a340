package io.unico.sdk.capture

/**
 * Chainable request: every setter returns a [CaptureRequest] so calls can be chained.
 */
interface CaptureRequest {
    fun withObserver(observer: Any, mode: ProcessingMode = ProcessingMode.DEFAULT): CaptureRequest

    fun withBaseCapture(baseCapture: String?): CaptureRequest

    fun withSessionUUID(sessionUUID: String?): CaptureRequest

    fun withSignature(signature: RequestSignature): CaptureRequest

    fun withModelDeciphers(modelDeciphers: Map<String?, String?>): CaptureRequest

    /**
     * Suspends until the request completes and returns a result typed by the given class.
     */
    suspend fun <T> execute(cameraModelFaceDetection: Class<T>): CaptureResult<T?>

    fun reset(): CaptureRequest
}
