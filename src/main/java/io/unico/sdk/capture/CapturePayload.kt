package io.unico.sdk.capture

/** A capture payload that PayloadBroadcaster hands to the registered listeners. */
interface CapturePayload
