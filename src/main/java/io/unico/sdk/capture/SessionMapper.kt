package io.unico.sdk.capture

/** Maps the server's session answer to SessionData; null when it cannot (SessionRepositoryImpl). */
interface SessionMapper {
    fun map(response: SessionResponse): SessionData?
}
