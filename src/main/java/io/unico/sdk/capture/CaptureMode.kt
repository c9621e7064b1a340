package io.unico.sdk.capture

/** The capture mode that SelfieCameraOpener3 hands to SelfieCameraApiImpl. */
enum class CaptureMode {
    DEFAULT
}
