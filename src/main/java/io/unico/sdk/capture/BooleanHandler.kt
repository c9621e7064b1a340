package io.unico.sdk.capture

/** Handles a value that it reads as a Boolean (BooleanFlowNotifier). */
interface BooleanHandler {
    fun handle(value: Any?): Any?
}
