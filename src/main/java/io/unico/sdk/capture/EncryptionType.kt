package io.unico.sdk.capture

/** The kinds of value a [Decryptor] is given. */
enum class EncryptionType {
    HOST_KEY
}
