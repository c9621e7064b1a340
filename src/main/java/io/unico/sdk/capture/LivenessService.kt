package io.unico.sdk.capture

/** Requests the liveness challenge for a request (LivenessChallengeProvider). */
interface LivenessService {
    fun request(request: LivenessRequest): LivenessResponse
}
