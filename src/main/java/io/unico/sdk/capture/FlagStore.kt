/*
 * Reads one boolean flag, and setFlag sets it from shouldPauseLiveness.
 */
package io.unico.sdk.capture

interface FlagStore {
    fun isFlagSet(): Boolean

    fun setFlag(shouldPauseLiveness: Boolean)
}
