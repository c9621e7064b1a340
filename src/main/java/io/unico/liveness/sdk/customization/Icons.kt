/*
 * Supplies the icons for the liveness screens, each defaulting to an animated icon built from a
 * raw resource. Only arrowDown, arrowLeft and arrowRight pass an Orientation; every other default
 * omits that argument.
 */
package io.unico.liveness.sdk.customization

import io.unico.liveness.sdk.R

/**
 * As a data class with a default for every field, callers can replace single icons by named
 * argument, as in Icons(zoomIn = custom), or through copy(), and keep all other defaults.
 */
data class Icons(
    val accessories: Icon = Icon.AnimatedIcon(R.raw.accessories),
    val arrowDown: Icon = Icon.AnimatedIcon(R.raw.arrow_down, Orientation.BOTTOM),
    val arrowLeft: Icon = Icon.AnimatedIcon(R.raw.arrow_left, Orientation.LEFT),
    val arrowRight: Icon = Icon.AnimatedIcon(R.raw.arrow_right, Orientation.RIGHT),
    val arrowUp: Icon = Icon.AnimatedIcon(R.raw.arrow_up),
    val closeEye: Icon = Icon.AnimatedIcon(R.raw.close_eye),
    val fadeDown: Icon = Icon.AnimatedIcon(R.raw.fade_down),
    val fadeLeft: Icon = Icon.AnimatedIcon(R.raw.fade_left),
    val fadeRight: Icon = Icon.AnimatedIcon(R.raw.fade_right),
    val fadeUp: Icon = Icon.AnimatedIcon(R.raw.fade_up),
    val fromSmile: Icon = Icon.AnimatedIcon(R.raw.from_smile),
    val lightOff: Icon = Icon.AnimatedIcon(R.raw.light_off),
    val lightOn: Icon = Icon.AnimatedIcon(R.raw.light_on),
    val openEye: Icon = Icon.AnimatedIcon(R.raw.open_eye),
    val openEyeWide: Icon = Icon.AnimatedIcon(R.raw.open_eye_wide),
    val toSmile: Icon = Icon.AnimatedIcon(R.raw.to_smile),
    val zoomIn: Icon = Icon.AnimatedIcon(R.raw.zoom_in),
    val zoomOut: Icon = Icon.AnimatedIcon(R.raw.zoom_out),
)
