package io.unico.sdk.capture

/** A permission request; its [Result] is handed to the [CaptureDelegate]. */
class PermissionRequest {

    /** The result of a permission request. */
    class Result
}
