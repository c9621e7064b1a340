package io.unico.sdk.capture

/** The result StatusCodeMapper maps a status to: a code. */
sealed class StatusResult {
    data class Coded(val code: Int) : StatusResult()
}
