/*
 * Returns a new RequestApplyInsetsTask on each invocation, built with the Context it was given at
 * construction.
 */
package io.unico.sdk.capture

import android.content.Context

class RequestApplyInsetsTaskFactory(private val context: Context) : () -> Any {
    override fun invoke() = create()
    fun create() = RequestApplyInsetsTask(context)
}
