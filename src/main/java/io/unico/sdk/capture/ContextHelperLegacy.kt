package io.unico.sdk.capture

import android.content.Context

/** The [ContextHelper] for SDK levels before 23 (M). */
class ContextHelperLegacy(private val context: Context) : ContextHelper
