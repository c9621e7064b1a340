package io.unico.sdk.capture

/** Why a request failed: the message, and the HTTP status code when there was one. */
class NetworkError(val message: String, val code: Int? = null)
