/*
 * Wraps its stored Context in a new ContextProvider on each invocation, so every provider refers
 * to that same Context.
 */
package io.unico.sdk.capture

import android.content.Context

internal class ContextProviderFactory(private val context: Context) :
    () -> ContextProvider {
    override fun invoke(): ContextProvider {
        return create()
    }

    fun create() = ContextProvider(context)
}
