package io.unico.sdk.capture

/** Gives the verdict on the loaded entries; null when it has none (SequentialPermissionCheck). */
interface PermissionResolver {
    fun check(entries: List<PermissionEntry>): Boolean?
}
