package io.unico.sdk.capture

/** Handles a value and returns a result. */
interface ValueHandler<in T, out R> {
    fun handle(values: T): R
}
