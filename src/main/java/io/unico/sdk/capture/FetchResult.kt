package io.unico.sdk.capture

/** The result of a fetch (Fetcher, StringFetcher, SuspendFetcher); ServerContextConsumerImpl reads a success's payload. */
sealed class FetchResult<out T> {
    class Success<out T>(private val payload: T) : FetchResult<T>() {
        fun payload(): T = payload
    }
}
