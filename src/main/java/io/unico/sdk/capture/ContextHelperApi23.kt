package io.unico.sdk.capture

import android.content.Context

/** The [ContextHelper] for SDK level 23 (M) and later. */
class ContextHelperApi23(private val context: Context) : ContextHelper
