package io.unico.sdk.capture

/** A file event handed to the [CaptureDelegate]. */
class FileEvent
