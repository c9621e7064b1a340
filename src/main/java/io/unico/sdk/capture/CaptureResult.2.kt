/*
 * Models the outcome of a capture as either a Success holding a value or a Failure holding a
 * Throwable, with equality and hashing taken from the held value or exception. Callers build
 * instances through fromValue and fromThrowable and inspect them with isFailure and
 * exceptionOrNull. Each subclass's toString builds a text prefix at runtime by running its own
 * decode routine and then appends the held value or exception. That decode routine calls methods
 * found through ReflectionCache, loading any that are not yet cached with a name built by
 * methodName. decode and methodName read companion state (keyBytes, keyOffset and fixed key
 * values), which is set when the companion is first used.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

/**
 * The type parameter is covariant (out T), so Failure, which extends CaptureResult<Nothing>, can
 * be used wherever any CaptureResult<T> is expected.
 */
sealed class CaptureResult<out T> {

    /**
     * value is private, so within this class the only reads of it are equals, hashCode and
     * toString.
     */
    class Success<T>(
        private val value: T
    ) : CaptureResult<T>() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The star projection makes the check ignore the type argument, so two Success
            // instances are equal whenever their values are equal under ==, which also treats two
            // null values as equal.
            return other is Success<*> && value == other.value
        }

        /**
         * Because T has a nullable upper bound, this calls Kotlin's Any?.hashCode(), which returns
         * 0 for a null value. That keeps it consistent with equals.
         */
        override fun hashCode(): Int = value.hashCode()

        override fun toString(): String {
            // A one-slot array serves as an out parameter, because decode returns nothing and
            // writes its result into output[0].
            val output = arrayOfNulls<Any>(1)
            // The seed is ViewConfiguration.getScrollDefaultDelay() shifted right by 16 bits plus
            // 13183. It therefore stays 13183 whenever that delay is below 65536.
            decode("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 13183, output)
            // intern returns the canonical pooled instance of the decoded prefix. String
            // concatenation then appends value, and a null value is rendered as "null".
            return (output[0] as String).intern() + value + ""
        }

        companion object {
            private var keyOffset = 0
            private var keyBytes: ByteArray? = null

            /**
             * decode XORs this with a fixed constant on every character to form the mask applied
             * to each reflectively computed long.
             */
            private var keyLong = 9027507259351247831L

            /**
             * Kotlin runs companion initializers in textual order when the companion is first
             * accessed, so initKey has set keyBytes and keyOffset before decode can call
             * methodName.
             */
            init {
                initKey()
            }

            @JvmStatic
            private fun initKey() {
                keyBytes = byteArrayOf()
                keyOffset = 0xe7
            }

            /**
             * Decrypts [encoded] char by char through the reflectively loaded cipher
             * routines and stores the result in output[0].
             */
            @JvmStatic
            private fun decode(
                encoded: String,
                seed: Int,
                output: Array<Any?>
            ) {
                // decode makes two passes over the characters. The first pass stores one long per
                // character. The second pass turns each long into a char.
                val characters = encoded.toCharArray()
                val cursor = CharCursor()
                // The seed is stored on the cursor, and the same cursor object is handed to every
                // reflective call, so the called routines can read it.
                cursor.seed = seed
                val length = characters.size
                val longs = LongArray(length)
                cursor.position = 0

                // This loop body never changes cursor.position itself. The loop depends on the
                // second reflective call in each iteration to move the cursor forward.
                while (cursor.position < characters.size) {
                    val position = cursor.position
                    val current = characters[cursor.position]
                    val decodedValue = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = cursor
                        args[1] = cursor
                        args[0] = current.code
                        // The method is looked up by a numeric id first. Only when the cache has
                        // no entry is it loaded with a name and parameter types built here. Later
                        // iterations then reuse the cached Method.
                        var method = ReflectionCache.cachedMethod(-404186546)
                        if (method == null) {
                            val nameChar = (Color.rgb(0, 0, 0) + 16803295).toChar()
                            // View.resolveSizeAndState(0, 0, 0) returns 0, so nameLength is 53.
                            val nameLength = View.resolveSizeAndState(0, 0, 0) + 53
                            val nameOffset = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 4589
                            val nameSeed = 0.toByte()
                            val nameCount = (nameSeed - 1).toByte()
                            method = ReflectionCache.loadMethod(
                                nameChar,
                                nameLength,
                                nameOffset,
                                230912615,
                                false,
                                methodName(nameSeed.toShort(), nameCount, (nameCount + 1).toByte()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Method.invoke wraps any exception thrown by the target in an
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception, and a throwable without a cause is rethrown unchanged.
                        throw e.cause ?: e
                    }

                    // Each long is stored at the position read before the call, so the value lands
                    // in the right slot even if the call moved the cursor.
                    longs[position] = decodedValue xor (keyLong xor 0xad85e53bf184fd41uL.toLong())

                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionCache.cachedMethod(1803544494)
                        if (method == null) {
                            val nameChar = KeyEvent.getDeadChar(0, 0).toChar()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = ReflectionCache.loadMethod(
                                nameChar,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 52,
                                Color.red(0) + 2114,
                                -2125197433,
                                false,
                                "",
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }

                val result = CharArray(length)
                // The position is reset so the second pass starts again at index 0. As in the
                // first loop, only the reflective call advances it.
                cursor.position = 0
                while (cursor.position < characters.size) {
                    // toInt().toChar() keeps only the low 16 bits of each long, so higher bits of
                    // the masked value are dropped.
                    result[cursor.position] = longs[cursor.position].toInt().toChar()

                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionCache.cachedMethod(1803544494)
                        if (method == null) {
                            val nameChar = (Process.myPid() shr 22).toChar()
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            method = ReflectionCache.loadMethod(
                                nameChar,
                                53 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                2114 - View.resolveSizeAndState(0, 0, 0),
                                -2125197433,
                                false,
                                "",
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The finished chars are written into the caller's slot, where toString reads
                // them.
                output[0] = String(result)
            }

            /** Builds a reflective method name from [keyBytes]. */
            @JvmStatic
            private fun methodName(seed: Short, offset: Byte, count: Byte): String {
                // With seed 0 and count 0, as decode passes: tripled is 0, the buffer holds one
                // byte, last is 0 and value is 108. The loop writes that byte once and returns
                // before it reads source at all.
                var index = offset + 4
                val tripled = count * 3
                var value = 108 - seed * 4
                val source = keyBytes
                val buffer = ByteArray(1 - tripled)
                val last = 0 - tripled
                var position = -1
                // When keyBytes is null, the starting value is replaced by index minus value.
                if (source == null) {
                    value = -value + index
                    position = -1
                }
                while (true) {
                    position++
                    index++
                    buffer[position] = value.toByte()
                    // position starts at -1 and rises by one per byte, so the returned name has 1
                    // - 3 * count characters.
                    if (position == last) {
                        // Each byte becomes one char with a zero high byte
                        return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xFF).toChar() })
                    }
                    // Each later byte is the previous value minus the key byte at the next index.
                    // index was already advanced above, so this reads from offset + 5 onward.
                    value = -source!![index] + value
                }
            }
        }
    }

    class Failure(
        val exception: Throwable
    ) : CaptureResult<Nothing>() {


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Equality depends on the exception's equals. For Throwable types that keep Object's
            // equals, this means only the same exception instance matches.
            return other is Failure && exception == other.exception


        }

        override fun hashCode(): Int {

            return exception.hashCode()
        }


        override fun toString(): String {
            val output = arrayOfNulls<Any>(1)
            // Color.alpha(0) is 0, so decode keeps the first 16 characters of its output.
            decode("", Color.alpha(0) + 16, output)
            return (output[0] as String).intern() + exception + ""
        }


        companion object {
            private var keyOffset = 0
            private var keyBytes: ByteArray? = null

            init {
                initKey()
            }

            /**
             * These four fixed chars act as round keys in decode. keyB and keyD are XORed with a
             * long constant and masked to 16 bits first, while keyA and keyC are passed to the
             * reflective routine as they are.
             */
            private var keyA = '\u708a'
            private var keyB = '\u9550'
            private var keyC = '\ua71c'
            private var keyD = '\uf36c'

            @JvmStatic
            private fun initKey() {
                keyBytes = byteArrayOf()
                keyOffset = 0x2f
            }

            /**
             * Decrypts [encoded] two chars at a time in 16 rounds through the reflectively
             * loaded cipher routines and stores the first [length] chars in output[0].
             */
            @JvmStatic
            private fun decode(
                encoded: String,
                length: Int,
                output: Array<Any?>
            ) {
                val characters = encoded.toCharArray()
                // Characters are processed in pairs. Each step reads index and index + 1, so the
                // encoded text must have an even length.
                val cursor = CharPairCursor()
                val result = CharArray(characters.size)
                cursor.index = 0
                val charPair = CharArray(2)

                // As in Success.decode, the loop body never changes cursor.index. The reflective
                // call after each pair moves it forward.
                while (cursor.index < characters.size) {
                    charPair[0] = characters[cursor.index]
                    charPair[1] = characters[cursor.index + 1]

                    // previousKey starts at 58224 and drops by 40503 after each of the 16 rounds,
                    // reaching 58224 - 16 * 40503 = -589824 by the end of a pair.
                    var previousKey = 58224
                    var i = 0

                    while (i < 16) {
                        val previousChar1 = charPair[1]
                        val previousChar2 = charPair[0]

                        // The first char and the round key are mixed here. The sum of the char and
                        // previousKey is XORed with the char shifted left by 4 plus the masked
                        // keyD value. That result, the char shifted right by 5 and keyC form the
                        // arguments that transform the second char.
                        val decodedKey =
                            (previousChar2.code + previousKey) xor ((previousChar2.code shl 4) + ((keyD.code.toLong() xor 0x5ace7b475d3afee1L).toInt() and 0xFFFF))
                        val previousKeyInternal = previousChar2.code ushr 5
                        val encodedKeyInternal = keyC

                        val charValue = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = encodedKeyInternal.code
                            args[2] = previousKeyInternal
                            args[1] = decodedKey
                            args[0] = previousChar1.code
                            var method = ReflectionCache.cachedMethod(-1909224971)
                            if (method == null) {
                                val nameChar = View.resolveSize(0, 0).toChar()
                                val nameLength = 43 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val nameOffset = 4491 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                                // keyOffset is 0x2f, so keyOffset and 1 is 1, nameSeed is 1 and
                                // nameCount is 0. methodName then starts with index 4 and value 98
                                // and builds a one-byte name.
                                val nameSeed = (keyOffset and 1).toByte()
                                val nameCount = (nameSeed - 1).toByte()
                                method = ReflectionCache.loadMethod(
                                    nameChar,
                                    nameLength,
                                    nameOffset,
                                    1679319516,
                                    false,
                                    methodName(nameSeed.toShort(), nameCount, nameCount),
                                    arrayOf<Class<*>?>(
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        // The second char is replaced before the first char is processed. The
                        // second half of the round therefore works from the new second char rather
                        // than the original one.
                        charPair[1] = charValue
                        val firstChar = charPair[0]

                        // This half mirrors the first, with the roles swapped. It uses the new
                        // second char with keyB and keyA to transform the first char.
                        val decodedKey2 =
                            (charValue.code + previousKey) xor ((charValue.code shl 4) + ((keyB.code.toLong() xor 0x5ace7b475d3afee1L).toInt() and 0xFFFF))
                        val previousKeyInternal2 = charValue.code ushr 5
                        val encodedKeyInternal2 = keyA

                        val charValue2 = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = encodedKeyInternal2.code
                            args[2] = previousKeyInternal2
                            args[1] = decodedKey2
                            args[0] = firstChar.code
                            var method = ReflectionCache.cachedMethod(-1909224971)
                            if (method == null) {
                                val nameChar = Color.argb(0, 0, 0, 0).toChar()
                                val maxVolume = AudioTrack.getMaxVolume()
                                val nameLength = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 42
                                val nameOffset = 4491 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                val nameSeed = (keyOffset and 1).toByte()
                                val nameCount = (nameSeed - 1).toByte()
                                method = ReflectionCache.loadMethod(
                                    nameChar,
                                    nameLength,
                                    nameOffset,
                                    1679319516,
                                    false,
                                    methodName(nameSeed.toShort(), nameCount, nameCount),
                                    arrayOf<Class<*>?>(
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        charPair[0] = charValue2

                        previousKey -= 40503

                        i++
                    }

                    // After all 16 rounds, both chars are written back to the same positions they
                    // were read from.
                    result[cursor.index] = charPair[0]
                    result[cursor.index + 1] = charPair[1]

                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionCache.cachedMethod(1750557486)
                        if (method == null) {
                            val nameChar = (26079 - Color.green(0)).toChar()
                            val nameLength = 53 - (ViewConfiguration.getScrollBarSize() shr 8)
                            val nameOffset = View.MeasureSpec.getMode(0) + 4589
                            val nameSeed = 0.toByte()
                            val nameCount = nameSeed
                            method = ReflectionCache.loadMethod(
                                nameChar,
                                nameLength,
                                nameOffset,
                                -2105767161,
                                false,
                                methodName(nameSeed.toShort(), nameCount, nameCount),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                }
                // Only the first length characters are kept, which lets the caller request fewer
                // characters than the encoded text yields.
                output[0] = String(result, 0, length)
            }

            /** Builds a reflective method name from [keyBytes]. */
            @JvmStatic
            private fun methodName(seed: Short, offset: Byte, count: Byte): String {
                // With offset and count both 0, size is 1 - 0 = 1, so one byte is written and the
                // loop returns at once.
                var index = offset * 3 + 4
                val source = keyBytes
                var value = 99 - seed
                val size = 1 - count * 2
                val buffer = ByteArray(size)
                var position: Int
                // A null keyBytes skips one index and adds size to the starting value. Otherwise
                // generation starts directly at position 0.
                if (source == null) {
                    position = 0
                    index++
                    value = size + value
                } else {
                    position = 0
                }
                while (true) {
                    buffer[position] = value.toByte()
                    // The pre-increment ends the loop as soon as size bytes are written, so the
                    // name has 1 - 2 * count characters.
                    if (++position == size) {
                        // Each byte becomes one char with a zero high byte
                        return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xFF).toChar() })
                    }
                    // Each later byte is the previous value plus the key byte at index, with index
                    // moving up by one per byte.
                    val step = source!![index]
                    index++
                    value += step
                }
            }
        }
    }


    /**
     * This is a type check on the receiver. Any instance that is not a Failure is a Success,
     * because the class is sealed with only these two subclasses.
     */
    fun isFailure(): Boolean {
        return this is Failure
    }

    /**
     * @return The throwable if this is a [Failure], or `null` if this is a [Success]
     */
    fun exceptionOrNull(): Throwable? =
        if (this is Failure) exception else null

    companion object {

        /**
         * The return type is Success<T> rather than CaptureResult<T>, so callers keep the concrete
         * subtype without casting.
         */
        fun <T> fromValue(value: T): Success<T> =
            Success<T>(value)

        /**
         * Because Failure extends CaptureResult<Nothing>, the result can be assigned to a
         * CaptureResult of any element type.
         */
        fun fromThrowable(throwable: Throwable): Failure =
            Failure(throwable)

    }
}
