package io.unico.sdk.capture

import android.content.Context

/** Builds the [PermissionService] that CaptureModule registers, from the [Context] registered in the [ServiceLocator]. */
internal object PermissionServiceProvider : () -> PermissionService {
    override fun invoke(): PermissionService {
        val context = ServiceLocator.resolve(Context::class)
            ?: throw NotImplementedError("${Context::class.simpleName}")
        return PermissionService(context)
    }
}
