package io.unico.sdk.capture

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** Builds the ciphers that [CipherTokenSupplier] encrypts with. */
internal interface CaptureEncryption {
    fun createCipher(source: ByteArray, keySpec: SecretKeySpec, mode: Int): Cipher
}
