package io.unico.sdk.capture

/** The callback that EnvironmentCallback implements (not the public camera API of the same name). */
interface UnicoCheckCamera {
    fun onErrorAcessoBio(cameraSession: Any)
}
