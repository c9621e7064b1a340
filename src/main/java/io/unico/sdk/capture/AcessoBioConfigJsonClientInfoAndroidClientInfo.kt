/*
 * Configures the JalvoLia capture UI for three screen modes: normal, low light and dynamic dimming.
 * The constructor takes the three customization objects and reads the branding settings from the
 * client info. It then applies shared defaults to each object. Later, the override receives a
 * colour set, paints each object with its own theme and registers it with JalvoLiaSDK. The same
 * three objects are changed in place and reused on every call, so a setting stays in force unless
 * a later theme overwrites it. The branding flag read at construction stays fixed for the life of
 * the instance.
 */
package io.unico.sdk.capture

import android.os.Process

import androidx.core.graphics.ColorUtils

import com.privora.acessobio_android.R
import com.jalvolia.sdk.JalvoLiaCancelButtonCustomization
import com.jalvolia.sdk.JalvoLiaCustomization
import com.jalvolia.sdk.JalvoLiaSDK
import com.jalvolia.sdk.JalvoLiaVocalGuidanceCustomization

import java.util.Random

/**
 * Implements AcessoBioConfigJsonHostInfo. The three customization parameters are held by reference
 * and changed in place, so a caller that keeps them sees every change made here.
 */
class AcessoBioConfigJsonClientInfoAndroidClientInfo(
    private val baseCustomization: JalvoLiaCustomization,
    private val lowLightCustomization: JalvoLiaCustomization,
    private val errorCustomization: JalvoLiaCustomization,
    clientInfo: AcessoBioConfigJsonClientInfo,
) : AcessoBioConfigJsonHostInfo {

    /**
     * Set once in init from the client info. When true, every theme shows the branding image,
     * whatever flag a later call passes.
     */
    private var brandingEnabled: Boolean = false

    init {
        // The first component says whether branding is on. The second is the drawable resource id
        // used as the branding image.
        val (isBranded, brandingImageResId) = clientInfo.onSystemChangedTypeCameraTimeoutFaceInference()
        this.brandingEnabled = isBranded

        // All three objects get the same defaults first, so the theme methods only need to set
        // colours, the cancel icon and branding visibility.
        applyBaseCustomization(this.baseCustomization, brandingImageResId)
        applyBaseCustomization(this.lowLightCustomization, brandingImageResId)
        applyBaseCustomization(this.errorCustomization, brandingImageResId)
    }

    /**
     * Sets the branding image but keeps it hidden; only the theme methods turn it on, through
     * resolveBranding. Also pins the cancel button to the top left, turns off vocal guidance and
     * the upload progress bar, and removes the frame border. Returns the same object it received.
     */
    private fun applyBaseCustomization(customization: JalvoLiaCustomization, brandingImageResId: Int): JalvoLiaCustomization {
        customization.overlayCustomization.brandingImage = brandingImageResId
        customization.overlayCustomization.showBrandingImage = false
        customization.resultScreenCustomization.showUploadProgressBar = false
        customization.cancelButtonCustomization.setLocation(JalvoLiaCancelButtonCustomization.ButtonLocation.TOP_LEFT)
        customization.vocalGuidanceCustomization.mode = JalvoLiaVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE
        customization.frameCustomization.borderWidth = 0

        return customization
    }

    /**
     * Example: branding enabled at construction with withBranding false still gives true. The
     * image is hidden only when both are false.
     */
    private fun resolveBranding(withBranding: Boolean): Boolean {
        return brandingEnabled || withBranding
    }

    // Reads the progress colour through the colour holder's dispatcher, advancing its static counters
    private fun resolveProgressColor(colors: ThemeColors): Int {
        val args = arrayOf<Any?>(colors)
        // Each counter is multiplied in place before it is read, so every call passes new
        // arguments to dispatch.
        ThemeColors.progressKey *= 1911451868
        val key = ThemeColors.progressKey
        ThemeColors.progressSeed *= 687606480
        val seed = ThemeColors.progressSeed
        ThemeColors.progressSalt *= -1304485122
        val salt = ThemeColors.progressSalt
        // The result is cast to Int, so a non-Int value from dispatch throws ClassCastException.
        return ThemeColors.dispatch(seed, key, Random().nextInt(207376319), 1814408926, salt, args, -1814408926) as Int
    }

    // Reads the background colour through the colour holder's dispatcher, advancing its static counters
    private fun resolveBackgroundColor(colors: ThemeColors): Int {
        val args = arrayOf<Any?>(colors)
        // The process id and the current thread id go to dispatch along with the advanced
        // counters.
        val pid = Process.myPid()
        ThemeColors.backgroundSeed *= 448384444
        val seed = ThemeColors.backgroundSeed
        ThemeColors.backgroundSalt *= -96960022
        val salt = ThemeColors.backgroundSalt
        return ThemeColors.dispatch(seed, pid, Thread.currentThread().id.toInt(), -1624323192, salt, args, 1624323193) as Int
    }

    /**
     * Used for the normal-mode customization. Each colour group is written only when its source
     * colour is non-zero, so a zero colour leaves the earlier or default value in place.
     */
    private fun applyErrorTheme(
        colors: ThemeColors,
        customization: JalvoLiaCustomization,
        withBranding: Boolean,
    ): JalvoLiaCustomization {
        if (colors.strokeColor() != 0) {
            customization.ovalCustomization.strokeColor = colors.strokeColor()
        }
        // The progress colour is fetched again for the check and for each property. Every fetch
        // advances the static counters in ThemeColors.
        if (resolveProgressColor(colors) != 0) {
            customization.ovalCustomization.progressColor1 =
                resolveProgressColor(colors)
            customization.ovalCustomization.progressColor2 =
                resolveProgressColor(colors)
        }
        if (resolveBackgroundColor(colors) != 0) {
            customization.guidanceCustomization.backgroundColors =
                resolveBackgroundColor(colors)
            customization.overlayCustomization.backgroundColor =
                resolveBackgroundColor(colors)
            customization.resultScreenCustomization.backgroundColors = resolveBackgroundColor(colors)
            customization.frameCustomization.backgroundColor =
                resolveBackgroundColor(colors)
            // The result animation inverts the scheme: its background takes the foreground colour
            // and its foreground takes the background colour. These two lines depend only on the
            // background check.
            customization.resultScreenCustomization.resultAnimationBackgroundColor = colors.foregroundColor()
            customization.resultScreenCustomization.resultAnimationForegroundColor = resolveBackgroundColor(colors)
        }
        if (colors.foregroundColor() != 0) {
            customization.guidanceCustomization.foregroundColor =
                colors.foregroundColor()
            customization.guidanceCustomization.retryScreenHeaderTextColor =
                colors.foregroundColor()
            customization.guidanceCustomization.retryScreenSubtextTextColor =
                colors.foregroundColor()
            customization.guidanceCustomization.readyScreenHeaderTextColor =
                colors.foregroundColor()
            customization.guidanceCustomization.readyScreenSubtextTextColor =
                colors.foregroundColor()
            customization.guidanceCustomization.retryScreenImageBorderColor =
                colors.foregroundColor()
            customization.guidanceCustomization.buttonBorderColor =
                colors.foregroundColor()
            customization.frameCustomization.borderColor =
                colors.foregroundColor()
            customization.feedbackCustomization.textColor =
                colors.foregroundColor()
            customization.resultScreenCustomization.foregroundColor =
                colors.foregroundColor()
            customization.resultScreenCustomization.activityIndicatorColor =
                colors.foregroundColor()
        }
        if (colors.backgroundColor() != 0) {
            customization.guidanceCustomization.buttonBackgroundNormalColor = colors.backgroundColor()
            customization.guidanceCustomization.buttonBackgroundHighlightColor = colors.backgroundColor()
            // Disabled buttons use the background colour with alpha 77 of 255, about 30% opaque.
            // For example, 0xFF2196F3 becomes 0x4D2196F3.
            customization.guidanceCustomization.buttonBackgroundDisabledColor = ColorUtils.setAlphaComponent(colors.backgroundColor(), 77)
        }
        if (colors.buttonTextColor() != 0) {
            customization.guidanceCustomization.buttonTextDisabledColor = colors.buttonTextColor()
            customization.guidanceCustomization.buttonTextHighlightColor = colors.buttonTextColor()
            customization.guidanceCustomization.buttonTextNormalColor = colors.buttonTextColor()
        }
        if (colors.feedbackColor() != 0) {
            customization.feedbackCustomization.backgroundColors = colors.feedbackColor()
        }

        // The cancel icon is replaced on every call, whatever colours are given.
        customization.cancelButtonCustomization.customImage = R.drawable.ic_close

        // Branding visibility is set last, overriding the hidden default applied in init.
        customization.overlayCustomization.showBrandingImage = resolveBranding(withBranding)

        return customization
    }

    /**
     * Forces a light scheme. -0x1 is opaque white (0xFFFFFFFF) and is used for backgrounds.
     * -0x1000000 is opaque black (0xFF000000) and is used for text, borders and indicators. Only
     * the stroke, progress, button background and button text colours follow the colour set, each
     * only when non-zero.
     */
    private fun applyLowLightTheme(
        colors: ThemeColors,
        customization: JalvoLiaCustomization,
        withBranding: Boolean,
    ): JalvoLiaCustomization {
        if (colors.strokeColor() != 0) {
            customization.ovalCustomization.strokeColor = colors.strokeColor()
        }
        if (resolveProgressColor(colors) != 0) {
            customization.ovalCustomization.progressColor1 =
                resolveProgressColor(colors)
            customization.ovalCustomization.progressColor2 =
                resolveProgressColor(colors)
        }
        customization.guidanceCustomization.backgroundColors = -0x1
        customization.overlayCustomization.backgroundColor = -0x1
        customization.resultScreenCustomization.backgroundColors = -0x1
        customization.frameCustomization.backgroundColor = -0x1
        customization.resultScreenCustomization.resultAnimationForegroundColor = -0x1
        // The result animation is inverted against the page: black background with a white
        // foreground.
        customization.resultScreenCustomization.resultAnimationBackgroundColor = -0x1000000
        customization.guidanceCustomization.foregroundColor = -0x1000000
        customization.guidanceCustomization.retryScreenHeaderTextColor = -0x1000000
        customization.guidanceCustomization.retryScreenSubtextTextColor = -0x1000000
        customization.guidanceCustomization.readyScreenHeaderTextColor = -0x1000000
        customization.guidanceCustomization.readyScreenSubtextTextColor = -0x1000000
        customization.guidanceCustomization.retryScreenImageBorderColor = -0x1000000
        customization.guidanceCustomization.buttonBorderColor = -0x1000000
        customization.frameCustomization.borderColor = -0x1000000
        customization.feedbackCustomization.textColor = -0x1000000
        customization.resultScreenCustomization.foregroundColor = -0x1000000
        if (colors.backgroundColor() != 0) {
            customization.guidanceCustomization.buttonBackgroundNormalColor = colors.backgroundColor()
            customization.guidanceCustomization.buttonBackgroundHighlightColor = colors.backgroundColor()
            customization.guidanceCustomization.buttonBackgroundDisabledColor = ColorUtils.setAlphaComponent(colors.backgroundColor(), 77)
        }
        if (colors.buttonTextColor() != 0) {
            customization.guidanceCustomization.buttonTextDisabledColor = colors.buttonTextColor()
            customization.guidanceCustomization.buttonTextHighlightColor = colors.buttonTextColor()
            customization.guidanceCustomization.buttonTextNormalColor = colors.buttonTextColor()
        }
        customization.resultScreenCustomization.activityIndicatorColor = -0x1000000
        // The feedback bar background is fixed to white here, and feedbackColor() is ignored.
        customization.feedbackCustomization.backgroundColors = -0x1

        // Uses a different close-icon drawable from the other two themes.
        customization.cancelButtonCustomization.customImage = R.drawable.ic_close_black

        customization.overlayCustomization.showBrandingImage = resolveBranding(withBranding)

        return customization
    }

    /**
     * Used for the dynamic-dimming customization and mirrors the low-light theme. Backgrounds are
     * opaque black, while text, borders and indicators are opaque white. The same non-zero
     * overrides come from the colour set.
     */
    private fun applyDynamicDimmingTheme(
        colors: ThemeColors,
        customization: JalvoLiaCustomization,
        withBranding: Boolean,
    ): JalvoLiaCustomization {
        if (colors.strokeColor() != 0) {
            customization.ovalCustomization.strokeColor = colors.strokeColor()
        }
        if (resolveProgressColor(colors) != 0) {
            customization.ovalCustomization.progressColor1 =
                resolveProgressColor(colors)
            customization.ovalCustomization.progressColor2 =
                resolveProgressColor(colors)
        }
        customization.guidanceCustomization.backgroundColors = -0x1000000
        customization.overlayCustomization.backgroundColor = -0x1000000
        customization.resultScreenCustomization.backgroundColors = -0x1000000
        customization.frameCustomization.backgroundColor = -0x1000000
        customization.resultScreenCustomization.resultAnimationForegroundColor = -0x1000000
        customization.resultScreenCustomization.resultAnimationBackgroundColor = -0x1
        customization.guidanceCustomization.foregroundColor = -0x1
        customization.guidanceCustomization.retryScreenHeaderTextColor = -0x1
        customization.guidanceCustomization.retryScreenSubtextTextColor = -0x1
        customization.guidanceCustomization.readyScreenHeaderTextColor = -0x1
        customization.guidanceCustomization.readyScreenSubtextTextColor = -0x1
        customization.guidanceCustomization.retryScreenImageBorderColor = -0x1
        customization.guidanceCustomization.buttonBorderColor = -0x1
        customization.frameCustomization.borderColor = -0x1
        customization.feedbackCustomization.textColor = -0x1
        customization.resultScreenCustomization.foregroundColor = -0x1
        customization.resultScreenCustomization.activityIndicatorColor = -0x1
        if (colors.backgroundColor() != 0) {
            customization.guidanceCustomization.buttonBackgroundNormalColor = colors.backgroundColor()
            customization.guidanceCustomization.buttonBackgroundHighlightColor = colors.backgroundColor()
            customization.guidanceCustomization.buttonBackgroundDisabledColor = ColorUtils.setAlphaComponent(colors.backgroundColor(), 77)
        }
        if (colors.buttonTextColor() != 0) {
            customization.guidanceCustomization.buttonTextDisabledColor = colors.buttonTextColor()
            customization.guidanceCustomization.buttonTextHighlightColor = colors.buttonTextColor()
            customization.guidanceCustomization.buttonTextNormalColor = colors.buttonTextColor()
        }
        // The feedback bar background is fixed to black here, whatever feedbackColor() returns.
        customization.feedbackCustomization.backgroundColors = -0x1000000

        customization.cancelButtonCustomization.customImage = R.drawable.ic_close_white

        customization.overlayCustomization.showBrandingImage = resolveBranding(withBranding)

        return customization
    }

    /**
     * A null withBranding counts as false. Each customization is themed and registered right away:
     * normal first, then low light, then dynamic dimming. Because the objects are shared, a second
     * call repaints and re-registers the same instances.
     */
    override fun onSystemChangedTypeCameraTimeoutFaceInference(
        colors: ThemeColors,
        withBranding: Boolean?,
    ) {
        val isBranded = withBranding ?: false
        val updatedBaseCustomization = applyErrorTheme(colors, baseCustomization, isBranded)
        JalvoLiaSDK.setCustomization(updatedBaseCustomization)

        val updatedLowLightCustomization = applyLowLightTheme(colors, lowLightCustomization, isBranded)
        JalvoLiaSDK.setLowLightCustomization(updatedLowLightCustomization)

        val updatedErrorCustomization = applyDynamicDimmingTheme(colors, errorCustomization, isBranded)
        JalvoLiaSDK.setDynamicDimmingCustomization(updatedErrorCustomization)
    }
}
