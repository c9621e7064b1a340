package io.unico.sdk.capture

/** The check that setSecure implements. */
interface getHostToken {
    fun onSystemClosedCameraTimeoutSession(): Boolean
}
