package io.unico.sdk.capture

/**
 * The theme that resolveThemeColors (ThemeColorMapper) reads: IAcessoBioTheme's colours plus the progress bar colour,
 * which the built IAcessoBioTheme lacks. Each value is a colour resource id, a colour value, a hex string or null.
 */
interface IAcessoBioThemeProgressBar {
    val colorBackground: Any?
    val colorSilhouetteSuccess: Any?
    val colorSilhouetteError: Any?
    val colorSilhouetteNeutral: Any?
    val colorBoxMessage: Any?
    val colorTextMessage: Any?
    val colorBackgroundPopupError: Any?
    val colorTextPopupError: Any?
    val colorBackgroundButtonPopupError: Any?
    val colorTextButtonPopupError: Any?
    val colorBackgroundTakePictureButton: Any?
    val colorIconTakePictureButton: Any?
    val colorBackgroundBottomDocument: Any?
    val colorTextBottomDocument: Any?
    val colorProgressBar: Any?
}
