package io.unico.sdk.capture

/** The liveness service's answer: the keys and the challenge, each with its expiry. */
class LivenessResponse(
    val expiresAt: String,
    val key: String,
    val expiresAtTimestamp: String,
    val keyBody: String,
)
