package io.unico.liveness.sdk.core

import io.unico.liveness.sdk.exceptions.OzException

/** Receives the outcome of one of the SDK's asynchronous calls. */
interface StatusListener<T> {

    fun onSuccess(result: T)

    fun onError(error: OzException)
}
