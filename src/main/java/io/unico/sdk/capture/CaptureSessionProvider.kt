/*
 * Supplies CaptureSession objects through a shared provider that resolves a CaptureService from
 * SystemConfig and wraps it in a new session. When no service resolves, a message suffix is built
 * by decryptString and a NotImplementedError is thrown. The companion object holds the state that
 * decoding relies on: a name table, four cipher key chars and seed/state counter pairs. Its init
 * block fills the table, resets the counters and sets the keys before INSTANCE is created, so
 * decoding can run as soon as the class is loaded.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlin.NotImplementedError
import java.lang.reflect.Method

/**
 * Implements the no-argument function type, so callers get a session just by invoking the
 * provider, usually the shared INSTANCE.
 */
internal class CaptureSessionProvider internal constructor() : () -> CaptureSession {

    /**
     * Any exception from createSession reaches the caller before the second counter update.
     */
    override fun invoke(): CaptureSession {
        val step = invokeSeed + 117
        invokeState = step % 128
        val session = createSession()
        // invokeSeed is private and only ever set to 0, so next is 9, which is odd, and the
        // session is returned.
        val next = invokeSeed + 9
        invokeState = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return session
    }

    fun createSession(): CaptureSession {
        // A non-null service always gives a new session, so repeated calls never share one.
        val service = SystemConfig.resolve(CaptureService::class)
        if (service != null) {
            return CaptureSession(service)
        }
        val simpleName = CaptureService::class.simpleName
        val length = 28 - (Process.myPid() shr 22)
        val out = arrayOfNulls<Any>(1)
        decryptString("", length, out)
        // The message starts with the service's simple name, which may be null, and ends with the
        // decoded text, interned.
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        /**
         * Read only by buildName; when it is null, buildName shifts its start position instead.
         */
        private var nameTable: ByteArray? = null
        private var nameTableSeed: Int = 0
        private var cipherKey0: Char = '\u0000'
        private var cipherKey1: Char = '\u0000'
        private var cipherKey2: Char = '\u0000'
        private var cipherKey3: Char = '\u0000'
        /**
         * In each seed/state pair, the state is written as (seed + k) % 128, which keeps it in
         * 0..127 while the seed is not negative.
         */
        private var decodeSeed: Int = 0
        private var decodeState: Int = 1
        private var initSeed: Int = 0
        private var initState: Int = 1
        private var invokeSeed: Int = 0
        private var invokeState: Int = 1

        @JvmField
        val INSTANCE: CaptureSessionProvider

        /**
         * Keys and table are set here before INSTANCE exists, so decryptString never runs with
         * unset keys.
         */
        init {
            initNameTable()
            decodeSeed = 0
            decodeState = 1
            initSeed = 0
            initState = 1
            invokeSeed = 0
            invokeState = 1
            initCipherKeys()
            INSTANCE = CaptureSessionProvider()
            val next = initSeed + 59
            initState = next % 128
        }

        // Decodes chars taken in pairs through sixteen rounds of cached reflective steps.
        private fun decryptString(encoded: String?, length: Int, out: Array<Any?>) {
            var seed = decodeSeed
            val step = seed + 117
            decodeState = step % 128
            val source: CharArray?
            if (encoded != null) {
                seed += 113
                decodeState = seed % 128
                source = encoded.toCharArray()
            } else {
                source = null
            }
            // A null input gets this far and then fails with a NullPointerException.
            val chars = source!!
            val cursor = DecodeCursor()
            val decoded = CharArray(chars.size)
            cursor.position = 0
            val pair = CharArray(2)
            // Chars are read two at a time, so the input needs an even length or index position +
            // 1 goes past the end.
            while (cursor.position < chars.size) {
                val next = decodeSeed + 13
                decodeState = next % 128
                pair[0] = chars[cursor.position]
                pair[1] = chars[cursor.position + 1]
                // The sum starts at 58224 and drops by 40503 in each of the 16 rounds, ending at
                // 58224 - 16 * 40503 = -589824.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = pair[1]
                    val left = pair[0]
                    // Mixes the left char with the round sum and with a key-derived value added to
                    // left shl 4; the left char ushr 5 goes to the step method on its own.
                    val mixedLeft = (left.code + sum) xor
                            ((left.code shl 4) + (cipherKey0.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val firstKey = cipherKey1
                    val newRight: Char
                    try {
                        val args = arrayOf<Any?>(right.code, mixedLeft, shiftedLeft, firstKey.code)
                        // The method is fetched from the cache by id and loaded only on a miss;
                        // both half-rounds use the same id, so they share one method.
                        var method: Any? = ReflectionCache.find(-1909224971)
                        if (method == null) {
                            val nameChar = View.resolveSize(0, 0).toChar()
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val nameLength = 43 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                            val packed = ExpandableListView.getPackedPositionForGroup(0)
                            val nameOffset = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 4491
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            method = ReflectionCache.load(
                                nameChar, nameLength, nameOffset, 1679319516, false,
                                buildName(zero.toShort(), one.toShort(), (one - 1).toShort()),
                                arrayOf<Class<*>?>(
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        // The returned char replaces the right half, and the second half-round
                        // mixes this new value, not the old one.
                        newRight = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps errors in InvocationTargetException, so its cause is
                        // rethrown to surface the real failure.
                        throw e.cause ?: e
                    }
                    pair[1] = newRight
                    val oldLeft = pair[0]
                    // Uses cipherKey2 and cipherKey3, where the first half-round used cipherKey0
                    // and cipherKey1.
                    val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (cipherKey2.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val secondKey = cipherKey3
                    val newLeft: Char
                    try {
                        val args = arrayOf<Any?>(oldLeft.code, mixedRight, shiftedRight, secondKey.code)
                        var method: Any? = ReflectionCache.find(-1909224971)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val nameChar = (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                            val nameLength = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 43
                            val nameOffset = Color.rgb(0, 0, 0) + 16781707
                            val zero: Byte = 0
                            val one = (zero + 1).toByte()
                            method = ReflectionCache.load(
                                nameChar, nameLength, nameOffset, 1679319516, false,
                                buildName(zero.toShort(), one.toShort(), (one - 1).toShort()),
                                arrayOf<Class<*>?>(
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            )
                        }
                        newLeft = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = newLeft
                    sum -= 40503
                    round++
                }
                // The pair is written to the same offsets it was read from, so output chars line
                // up with input positions.
                decoded[cursor.position] = pair[0]
                decoded[cursor.position + 1] = pair[1]
                // Hands the cursor to the cached step method before the next pair.
                try {
                    // The loop never changes cursor.position itself, so ending the loop depends on
                    // this call moving it forward.
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method: Any? = ReflectionCache.find(1750557486)
                    if (method == null) {
                        val nameChar = (26078 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        val nameLength = KeyEvent.getDeadChar(0, 0) + 53
                        val nameOffset = 4589 - (ViewConfiguration.getTouchSlop() shr 8)
                        val zero: Byte = 0
                        val same = zero
                        method = ReflectionCache.load(
                            nameChar, nameLength, nameOffset, -2105767161, false,
                            buildName(zero.toShort(), same.toShort(), same.toShort()),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so length must be between 0 and the decoded
            // size.
            out[0] = String(decoded, 0, length)
        }

        /**
         * Must run before any decryptString call, because the rounds read all four keys.
         */
        internal fun initCipherKeys() {
            cipherKey2 = '\u5e21'
            cipherKey3 = '\u758b'
            cipherKey0 = '\uf953'
            cipherKey1 = '\u6329'
        }

        // Rebuilds a short name from the name table.
        private fun buildName(first: Short, second: Short, third: Short): String {
            val table = nameTable
            // With arguments (0, 1, 0): value = 98, count = 0, position = 4, the result holds one
            // byte and last = 0.
            var value = 99 - second
            val count = third * 3
            var position = first * 4 + 4
            val result = ByteArray(1 - count)
            val last = 0 - count
            var index = -1
            // When count is 0, last is 0 and adding it leaves value unchanged; only the start
            // position moves.
            if (table == null) {
                position++
                value = last + value
            }
            while (true) {
                index++
                result[index] = value.toByte()
                // With count 0, the loop stops on its first pass, returning a one-char string
                // without reading the table.
                if (index == last) {
                    // Each byte becomes a char with a zero high byte.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                // Each later byte is the sum of the earlier value and a table byte, so the table
                // stores differences between bytes.
                val b = table!![position]
                position++
                value += b
            }
        }

        /**
         * Called first in the companion init, so buildName sees a non-null table.
         */
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableSeed = 9
        }
    }
}
