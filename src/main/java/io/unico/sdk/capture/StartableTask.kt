package io.unico.sdk.capture

/** A task that is started once (ResultDeliveryTask). */
interface StartableTask {
    fun start(): Boolean
}
