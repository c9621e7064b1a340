package io.unico.liveness.sdk.customization

/** Customizes the face frame's stroke; null keeps the screen's own look. */
data class FaceFrameCustomization @JvmOverloads constructor(
    var strokeFaceNotAlignedColor: Color? = null,
    var strokeFaceAlignedColor: Color? = null,
)
