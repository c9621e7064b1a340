package io.unico.sdk.capture

/** What a [BulkFetcher] fetched. */
class FetchAllResult
