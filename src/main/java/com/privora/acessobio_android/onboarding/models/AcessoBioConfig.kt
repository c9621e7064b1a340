/*
 * Holds AcessoBio project settings and returns the host key, either as given or passed through a
 * caller-supplied Decryptor, depending on whether the project fields are all empty. Before
 * returning, getDecryptedHostKey records which of the two paths ran as a boolean in a lazily
 * created UnicoStorage. The companion object turns encoded literals into strings at run time:
 * decode reads its input in reverse through a character table, and decodeMixed runs a
 * per-character key state. Both reach helper methods through ReflectionCache, checked first and
 * resolved on a miss, with decodeName building names from nameTable. toString and the storage key
 * both come from these decoders.
 */
package com.privora.acessobio_android.onboarding.models

import io.unico.sdk.capture.CipherState
import io.unico.sdk.capture.DecodeCursor
import io.unico.sdk.capture.Decryptor
import io.unico.sdk.capture.EncryptedPayload
import io.unico.sdk.capture.EncryptionType
import io.unico.sdk.capture.ReflectionCache
import io.unico.sdk.capture.UnicoStorage
import java.lang.reflect.Method

/**
 * Holds the parameters required to configure the AcessoBio SDK.
 */
data class AcessoBioConfig(
    val projectNumber: String,
    val projectId: String,
    val mobileSdkAppId: String,
    val bundleIdentifier: String,
    val hostInfo: String,
    val hostKey: String
) {

    /**
     * Declared in the class body, so it stays out of the generated equals, hashCode and copy; it
     * is only built when getDecryptedHostKey first runs.
     */
    private val unicoStorage: UnicoStorage by lazy { UnicoStorage() }

    fun getDecryptedHostKey(decryptor: Decryptor): String {
        // Without any project data the host key is returned as given
        if (isConfigEmpty()) {
            // Both branches use the same decoded key, storing true on this path and false on the
            // decrypting path below.
            unicoStorage.put(decode(null, 127, null, "").intern(), true)
            return hostKey
        }
        unicoStorage.put(decode(null, 127, null, "").intern(), false)
        return decryptHostKey(decryptor)
    }

    // True only when all four checked fields are empty
    private fun isConfigEmpty(): Boolean =
        listOf(
            projectNumber.isEmpty(),
            projectId.isEmpty(),
            mobileSdkAppId.isEmpty(),
            hostInfo.isEmpty()
        ).firstOrNull { !it } ?: true

    /**
     * Tags the stored host key as HOST_KEY in an EncryptedPayload and returns whatever the
     * supplied decryptor yields; nothing here catches a failure from decrypt, so it reaches
     * getDecryptedHostKey's caller.
     */
    private fun decryptHostKey(decryptor: Decryptor): String =
        decryptor.decrypt(EncryptedPayload(hostKey, EncryptionType.HOST_KEY))

    /**
     * Builds the text from a decoded prefix followed by every constructor field in declaration
     * order, each field after the first preceded by the same decoded separator used as the storage
     * key.
     */
    override fun toString(): String =
        decodeMixed("", 61917.toChar(), 0, "", "").intern() + projectNumber +
            decode(null, 127, null, "").intern() + projectId +
            decode(null, 127, null, "").intern() + mobileSdkAppId +
            decode(null, 127, null, "").intern() + bundleIdentifier +
            decode(null, 127, null, "").intern() + hostInfo +
            decode(null, 127, null, "").intern() + hostKey + ""

    companion object {
        /**
         * CIPHER_MASK is xored into each of the other three values before decodeMixed folds them
         * into every output character.
         */
        private const val CIPHER_MASK = 0x43bff2e9dd135d11L
        private const val CIPHER_KEY_A = -9146533666384726773L
        private const val CIPHER_KEY_B = -585933551
        private const val CIPHER_KEY_C = '\u5d11'
        /**
         * Passed through a reflectively resolved method to get the amount subtracted from every
         * table lookup in decode; NAME_SEED only feeds decodeName's start value, masked with 0x1c.
         */
        private const val CHAR_TABLE_KEY = 1164478239
        private const val NAME_SEED = 42

        private val nameTable = byteArrayOf()
        private val charTable = charArrayOf()
        /**
         * decode checks useByteInput first, so while it is true the byte input is the one read.
         */
        private val useCharInput = true
        private val useByteInput = true

        // Rethrows the cause of a failed reflective call, or the failure itself
        private inline fun <T> unwrapCause(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Method.invoke wraps a target's exception in InvocationTargetException, so
                // rethrowing the cause surfaces the real error; a failure with no cause, such as a
                // failed cast of the result, is rethrown as is.
                throw e.cause ?: e
            }

        // Decodes an encoded string literal through the character table
        private fun decode(chars: String?, offset: Int, codes: IntArray?, bytes: String?): String {
            val byteData = bytes?.toByteArray(charset(""))
            val charData = chars?.toCharArray()
            val cursor = DecodeCursor()

            // Each entry of charTable is mapped through a static one-Int-argument method looked up
            // by id in ReflectionCache and resolved from a decodeName result only on a cache miss.
            val table = CharArray(charTable.size)
            for (i in charTable.indices) {
                table[i] = unwrapCause {
                    val method = ReflectionCache.find(956828070) ?: run {
                        val nameOffset = (nameTable[3] - 1).toByte()
                        ReflectionCache.resolve(
                            '\u0000', 57, 3572, -752623217, false,
                            decodeName(24, nameOffset, nameOffset.toInt()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, charTable[i].code) as Char
                }
            }

            // Resolved the same way, this value is subtracted from every char read from the table
            // below.
            val tableKey = unwrapCause {
                val method = ReflectionCache.find(-775266764) ?: run {
                    val nameOffset = (nameTable[3] - 1).toByte()
                    ReflectionCache.resolve(
                        '\u0000', 42, 5042, 1004647965, false,
                        decodeName(20, nameOffset, nameOffset.toInt()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, CHAR_TABLE_KEY) as Int
            }

            if (useByteInput) {
                val data = byteData!!
                cursor.count = data.size
                val result = CharArray(cursor.count)
                cursor.position = 0
                // Reads the input back to front and shifts each byte by offset before the table
                // lookup: with three bytes, position 0 takes data[2] and position 2 takes data[0],
                // so the output is the input reversed and remapped.
                while (cursor.position < cursor.count) {
                    result[cursor.position] =
                        (table[data[cursor.count - 1 - cursor.position] + offset].code - tableKey).toChar()
                    advance(cursor)
                }
                return String(result)
            }

            if (useCharInput) {
                val data = charData!!
                cursor.count = data.size
                val result = CharArray(cursor.count)
                cursor.position = 0
                while (cursor.position < cursor.count) {
                    result[cursor.position] =
                        (table[data[cursor.count - 1 - cursor.position].code - offset].code - tableKey).toChar()
                    advance(cursor)
                }
                return String(result)
            }

            val data = codes!!
            cursor.count = data.size
            val result = CharArray(cursor.count)
            cursor.position = 0
            while (cursor.position < cursor.count) {
                result[cursor.position] =
                    (table[data[cursor.count - 1 - cursor.position] - offset].code - tableKey).toChar()
                cursor.position++
            }
            return String(result)
        }

        /**
         * The byte loop in decode never increments position itself, so it only ends because this
         * reflectively resolved method, given the cursor as both arguments, moves it forward.
         */
        private fun advance(cursor: DecodeCursor) {
            unwrapCause {
                val method = ReflectionCache.find(179230874)
                    ?: ReflectionCache.resolve(
                        '\u0000', 60, 1918, -528142157, false, "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                (method as Method).invoke(null, cursor, cursor)
            }
        }

        // Decodes an encoded string literal with a rolling key
        private fun decodeMixed(seedText: String?, xorKey: Char, shift: Int, keyText: String?, data: String?): String {
            val input = data?.toCharArray()
            val keyChars = keyText?.toCharArray()
            val seedChars = seedText?.toCharArray()
            val state = CipherState()
            // Working copies of the key and seed text; keys needs at least four chars for the
            // index % 4 lookup and seeds at least three for the shift on seeds[2].
            val keys = keyChars!!.copyOf()
            val seeds = seedChars!!.copyOf()
            keys[0] = (keys[0].code xor xorKey.code).toChar()
            seeds[2] = (seeds[2].code + shift).toChar()
            val result = CharArray(input!!.size)
            state.index = 0
            while (state.index < input.size) {
                // Two reflective reads of state pick, per character, which seed slot feeds the mix
                // and which key and seed slots get overwritten.
                val first = unwrapCause {
                    val method = ReflectionCache.find(1593636688) ?: run {
                        val nameOffset = (nameTable[3] - 1).toByte()
                        ReflectionCache.resolve(
                            '\u0000', 35, 4965, -1260970119, false,
                            decodeName(9, nameOffset, nameOffset.toInt()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                }
                val second = unwrapCause {
                    val method = ReflectionCache.find(-2126867306) ?: run {
                        val nameOffset = (nameTable[3] - 1).toByte()
                        ReflectionCache.resolve(
                            '\u0000', 62, 4746, 1796308159, false,
                            decodeName(NAME_SEED and 0x1c, nameOffset, nameOffset.toInt()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                }

                // The key slot cycles every four characters, so character 5 mixes keys[1] and
                // character 8 wraps back to keys[0].
                val keyMix = keys[state.index % 4].code * 32718
                val seedChar = seeds[first]
                // The result of this call is not used here, so its effect is on state, whose
                // current char is copied into keys[second] after the next call.
                unwrapCause {
                    val method = ReflectionCache.find(554912296)
                        ?: ReflectionCache.resolve(
                            22348.toChar(), 46, 6125, -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    (method as Method).invoke(null, state, keyMix, seedChar.code)
                }

                val secondMix = keys[second].code * 32718
                val secondSeed = seeds[first]
                val next = unwrapCause {
                    val method = ReflectionCache.find(881725981) ?: run {
                        val nameOffset = (nameTable[3] - 1).toByte()
                        ReflectionCache.resolve(
                            53825.toChar(), 68, 3859, -559547852, false,
                            decodeName(nameOffset.toInt(), nameOffset, nameOffset.toInt()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, secondMix, secondSeed.code) as Char
                }
                // Writing back the new seed and key makes each character's output depend on all
                // earlier ones, so the input must be decoded from index 0 in order.
                seeds[second] = next
                keys[second] = state.current

                // The three constant terms are the same for every character and toChar keeps only
                // the low 16 bits, so each output char is keys[second] xor the input char xor one
                // fixed 16-bit value.
                val mixed = (keys[second].code xor input[state.index].code).toLong() xor (CIPHER_KEY_A xor CIPHER_MASK)
                val highB = (CIPHER_KEY_B.toLong() xor CIPHER_MASK).toInt().toLong()
                val highC = (CIPHER_KEY_C.code.toLong() xor CIPHER_MASK).toInt().toChar().code.toLong()
                result[state.index] = (highB xor mixed xor highC).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        // Builds a name from the encoded name table
        private fun decodeName(start: Int, offset: Byte, size: Int): String {
            // Produces size * 3 + 1 bytes, so size 2 gives 7. The first byte is 121 - start, and
            // each later byte adds the next nameTable entry, starting from index 4 - offset * 4
            // and wrapping to a byte.
            val length = size * 3 + 1
            var value = 121 - start
            var index = 3 - offset * 4
            val bytes = ByteArray(length)
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                position++
                index++
                if (position == length) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(length) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                value += nameTable[index]
            }
        }
    }
}
