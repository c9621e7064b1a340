package io.unico.sdk.capture

/** A response body as JsonParsers' toResponseData reads it. */
class ResponseData
