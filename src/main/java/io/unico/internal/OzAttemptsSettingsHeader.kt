package io.unico.internal

/** The attempts whose name OzAbstractMediaOzShotSet puts in a request's header. */
interface OzAttemptsSettingsHeader {
    fun name(): String
}
