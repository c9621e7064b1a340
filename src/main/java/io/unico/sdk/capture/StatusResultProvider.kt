package io.unico.sdk.capture

/** Gives the result for a status that StatusCodeMapper does not map to a fixed code. */
interface StatusResultProvider {
    fun provide(): StatusResult
}
