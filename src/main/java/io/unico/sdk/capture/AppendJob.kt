package io.unico.sdk.capture

/** The job [CaptureEventHandler.format] appends to. */
class AppendJob
