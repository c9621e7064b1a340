package io.unico.sdk.capture

import android.content.Context

/** A part of CaptureModule, built by PermissionServiceProvider over the registered Context. */
class PermissionService(private val context: Context)
