package io.unico.sdk.capture

/** A part of CaptureModule, built by SessionPermissionSupplier over the registered PermissionService. */
class SessionPermission(private val service: PermissionService)
