package io.unico.sdk.capture

/** The result of an API call: its value, or the API error. */
sealed class ApiResult<out T> {
    class Success<out T>(private val value: T) : ApiResult<T>() {
        fun value(): T = value
    }

    class Failure(val error: ApiError) : ApiResult<Nothing>()
}
