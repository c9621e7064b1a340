package io.unico.sdk.capture

/** The result of a fetch (Fetcher, StringFetcher, SuspendFetcher): its payload, or the error it ended with. */
sealed class FetchResult<out T> {
    class Success<out T>(private val payload: T) : FetchResult<T>() {
        fun payload(): T = payload
    }

    class Failure(private val error: Throwable) : FetchResult<Nothing>() {
        fun error(): Throwable = error
    }
}
