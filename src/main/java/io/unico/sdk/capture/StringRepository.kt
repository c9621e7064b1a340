package io.unico.sdk.capture

/** A repository of a string (DefaultStringRepository). */
interface StringRepository {
    suspend fun load(): String
}
