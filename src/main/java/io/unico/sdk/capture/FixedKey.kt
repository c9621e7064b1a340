package io.unico.sdk.capture

/**
 * The fixed keys StringCipher can decrypt with. Their bytes are hidden data that this tree does not
 * hold (empty, like StringCipher's own IVs).
 */
enum class FixedKey(private val bytes: ByteArray) {
    PRIMARY(byteArrayOf()),
    SECONDARY(byteArrayOf());

    fun keyBytes(): ByteArray = bytes
}
