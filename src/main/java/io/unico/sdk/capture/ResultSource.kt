package io.unico.sdk.capture

/** The source that FetchResultUseCase, SourceResultProvider and SourceStateProvider read a result or state from. */
interface ResultSource {
    fun fetch(): SourceFetchResult

    suspend fun fetchResult(): SourceResult

    fun currentState(): SourceState
}
