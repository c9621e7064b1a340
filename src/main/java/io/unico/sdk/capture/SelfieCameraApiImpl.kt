package io.unico.sdk.capture

/** The [SelfieCameraApi] that SelfieCameraApiFactory builds from the locale types, the shared config and the capture mode. */
class SelfieCameraApiImpl(
    val localeTypes: LocaleTypes,
    val sharedConfig: CaptureConfigSource,
    val captureMode: CaptureMode
) : SelfieCameraApi
