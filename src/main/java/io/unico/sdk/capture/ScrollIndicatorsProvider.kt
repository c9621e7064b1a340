/*
 * Supplies a ScrollIndicatorsApi through a zero-argument function. invoke delegates to provide,
 * which asks DependencyContainer for a ScrollIndicatorsDependency and wraps it in a
 * ScrollIndicatorsComponent. If no dependency is registered, provide throws with a message built
 * by decodeChars. decodeChars walks charTable from an offset and passes each char through methods
 * fetched with MethodLoader, which are looked up by id and loaded on a miss. It writes the
 * resulting String into a one-element out array. The companion's init fills the tables and
 * counters before INSTANCE is created, and the cursor and slot fields are shared counters kept
 * modulo 128.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Extends Lambda with arity 0 and implements the function type, so INSTANCE can be passed wherever
 * a () -> ScrollIndicatorsApi is expected.
 */
internal class ScrollIndicatorsProvider : Lambda<ScrollIndicatorsApi>(0), () -> ScrollIndicatorsApi {

    @Suppress("UNUSED_VARIABLE")
    override fun invoke(): ScrollIndicatorsApi {
        val unused = 2 % 2
        // slotB is recomputed from slotC before and after provide. With slotC left at 1 by init,
        // slotB becomes 6 and then 124; the parity values do not affect the result.
        val before = slotC + 5
        slotB = before % 128
        val beforeParity = before % 2
        // provide either returns a component or throws, so invoke never returns null.
        val result = provide()
        val after = slotC + 123
        slotB = after % 128
        val afterParity = after % 2
        return result
    }

    // Builds the component from the dependency registered in the container.
    fun provide(): ScrollIndicatorsApi {
        // resolve returns a nullable value; the cast below relies on the container holding an
        // instance of the requested class, and any other type would raise ClassCastException.
        val resolved = DependencyContainer.resolve(ScrollIndicatorsDependency::class)
        if (resolved != null) {
            if (resolved != null) {
                val dependency = resolved as ScrollIndicatorsDependency
                return ScrollIndicatorsComponent(dependency)
            }
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val offset = if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
            val minVolume = AudioTrack.getMinVolume()
            val key = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
            val length = Color.red(0) + 116
            val out = arrayOfNulls<Any>(1)
            decodeChars(offset, key, length, out)
            val message = (out[0] as String).intern()
            throw NullPointerException(message)
        }
        // Reached only when the container has nothing registered; the message begins with the
        // dependency class's simple name, and string concatenation turns a null simpleName into
        // the text "null".
        val simpleName = ScrollIndicatorsDependency::class.simpleName
        // These three values become decodeChars' start offset into charTable, its per-char key and
        // the number of chars to produce.
        val offset = 116 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val key = (-1 - TextUtils.indexOf("", '0')).toChar()
        val length = 28 - View.resolveSize(0, 0)
        val out = arrayOfNulls<Any>(1)
        decodeChars(offset, key, length, out)
        val message = simpleName + (out[0] as String).intern()
        // NotImplementedError is an Error, not an Exception, so callers catching only Exception
        // will not intercept it.
        throw NotImplementedError(message)
    }

    companion object {
        /**
         * Byte table read by decodeText; when null, decodeText takes its table-free branch.
         */
        private var decodeTable: ByteArray? = null
        /**
         * Only the low bit is used, to choose the arguments decodeText receives in decodeChars.
         */
        private var decodeMask: Int = 0
        /**
         * Source chars that decodeChars indexes with its offset; the index must stay inside this
         * array or an ArrayIndexOutOfBoundsException escapes through the rethrow path.
         */
        private var charTable: CharArray = charArrayOf()
        /**
         * Passed unchanged as the third argument of the mixing call for every char decodeChars
         * handles.
         */
        private var timeoutSession: Long = 0L
        /**
         * cursorA and cursorB are rewritten during each pass of decodeChars, each as the other
         * plus a constant, modulo 128.
         */
        private var cursorA: Int = 0
        private var cursorB: Int = 0
        private var cursorC: Int = 0
        private var slotA: Int = 0
        private var slotB: Int = 0
        private var slotC: Int = 0

        @JvmField
        val INSTANCE: ScrollIndicatorsProvider

        /**
         * The order matters: both tables and all counters are set before INSTANCE is constructed,
         * so anything reached through INSTANCE sees them initialised.
         */
        init {
            decodeMask = 0
            initDecodeTable()
            cursorA = 0
            cursorB = 1
            cursorC = 0
            slotA = 1
            slotB = 0
            slotC = 1
            initTables()
            INSTANCE = ScrollIndicatorsProvider()
            // With cursorC at 0, step is 83, so slotA becomes 83 and the even branch is skipped.
            val step = cursorC + 83
            slotA = step % 128
            if (step % 2 == 0) {
                @Suppress("UNUSED_VARIABLE", "DIVISION_BY_ZERO")
                val unused = 93 / 0
            }
        }

        /**
         * Resets charTable and sets the session value that every mixing call in decodeChars
         * receives.
         */
        internal fun initTables() {
            charTable = charArrayOf()
            timeoutSession = 3405835105248702351L
        }

        /**
         * Makes decodeTable non-null, so decodeText takes its table branch, and sets decodeMask to
         * 127, whose low bit is 1.
         */
        internal fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeMask = 127
        }

        /**
         * Produces halfLength * 2 + 1 chars. The first byte is 116 minus start, and each later
         * byte subtracts the next table entry, read from index 4 - position * 3 onward. With
         * halfLength 0, size is 1, only the first byte is written and no table entry is read.
         */
        private fun decodeText(start: Int, halfLength: Byte, position: Byte): String {
            val size = halfLength * 2 + 1
            var index = 4 - position * 3
            val table = decodeTable
            val bytes = ByteArray(size)
            var written = 0
            var value: Int
            var delta: Int
            // Without a table, the running value starts at the index and each step subtracts size.
            if (table == null) {
                delta = size
                value = index
            } else {
                value = 116 - start
                // toByte keeps only the low 8 bits; the final mapping masks with 0xff, so negative
                // bytes become chars 128 to 255 rather than sign-extended values.
                bytes[written++] = value.toByte()
                // The next delta is read only when more bytes remain, so a one-byte result never
                // touches the table.
                delta = if (written == size) 0 else table[index].toInt()
            }
            while (written < size) {
                value -= delta
                index++
                bytes[written++] = value.toByte()
                if (written == size) {
                    break
                }
                delta = table!![index].toInt()
            }
            // Each byte becomes one char with a zero high byte.
            return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
        }

        @Suppress("UNUSED_VARIABLE")
        private fun decodeChars(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            val unused = 2 % 2
            // counter.index is never incremented here; both loops advance only because the method
            // invoked with (counter, counter) moves it.
            val counter = LoopCounter()
            val values = LongArray(length)
            counter.index = 0
            // Every catch assigns this before leaving the loop, so the rethrow at the end always
            // finds it set.
            lateinit var error: Throwable
            while (true) {
                // Once every slot of values is filled, the second phase restarts the counter at 0
                // to build the chars.
                if (counter.index >= length) {
                    val chars = CharArray(length)
                    counter.index = 0
                    val step = cursorB + 111
                    cursorA = step % 128
                    val parity = step % 2
                    while (true) {
                        if (counter.index >= length) {
                            out[0] = String(chars)
                            return
                        }
                        val next = cursorA + 79
                        cursorB = next % 128
                        val nextParity = next % 2
                        // toInt().toChar() keeps only the low 16 bits of the mixed Long.
                        chars[counter.index] = values[counter.index].toInt().toChar()
                        try {
                            val args = arrayOf<Any?>(counter, counter)
                            // cached returns a Method by id, and on a miss load builds it. The
                            // same id and load constants are used at all three call sites, so
                            // whichever runs first fills the cache for the others.
                            var method: Any? = MethodLoader.cached(-1205485504)
                            if (method == null) {
                                val first = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                                val second = 41 - TextUtils.indexOf("", '0')
                                val third = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 5042
                                val zero: Byte = 0
                                val zeroCopy: Byte = zero
                                method = MethodLoader.load(
                                    first, second, third, 1376659561, false,
                                    decodeText(zero.toInt(), zeroCopy, zeroCopy),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            error = e
                            break
                        }
                    }
                    break
                }
                // The parity of cursorA + 9 picks the branch. The branches differ in how they
                // index charTable: with offset 10 and index 2, this branch reads charTable[2] (10
                // shr 2) and the other reads charTable[12].
                val step = cursorA + 9
                cursorB = step % 128
                if (step % 2 == 0) {
                    val index = counter.index
                    val current = charTable[offset shr index]
                    val baseValue: Long
                    try {
                        val args = arrayOf<Any?>(current.code)
                        var method: Any? = MethodLoader.cached(-1810219144)
                        if (method == null) {
                            val first = (TextUtils.lastIndexOf("", '0') + 1).toChar()
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            method = MethodLoader.load(
                                first,
                                49 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                6171 - (ViewConfiguration.getEdgeSlop() shr 16), 2117195601, false, "",
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        // The first call maps the char's code to a Long base value; the cast
                        // assumes the method returns a boxed Long.
                        baseValue = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        error = e
                        break
                    }
                    val position = index.toLong()
                    val session = timeoutSession
                    val mixed: Long
                    try {
                        // The slots are filled in the order base, position, session and key code,
                        // matching the parameter types Long, Long, Long, Int passed to load.
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = session
                        args[1] = position
                        args[0] = baseValue
                        var method: Any? = MethodLoader.cached(-695301508)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val first = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 12150).toChar()
                            val second = 57 - Color.argb(0, 0, 0, 0)
                            val third = View.resolveSize(0, 0) + 4191
                            // With decodeMask at 127, masked is 1 and maskedLess is 0, so
                            // decodeText is asked for a single-byte result.
                            val masked = (decodeMask and 1).toByte()
                            val maskedLess = (masked - 1).toByte()
                            method = MethodLoader.load(
                                first, second, third, 1017471573, false,
                                decodeText(masked.toInt(), maskedLess, maskedLess),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        mixed = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        error = e
                        break
                    }
                    // The value is stored under the index read before the advancing call, so the
                    // counter moving forward cannot shift where it lands.
                    values[index] = mixed
                    try {
                        val args = arrayOf<Any?>(counter, counter)
                        var method: Any? = MethodLoader.cached(-1205485504)
                        if (method == null) {
                            val first = KeyEvent.normalizeMetaState(0).toChar()
                            val minVolume = AudioTrack.getMinVolume()
                            val second = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 42
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val third = 5043 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            val zero: Byte = 0
                            val zeroCopy: Byte = zero
                            method = MethodLoader.load(
                                first, second, third, 1376659561, false,
                                decodeText(zero.toInt(), zeroCopy, zeroCopy),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                        // Moves on to the next char; if the advancing call throws instead, error
                        // is set and the break below ends the loop.
                        continue
                    } catch (e: Throwable) {
                        error = e
                    }
                } else {
                    // Same three calls as the even branch, but charTable is read at offset plus
                    // index.
                    val index = counter.index
                    val current = charTable[offset + index]
                    val baseValue: Long
                    try {
                        val args = arrayOf<Any?>(current.code)
                        var method: Any? = MethodLoader.cached(-1810219144)
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = MethodLoader.load(
                                ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) - 1).toChar(),
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 49,
                                ImageFormat.getBitsPerPixel(0) + 6172, 2117195601, false, "",
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        baseValue = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        error = e
                        break
                    }
                    val position = index.toLong()
                    val session = timeoutSession
                    val mixed: Long
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = session
                        args[1] = position
                        args[0] = baseValue
                        var method: Any? = MethodLoader.cached(-695301508)
                        if (method == null) {
                            val first = (ExpandableListView.getPackedPositionType(0L) + 12150).toChar()
                            val second = 57 - View.getDefaultSize(0, 0)
                            val third = 4191 - View.MeasureSpec.getMode(0)
                            val masked = (decodeMask and 1).toByte()
                            val maskedLess = (masked - 1).toByte()
                            method = MethodLoader.load(
                                first, second, third, 1017471573, false,
                                decodeText(masked.toInt(), maskedLess, maskedLess),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            )
                        }
                        mixed = (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        error = e
                        break
                    }
                    values[index] = mixed
                    try {
                        val args = arrayOf<Any?>(counter, counter)
                        var method: Any? = MethodLoader.cached(-1205485504)
                        if (method == null) {
                            val first = View.resolveSizeAndState(0, 0, 0).toChar()
                            val second = 41 - TextUtils.indexOf("", '0', 0)
                            val third = ExpandableListView.getPackedPositionType(0L) + 5042
                            val zero: Byte = 0
                            val zeroCopy: Byte = zero
                            method = MethodLoader.load(
                                first, second, third, 1376659561, false,
                                decodeText(zero.toInt(), zeroCopy, zeroCopy),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                        continue
                    } catch (e: Throwable) {
                        error = e
                    }
                }
                break
            }
            // Reflective failures surface their underlying cause.
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }
    }
}
