package io.unico.sdk.capture

/** The client a session reports through (SessionReport's sendReport). */
interface ReportClient {
    suspend fun report(sessionId: String?, detail: Any?, code: Int, category: String)
}
