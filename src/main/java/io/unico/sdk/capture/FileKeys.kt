package io.unico.sdk.capture

/** The keys under which DeviceIdChangeListener stores the device id. */
enum class FileKeys {
    primary;

    fun key(): String = name
}
