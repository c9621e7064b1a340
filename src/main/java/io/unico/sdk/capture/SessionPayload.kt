package io.unico.sdk.capture

/** A SessionResponse's payload: the names SessionRepositoryImpl keeps in the SessionStore. */
class SessionPayload(private val value: List<String>) {
    fun value(): List<String> = value
}
