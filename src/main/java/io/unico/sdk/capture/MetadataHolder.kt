package io.unico.sdk.capture

/** Holds the content that [CaptureMetadata] describes. */
interface MetadataHolder {
    fun content(): Any?
}
