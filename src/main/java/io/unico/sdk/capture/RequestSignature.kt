package io.unico.sdk.capture

/** The signature that a [CaptureRequest] carries. */
interface RequestSignature
