package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Supplies a DependencyCluster on demand: invoke delegates to findCluster, which looks up a
 * ClusterDependency by a decoded qualifier and wraps it, or throws NotImplementedError when none
 * is registered.
 */
internal object KeyboardClusterLookup : Lambda<DependencyCluster>(0), () -> DependencyCluster {
    /**
     * Byte source read by buildString; set to an empty, non-null array by initKeys, so buildString
     * never takes its null-source adjustment.
     */
    private var keyBytes: ByteArray? = null
    private var keyOffset = 0
    /**
     * Passed as the third argument of the reflective per-symbol decode call in decodeString;
     * assigned in initCharTable.
     */
    private var keyLong: Long = 0

    /**
     * Symbols that decodeString reads from, indexed by start + position (or start shr position on
     * the even-step path).
     */
    private var charTable: CharArray = CharArray(0)

    // Counters that only drive opaque branches.
    private var counterA = 0
    private var counterB = 1
    private var flagE = 0
    private var stateA = 1
    private var stateB = 0
    private var invokeParity = 1

    /**
     * initKeys runs before the counters are reset and initCharTable runs after, so keyBytes,
     * keyLong and charTable are all set before the first invoke or findCluster call can use them.
     */
    init {
        initKeys()
        counterA = 0
        counterB = 1
        flagE = 0
        stateA = 1
        stateB = 0
        invokeParity = 1
        initCharTable()
        val next = stateA + 3
        flagE = next % 128
        val parity = next % 2
    }

    /**
     * With stateB at 0, first is 65, which is odd, so the normal path calls findCluster once and
     * returns its result; second is 123, also odd, and leaves invokeParity at 123.
     */
    override fun invoke(): DependencyCluster {
        val unused = 2 % 2
        val first = stateB + 65
        invokeParity = first % 128
        if (first % 2 == 0) {
            findCluster()
            throw NullPointerException()
        }
        val cluster = findCluster()
        val second = stateB + 123
        invokeParity = second % 128
        if (second % 2 == 0) {
            val unreachable = 12 / 0
        }
        return cluster
    }

    /**
     * Builds the qualifier and the error text through decodeString, each time passing a start, key
     * char and length derived from platform calls, then asks DependencyLocator for a
     * ClusterDependency under that qualifier.
     */
    fun findCluster(): DependencyCluster {
        // Shifting right by 24 keeps only the top byte of the drawing-cache size, so the start
        // offset depends on the device's configured value.
        val keyStart = ViewConfiguration.getMaximumDrawingCacheSize() shr 24
        val keyChar = View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
        // Color.red(0) is 0, so the qualifier is 7 characters long; makeMeasureSpec(0, 0) above is
        // also 0, giving a key char with code 0.
        val keyLength = 7 - Color.red(0)
        val keyResult = arrayOfNulls<Any>(1)
        decodeString(keyStart, keyChar, keyLength, keyResult)
        // Interning makes the decoded qualifier the same instance as any equal interned string, so
        // identity-based lookups match as well as equals.
        val qualifier = (keyResult[0] as String).intern()
        val found = DependencyLocator.find(ClusterDependency::class, qualifier)
        // A null result means nothing is registered for this qualifier, which falls through to the
        // error path below.
        if (found != null) {
            val dependency = found as ClusterDependency
            return DependencyCluster(dependency)
        }
        val simpleName = ClusterDependency::class.simpleName
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // compareTo gives 1 for any positive uptime, so the message starts at 96;
        // combineMeasuredStates(0, 0) is 0, so it is 28 characters long.
        val messageStart = elapsedRealtimeNanos.compareTo(0L) + 95
        val messageChar = Color.green(0).toChar()
        val messageLength = 28 - View.combineMeasuredStates(0, 0)
        val messageResult = arrayOfNulls<Any>(1)
        decodeString(messageStart, messageChar, messageLength, messageResult)
        // simpleName is nullable; if it is null, string concatenation puts the text "null" in
        // front of the decoded message.
        throw NotImplementedError(simpleName + (messageResult[0] as String).intern())
    }

    /**
     * Decodes [length] characters of [charTable] from [start] with reflectively resolved
     * helpers and stores the resulting string in out[0].
     */
    private fun decodeString(start: Int, key: Char, length: Int, out: Array<Any?>) {
        // Works in two passes: the first fills codes with one Long per output character through
        // reflective calls, and the second narrows each Long to a char and builds the string.
        val unused = 2 % 2
        // The loops below never change cursor.index themselves; they rely on the call cached under
        // -1205485504, which receives the cursor, to advance it. Without that call, the loops
        // would not end.
        val cursor = DecodeCursor()
        val codes = LongArray(length)
        cursor.index = 0
        while (cursor.index < length) {
            // counterA stays 0, so step is 103, which is odd, and the else branch does the work;
            // counterB is left at 103.
            val step = counterA + 103
            counterB = step % 128
            if (step % 2 == 0) {
                val position = cursor.index
                val symbol = charTable[start shr position]
                val symbolValue = try {
                    val args = arrayOf<Any?>(symbol.code)
                    // A cached Method is reused when present; otherwise MethodCache.resolve builds
                    // it from the computed arguments and the one-Int parameter list. This call
                    // maps the symbol's code to a Long.
                    var method = MethodCache.lookup(-1810219144)
                    if (method == null) {
                        val resolveChar = (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        method = MethodCache.resolve(
                            resolveChar,
                            zoomControlsTimeout.compareTo(0L) + 48,
                            ImageFormat.getBitsPerPixel(0) + 6172,
                            2117195601,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException; rethrowing the
                    // cause lets callers see the original exception.
                    throw e.cause ?: e
                }
                val positionValue = position.toLong()
                val mask = keyLong
                val decoded = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = key.code
                    args[2] = mask
                    args[1] = positionValue
                    args[0] = symbolValue
                    // Combines the symbol value, its position, keyLong and the key char's code
                    // into the final code for this position; args are filled in the order of the
                    // declared parameter types.
                    var method = MethodCache.lookup(-695301508)
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val resolveChar = (currentThreadTimeMillis.compareTo(-1L) + 12149).toChar()
                        val resolveOffset = 57 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        val resolveId = 4191 - TextUtils.getTrimmedLength("")
                        method = MethodCache.resolve(
                            resolveChar,
                            resolveOffset,
                            resolveId,
                            1017471573,
                            false,
                            buildString(0, 0, 1),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Codes are stored by position, so the second pass reads them in the same order.
                codes[position] = decoded
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = MethodCache.lookup(-1205485504)
                    if (method == null) {
                        val resolveChar = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        val resolveOffset = Color.argb(0, 0, 0, 0) + 42
                        val resolveId = Color.rgb(0, 0, 0) + 16782258
                        method = MethodCache.resolve(
                            resolveChar,
                            resolveOffset,
                            resolveId,
                            1376659561,
                            false,
                            buildString(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } else {
                // Mirrors the even-step branch but indexes charTable with start + position; for
                // example, start 96 and position 2 read charTable[98]. The resolve arguments come
                // from other platform calls but use the same cache ids.
                val position = cursor.index
                val symbol = charTable[start + position]
                val symbolValue = try {
                    val args = arrayOf<Any?>(symbol.code)
                    var method = MethodCache.lookup(-1810219144)
                    if (method == null) {
                        method = MethodCache.resolve(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 49,
                            6171 - (Process.myPid() shr 22),
                            2117195601,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val positionValue = position.toLong()
                val mask = keyLong
                val decoded = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = key.code
                    args[2] = mask
                    args[1] = positionValue
                    args[0] = symbolValue
                    var method = MethodCache.lookup(-695301508)
                    if (method == null) {
                        val resolveChar = (12149 - TextUtils.indexOf("", '0')).toChar()
                        val resolveOffset = TextUtils.getCapsMode("", 0, 0) + 57
                        val resolveId = KeyEvent.keyCodeFromString("") + 4191
                        method = MethodCache.resolve(
                            resolveChar,
                            resolveOffset,
                            resolveId,
                            1017471573,
                            false,
                            buildString(0, 0, 1),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                codes[position] = decoded
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = MethodCache.lookup(-1205485504)
                    if (method == null) {
                        val resolveChar = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        val resolveOffset = View.combineMeasuredStates(0, 0) + 42
                        val resolveId = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 5042
                        method = MethodCache.resolve(
                            resolveChar,
                            resolveOffset,
                            resolveId,
                            1376659561,
                            false,
                            buildString(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        // Second pass: cursor.index is reset to 0 so the same advancing call walks the codes again
        // from the beginning.
        val nonce = CharArray(length)
        cursor.index = 0
        while (cursor.index < length) {
            // With counterA at 0, step is 1, which is odd, so the conversion below the if block
            // handles each position.
            val step = counterA + 1
            counterB = step % 128
            if (step % 2 == 0) {
                nonce[cursor.index] = codes[cursor.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = MethodCache.lookup(-1205485504)
                    if (method == null) {
                        val resolveChar = Gravity.getAbsoluteGravity(0, 0).toChar()
                        val resolveOffset = TextUtils.indexOf("", "", 0, 0) + 42
                        val resolveId = 5042 - KeyEvent.normalizeMetaState(0)
                        method = MethodCache.resolve(
                            resolveChar,
                            resolveOffset,
                            resolveId,
                            1376659561,
                            false,
                            buildString(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                throw NullPointerException()
            }
            // toInt().toChar() keeps only the low 16 bits of the code, so 65601 (0x10041) becomes
            // the char with code 65.
            nonce[cursor.index] = codes[cursor.index].toInt().toChar()
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = cursor
                args[0] = cursor
                var method = MethodCache.lookup(-1205485504)
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val resolveChar = (1 - globalActionKeyTimeout.compareTo(0L)).toChar()
                    val resolveOffset = Color.rgb(0, 0, 0) + 16777258
                    val resolveId = 5042 - (Process.myTid() shr 22)
                    method = MethodCache.resolve(
                        resolveChar,
                        resolveOffset,
                        resolveId,
                        1376659561,
                        false,
                        buildString(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // The result goes back through the caller's one-element array, which findCluster then
        // casts to String.
        out[0] = String(nonce)
    }

    /**
     * Clears the table and sets the Long mask used by every per-symbol decode call.
     */
    private fun initCharTable() {
        charTable = CharArray(0)
        keyLong = -8322418753255175818L
    }

    /**
     * Returns length * 2 + 1 chars. The first byte is 116 - startCode, and each later byte adds
     * the next keyBytes entry. For length 0, size is 1, so the loop returns after writing one byte
     * and never reads keyBytes.
     */
    private fun buildString(xor: Int, length: Short, startCode: Short): String {
        val source = keyBytes
        var x = 116 - startCode
        val size = length * 2 + 1
        var position = 3 - xor * 4
        val bytes = ByteArray(size)
        // A null source raises the starting value by size; with initKeys run, keyBytes is non-null
        // and this is skipped.
        if (source == null) {
            x += size
        }
        var i = 0
        while (true) {
            val next = i + 1
            // toByte keeps the low 8 bits of x, and the 0xFF mask at return turns negative bytes
            // back into 128..255 char codes.
            bytes[i] = x.toByte()
            if (next == size) {
                // Each byte becomes one char with a zero high byte.
                return String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
            }
            // position is incremented before each read, so the first entry read is at index 4 -
            // xor * 4.
            position++
            x += source!![position]
            i = next
        }
    }

    /**
     * Runs first in init, so keyBytes is non-null before buildString can be reached.
     */
    private fun initKeys() {
        keyBytes = ByteArray(0)
        keyOffset = 99
    }
}
