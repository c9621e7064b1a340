package io.unico.sdk.capture

/** Builds the [GrantedPermission] that CaptureModule registers, from the [PermissionService] registered in the [ServiceLocator]. */
internal object GrantPermissionProvider : () -> GrantedPermission {
    override fun invoke(): GrantedPermission {
        val service = ServiceLocator.resolve(PermissionService::class)
            ?: throw NotImplementedError("${PermissionService::class.simpleName}")
        return GrantedPermission(service)
    }
}
