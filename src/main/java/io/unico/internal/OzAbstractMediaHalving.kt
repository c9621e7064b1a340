/*
 * Halves a number with integer division and returns null unless the half is positive; for example,
 * 5 gives 2 and 1 gives null.
 */
package io.unico.internal

internal object OzAbstractMediaHalving : Function1<Any?, Int?> {
    private fun halfIfPositive(i: Int): Int? {
        val i2: Int = i / 2
        return if (i2 > 0) Integer.valueOf(i2) else null
    }

    override fun invoke(r2: Any?): Int? {
        return halfIfPositive((r2 as Number).toInt())
    }
}
