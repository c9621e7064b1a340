package io.unico.sdk.capture

/** What ResultDeliveryTask passes a fetched result to. */
interface ResultCallback {
    fun onResult(result: Result<Any?>)
}
