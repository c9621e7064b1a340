package io.unico.sdk.capture

import java.util.concurrent.atomic.AtomicReference

/** The shared slots that ListenerSetup.applyListener sets each handler of the listener into. */
object ListenerSlots {
    val successHandler = AtomicReference<Any?>()
    val errorHandler = AtomicReference<Any?>()
    val cancelHandler = AtomicReference<Any?>()
    val timeoutHandler = AtomicReference<Any?>()
    val cameraHandler = AtomicReference<Any?>()
    val permissionHandler = AtomicReference<Any?>()
    val startHandler = AtomicReference<Any?>()
}
