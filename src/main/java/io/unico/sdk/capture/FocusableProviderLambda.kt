/*
 * Supplies a Focusable by handing CaptureModule.INSTANCE to CaptureModule.getFocusable and casting
 * the result; a failed cast throws ClassCastException.
 */
package io.unico.sdk.capture

import kotlin.jvm.internal.Lambda

internal class FocusableProviderLambda : Lambda<Focusable>(0), Function0<Focusable> {
    override fun invoke(): Focusable {
        return create()
    }

    fun create(): Focusable {
        return CaptureModule.getFocusable(CaptureModule.INSTANCE) as Focusable
    }

    companion object {
        @JvmField
        val INSTANCE: FocusableProviderLambda = FocusableProviderLambda()
    }

}
