package io.unico.sdk.capture

/** The path part of a [CaptureMetadata], read as a map. */
interface MetadataPath {
    fun asMap(): Map<String, Any?>
}
