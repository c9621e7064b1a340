/*
 * Singleton predicate that reports whether the first float is below the second.
 */
package io.unico.internal

internal object FloatLess : (Float, Float) -> Boolean {
    override fun invoke(p1: Float, p2: Float): Boolean =
        p1 < p2
}
