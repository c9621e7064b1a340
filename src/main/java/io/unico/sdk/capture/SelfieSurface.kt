package io.unico.sdk.capture

/** Told of an accepted selfie (DefaultSelfieFetcher). */
interface SelfieSurface {
    fun onSelfieAccepted(selfie: String)
}
