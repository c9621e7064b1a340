package io.unico.sdk.capture

/** Loads the SDK's injections before a selfie capture (UnicoCheckCameraOpenerSelfie). */
interface SdkInjectionsLoader {
    suspend fun getStringIsVideoOpen(): Result<Unit>
}
