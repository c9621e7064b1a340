package io.unico.sdk.capture

/** The colours that resolveThemeColors (ThemeColorMapper) resolves from a theme (not the screens' ThemeColors); 0 means unset. */
class ResolvedThemeColors(
    val backgroundColor: Int = 0,
    val silhouetteSuccess: Int = 0,
    val silhouetteError: Int = 0,
    val silhouetteNeutral: Int = 0,
    val boxMessage: Int = 0,
    val textMessage: Int = 0,
    val backgroundPopupError: Int = 0,
    val textPopupError: Int = 0,
    val backgroundButtonPopupError: Int = 0,
    val textButtonPopupError: Int = 0,
    val backgroundTakePictureButton: Int = 0,
    val iconTakePictureButton: Int = 0,
    val backgroundBottomDocument: Int = 0,
    val textBottomDocument: Int = 0,
    val progressBar: Int = 0,
    val buttonCancel: Int = 0,
)
