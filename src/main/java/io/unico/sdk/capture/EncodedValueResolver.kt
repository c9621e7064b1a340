/*
 * Resolves a value through a ValueResolver, using a lookup key that decode rebuilds at run time
 * rather than one written out as a literal. The companion's init fills nameBytes, nameSeed and
 * charTable before anything else runs, then rebuilds defaultKey the same way, so decode always
 * sees initialized tables. decode copies a slice of charTable and passes each character through
 * methods obtained from MethodCache and invoked reflectively. It then optionally rotates, reverses
 * and shifts the slice. buildName supplies the method names for those lookups from running byte
 * sums.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.nimbusds.jose.util.Base64
import java.lang.reflect.Method

class EncodedValueResolver(private val resolver: ValueResolver) {
    /**
     * Rebuilds the key with decode, decodes privateKey from standard Base64 to text, and asks
     * resolver for the value under that key; a null answer leaves result as the empty string that
     * is returned.
     */
    fun resolve(privateKey: String): String {
        var result = ""
        // decode writes its result into out[0] rather than returning it, so a one-slot array is
        // passed in, read back and cast to String.
        val out = arrayOfNulls<Any>(1)
        decode(intArrayOf(), "", false, out)
        // intern() returns the pooled canonical instance, so equal keys share one String object.
        val key = (out[0] as String).intern()
        val resolved = resolver.resolve(key, Base64(privateKey).decodeToString())
        if (resolved == null) {
            val counter = callCounterA
            callCounterB = (counter + 41) % 128
            callCounterB = (counter + 87) % 128
        } else {
            result = resolved
        }
        val i = callCounterB + 93
        callCounterA = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * nameBytes and nameSeed feed buildName, and charTable is the source that every decode
         * call slices from; init sets all three before decode first runs.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        private var charTable: CharArray? = null

        // Counters that only feed branch conditions
        private var decodeCounterA: Int = 0
        private var decodeCounterB: Int = 1
        private var initCounterA: Int = 0
        private var initCounterB: Int = 1
        private var callCounterA: Int = 0
        private var callCounterB: Int = 1

        @JvmField
        @Deprecated("")
        var defaultKey: String

        /**
         * Order matters: initNameData and initCharTable must run before decode, because decode
         * reads charTable and, through buildName, nameBytes and nameSeed. With initCounterA at 0,
         * i is 67, so initCounterB becomes 67.
         */
        init {
            initNameData()
            initCharTable()
            val out = arrayOfNulls<Any>(1)
            decode(intArrayOf(), "", false, out)
            defaultKey = (out[0] as String).intern()
            val i = initCounterA + 67
            initCounterB = i % 128
            if (i % 2 == 0) {
                throw NullPointerException()
            }
        }

        private fun initCharTable() {
            charTable = charArrayOf()
        }

        private fun initNameData() {
            nameBytes = byteArrayOf()
            // Only the low two bits of nameSeed are used later as a name base; 165 ends in binary
            // 01, so that base is 1.
            nameSeed = 165
        }

        // Rebuilds a string from the character table; data holds offset, length, shift and rotation,
        // flags selects the per-character transform, and the result is written to out[0].
        private fun decode(data: IntArray, flags: String?, reverse: Boolean, out: Array<Any?>) {
            // When flags is given, one byte per position chooses that character's transform; a
            // null flags skips the whole per-character step.
            val flagBytes = flags?.toByteArray(charset(""))
            val position = IndexHolder()
            // data must hold at least four entries: offset and length pick the slice of the table,
            // shift is subtracted from each char at the end, and rotation sets the left rotation
            // applied before reversing.
            val offset = data[0]
            val length = data[1]
            val shift = data[2]
            val rotation = data[3]
            // The mapping writes into a new array and only reassigns the local table, so charTable
            // itself is never altered and each call maps the whole table again.
            var table = charTable
            if (table != null) {
                val i = decodeCounterA + 37
                decodeCounterB = i % 128
                val size = table.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val source = table[index]
                    val value = try {
                        // MethodCache.cached is asked first by an integer key; only when it
                        // returns null is MethodCache.load called, with arguments drawn partly
                        // from clock and view settings.
                        var method = MethodCache.cached(928090163)
                        if (method == null) {
                            val time = SystemClock.currentThreadTimeMillis()
                            // For a positive thread time the sign is 1, so first is char 0.
                            val first = ((if (time < -1L) -1 else if (time == -1L) 0 else 1) - 1).toChar()
                            val second = KeyEvent.getModifierMetaStateMask().toByte() + 121
                            val friction = ViewConfiguration.getScrollFriction()
                            // A positive scroll friction gives 3928 - 1 = 3927.
                            val third = 3928 - (if (friction > 0.0F) 1 else if (friction == 0.0F) 0 else -1)
                            // With nameSeed 165, base is 1 and start is -1, so buildName gets
                            // count 0 and returns a single character built from 105 - 1 = 104.
                            val base = (nameSeed and 3).toByte()
                            val start = (-base).toByte()
                            method = MethodCache.load(
                                first, second, third, -579182566, false,
                                buildName(base, start.toInt(), (start + 1).toByte()),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps a thrown exception in InvocationTargetException;
                        // rethrowing its cause surfaces the invoked method's own exception, and e
                        // itself is rethrown when there is no cause.
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Copies table[offset] through table[offset + length - 1]; offset + length must not
            // exceed the table size or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(table, offset, chars, 0, length)
            if (flagBytes != null) {
                val i = decodeCounterB + 61
                decodeCounterA = i % 128
                val decoded: CharArray
                var previous: Char
                // The counter's parity picks the start: odd begins at index 1 with previous char
                // 1, even begins at index 0 with previous char 0.
                if (i % 2 != 0) {
                    decoded = CharArray(length)
                    position.index = 1
                    previous = '\u0001'
                } else {
                    decoded = CharArray(length)
                    position.index = 0
                    previous = '\u0000'
                }
                while (position.index < length) {
                    // A flag byte of 1 selects one two-argument method and any other byte selects
                    // another; both receive the current char and the previously decoded char, so
                    // each output depends on the one before it.
                    if (flagBytes[position.index].toInt() == 1) {
                        val target = position.index
                        val current = chars[position.index]
                        val value = try {
                            var method = MethodCache.cached(856258116)
                            if (method == null) {
                                method = MethodCache.load(
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 45,
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 2027,
                                    -652042643, false, "",
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[target] = value
                    } else {
                        val target = position.index
                        val current = chars[position.index]
                        val value = try {
                            var method = MethodCache.cached(943679430)
                            if (method == null) {
                                method = MethodCache.load(
                                    TextUtils.indexOf("", "", 0).toChar(),
                                    (ViewConfiguration.getTouchSlop() shr 8) + 84,
                                    View.combineMeasuredStates(0, 0) + 252,
                                    -770404369, false, "",
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[target] = value
                    }
                    // previous takes the char just decoded, which chains the transform from left
                    // to right.
                    previous = decoded[position.index]
                    // The loop body never increments position.index itself, so moving through the
                    // slice depends on this call, which receives the IndexHolder as both
                    // arguments.
                    try {
                        var method = MethodCache.cached(-1063815567)
                        if (method == null) {
                            val first = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                            val elapsed = SystemClock.elapsedRealtime()
                            val second = (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 62
                            val third = 5318 - TextUtils.getOffsetBefore("", 0)
                            // base 0 and start -1 give count 0, so buildName returns a single
                            // character built from 105.
                            val base = 0.toByte()
                            val start = (base - 1).toByte()
                            method = MethodCache.load(
                                first, second, third, 717004376, false,
                                buildName(base, start.toInt(), (start + 1).toByte()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, position, position)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Rotates left by rotation places: for length 5 and rotation 2, split is 3, so "abcde"
            // becomes "cdeab"; rotation must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Mirrors the slice, so index k takes chars[length - 1 - k].
            if (reverse) {
                val reversed = CharArray(length)
                position.index = 0
                while (position.index < length) {
                    val i = decodeCounterA + 13
                    decodeCounterB = i % 128
                    reversed[position.index] = chars[length - position.index - 1]
                    position.index++
                }
                chars = reversed
            }
            // Subtracts data[2], the same value as shift, from every char; with a shift of 3, 'd'
            // becomes 'a'.
            if (shift > 0) {
                position.index = 0
                val i = decodeCounterA + 27
                decodeCounterB = i % 128
                while (position.index < length) {
                    chars[position.index] = chars[position.index] - data[2]
                    position.index++
                }
            }
            out[0] = String(chars)
        }

        // Builds a name from running sums over nameBytes
        private fun buildName(base: Byte, start: Int, count: Byte): String {
            // Produces count * 4 + 1 bytes: the first is 105 - base, and each later one adds
            // nameBytes at a rising index starting at start + 5. toByte keeps only the low eight
            // bits of each sum. With count 0 it returns after the first byte without reading
            // nameBytes.
            var index = start + 4
            val last = count * 4
            val source = nameBytes
            var value = 105 - base
            val result = ByteArray(last + 1)
            var position = -1
            // Only a null nameBytes adds index to the starting value; init assigns an array, so
            // this path is skipped after init.
            if (source == null) {
                value += index
                position = -1
            }
            while (true) {
                index++
                position++
                result[position] = value.toByte()
                if (position == last) {
                    // Each byte becomes the char with the same low eight bits
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                value += source!![index]
            }
        }
    }
}
