package io.unico.sdk.capture

import android.content.Context

/** The Android context a capture runs in. */
class CaptureContext(val context: Context)
