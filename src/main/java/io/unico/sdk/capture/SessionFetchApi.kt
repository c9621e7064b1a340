package io.unico.sdk.capture

/** The session API that setVolumeControlStream implements (not SessionApi, which declares createSession). */
interface SessionFetchApi {
    suspend fun fetchSession(url: String, requestBody: String): Response<SessionResult>
}
