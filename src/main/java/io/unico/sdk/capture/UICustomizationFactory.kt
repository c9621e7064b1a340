/*
 * Turns a ColorTheme into a UICustomization, taking every color from the theme and setting sizes,
 * alphas and positions to fixed constants.
 */
package io.unico.sdk.capture

import io.unico.liveness.sdk.customization.BackgroundCustomization
import io.unico.liveness.sdk.customization.CenterHintCustomization
import io.unico.liveness.sdk.customization.Color
import io.unico.liveness.sdk.customization.FaceFrameCustomization
import io.unico.liveness.sdk.customization.HintAnimation
import io.unico.liveness.sdk.customization.ToolbarCustomization
import io.unico.liveness.sdk.customization.UICustomization
import io.unico.liveness.sdk.customization.VersionLabelCustomization

internal fun toUICustomization(theme: ColorTheme): UICustomization {
    val toolbar = ToolbarCustomization().apply {
        closeButtonColor = colorOf(
            theme.closeButtonColor()
        )
        backgroundAlpha = 0
        titleText = ""
    }
    val centerHint = CenterHintCustomization().apply {
        textColor = colorOf(
            theme.hintTextColor()
        )
        verticalPosition = 50
        backgroundColor = colorOf(
            theme.hintBackgroundColor()
        )
        backgroundOpacity = 50
        textAlpha = 100
    }
    // HintAnimation keeps its defaults, since nothing from the theme feeds into it.
    val animation = HintAnimation()
    val faceFrame = FaceFrameCustomization().apply {
        strokeFaceNotAlignedColor = colorOf(
            theme.faceNotAlignedColor()
        )
        strokeFaceAlignedColor = colorOf(
            theme.faceAlignedColor()
        )
    }
    val versionLabel = VersionLabelCustomization().apply {
        textSize = 12
        // The version label uses the theme's background color at alpha 20, the same color the
        // background below uses at alpha 100.
        textColor = colorOf(
            theme.backgroundColor()
        )
        textAlpha = 20
    }
    val background = BackgroundCustomization().apply {
        backgroundColor = colorOf(
            theme.backgroundColor()
        )
        backgroundAlpha = 100
    }
    // The arguments are positional, so their order of toolbar, hint, animation, face frame,
    // version label and background must match UICustomization's parameters.
    return UICustomization(
        toolbar,
        centerHint,
        animation,
        faceFrame,
        versionLabel,
        background,
    )
}

/**
 * Wraps a raw Int color in Color.ColorInt so that every color setter receives the library's own
 * color type.
 */
private fun colorOf(value: Int) = Color.ColorInt(value)
