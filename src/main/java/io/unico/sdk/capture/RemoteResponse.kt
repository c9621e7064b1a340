package io.unico.sdk.capture

/** The response body of RemoteDataSource.fetch, read from JSON. */
class RemoteResponse
