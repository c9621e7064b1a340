/*
 * Reports support only when the API level reaches Android O; by default it uses the running
 * device's level.
 */
package io.unico.sdk.capture

import android.os.Build

class ApiLevelCheck(private val apiLevel: Int = Build.VERSION.SDK_INT) : VersionSupport {
    override fun isSupported(): Boolean = apiLevel >= Build.VERSION_CODES.O
}
