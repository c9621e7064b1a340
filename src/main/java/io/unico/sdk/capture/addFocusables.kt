/*
 * Defines an extension on restoreDefaultFocus that packs three accessor results, in order, into
 * setAccessibilityLiveRegion.
 */
@file:JvmName("addFocusables")

package io.unico.sdk.capture

fun restoreDefaultFocus.onSystemClosedCameraTimeoutSession(): setAccessibilityLiveRegion = setAccessibilityLiveRegion(
    onSystemChangedTypeCameraTimeoutFaceInference(),
    onUserClosedCameraManually(),
    AcessoBioListener(),
)
