package io.unico.sdk.capture

/** A part of CaptureModule, built by ReceiverFactoryLambda over the registered CaptureService. */
class ReceiverFactory(private val service: CaptureService)
