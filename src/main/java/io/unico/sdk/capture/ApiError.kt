/*
 * Each failure kind below is one shared object with no message, so it can be compared by identity.
 */
package io.unico.sdk.capture

/** Why an API call failed. */
open class ApiError(message: String? = null) : Exception(message) {
    object InvalidResponse : ApiError()

    object RequestFailed : ApiError()

    object StandardEncodingFailed : ApiError()

    object AlternateEncodingFailed : ApiError()
}
