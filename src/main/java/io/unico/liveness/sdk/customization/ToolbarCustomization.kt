package io.unico.liveness.sdk.customization

/** Customizes the liveness screen's toolbar; null keeps the screen's own look. */
data class ToolbarCustomization @JvmOverloads constructor(
    var closeButtonColor: Color? = null,
    var backgroundAlpha: Int? = null,
    var titleText: String? = null,
)
