package io.unico.sdk.capture

interface StringStore {

    fun write(value: String)

    fun read(): String
}
