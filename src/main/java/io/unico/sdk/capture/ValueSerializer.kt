package io.unico.sdk.capture

/** Turns a value into its string form (SerializeValueUseCase). */
interface ValueSerializer {
    fun serialize(value: SerializableValue): String
}
