package io.unico.sdk.capture

/** The device details that DeviceStateCollector reads. */
interface DeviceDetailsSource {
    fun firstDetail(): String?

    fun secondDetail(): String?

    fun thirdDetail(): String?

    fun fourthDetail(): String?

    fun fifthDetail(): String?
}
