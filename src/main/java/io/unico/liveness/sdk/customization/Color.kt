package io.unico.liveness.sdk.customization

/** A color of the liveness UI: a color resource, or a color value. */
sealed class Color {
    data class ColorRes(val resId: Int) : Color()

    data class ColorInt(val color: Int) : Color()
}
