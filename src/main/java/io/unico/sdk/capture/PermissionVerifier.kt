package io.unico.sdk.capture

/** Tells whether a listener has the permission; null when it cannot tell (SessionPermissionCheck). */
interface PermissionVerifier {
    fun verify(listener: Any?): Boolean?
}
