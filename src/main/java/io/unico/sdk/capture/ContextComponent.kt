package io.unico.sdk.capture

import android.content.Context

/** Holds the context that [ContextSupplier] resolves. */
class ContextComponent(private val context: Context)
