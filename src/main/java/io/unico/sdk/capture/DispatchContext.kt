package io.unico.sdk.capture

/** What [CaptureEventHandler.dispatch] is given. */
class DispatchContext
