/*
 * Maps two strings by passing both, in order, to the wrapped transformer.
 */
package io.unico.sdk.capture

class StringMapperDelegate(private val delegate: StringTransformer) : StringMapper {
    override fun map(first: String, second: String): String = delegate.transform(first, second)
}
