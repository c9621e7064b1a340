package io.unico.sdk.capture

/** A part of CaptureModule, built by ForegroundServiceLookup over the registered CaptureService. */
class ForegroundService(private val service: CaptureService)
