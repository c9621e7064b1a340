package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.privora.acessobio_android.R
import com.privora.acessobio_android.onboarding.IAcessoBioTheme

/**
 * Maps IAcessoBioTheme color properties to Android colors.
 * Falls back to default resource colors when theme properties are null or invalid.
 * Supports both color resources (Int) and hex color strings (String).
 *
 * @param theme The theme configuration
 * @param context Android context for accessing resources
 * @return ThemeColors with resolved color values
 */
internal fun resolveThemeColors(
    theme: IAcessoBioThemeProgressBar,
    context: Context
): ResolvedThemeColors {
    return try {
        ResolvedThemeColors(
            backgroundColor = resolveColor(
                context, theme.colorBackground,
                R.color.unico_color_background
            ),
            silhouetteSuccess = resolveColor(
                context,
                theme.colorSilhouetteSuccess,
                R.color.unico_color_silhouette_success
            ),
            silhouetteError = resolveColor(
                context,
                theme.colorSilhouetteError,
                R.color.unico_color_silhouette_error
            ),
            silhouetteNeutral = resolveColor(
                context,
                theme.colorSilhouetteNeutral,
                R.color.unico_color_silhouette_neutral
            ),
            boxMessage = resolveColor(
                context, theme.colorBoxMessage,
                R.color.unico_color_box_message
            ),
            textMessage = resolveColor(
                context, theme.colorTextMessage,
                R.color.unico_color_text_message
            ),
            backgroundPopupError = resolveColor(
                context,
                theme.colorBackgroundPopupError,
                R.color.unico_color_background_popup_error
            ),
            textPopupError = resolveColor(
                context, theme.colorTextPopupError,
                R.color.unico_color_text_popup_error
            ),
            backgroundButtonPopupError = resolveColor(
                context,
                theme.colorBackgroundButtonPopupError,
                R.color.unico_color_background_button_popup_error
            ),
            textButtonPopupError = resolveColor(
                context,
                theme.colorTextButtonPopupError,
                R.color.unico_color_text_button_popup_error
            ),
            backgroundTakePictureButton = resolveColor(
                context,
                theme.colorBackgroundTakePictureButton,
                R.color.unico_color_background_take_picture_button
            ),
            iconTakePictureButton = resolveColor(
                context,
                theme.colorIconTakePictureButton,
                R.color.unico_color_icon_take_picture_button
            ),
            backgroundBottomDocument = resolveColor(
                context,
                theme.colorBackgroundBottomDocument,
                R.color.unico_color_background_bottom_document
            ),
            textBottomDocument = resolveColor(
                context,
                theme.colorTextBottomDocument,
                R.color.unico_color_text_bottom_document
            ),
            progressBar = resolveColor(
                context, theme.colorProgressBar,
                R.color.unico_color_progress_bar_capture
            ),
            buttonCancel = ContextCompat.getColor(
                context,
                R.color.unico_color_button_cancel
            )
        )
    } catch (e: Exception) {
        ResolvedThemeColors()
    }
}

/**
 * Resolves a color from the theme or returns the default color resource.
 *
 * Handles the supported value types:
 * - Int: Resource ID if > 0, otherwise used directly as a color value
 * - String: Hex color code (e.g., "#FF5733")
 * - null: Uses default resource color
 */
private fun resolveColor(
    context: Context,
    themeColor: Any?,
    defaultColorResId: Int,
): Int {
    return try {
        when (themeColor) {
            null -> {
                // Use default resource color if theme color is null
                ContextCompat.getColor(
                    context,
                    defaultColorResId
                )
            }

            is Int -> {
                // Check if it's a valid resource ID
                if (themeColor > 0) {
                    // Valid resource ID - get color from resources
                    ContextCompat.getColor(
                        context,
                        themeColor
                    )
                } else {
                    // Not a resource ID - return as-is (could be a color value)
                    themeColor
                }
            }

            is String -> {
                // Parse as hex color string
                Color.parseColor(themeColor)
            }

            else -> {
                // Fallback to default resource
                ContextCompat.getColor(context, defaultColorResId)
            }
        }
    } catch (e: Exception) {
        // Fallback to default resource color on error
        ContextCompat.getColor(
            context,
            defaultColorResId
        )
    }
}
