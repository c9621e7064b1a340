package io.unico.sdk.capture

/** Requests a session from the server (SessionRepositoryImpl). */
interface SessionClient {
    suspend fun requestSession(s: String, s1: String, s2: String): RequestResult<SessionResponse>
}
