package io.unico.sdk.capture

/** A request that a Fetcher or StringFetcher fetches. */
interface FetchRequest
