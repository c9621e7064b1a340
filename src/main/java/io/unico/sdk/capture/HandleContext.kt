package io.unico.sdk.capture

/** What [CaptureEventHandler.handle] is given. */
class HandleContext
