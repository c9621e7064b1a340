package io.unico.sdk.capture

/** Fetches a session's result and hands it on, answering with the outcome (SessionResultFetcher). */
interface DeliveringResultFetcher {
    suspend fun fetch(sessionId: String): Outcome<Unit>
}
