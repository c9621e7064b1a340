package io.unico.sdk.capture

/** The request body that [ApiDataSource.submit] sends. */
interface SubmitRequest
