package io.unico.sdk.capture

/** Builds the [PermissionChecker] that CaptureModule registers, from the [PermissionService] registered in the [ServiceLocator]. */
internal object PermissionCheckerProvider : () -> PermissionChecker {
    override fun invoke(): PermissionChecker {
        val service = ServiceLocator.resolve(PermissionService::class)
            ?: throw NotImplementedError("${PermissionService::class.simpleName}")
        return ServicePermissionChecker(service)
    }
}
