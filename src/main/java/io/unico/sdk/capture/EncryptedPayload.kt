package io.unico.sdk.capture

/** An encrypted value and the kind of key it was encrypted with. */
data class EncryptedPayload(
    val value: String,
    val type: EncryptionType
)
