package io.unico.sdk.capture

/** Handles a value, suspending while it does; HandleValueUseCase hands its value on to it. */
interface SuspendingValueHandler {
    suspend fun handle(value: String?)
}
