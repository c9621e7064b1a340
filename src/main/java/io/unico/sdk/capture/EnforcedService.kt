package io.unico.sdk.capture

/** A part of CaptureModule, built by EnforceServiceLookup over the registered CaptureService. */
class EnforcedService(private val service: CaptureService)
