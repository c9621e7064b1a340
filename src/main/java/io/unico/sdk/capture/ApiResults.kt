package io.unico.sdk.capture

/** Reads an [ApiResult]. */
object ApiResults {
    /** The success's value; a failure throws its [ApiError]. */
    @JvmStatic
    fun <T> unwrap(result: ApiResult<T>): T = when (result) {
        is ApiResult.Success -> result.value()
        is ApiResult.Failure -> throw result.error
    }
}
