package io.unico.sdk.capture

/** A response body, read from JSON. */
class ResponseData
