package io.unico.sdk.capture

/** Gives the threshold that [AsyncSessionCheck] passes on. */
interface ThresholdSource {
    fun threshold(): Double?
}
