/*
 * Reports whether the API level, read from Build.VERSION.SDK_INT at construction, is 23 or higher.
 */
package io.unico.sdk.capture

import android.os.Build

class setSecure private constructor(private val sdkVersion: Int) : getHostToken {

    constructor() : this(Build.VERSION.SDK_INT)

    override fun onSystemClosedCameraTimeoutSession(): Boolean {
        return sdkVersion >= 23
    }
}
