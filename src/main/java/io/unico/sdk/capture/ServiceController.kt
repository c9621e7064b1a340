package io.unico.sdk.capture

/** A part of CaptureModule, built by StopServiceProvider over the registered CaptureService. */
class ServiceController(private val service: CaptureService)
