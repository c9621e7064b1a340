package io.unico.sdk.capture

/** The capture component CaptureFactory builds from the registered configuration, list, provider and handler. */
class CaptureComponentParts(
    val configuration: CaptureConfiguration,
    val list: List<*>,
    val provider: CaptureProvider,
    val handler: CaptureHandler
)
