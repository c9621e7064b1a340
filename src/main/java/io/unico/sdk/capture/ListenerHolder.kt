package io.unico.sdk.capture

/** Hands out the listener it holds (SessionPermissionCheck). */
interface ListenerHolder {
    fun listener(): Any?
}
