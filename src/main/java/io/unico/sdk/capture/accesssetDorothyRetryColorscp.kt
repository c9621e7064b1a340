package io.unico.sdk.capture

/**
 * A decode-state holder (hidden layer) of the scrambled files: a plain mutable holder of the positions and
 * values their decode loops read and write.
 */
class accesssetDorothyRetryColorscp {
    @JvmField
    var AcessoBioListener: Int = 0

    @JvmField
    var onErrorAcessoBio: Int = 0

    @JvmField
    var onSystemClosedCameraTimeoutSession: Int = 0

    @JvmField
    var onUserClosedCameraManually: Int = 0

    @JvmField
    var onSystemChangedTypeCameraTimeoutFaceInference: Int = 0

    @JvmField
    var index: Int = 0
}

// Other names the scrambled files give to the same holder (the same fields, or some of them).
typealias initPaints = accesssetDorothyRetryColorscp
typealias maskClose = accesssetDorothyRetryColorscp
typealias onDraw = accesssetDorothyRetryColorscp
typealias accessgetDorothyActivityCallbackcp = accesssetDorothyRetryColorscp
