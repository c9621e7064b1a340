package io.unico.sdk.capture

/** The server's answer to a session request: its payload. */
class SessionResponse(private val payload: SessionPayload) {
    fun payload(): SessionPayload = payload
}
