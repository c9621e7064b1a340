package io.unico.sdk.capture

/** The SDK core whose value [CoreValueProvider] hands on. */
interface SdkCore {
    fun getValue(): String
}
