package io.unico.sdk.capture

/** A result body as JsonParsers' toResultData reads it. */
class ResultData
