package io.unico.sdk.capture

/** Where DefaultSelfieFetcher fetches the selfie result from. */
interface SelfieSource<T> {
    suspend fun fetchSource(): Result<T>
}
