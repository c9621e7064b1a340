/*
 * Supplies capture texts chosen by a variant held in a companion field, so every instance reads
 * and writes the same selection.
 */
package io.unico.sdk.capture

class HandwritingDelegatorCallback : TextProvider {
    companion object {
        /**
         * Starts as PRIMARY, and setVariant on any instance changes what all instances return.
         */
        private var delegatorState = TextVariant.PRIMARY
    }

    override fun setVariant(value: TextVariant) {
        delegatorState = value
    }

    override fun getVariant() = delegatorState

    override fun variantText(): String {
        return when (delegatorState) {
            TextVariant.PRIMARY -> CaptureText.PrimaryVariantText.text()
            TextVariant.SECONDARY -> CaptureText.SecondaryVariantText.text()
            TextVariant.TERTIARY -> CaptureText.TertiaryVariantText.text()
        }
    }

    /**
     * SINGLE yields one text paired with an empty string, while null yields a first and second
     * text; unlike variantText, SECONDARY and TERTIARY share the same alternate texts here.
     */
    override fun textPair(delegate: TextKind?) = when (delegate) {
        TextKind.SINGLE -> when (delegatorState) {
            TextVariant.PRIMARY -> CaptureText.PrimarySingleText.text() to ""
            TextVariant.SECONDARY, TextVariant.TERTIARY -> CaptureText.AlternateSingleText.text() to ""
        }
        null -> when (delegatorState) {
            TextVariant.PRIMARY -> CaptureText.PrimaryFirstText.text() to CaptureText.PrimarySecondText.text()
            TextVariant.SECONDARY, TextVariant.TERTIARY -> CaptureText.AlternateFirstText.text() to CaptureText.AlternateSecondText.text()
        }
    }
}
