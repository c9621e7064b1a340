package io.unico.sdk.capture

/** Converts the input that [ConvertingMapper] maps. */
interface InputConverter {
    fun convert(input: MapperInput): Any
}
