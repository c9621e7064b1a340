package io.unico.sdk.capture

/**
 * Extracts the value from a [CaptureResult] if it is [CaptureResult.Success].
 *
 * @param T The type of the value.
 * @receiver The [CaptureResult].
 * @return The value if the result is [CaptureResult.Success], or null otherwise.
 */
fun <T> CaptureResult<T>.valueOrNull(): T? =
    if (this is CaptureResult.Success) {
        value
    } else {
        null
    }

/**
 * Extracts the error from a [CaptureResult] if it is [CaptureResult.Failure].
 *
 * Creates a [CaptureError] with an empty first argument if the result is not [CaptureResult.Failure].
 *
 * @param T The type of the value.
 * @receiver The [CaptureResult].
 * @return The error if the result is [CaptureResult.Failure], or a default [CaptureError] otherwise.
 */
fun <T> CaptureResult<T>.errorOrDefault(): CaptureError =
    if (this is CaptureResult.Failure) {
        error
    } else {
        CaptureError("")
    }

/**
 * Executes the given function with the value if the result is [CaptureResult.Success].
 *
 * @param T The type of the value.
 * @receiver The [CaptureResult].
 * @param function The function to execute with the value.
 * @return The original [CaptureResult].
 */
fun <T> CaptureResult<T>.onSuccess(function: (T) -> Unit): CaptureResult<T> {
    if (this is CaptureResult.Success) {
        function(value)
    }

    return this
}

/**
 * Executes the given function with the error if the result is [CaptureResult.Failure].
 *
 * @param T The type of the value.
 * @receiver The [CaptureResult].
 * @param function The function to execute with the error.
 * @return The original [CaptureResult].
 */
fun <T> CaptureResult<T>.onFailure(function: (CaptureError) -> Unit): CaptureResult<T> {
    if (this is CaptureResult.Failure) {
        function(error)
    }

    return this
}
