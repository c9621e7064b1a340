package io.unico.sdk.capture

/** The flow that a FailureTransform's error came from. */
interface FailureSource
