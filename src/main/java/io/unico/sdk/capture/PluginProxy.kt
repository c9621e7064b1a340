package io.unico.sdk.capture

/** Fetches a session's result by its id and name (SessionResultFetcher). */
interface PluginProxy {
    suspend fun fetchResult(sessionId: String, sessionName: String): Outcome<Receipt>

    /** What a fetch gives: the result's details, if any. */
    interface Receipt {
        fun details(): Details?
    }

    /** The details of a result: its content, if any. */
    interface Details {
        fun content(): Any?
    }
}
