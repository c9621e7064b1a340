/*
 * Casts each input to MapperInput, which throws if it is not one, then returns the converter's
 * result.
 */
package io.unico.sdk.capture

public class ConvertingMapper(private val converter: InputConverter) : Mapper<Any, Any> {

	override fun map(o: Any): Any {
		return mapInput(o as MapperInput)
	}

	private fun mapInput(input: MapperInput): Any {
		return converter.convert(input)
	}

}
