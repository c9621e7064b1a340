/*
 * Supplies uniformly random non-negative BigIntegers below 2^29 from ThreadLocalRandom, as an
 * endless source for generateSequence.
 */
package io.unico.sdk.capture

import java.math.BigInteger
import java.util.concurrent.ThreadLocalRandom

internal object BigIntegerSupplier : () -> BigInteger {
    override fun invoke(): BigInteger {
        return randomNumber()
    }

    fun randomNumber(): BigInteger {
        return BigInteger(29, ThreadLocalRandom.current())
    }
}
