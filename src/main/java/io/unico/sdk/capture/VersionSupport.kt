package io.unico.sdk.capture

/** Says whether this device supports a feature. */
interface VersionSupport {
    fun isSupported(): Boolean
}
