package io.unico.sdk.capture

/** The capture gateway: registered through StringDecoder, resolved by CaptureModuleFactory; its callers call no member. */
interface CaptureGateway
