package io.unico.sdk.capture

import android.util.Log

/** Holds the origin that the integrator declares for the capture session and logs it with the session's setup. */
object CloudSessionRequirer {
    private const val TAG = "CloudSessionRequirer"
    private var origin: CacheDirKind? = null
    private var originValue: String? = null

    fun setOrigin(origin: CacheDirKind, originValue: String) {
        this.origin = origin
        this.originValue = originValue
    }

    fun logSetup() {
        Log.i(TAG, "setup: origin=$origin ($originValue)")
    }

    fun logError() {
        if (origin == null) {
            Log.w(TAG, "setup: no origin declared")
        }
    }
}
