package io.unico.sdk.capture

/** The handler LongClickHandlerFactory builds (CaptureTimeoutFactories registers it under this type). */
interface LongClickHandler
