package io.unico.internal

import io.unico.sdk.capture.GsonHolder

/**
 * The SDK's key-dispatched entry to its shared Gson (io.unico.sdk.capture.GsonHolder). The tree calls it
 * only with the key pair -229630729 / 229630730, which yields the shared Gson; the other arguments are the
 * callers' noise and are not read.
 */
object JsonProvider {

    @JvmStatic
    fun dispatch(keyLow: Int, args: Array<Any?>, first: Int, second: Int, third: Int, keyHigh: Int,
            fourth: Int): Any? = GsonHolder.gson
}
