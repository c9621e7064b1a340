/*
 * Singleton predicate that reports whether two floats are equal via IEEE ==.
 */
package io.unico.internal

internal object FloatEqual : (Float, Float) -> Boolean {
    override fun invoke(p1: Float, p2: Float): Boolean =
        p1 == p2
}
