package io.unico.sdk.capture

/** The result of a call: the payload it gave, or the error it failed with. */
sealed class CallResult<out T> {
    class Success<out T>(private val payload: T) : CallResult<T>() {
        fun payload(): T = payload
    }

    class Failure(val error: Throwable) : CallResult<Nothing>()
}
