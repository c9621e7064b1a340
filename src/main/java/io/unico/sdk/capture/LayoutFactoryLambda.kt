/*
 * Supplies a fresh CaptureLayout on every call, through one shared zero-argument function instance
 * exposed as a static field.
 */
package io.unico.sdk.capture

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class LayoutFactoryLambda internal constructor() :
    Lambda<CaptureLayout>(0), Function0<CaptureLayout> {

    override fun invoke(): CaptureLayout = create()

    fun create(): CaptureLayout = CaptureLayout()

    companion object {
        @JvmField
        val instance = LayoutFactoryLambda()
    }
}
