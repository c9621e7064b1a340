package io.unico.sdk.capture

/**
 * A decode-state holder (hidden layer) of the scrambled files: a plain mutable holder of the positions and
 * values their decode loops read and write.
 */
class showPredictLoading {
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
typealias initPaints = showPredictLoading
typealias maskClose = showPredictLoading
typealias onDraw = showPredictLoading
typealias accessgetDorothyActivityCallbackcp = showPredictLoading
typealias accesssetDorothyRetryColorscp = showPredictLoading
