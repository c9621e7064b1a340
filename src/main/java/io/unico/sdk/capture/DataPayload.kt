package io.unico.sdk.capture

/** The "data" object of a DataEnvelope, as Gson reads it. */
class DataPayload
