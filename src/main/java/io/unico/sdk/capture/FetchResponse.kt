package io.unico.sdk.capture

/** What [DocumentRemoteDataSource.fetch] gives on success (FetchUseCase). */
interface FetchResponse
