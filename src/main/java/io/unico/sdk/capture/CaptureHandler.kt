package io.unico.sdk.capture

/** The capture handler: resolved by CaptureFactory, held by CaptureListenerImpl; its callers call no member. */
interface CaptureHandler
