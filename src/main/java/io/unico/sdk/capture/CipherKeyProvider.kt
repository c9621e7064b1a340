package io.unico.sdk.capture

/** Gives the key and IV texts that StringCipher encrypts and decrypts with. */
interface CipherKeyProvider {
    fun fetchKeys(): CipherKeys
}
