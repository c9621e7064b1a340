package io.unico.sdk.capture

/** What CameraPermissionProvider and PermissionCheckerProvider build over the registered PermissionService. */
interface PermissionChecker
