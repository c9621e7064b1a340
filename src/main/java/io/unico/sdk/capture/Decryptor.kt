package io.unico.sdk.capture

/** Turns an encrypted payload back into its plain text. */
interface Decryptor {
    fun decrypt(payload: EncryptedPayload): String
}
