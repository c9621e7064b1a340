package io.unico.sdk.capture

/** The decoder a [CaptureBinding] holds. */
interface Decoder
