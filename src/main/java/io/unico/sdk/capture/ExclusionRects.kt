package io.unico.sdk.capture

import android.content.Context

/** The exclusion rects that ExclusionRectsFactory creates on a context (registered by CaptureTimeoutFactories). */
class ExclusionRects(private val context: Context)
