package io.unico.sdk.capture

/** The source whose values MapPayloadProvider gives as its payload map. */
interface MapSource {
    fun toMap(): Map<String, Any>
}
