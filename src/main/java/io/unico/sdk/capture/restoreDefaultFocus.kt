package io.unico.sdk.capture

/** The value whose three parts addFocusables maps to a [setAccessibilityLiveRegion]. */
interface restoreDefaultFocus {
    fun onSystemChangedTypeCameraTimeoutFaceInference(): Any?

    fun onUserClosedCameraManually(): Any?

    fun AcessoBioListener(): Any?
}
