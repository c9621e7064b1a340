package io.unico.sdk.capture

/** The payload provider that MapPayloadProvider implements: it gives its payload at once. */
interface PayloadMapProvider {
    fun provide(): Any?
}
