/*
 * Provides one shared factory object that, when called as a no-argument function, builds a fresh
 * CaptureHelper through create on every call.
 */
package io.unico.sdk.capture

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class CaptureHelperFactory private constructor() : Lambda<CaptureHelper>(0), Function0<CaptureHelper> {
    fun create(): CaptureHelper {
        return CaptureHelper()
    }

    override fun invoke(): CaptureHelper {
        return create()
    }

    companion object {
        @JvmField
        val INSTANCE = CaptureHelperFactory()
    }
}
