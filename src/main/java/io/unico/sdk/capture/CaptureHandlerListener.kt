package io.unico.sdk.capture

/** The listener CaptureListenerImpl is, over its CaptureHandler; it overrides no member. */
interface CaptureHandlerListener
