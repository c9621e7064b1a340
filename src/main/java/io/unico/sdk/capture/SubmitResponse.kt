package io.unico.sdk.capture

/** The response that [ApiDataSource.submit] reads. */
class SubmitResponse
