/*
 * Singleton predicate that reports whether the first float is at least the second.
 */
package io.unico.internal

internal object FloatGreaterOrEqual : (Float, Float) -> Boolean {
    override fun invoke(p1: Float, p2: Float): Boolean =
        p1 >= p2
}
