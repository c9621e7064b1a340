package io.unico.sdk.capture

/** What ApiListener.fetch answers with; setVolumeControlStream extracts the token from it. */
interface FetchedToken {
    fun extract(): String
}
