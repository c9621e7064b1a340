package io.unico.sdk.capture

/** An event that a [JalleLorSessionHandler] reports for a face-capture session state. */
interface JalleLorSessionEvent
