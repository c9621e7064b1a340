package io.unico.sdk.capture

/** A search's outcome: its details, or the error (SearchTrigger). */
sealed class SearchResult<out T> {
    class Success<out T>(val details: T) : SearchResult<T>()

    class Failure(val error: Throwable) : SearchResult<Nothing>()
}
