package io.unico.sdk.capture

/** The "data" object of a DataResponse, as Gson reads it. */
class ResponsePayload
