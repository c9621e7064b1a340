package io.unico.sdk.capture

/** Gives a session id, or null when none could be had (HavenSessionProvider). */
interface SessionIdProvider {
    fun getSessionId(): String?
}
