package io.unico.liveness.sdk.customization

/** Which way an animated icon points (Icons). */
enum class Orientation {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
}
