package io.unico.sdk.capture

/** The result of a request: its data, or the request error. */
sealed class RequestResult<out T> {
    class Success<out T>(private val value: T) : RequestResult<T>() {
        fun value(): T = value

        fun data(): T = value
    }

    class Failure<out T>(val error: RequestError) : RequestResult<T>() {
        fun error(): RequestError = error
    }

    fun dataOrNull(): T? = (this as? Success<T>)?.value()

    fun errorOrDefault(): RequestError = (this as? Failure<T>)?.error ?: RequestError()
}
