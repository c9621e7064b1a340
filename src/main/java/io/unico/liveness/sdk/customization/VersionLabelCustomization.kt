package io.unico.liveness.sdk.customization

import io.unico.liveness.sdk.R

/**
 * Customizes the version label view.
 */
data class VersionLabelCustomization @JvmOverloads constructor(
    /**
     * The version label font.
     */
    var textFont: Int? = null,
    /**
     * The version label font size.
     */
    var textSize: Int? = null,
    /**
     * The version label font style.
     */
    var textFontStyle: Int? = null,
    /**
     * The version label color.
     */
    var textColor: Color = Color.ColorRes(R.color.icons_color),
    /**
     * The version label alpha.
     */
    var textAlpha: Int? = null,
    /**
     * A style reference.
     */
    val textStyle: Int = R.style.Sdk_Text_Version
)
