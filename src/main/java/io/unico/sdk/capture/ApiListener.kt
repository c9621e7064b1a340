package io.unico.sdk.capture

/** The listener that setVolumeControlStream fetches the token for a url through. */
interface ApiListener {
    fun fetch(url: String): FetchedToken
}
