package io.unico.sdk.capture

/** Gives the capture's client information and configuration (DefaultCaptureInfoProvider). */
interface CaptureInfoProvider {
    suspend fun getCaptureInfo(): ClientCaptureInfo

    fun getConfig(): CaptureConfig
}
