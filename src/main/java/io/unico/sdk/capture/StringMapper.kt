package io.unico.sdk.capture

/** Maps two strings to one (StringMapperDelegate). */
interface StringMapper {
    fun map(first: String, second: String): String
}
