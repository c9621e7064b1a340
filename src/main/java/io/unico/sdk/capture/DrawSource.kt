package io.unico.sdk.capture

/** Fetches a [DrawResult]. */
interface DrawSource {
    suspend fun fetch(): DrawResult
}
