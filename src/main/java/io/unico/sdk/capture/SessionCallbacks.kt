package io.unico.sdk.capture

/** The session's callbacks; [AsyncSessionCheck] hands them the threshold (CaptureSessionController keeps it). */
interface SessionCallbacks {
    fun setThreshold(value: Double?): Boolean
}
