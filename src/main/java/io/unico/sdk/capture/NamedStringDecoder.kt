package io.unico.sdk.capture

/** A string decoder that gives its name (ChildSurfacePackage). */
interface NamedStringDecoder {
    fun decoderName(): String?
}
