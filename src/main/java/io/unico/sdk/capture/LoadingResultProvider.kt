package io.unico.sdk.capture

/** Loads a [SourceResult] (SourceResultProvider). */
interface LoadingResultProvider {
    suspend fun loadResult(): SourceResult
}
