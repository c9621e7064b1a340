package io.unico.sdk.capture

import android.content.Context

/** A part of CaptureModule, built by SystemServiceLookup over the registered Context. */
class SystemServiceNames(private val context: Context)
