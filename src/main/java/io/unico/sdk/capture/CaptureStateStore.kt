package io.unico.sdk.capture

/** Keeps the capture state of a [CaptureInteractor]. */
interface CaptureStateStore
