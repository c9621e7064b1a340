package io.unico.sdk.capture

/** The content-capture part that [ContentCaptureFactory] creates. */
class ContentCapture
