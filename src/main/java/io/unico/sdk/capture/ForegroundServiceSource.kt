package io.unico.sdk.capture

/** The stores that DeviceIdChangeListener writes a new device id into. */
interface ForegroundServiceSource {
    fun dirs(): List<KeyValueStore>
}
