package io.unico.sdk.capture

/** What a [NetworkClient] gives back: the response read as [T], or the network error. */
sealed class NetworkResult<out T> {
    class Success<out T>(private val value: T) : NetworkResult<T>() {
        fun value(): T = value
    }

    class Failure(private val error: NetworkError) : NetworkResult<Nothing>() {
        fun error(): NetworkError = error
    }
}
