package io.unico.sdk.capture

import android.content.Context

/** Holds the context that [ContextProviderFactory] hands it. */
class ContextProvider(private val context: Context)
