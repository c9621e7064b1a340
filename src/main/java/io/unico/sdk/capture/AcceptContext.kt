package io.unico.sdk.capture

/** What [CaptureEventHandler.accept] is given. */
class AcceptContext
