package io.unico.sdk.capture

/** A holder event handed to the [CaptureDelegate]. */
class HolderEvent
