package io.unico.sdk.capture

/** The data source that DefaultStringRepository hands on to. */
interface StringDataSource {
    suspend fun fetch(): String
}
