package io.unico.sdk.capture

/** The CaptureGateway the DI layer creates (CaptureModule) and StringDecoder hands out. */
class CaptureGatewayImpl : CaptureGateway
