package io.unico.sdk.capture

/** Revokes for a value and tells the outcome (DeviceIdChangeListener; SessionHost resolves one from ServiceLocator). */
interface UriPermissionRevoker<P, R> {
    fun revoke(deviceId: P): R
}
