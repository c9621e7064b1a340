package io.unico.sdk.capture

import android.content.Context

/** Builds the [SystemServiceNames] that CaptureModule registers, from the [Context] registered in the [ServiceLocator]. */
internal object SystemServiceLookup : () -> SystemServiceNames {
    override fun invoke(): SystemServiceNames {
        val context = ServiceLocator.resolve(Context::class)
            ?: throw NotImplementedError("${Context::class.simpleName}")
        return SystemServiceNames(context)
    }
}
