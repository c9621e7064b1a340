package io.unico.sdk.capture

/** What [CaptureEventHandler.apply] is given. */
class ApplyContext
