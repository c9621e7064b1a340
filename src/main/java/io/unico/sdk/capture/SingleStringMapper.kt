package io.unico.sdk.capture

/** Maps one string to another (DefaultStringResolver). */
interface SingleStringMapper {
    fun map(value: String): String
}
