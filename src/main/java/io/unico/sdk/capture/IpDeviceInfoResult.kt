package io.unico.sdk.capture

/** The device information that DeviceInfoModule registers: the device's IP address. */
class IpDeviceInfoResult(val ip: IpAddress)
