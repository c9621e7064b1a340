package io.unico.sdk.capture

/** Collects the DeviceState (DeviceStateCollector). */
interface DeviceStateProvider {
    fun collect(): DeviceState
}
