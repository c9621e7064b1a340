package io.unico.sdk.capture

/** Fetches the selfie result (DefaultSelfieFetcher). */
interface SelfieFetcher {
    suspend fun fetchSelfieResult(): Result<String>
}
