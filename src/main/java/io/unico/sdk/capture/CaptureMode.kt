package io.unico.sdk.capture

/** The capture mode that SelfieCameraApiFactory hands to SelfieCameraApiImpl. */
enum class CaptureMode {
    DEFAULT
}
