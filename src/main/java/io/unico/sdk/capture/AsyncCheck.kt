package io.unico.sdk.capture

/** A check that evaluates to pass or fail; [AsyncSessionCheck] is one. */
interface AsyncCheck {
    fun evaluate(): Boolean
}
