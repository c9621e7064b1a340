package io.unico.sdk.capture

/**
 * A decode-state holder (hidden layer) of getProjectId's text decoder: a plain mutable holder of the
 * position, the current input char and the rotation its loop reads and writes.
 */
class showPredictLoading {
    @JvmField
    var AcessoBioListener: Int = 0

    @JvmField
    var onErrorAcessoBio: Int = 0

    @JvmField
    var onSystemClosedCameraTimeoutSession: Char = '\u0000'
}
