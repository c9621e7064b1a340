package io.unico.sdk.capture

/** Builds the [PermissionSet] that CaptureModule registers, from the [PermissionService] registered in the [ServiceLocator]. */
internal object PermissionsProvider : () -> PermissionSet {
    override fun invoke(): PermissionSet {
        val service = ServiceLocator.resolve(PermissionService::class)
            ?: throw NotImplementedError("${PermissionService::class.simpleName}")
        return PermissionSet(service)
    }
}
