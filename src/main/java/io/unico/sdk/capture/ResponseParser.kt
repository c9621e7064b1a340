package io.unico.sdk.capture

/** Reads the value out of an API response: a failure is thrown as its error. */
object ResponseParser {
    fun parse(response: ApiResult<*>): Any? = when (response) {
        is ApiResult.Success -> response.value()
        is ApiResult.Failure -> throw response.error
    }
}
