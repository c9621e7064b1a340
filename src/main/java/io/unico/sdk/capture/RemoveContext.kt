package io.unico.sdk.capture

/** What [CaptureEventHandler.remove] is given. */
class RemoveContext
