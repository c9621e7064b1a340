package io.unico.sdk.capture

/** The CaptureConnector over a CaptureService (ServiceLambda). */
internal class CaptureConnectorImpl(private val service: CaptureService) : CaptureConnector
