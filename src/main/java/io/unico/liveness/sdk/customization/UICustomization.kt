/*
 * Holds the settings for the liveness SDK UI: six nested customization objects that default to
 * fresh instances, a status-bar flag, and optional dialog style, anti-scam and logo settings. The
 * class replaces the generated equals and hashCode with explicit ones over all ten constructor
 * properties, and the four var properties take part in both, so changing them after construction
 * changes the instance's hash.
 */
package io.unico.liveness.sdk.customization

/**
 * Customize the Liveness SDK UI.
 */
data class UICustomization @JvmOverloads constructor(
    /**
     * Set toolbar look and feel
     */
    val toolbarCustomization: ToolbarCustomization = ToolbarCustomization(),

    /**
     * Select liveness detection guidance
     */
    val centerHintCustomization: CenterHintCustomization = CenterHintCustomization(),

    /**
     * Guidance animation
     */
    val hintAnimation: HintAnimation = HintAnimation(),

    /**
     * Customize face frame
     */
    val faceFrameCustomization: FaceFrameCustomization = FaceFrameCustomization(),

    /**
     * Customize the version label
     */
    val versionLabelCustomization: VersionLabelCustomization = VersionLabelCustomization(),

    /**
     * Set background
     */
    val backgroundCustomization: BackgroundCustomization = BackgroundCustomization(),

    /**
     * Set to true for the SDK fullscreen
     */
    var hideStatusBar: Boolean = true,

    /**
     * Set Dialog styling
     */
    var dialogStyle: Int? = null,

    /**
     * Anti-Scam hint text
     */
    var antiScamCustomization: AntiScamCustomization? = null,

    /**
     * Logo
     */
    var logoCustomization: LogoCustomization? = null,
) {
    /**
     * Checks the properties in declaration order and returns false at the first mismatch. Nested
     * objects are compared with their own equals, and nullable properties match when both are
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Also rejects a null other, because a null reference never passes the is check.
        if (other !is UICustomization) return false

        if (this.toolbarCustomization != other.toolbarCustomization) return false
        if (this.centerHintCustomization != other.centerHintCustomization) return false
        if (this.hintAnimation != other.hintAnimation) return false
        if (this.faceFrameCustomization != other.faceFrameCustomization) return false
        if (this.versionLabelCustomization != other.versionLabelCustomization) return false
        if (this.backgroundCustomization != other.backgroundCustomization) return false
        if (this.hideStatusBar != other.hideStatusBar) return false
        if (this.dialogStyle != other.dialogStyle) return false
        if (this.antiScamCustomization != other.antiScamCustomization) return false
        if (this.logoCustomization != other.logoCustomization) return false
        return true
    }

    /**
     * Folds each property's hash into the result by multiplying by 31 and then adding. For
     * example, hashes 1 and 2 for the first two properties give 31*1+2 = 33 after the second step.
     */
    override fun hashCode(): Int {
        var result = toolbarCustomization.hashCode()
        result = 31 * result + centerHintCustomization.hashCode()
        result = 31 * result + hintAnimation.hashCode()
        result = 31 * result + faceFrameCustomization.hashCode()
        result = 31 * result + versionLabelCustomization.hashCode()
        result = 31 * result + backgroundCustomization.hashCode()
        // Booleans hash as 1 or 0
        result = 31 * result + (if (hideStatusBar) 1 else 0)
        // A null value adds 0 here, and so does a dialogStyle of 0 because an Int hashes to its
        // own value. The two cases share a hash even though equals tells them apart.
        result = 31 * result + (dialogStyle?.hashCode() ?: 0)
        result = 31 * result + (antiScamCustomization?.hashCode() ?: 0)
        result = 31 * result + (logoCustomization?.hashCode() ?: 0)
        return result
    }
}
