package io.unico.sdk.capture

/** A queued event handed to the [CaptureDelegate]. */
class QueuedEvent
