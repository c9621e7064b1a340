package io.unico.sdk.capture

/** Resolves a value by key (EncodedValueResolver). */
interface ValueResolver {
    fun resolve(key: String, value: String): String?
}
