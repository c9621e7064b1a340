package io.unico.sdk.capture

import java.math.BigInteger
import java.util.concurrent.ThreadLocalRandom

internal object PrimeSupplier : () -> BigInteger {
    override fun invoke(): BigInteger {
        return randomPrime()
    }

    fun randomPrime(): BigInteger {
        return BigInteger(29, ThreadLocalRandom.current()).nextProbablePrime()
    }
}
