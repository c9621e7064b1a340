package io.unico.sdk.capture

/** A permission check that holds or not (SequentialPermissionCheck). */
interface PermissionCheck {
    fun check(): Boolean
}
