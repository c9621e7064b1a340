/*
 * Sends a JSON-serialised challenge key to LivenessService and splits the single response into a
 * LivenessKeys and LivenessChallenge pair.
 */
package io.unico.sdk.capture

import com.google.gson.Gson

class LivenessChallengeProvider(private val service: LivenessService) {
    fun fetch(
      challengeKey: Any
    ): Pair<LivenessKeys, LivenessChallenge> {
        return try {
            // Each call creates a new Gson to turn challengeKey, of any type, into JSON.
            val mLivenessResponse = service.request(
                LivenessRequest(
                    Gson().toJson(challengeKey)
                )
            )
            val mLivenessKeys = LivenessKeys(
                mLivenessResponse.expiresAt,
                mLivenessResponse.key
            )
            // The challenge takes expiresAtTimestamp and keyBody, while the keys above take
            // expiresAt and key.
            val mLivenessChallenge = LivenessChallenge(
                mLivenessResponse.expiresAtTimestamp,
                mLivenessResponse.keyBody
            )

            Pair(mLivenessKeys, mLivenessChallenge)
        } catch (e: Exception) {
            // Any Exception from serialising, the request or building the result returns objects
            // made of empty strings, so callers cannot tell a failure from an empty answer by
            // type.
            Pair(LivenessKeys("", ""), LivenessChallenge("", ""))
        }
    }
}
