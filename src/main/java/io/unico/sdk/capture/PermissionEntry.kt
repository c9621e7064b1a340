package io.unico.sdk.capture

/** One entry that SequentialPermissionCheck loaded: its label. */
data class PermissionEntry(val label: String)
