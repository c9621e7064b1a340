/*
 * CaptureSettings exposes one enabled flag. It reads the flag through a SettingsReader and writes
 * it through a SettingsWriter, and both come from DependencyContainer after the init block has
 * registered CaptureModule. Each private object resolves one of those interfaces. If resolution
 * yields null, the object throws NotImplementedError, and the message appends a string that its
 * decodeString rebuilds. Both decodeString routines pass characters through methods fetched by
 * invokeCached, which takes a ReflectionCache entry by id or else runs the lookup lambda; some of
 * those lookups get their method names from methodName. Neither delegate is resolved until first
 * use, so module loading always comes first.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import kotlin.NotImplementedError
import kotlin.collections.listOf
import java.lang.reflect.Method

class CaptureSettings {

    /**
     * Creating the lazy does not run StepFour; the first isEnabled call does. By then init has
     * loaded CaptureModule. If resolution throws, lazy caches nothing and the next access tries
     * again.
     */
    private val settingsReaderLazy = lazy { StepFour.invoke() }
    /**
     * Resolved on the first setEnabled call, under the same ordering and retry behaviour as the
     * reader delegate.
     */
    private val settingsWriterLazy = lazy { StepOne.invoke() }

    private val settingsReader: SettingsReader by settingsReaderLazy
    private val settingsWriter: SettingsWriter by settingsWriterLazy

    /**
     * This must run before either delegate is forced. That holds because nothing in construction
     * reads them.
     */
    init {
        DependencyContainer.loadModules(listOf(
            CaptureModule,
        ))
    }


    /**
     * No value is cached here, so every call returns whatever the reader reports at that moment.
     */
    fun isEnabled(): Boolean {
        return settingsReader.readEnabled()
    }

    /**
     * Goes straight to the writer; this class keeps no copy of the flag to update.
     */
    fun setEnabled(enabled: Boolean) {
        settingsWriter.writeEnabled(enabled)
    }

    /**
     * Resolves the SettingsReader. Its decodeString slices keyTable using a four-int key.
     */
    private object StepFour {
        private val keyBytes = byteArrayOf()
        private const val keySeed = 14
        private val keyTable: CharArray? = charArrayOf()

        /**
         * A non-null result is cast, so an object of another type fails with ClassCastException.
         * Null becomes NotImplementedError, with the reader's simple name followed by the decoded
         * suffix.
         */
        operator fun invoke(): SettingsReader =
            (DependencyContainer.resolve(SettingsReader::class)
                ?: throw NotImplementedError(SettingsReader::class.simpleName + decodeString(intArrayOf(), "", true).intern())
            ) as SettingsReader

        // Rebuilds an encoded string from the key table, using the reflective cipher helpers.
        private fun decodeString(key: IntArray, mask: String?, reverse: Boolean): String {
            // The key is read as key[0] offset into the table, key[1] output length, key[2] shift
            // and key[3] rotation. Where a mask is given, its bytes choose per position which of
            // two transforms applies.
            val maskBytes = mask?.toByteArray(charset(""))
            val cursor = CipherCursor()
            val offset = key[0]
            val length = key[1]
            val shift = key[2]
            val rotation = key[3]
            var table = keyTable
            // Each table char first goes through a reflectively resolved one-int method, and the
            // slice below is taken from that mapped copy.
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    decodedTable[index] = invokeCached(928090163, arrayOf<Any?>(table[index].code)) {
                        ReflectionCache.lookup(
                            ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
                            KeyEvent.getDeadChar(0, 0) + 120,
                            TextUtils.getOffsetBefore("", 0) + 3927,
                            -579182566, false, methodName(0, 0, -1),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    } as Char
                }
                table = decodedTable
            }
            var chars = CharArray(length)
            // Takes the window of length chars starting at offset; for example, offset 3 and
            // length 2 copy table[3] and table[4].
            System.arraycopy(table, offset, chars, 0, length)
            if (maskBytes != null) {
                val masked = CharArray(length)
                cursor.position = 0
                var previous = '\u0000'
                // Each output char depends on the current char and on the previously produced
                // output char, starting from NUL, so positions must be processed in order. A mask
                // byte of 1 picks the first method, and any other byte picks the second.
                while (cursor.position < length) {
                    if (maskBytes[cursor.position].toInt() == 1) {
                        val position = cursor.position
                        val current = chars[cursor.position]
                        masked[position] = invokeCached(856258116, arrayOf<Any?>(current.code, previous.code)) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            ReflectionCache.lookup(
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(),
                                45 - ExpandableListView.getPackedPositionGroup(0L),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 2027,
                                -652042643, false, "",
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        } as Char
                    } else {
                        val position = cursor.position
                        val current = chars[cursor.position]
                        masked[position] = invokeCached(943679430, arrayOf<Any?>(current.code, previous.code)) {
                            ReflectionCache.lookup(
                                (android.os.Process.myTid() shr 22).toChar(),
                                Drawable.resolveOpacity(0, 0) + 84,
                                TextUtils.getOffsetAfter("", 0) + 252,
                                -770404369, false, "",
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                        } as Char
                    }
                    // This must be read before the cursor moves, because it indexes masked at the
                    // current position.
                    previous = masked[cursor.position]
                    // Advances the cursor.
                    invokeCached(-1063815567, arrayOf<Any?>(cursor, cursor)) {
                        ReflectionCache.lookup(
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 63,
                            5318 - Gravity.getAbsoluteGravity(0, 0),
                            717004376, false, methodName(0, 1, -1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                }
                chars = masked
            }
            // Rotates left by rotation. With length 5 and rotation 2, "abcde" gives left = 3: "ab"
            // lands at 3..4 and "cde" at 0..2, giving "cdeab".
            if (rotation > 0) {
                val swapped = CharArray(length)
                System.arraycopy(chars, 0, swapped, 0, length)
                val left = length - rotation
                System.arraycopy(swapped, 0, chars, left, rotation)
                System.arraycopy(swapped, rotation, chars, 0, left)
            }
            // Reversal comes after rotation, so "cdeab" becomes "baedc"; swapping the two steps
            // would give a different string.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.position = 0
                while (cursor.position < length) {
                    reversed[cursor.position] = chars[length - cursor.position - 1]
                    cursor.position++
                }
                chars = reversed
            }
            // Subtracts key[2] from every char code; a shift of 1 turns 'b' into 'a'.
            if (shift > 0) {
                cursor.position = 0
                while (cursor.position < length) {
                    chars[cursor.position] = (chars[cursor.position].code - key[2]).toChar()
                    cursor.position++
                }
            }
            return String(chars)
        }

        // Builds the name of a reflectively resolved method.
        private fun methodName(lengthSeed: Byte, valueSeed: Byte, indexSeed: Short): String {
            val bytes = keyBytes
            var index = indexSeed + 4
            val last = 0 - lengthSeed * 4
            var value = valueSeed + 104
            val result = ByteArray(1 - lengthSeed * 4)
            var position = 0
            while (true) {
                result[position] = value.toByte()
                index++
                if (position == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                position++
                value = -bytes[index] + value
            }
        }
    }

    /**
     * Resolves the SettingsWriter. Its decodeString runs a stateful per-char cipher over a state
     * array and a table.
     */
    private object StepOne {
        private val keyBytes = byteArrayOf()
        private const val keySeed = 119
        /**
         * These three keys are each XORed with the same 64-bit constant and then mixed into every
         * output char.
         */
        private val longKey = 4881887607343242513L
        private val intKey = -118775334
        private val charKey = '\u5d11'

        /**
         * A null result gives NotImplementedError with the writer's simple name and a decoded
         * suffix; a non-null result of the wrong type fails the cast.
         */
        operator fun invoke(): SettingsWriter =
            (DependencyContainer.resolve(SettingsWriter::class)
                ?: throw NotImplementedError(SettingsWriter::class.simpleName + decodeString(KeyEvent.getDeadChar(0, 0), "", (50937 - View.resolveSize(0, 0)).toChar(), "\u0000\u0000\u0000\u0000", "").intern())
            ) as SettingsWriter

        // Rebuilds an encoded string, using the reflective cipher helpers.
        private fun decodeString(seed: Int, data: String, salt: Char, tableText: String, stateText: String): String {
            // The cipher works on copies, so stateText and tableText stay unchanged. The salt
            // alters state[0] and the seed alters table[2] before the loop, so the same texts give
            // different output for different salts or seeds.
            val stateSource = stateText.toCharArray()
            val tableSource = tableText.toCharArray()
            val input = data.toCharArray()
            val cipher = CipherState()
            val state = CharArray(stateSource.size)
            val table = CharArray(tableSource.size)
            System.arraycopy(stateSource, 0, state, 0, stateSource.size)
            System.arraycopy(tableSource, 0, table, 0, tableSource.size)
            state[0] = (state[0].code xor salt.code).toChar()
            table[2] = (table[2].code + seed).toChar()
            val output = CharArray(input.size)
            cipher.index = 0
            while (cipher.index < input.size) {
                // first and second are indices the reflective methods read from cipher. first
                // indexes table, and second indexes both state and table, so both must stay within
                // those arrays.
                val first = invokeCached(1593636688, arrayOf<Any?>(cipher)) {
                    ReflectionCache.lookup(
                        Color.blue(0).toChar(),
                        Color.red(0) + 35,
                        4964 - ImageFormat.getBitsPerPixel(0),
                        -1260970119, false, methodName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                } as Int
                val second = invokeCached(-2126867306, arrayOf<Any?>(cipher)) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    ReflectionCache.lookup(
                        (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                        62 - View.MeasureSpec.getSize(0),
                        4746 - (ViewConfiguration.getTapTimeout() shr 16),
                        1796308159, false, methodName(0, 0, 1),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                } as Int
                // state is indexed modulo 4 here. This product and table[first] are passed with
                // cipher to a three-argument method whose return value is discarded; the loop then
                // reads cipher.value below.
                val product = state[cipher.index % 4].code * 32718
                val tableChar = table[first]
                invokeCached(554912296, arrayOf<Any?>(cipher, product, tableChar.code)) {
                    val lookupChar = (22348 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    ReflectionCache.lookup(
                        lookupChar,
                        47 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                        Color.argb(0, 0, 0, 0) + 6125,
                        -885480959, false, "",
                        arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                val secondProduct = state[second].code * 32718
                val secondTableChar = table[first]
                // The mixed char overwrites table[second], and cipher.value overwrites
                // state[second]. Later positions therefore see the updated arrays, which is why
                // the steps must stay in this order.
                val mixed = invokeCached(881725981, arrayOf<Any?>(secondProduct, secondTableChar.code)) {
                    ReflectionCache.lookup(
                        (View.MeasureSpec.getSize(0) + 53825).toChar(),
                        View.MeasureSpec.getSize(0) + 68,
                        (ViewConfiguration.getEdgeSlop() shr 16) + 3859,
                        -559547852, false, methodName(0, 0, 9),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                } as Char
                table[second] = mixed
                state[second] = cipher.value
                val position = cipher.index
                val inputChar = input[cipher.index]
                // The output XORs the updated state[second], the input char and the three keys.
                // The int key term keeps only its low 32 bits and the char key term only its low
                // 16, and the total is cut to a 16-bit Char.
                output[position] = (state[second].code.toLong() xor inputChar.code.toLong() xor
                    (longKey xor 0x43bff2e9dd135d11L) xor
                    (intKey.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                    (charKey.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                cipher.index++
            }
            return String(output)
        }

        // Builds the name of a reflectively resolved method.
        private fun methodName(indexSeed: Int, lengthSeed: Short, valueSeed: Short): String {
            val bytes = keyBytes
            val last = lengthSeed * 4
            var index = 4 - indexSeed * 2
            var value = valueSeed + 112
            val result = ByteArray(last + 1)
            var position = 0
            while (true) {
                result[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                val step = bytes[index]
                index++
                value = -step + value
                position = next
            }
        }
    }
}

// Invokes a cached reflective method, resolving it first when missing, and rethrows the underlying cause of a failure.
private fun invokeCached(id: Int, args: Array<Any?>, lookup: () -> Any?): Any? {
    try {
        // A cache hit skips the lookup; nothing here stores a looked-up method, so any reuse
        // depends on ReflectionCache.
        val method = ReflectionCache.cached(id) ?: lookup()
        // The null receiver means the resolved method has to be static, and the args array is
        // spread into its parameters.
        return (method as Method).invoke(null, *args)
    } catch (e: Throwable) {
        // Unwraps wrappers such as InvocationTargetException so callers see the invoked method's
        // own exception; a throwable with no cause is rethrown unchanged.
        throw e.cause ?: e
    }
}
