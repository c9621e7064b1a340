package io.unico.sdk.capture

/** The capture service that DefaultCaptureInfoProvider reads the capture configuration from. */
interface CaptureConfigService {
    fun getCaptureConfig(): CaptureConfig
}
