package io.unico.sdk.capture

/** A part of CaptureModule, built by PermissionsProvider over the registered PermissionService. */
class PermissionSet(private val service: PermissionService)
