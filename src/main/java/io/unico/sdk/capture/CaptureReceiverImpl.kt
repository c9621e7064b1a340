package io.unico.sdk.capture

/** The CaptureReceiver over a CaptureService (ReceiverLambda). */
internal class CaptureReceiverImpl(private val service: CaptureService) : CaptureReceiver
