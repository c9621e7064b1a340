package io.unico.sdk.capture

/** One head angle reading (degrees) and when it was taken (ms since the epoch). */
data class AngleSample(val angle: Double?, val timestamp: Long?)
