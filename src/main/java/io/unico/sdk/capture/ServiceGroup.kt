package io.unico.sdk.capture

/** A part of CaptureModule, built by ServiceGroupProvider over the registered CaptureService. */
class ServiceGroup(private val service: CaptureService)
