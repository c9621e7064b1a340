package io.unico.sdk.capture

/** The camera settings that LivenessSdk.setCameraSettings takes (SdkConfigurator reads useMainCamera). */
interface CameraSettings {
    fun useMainCamera(): Boolean
}
