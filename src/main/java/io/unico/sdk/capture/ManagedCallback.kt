/*
 * A callback holding one boolean flag that callers set and read.
 */
package io.unico.sdk.capture

interface ManagedCallback {
    fun isFlagSet(): Boolean

    fun setFlag(shouldPauseLiveness: Boolean)
}
