package io.unico.sdk.capture

/** The controller ReflectiveLookupLambda builds from the registered config, storage, tracker and scheduler and its class name. */
class DefaultCaptureController(
    val config: CaptureConfig,
    val className: String,
    val storage: CaptureStorage,
    val tracker: CaptureTracker,
    val scheduler: CaptureScheduler
) : ReflectiveLookup
