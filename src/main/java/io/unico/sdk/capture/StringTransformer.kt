package io.unico.sdk.capture

/** Makes one string from two (StringMapperDelegate). */
interface StringTransformer {
    fun transform(first: String, second: String): String
}
