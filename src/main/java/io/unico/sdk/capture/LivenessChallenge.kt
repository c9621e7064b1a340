package io.unico.sdk.capture

/** The liveness challenge and when it expires (LivenessChallengeProvider). */
data class LivenessChallenge(val expiresAtTimestamp: String, val keyBody: String)
