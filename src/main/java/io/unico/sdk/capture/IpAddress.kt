package io.unico.sdk.capture

/** An IP address (IpDeviceInfoResult). */
class IpAddress(val value: String)
