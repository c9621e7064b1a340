package io.unico.liveness.sdk.customization

/** Customizes the liveness screen's center hint; null keeps the screen's own look. */
data class CenterHintCustomization @JvmOverloads constructor(
    var textColor: Color? = null,
    var verticalPosition: Int? = null,
    var backgroundColor: Color? = null,
    var backgroundOpacity: Int? = null,
    var textAlpha: Int? = null,
)
