package io.unico.sdk.capture

/** The result of a call: the value it gave, or the error it ended with. */
sealed class Outcome<out T> {
    class Success<out T>(private val value: T) : Outcome<T>() {
        fun value(): T = value
    }

    class Failure(private val error: CaptureError) : Outcome<Nothing>() {
        fun error(): CaptureError = error
    }
}
