package io.unico.sdk.capture

/** Holds one string value (StringValueHolder). */
interface StringValueStore {
    fun setValue(str: String)

    fun getValue(): String
}
