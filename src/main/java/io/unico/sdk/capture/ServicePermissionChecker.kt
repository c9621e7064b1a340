package io.unico.sdk.capture

/** The PermissionChecker over a PermissionService. */
internal class ServicePermissionChecker(private val service: PermissionService) : PermissionChecker
