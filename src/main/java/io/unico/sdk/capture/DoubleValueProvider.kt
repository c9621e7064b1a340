package io.unico.sdk.capture

/** Gives a double value, or null when there is none (IntBackedDoubleProvider). */
interface DoubleValueProvider {
    fun getValue(): Double?
}
