package io.unico.sdk.capture

/** What [ResultSource.fetch] gives (FetchResultUseCase). */
interface SourceFetchResult
