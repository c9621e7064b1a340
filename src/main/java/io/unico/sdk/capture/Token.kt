package io.unico.sdk.capture

/** The token that TokenFetcher fetches. */
interface Token
