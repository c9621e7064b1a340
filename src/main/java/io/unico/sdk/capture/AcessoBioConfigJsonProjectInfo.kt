/*
 * Static factory that wraps an Android Context in a new CaptureContext.
 */
package io.unico.sdk.capture

import android.content.Context

object AcessoBioConfigJsonProjectInfo {
    @JvmStatic
    fun onSystemChangedTypeCameraTimeoutFaceInference(context: Context): CaptureContext =
        CaptureContext(context)
}
