package io.unico.liveness.sdk.logging

/** Receives the SDK's journal lines and events. */
interface EventObserver {

    fun update(message: String)

    fun onDetected(accuracy: Int)
}
