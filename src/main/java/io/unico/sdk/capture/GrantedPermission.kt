package io.unico.sdk.capture

/** A part of CaptureModule, built by GrantPermissionProvider over the registered PermissionService. */
class GrantedPermission(private val service: PermissionService)
