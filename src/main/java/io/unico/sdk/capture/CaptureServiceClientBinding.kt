package io.unico.sdk.capture

import android.content.Context

/** The client CaptureServiceClientFactory builds on a context and the registered CaptureService. */
class CaptureServiceClientBinding(val context: Context, val service: CaptureService)
