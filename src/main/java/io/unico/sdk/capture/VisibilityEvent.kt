package io.unico.sdk.capture

/** A visibility event handed to the [CaptureDelegate]. */
class VisibilityEvent
