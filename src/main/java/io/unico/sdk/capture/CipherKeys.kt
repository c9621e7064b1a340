package io.unico.sdk.capture

/** The key and IV texts a CipherKeyProvider gives; either may be missing. */
class CipherKeys(private val keyText: String?, private val ivText: String?) {
    fun keyText(): String? = keyText

    fun ivText(): String? = ivText
}
