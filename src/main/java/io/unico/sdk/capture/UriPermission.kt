package io.unico.sdk.capture

/** A part of CaptureModule, built by UriPermissionSupplier over the registered PermissionService. */
class UriPermission(private val service: PermissionService)
