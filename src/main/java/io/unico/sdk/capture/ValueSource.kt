package io.unico.sdk.capture

/** A source one reads a value from (DoubleSource). */
interface ValueSource<T> {
    fun read(): T
}
