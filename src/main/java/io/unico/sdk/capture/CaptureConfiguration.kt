package io.unico.sdk.capture

import android.content.Context

/**
 * A capture configuration: built on the registered [CaptureSettings] by [ConfigurationProvider], or on a
 * context, storage location and callback by [CaptureManagerProvider].
 */
class CaptureConfiguration private constructor(
    private val settings: CaptureSettings?,
    private val context: Context?,
    private val location: StorageLocation?,
    private val extra: Any?,
    private val callback: CaptureCallback?
) {
    constructor(settings: CaptureSettings) : this(settings, null, null, null, null)

    constructor(context: Context, location: StorageLocation, extra: Any?, callback: CaptureCallback) :
        this(null, context, location, extra, callback)
}
