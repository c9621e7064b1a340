@file:JvmName("Environment")

package io.unico.sdk.capture

import android.content.Context

fun createController(context: Context, options: CaptureOptions, callback: CaptureCallback): CaptureController {
    CaptureController.instance.configure(ControllerSetup(context, options, null, callback))
    return CaptureController.instance
}
