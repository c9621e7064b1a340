package io.unico.sdk.capture

/** A part of CaptureModule, built by RevokeServiceLookup over the registered CaptureService. */
class RevokedService(private val service: CaptureService)
