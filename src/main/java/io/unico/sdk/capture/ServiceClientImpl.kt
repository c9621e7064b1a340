package io.unico.sdk.capture

/** The ServiceClient over a CaptureService and a CaptureReceiver (ServiceReceiverProvider). */
internal class ServiceClientImpl(
    private val service: CaptureService,
    private val receiver: CaptureReceiver
) : ServiceClient
