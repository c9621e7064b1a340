package io.unico.sdk.capture

/** The listener source that isDeviceProtectedStorage hands each custom domain URL to. */
interface startForegroundService {
    fun onErrorAcessoBio(): List<Listener>

    interface Listener {
        fun onErrorAcessoBio(key: String, value: String)
    }
}
