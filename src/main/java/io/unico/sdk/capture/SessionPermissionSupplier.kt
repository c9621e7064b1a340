package io.unico.sdk.capture

/** Builds the [SessionPermission] that CaptureModule registers, from the [PermissionService] registered in the [ServiceLocator]. */
internal object SessionPermissionSupplier : () -> SessionPermission {
    override fun invoke(): SessionPermission {
        val service = ServiceLocator.resolve(PermissionService::class)
            ?: throw NotImplementedError("${PermissionService::class.simpleName}")
        return SessionPermission(service)
    }
}
