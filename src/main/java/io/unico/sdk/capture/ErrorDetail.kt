package io.unico.sdk.capture

/** The code and message of an error. */
data class ErrorDetail(val code: String, val message: String)
