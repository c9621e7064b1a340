/*
 * Encrypts strings to Base64 text and decrypts byte arrays back to strings with a javax.crypto
 * Cipher. Key and IV come either from text supplied by the CipherKeyProvider or, for decryption,
 * from a FixedKey constant. The transformation, algorithm and charset names are built at runtime
 * by decodePairs and decodeLongs in the companion object. Those decoders run characters through
 * arithmetic rounds and through helper methods that MethodRegistry looks up by reflection. encrypt
 * and the default decrypt branch share keyMaterial, which throws when the provider lacks key or IV
 * text. decryptBytes turns every cipher failure into null, while encrypt lets failures reach the
 * caller.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.nimbusds.jose.util.Base64
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

/**
 * Implements TextCipher and asks the provider for keys on every call; per-instance state is
 * limited to the two IV arrays used by the fixed-key branches.
 */
class StringCipher(private val delegate: CipherKeyProvider) : TextCipher {

    /**
     * IV paired with FixedKey.PRIMARY in decrypt.
     */
    private val ivDefault = byteArrayOf()
    /**
     * IV paired with FixedKey.SECONDARY in decrypt.
     */
    private val ivFallback = byteArrayOf()

    /**
     * Fetches key material, builds a cipher from a decoded transformation name and initialises it
     * in encrypt mode with the provider's key and IV. It then encodes the text in a decoded
     * charset and returns the ciphertext as Base64. Exceptions from getInstance, init, charset
     * lookup or doFinal are not caught here.
     */
    override fun encrypt(text: String): String {
        val material = keyMaterial()
        // The name is decoded again on every call; intern() returns the pooled instance, so
        // repeated decodes share one String object.
        val cipher = Cipher.getInstance(decodePairs("", 20 - ((Process.getThreadPriority(0) + 20) shr 6)).intern())
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        // The key algorithm name comes from decodePairs with a length argument derived from the
        // sign of the zoom controls timeout.
        val secretKeySpec = SecretKeySpec(
            material.key,
            decodePairs(
                "",
                4 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
            ).intern()
        )
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, IvParameterSpec(material.iv))
        // charset() resolves the decoded name and throws if the platform does not know it;
        // decryptBytes, by contrast, reads plaintext with StandardCharsets.UTF_8.
        val bytes = text.toByteArray(charset(decodePairs("", 5 - TextUtils.getCapsMode("", 0, 0)).intern()))
        val encrypted = cipher.doFinal(bytes)
        // Uses the Nimbus JOSE Base64 utility; encode returns a Base64 value whose toString gives
        // the encoded text.
        val toString = Base64.encode(encrypted).toString()
        return toString
    }

    /**
     * Chooses key and IV by source. PRIMARY and SECONDARY take key bytes from the enum with the
     * matching instance IV, and a null source falls through to provider material.
     */
    override fun decrypt(data: ByteArray, source: FixedKey?): String? {
        return when (source) {
            FixedKey.PRIMARY -> decryptBytes(data, source.keyBytes(), ivDefault)

            FixedKey.SECONDARY ->
                decryptBytes(
                    data,
                    source.keyBytes(),
                    ivFallback
                )

            else -> {
                // keyMaterial runs outside decryptBytes' try block, so its NullPointerException
                // reaches the caller instead of becoming a null result.
                val material = keyMaterial()
                decryptBytes(data, material.key, material.iv)
            }
        }
    }

    /**
     * Builds a cipher in decrypt mode from the given key and IV and decodes the plaintext as
     * UTF-8. Any exception, such as an unknown algorithm, a bad key or IV length, or a padding
     * failure, is caught and yields null.
     */
    private fun decryptBytes(
        sealed: ByteArray,
        key: ByteArray,
        IV: ByteArray
    ): String? {
        try {
            // Transformation name decoded the same way as in encrypt, but with a length derived
            // from a MeasureSpec call.
            val cipher = Cipher.getInstance(decodePairs("", View.MeasureSpec.getSize(0) + 20).intern())
            // The algorithm name length is derived from a group-id lookup on an empty name.
            val secretkey = SecretKeySpec(key, decodePairs("", 2 - Process.getGidForName("")).intern())
            val iv = IvParameterSpec(IV)
            cipher.init(Cipher.DECRYPT_MODE, secretkey, iv)
            val decryptedBytes = cipher.doFinal(sealed)
            val unsealed = String(decryptedBytes, StandardCharsets.UTF_8)
            return unsealed

        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Nothing is cached, so every encrypt and every default decrypt asks the delegate afresh. Key
     * and IV text are converted to UTF-8 bytes, and either one missing throws NullPointerException
     * with a decoded message.
     */
    private fun keyMaterial(): KeyMaterial {
        val handler = delegate.fetchKeys()
        val keyString = (handler.keyText()
            ?: throw NullPointerException(decodeLongs("", 50969 - TextUtils.indexOf("", "", 0)).intern()))
            .toByteArray(Charsets.UTF_8)
        // The IV is checked only after the key, so when both are absent the key's error is the one
        // thrown.
        val ivString = (handler.ivText() ?: run {
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            throw NullPointerException(
                decodeLongs(
                    "",
                    50969 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                ).intern()
            )
        }).toByteArray(Charsets.UTF_8)
        return KeyMaterial(keyString, ivString)
    }

    /**
     * Holds the shared decoders, their round constants and strings decoded once when the companion
     * is initialised.
     */
    companion object {
        /**
         * Byte table read by decodeMethodName; each loader also reads its element at index 2 to
         * derive the name arguments.
         */
        private val decodeTable = byteArrayOf()

        /**
         * Four round keys for decodePairs; each is XORed with the same 64-bit mask and narrowed to
         * a Char before use.
         */
        private const val firstRoundKey = '\u59d8'
        private const val secondRoundKey = '\ufe8b'
        private const val firstMixKey = '\u4fcb'
        private const val secondMixKey = '\u638c'
        /**
         * XORed with a second constant to form the mask applied to every value decodeLongs
         * produces.
         */
        private const val longKey = 2410887778133388628L

        @JvmField
        var décodeString: String = decodePairs("", View.combineMeasuredStates(0, 0) + 5).intern()

        @JvmField
        var longDecodedString: String = decodePairs("", View.MeasureSpec.makeMeasureSpec(0, 0) + 20).intern()

        private val shortDecodedString: String = decodePairs("", TextUtils.getTrimmedLength("") + 3).intern()

        // Decodes an obfuscated constant: every character pair goes through 16 mixing rounds,
        // the mixing step itself is a reflectively loaded helper.
        private fun decodePairs(input: String, length: Int): String {
            // Reads input two characters at a time, so an odd-length input would index past the
            // end on the second read. The result keeps only the first length characters, so length
            // must not exceed the input length.
            val source = input.toCharArray()
            val state = PairDecoderState()
            val result = CharArray(source.size)
            state.position = 0
            val pair = CharArray(2)
            while (state.position < source.size) {
                pair[0] = source[state.position]
                pair[1] = source[state.position + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds. The pair is
                // updated in place, so each half is mixed with the other half's newest value.
                var sum = 58224
                for (round in 0 until 16) {
                    val second = pair[1]
                    val first = pair[0]
                    // mixedFirst is (first + sum) XOR ((first shl 4) + masked firstRoundKey);
                    // shiftedFirst is first shifted right by 5, and both go to the helper.
                    val mixedFirst = (first.code + sum) xor
                        ((first.code shl 4) + (firstRoundKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shiftedFirst = first.code ushr 5
                    val newSecond = try {
                        // The helper is looked up by its id in the cache first; load runs only on
                        // a miss, with a name built by decodeMethodName and four Int parameter
                        // types.
                        var method = MethodRegistry.cached(-1909224971)
                        if (method == null) {
                            val base = decodeTable[2]
                            val shiftedBase = (base + 1).toByte()
                            method = MethodRegistry.load(
                                Color.alpha(0).toChar(),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 43,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 4491,
                                1679319516,
                                false,
                                decodeMethodName(
                                    shiftedBase.toInt(),
                                    (shiftedBase.toInt() or 0xa).toByte().toInt(),
                                    (base + 1).toByte().toInt()
                                ),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, second.code, mixedFirst, shiftedFirst, firstMixKey.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException;
                        // rethrowing the cause surfaces the helper's own exception.
                        throw e.cause ?: e
                    }
                    // The second half is stored before the first half is mixed, because
                    // mixedSecond below depends on newSecond.
                    pair[1] = newSecond
                    val currentFirst = pair[0]
                    val mixedSecond = (newSecond.code + sum) xor
                        ((newSecond.code shl 4) + (secondRoundKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shiftedSecond = newSecond.code ushr 5
                    val newFirst = try {
                        var method = MethodRegistry.cached(-1909224971)
                        if (method == null) {
                            val base = decodeTable[2]
                            val shiftedBase = (base + 1).toByte()
                            method = MethodRegistry.load(
                                (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 43,
                                View.resolveSizeAndState(0, 0, 0) + 4491,
                                1679319516,
                                false,
                                decodeMethodName(
                                    shiftedBase.toInt(),
                                    (shiftedBase.toInt() or 0xa).toByte().toInt(),
                                    (base + 1).toByte().toInt()
                                ),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, currentFirst.code, mixedSecond, shiftedSecond, secondMixKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = newFirst
                    // Moving sum each round makes every round's mixing differ, even for identical
                    // pair values.
                    sum -= 40503
                }
                // Decoded halves are written at the same indices they were read from, so output
                // order matches input order.
                result[state.position] = pair[0]
                result[state.position + 1] = pair[1]
                // Moves the state on to the next character pair.
                try {
                    // The advance helper receives the state object twice and is what moves
                    // position forward; this loop never changes position itself, so it ends only
                    // through that helper.
                    var method = MethodRegistry.cached(1750557486)
                    if (method == null) {
                        val base = decodeTable[2]
                        val shiftedBase = (base + 1).toByte()
                        method = MethodRegistry.load(
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 26079).toChar(),
                            52 - TextUtils.lastIndexOf("", '0', 0),
                            4588 - MotionEvent.axisFromString(""),
                            -2105767161,
                            false,
                            decodeMethodName(
                                shiftedBase.toInt(),
                                (shiftedBase.toInt() or 9).toByte().toInt(),
                                (base + 1).toByte().toInt()
                            ),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result, 0, length)
        }

        // Decodes an obfuscated constant one character at a time through reflectively loaded helpers.
        private fun decodeLongs(input: String, seed: Int): String {
            // Works in two passes over the input. The first turns each character into a long via a
            // helper seeded with state.key and masks it, and the second narrows those longs to
            // characters.
            val source = input.toCharArray()
            val state = LongDecoderState()
            // The seed must be in state before the first helper call, since the helper receives
            // the state object.
            state.key = seed
            val length = source.size
            val values = LongArray(length)
            state.position = 0
            while (state.position < source.size) {
                val index = state.position
                val current = source[state.position]
                val decoded = try {
                    var method = MethodRegistry.cached(-404186546)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val offset = (decodeTable[2] + 1).toByte()
                        method = MethodRegistry.load(
                            (26079 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 52,
                            4589 - (ViewConfiguration.getEdgeSlop() shr 16),
                            230912615,
                            false,
                            decodeMethodName(offset.toInt(), offset.toInt(), offset.toInt()),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, current.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Each helper result is XORed with longKey XOR the unsigned constant, one mask
                // shared by every position.
                values[index] = decoded xor (longKey xor 0xad85e53bf184fd41uL.toLong())
                // Moves the state on to the next character.
                try {
                    // The same advance helper id, 1803544494, serves both passes, so the first
                    // pass may populate the cache for the second.
                    var method = MethodRegistry.cached(1803544494)
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        method = MethodRegistry.load(
                            (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                            52 - TextUtils.indexOf("", "", 0, 0),
                            Color.green(0) + 2114,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // toInt().toChar() keeps only the low 16 bits of each masked long.
            val result = CharArray(length)
            // Position is reset so the second pass walks the values from index 0 again.
            state.position = 0
            while (state.position < source.size) {
                result[state.position] = values[state.position].toInt().toChar()
                try {
                    var method = MethodRegistry.cached(1803544494)
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        method = MethodRegistry.load(
                            ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toChar(),
                            52 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            Gravity.getAbsoluteGravity(0, 0) + 2114,
                            -2125197433,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        // Builds the name of a reflectively loaded helper from decodeTable; each byte becomes one character.
        private fun decodeMethodName(first: Int, second: Int, third: Int): String {
            // Writes value, then subtracts the next table byte for each further position,
            // producing third * 2 + 1 bytes read from table index first * 2 + 4. For example,
            // first = 0, second = 0 and third = 1 give three bytes: 108, then 108 minus table[4],
            // then that minus table[5].
            var value = 108 - second
            val table = decodeTable
            var index = first * 2 + 4
            val last = third * 2
            val out = ByteArray(last + 1)
            var position = 0
            while (true) {
                out[position] = value.toByte()
                if (position == last) {
                    // Masking with 0xFF maps each signed byte to a character from 0 to 255 without
                    // sign extension.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                position++
                val next = table[index]
                index++
                value = -next + value
            }
        }
    }

    /**
     * Holds the key and IV arrays as given, so the caller's byte arrays are used directly. Being
     * inner, each instance also keeps a reference to its StringCipher.
     */
    inner class KeyMaterial(val key: ByteArray, val iv: ByteArray)
}
