package io.unico.sdk.capture

/** The helper that [CaptureHelperFactory] creates. */
class CaptureHelper
