package io.unico.sdk.capture

/** The source that UnicoCheckLoader loads before a selfie capture. */
interface SilhouetteSource {
    suspend fun load(): Result<String>
}
