/*
 * Adapts the UnicoCheckCamera error callback into EnvironmentListener.onEnvironment by casting its
 * argument to EnvironmentConfig.
 */
package io.unico.sdk.capture

class EnvironmentCallback(
    private val listener: EnvironmentListener,
) : UnicoCheckCamera {

    override fun onErrorAcessoBio(cameraSession: Any) = handle(cameraSession as EnvironmentConfig)

    private fun handle(cameraSession: EnvironmentConfig) {
        listener.onEnvironment(cameraSession)
    }
}
