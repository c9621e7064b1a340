package io.unico.liveness.sdk.exceptions

/** The SDK's error; [apiErrorCode] is the code of the failed call, when there is one. */
open class OzException : Exception {

    val apiErrorCode: Int?

    constructor(message: String?) : super(message) {
        apiErrorCode = null
    }

    constructor(apiErrorCode: Int, message: String?) : super(message) {
        this.apiErrorCode = apiErrorCode
    }

    constructor(cause: Throwable) : super(cause) {
        apiErrorCode = null
    }
}
