package io.unico.sdk.capture

/**
 * What a processed selfie carries besides its state (SelfieProcessor): the image, and the two values
 * that UnicoCheckCameraOpenerSelfie hands to the result screen. StartupActivity shows that screen
 * when there is a result and an image.
 */
class SelfieExtras(
    private val imageBase64: String?,
    private val primaryValue: String?,
    private val secondaryValue: String?,
) {
    fun imageBase64(): String? = imageBase64

    fun primaryValue(): String? = primaryValue

    fun secondaryValue(): String? = secondaryValue

    fun hasResult(): Boolean = primaryValue != null || secondaryValue != null
}
