/*
 * Configures the shared CaptureManager with the given context, options and callback, then returns
 * it.
 */
package io.unico.sdk.capture

import android.content.Context

fun createController(context: Context, options: StorageLocation, callback: CaptureCallback): CaptureManager {
    CaptureManager.instance.configure(CaptureConfiguration(context, options, null, callback))
    return CaptureManager.instance
}
