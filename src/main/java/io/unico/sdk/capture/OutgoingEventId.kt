package io.unico.sdk.capture

/** The id of an outgoing event that [CaptureEventHandler.format] formats. */
class OutgoingEventId
