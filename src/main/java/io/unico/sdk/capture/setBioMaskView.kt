package io.unico.sdk.capture

/**
 * A decode-state holder (hidden layer): a plain mutable holder of the fields its callers read and write,
 * the position in the input and the current key char.
 */
class setBioMaskView {
    @JvmField
    var AcessoBioListener: Int = 0

    @JvmField
    var onSystemChangedTypeCameraTimeoutFaceInference: Char = '\u0000'
}
