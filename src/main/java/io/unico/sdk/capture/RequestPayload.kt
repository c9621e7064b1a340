package io.unico.sdk.capture

/** A request body the SDK sends as JSON (SdkRequest is one). */
interface RequestPayload
