package io.unico.sdk.capture

/** A check that holds or not (SessionPermissionCheck). */
interface ConditionCheck {
    fun check(): Boolean
}
