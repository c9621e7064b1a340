package io.unico.sdk.capture

/** Why a request gave no result. */
class RequestError(val message: String = "")
