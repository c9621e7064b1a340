package io.unico.sdk.capture

/** Told when a boolean value changes. */
interface BooleanListener {
    fun onChanged(value: Boolean)
}
