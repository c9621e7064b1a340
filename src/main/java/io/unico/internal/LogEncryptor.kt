package io.unico.internal

/**
 * Encrypts the journal's events before they are stored. The key it encrypts with is not in this tree,
 * so encryptLogData throws and the journal's sender drops the event (it runs inside runCatching).
 */
object LogEncryptor {

    @JvmStatic
    fun encryptLogData(data: ByteArray): ByteArray =
            throw IllegalStateException("LogEncryptor: the journal's key is not in this tree")
}
