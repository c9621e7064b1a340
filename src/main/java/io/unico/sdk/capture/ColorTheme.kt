package io.unico.sdk.capture

/** The colours that toUICustomization reads, each a colour int. */
interface ColorTheme {
    fun closeButtonColor(): Int

    fun hintTextColor(): Int

    fun hintBackgroundColor(): Int

    fun faceNotAlignedColor(): Int

    fun faceAlignedColor(): Int

    fun backgroundColor(): Int
}
