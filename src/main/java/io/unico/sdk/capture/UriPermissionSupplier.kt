package io.unico.sdk.capture

/** Builds the [UriPermission] that CaptureModule registers, from the [PermissionService] registered in the [ServiceLocator]. */
internal object UriPermissionSupplier : () -> UriPermission {
    override fun invoke(): UriPermission {
        val service = ServiceLocator.resolve(PermissionService::class)
            ?: throw NotImplementedError("${PermissionService::class.simpleName}")
        return UriPermission(service)
    }
}
