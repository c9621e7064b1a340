package io.unico.sdk.capture

/** What isDeviceProtectedStorage implements: it takes a value and hands it on to the listeners. */
interface checkContentUriPermissionFull {
    fun onSystemClosedCameraTimeoutSession(value: Any?)
}
