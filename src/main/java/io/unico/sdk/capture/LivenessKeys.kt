package io.unico.sdk.capture

/** The liveness keys and when they expire (LivenessChallengeProvider). */
data class LivenessKeys(val expiresAt: String, val key: String)
