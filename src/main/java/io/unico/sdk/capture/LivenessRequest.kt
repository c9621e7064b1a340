package io.unico.sdk.capture

/** The liveness challenge request: the challenge key as JSON. */
class LivenessRequest(val body: String)
