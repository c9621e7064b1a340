package io.unico.sdk.capture

/** The details that a DetailsFetcher fetches for a token. */
interface Details
