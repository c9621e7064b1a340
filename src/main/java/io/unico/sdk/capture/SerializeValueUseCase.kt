/*
 * Delegates serialization to the injected serializer and returns its string unchanged.
 */
package io.unico.sdk.capture

internal class SerializeValueUseCase(private val serializer: ValueSerializer) {

	fun serialize(value: SerializableValue): String = serializer.serialize(value)
}
