package io.unico.sdk.capture

/** The result of a menu fetch (CaptureViewModel): its data, or the error it failed with. */
sealed class MenuCaptureResult<out T> {
    class Success<out T>(val data: T) : MenuCaptureResult<T>()

    class Failure(val error: Throwable) : MenuCaptureResult<Nothing>()
}
