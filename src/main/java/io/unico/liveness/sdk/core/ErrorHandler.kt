package io.unico.liveness.sdk.core

/** Receives the errors of a liveness session's parts (the camera connections hand theirs on to it). */
fun interface ErrorHandler {
    fun onError(e: Throwable)
}
