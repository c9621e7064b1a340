/*
 * Supplies a new ExclusionRects, built from the stored Context, each time it is invoked as a
 * Function0.
 */
package io.unico.sdk.capture

import android.content.Context

import kotlin.jvm.functions.Function0

internal class ExclusionRectsFactory(private val context: Context) : Function0<Any?> {

    override fun invoke(): Any? = createRects()

    fun createRects(): ExclusionRects {
        return ExclusionRects(context)
    }
}
