/*
 * Configures the shared CaptureManager singleton with the given context, storage location and
 * callback, then returns it.
 */
package io.unico.sdk.capture

import android.content.Context

object CaptureManagerProvider {
    @JvmStatic
    fun provide(
        context: Context,
        outRect: StorageLocation,
        callback: CaptureCallback
    ): CaptureManager {
        // Runs on every call, so each caller replaces the settings held by the one shared
        // instance.
        CaptureManager.instance
            .configure(
                CaptureConfiguration(context, outRect, null, callback)
            )

        return CaptureManager.instance
    }
}
