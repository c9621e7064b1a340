/*
 * Supplies the CaptureService for the controller's lazy property: invoking the object asks
 * ServiceLocator for a registered instance and returns it. When none is registered, resolve builds
 * an error message by decoding characters from encodedChars with decodeKey, running each character
 * through methods fetched by reflection, and throws NotImplementedError naming the service. Object
 * initialization fills nameTable and the key fields before any member call, and the turn and round
 * counters carry state between calls.
 */
package io.unico.sdk.capture

import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

// Looks up the capture service in the service locator.
internal object CaptureServiceProvider : () -> CaptureService {
    /**
     * Read by decodeName; set by initNameTable during object initialization and not reset to null
     * anywhere here.
     */
    private var nameTable: ByteArray? = null
    private var nameSeed = 0
    /**
     * Source characters for decode; lateinit, so a read before loadKeys runs would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var encodedChars: CharArray
    /**
     * Passed to the mixing step in decode for every character.
     */
    private var decodeKey = 0L

    // Counters that only steer branches.
    private var decodeTurn = 0
    private var decodeRound = 1
    private var loadTurn = 0
    private var loadRound = 1
    private var resolveTurn = 0
    private var resolveRound = 1

    init {
        // Both run before any member can be called, so decode and decodeName see assigned tables.
        initNameTable()
        loadKeys()
        // loadRound starts at 1, so step is 36, loadTurn becomes 36 and the even step skips the
        // throw; an odd step would abort object initialization.
        val step = loadRound + 35
        loadTurn = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Lets the object serve directly as the initializer for lazy in CaptureController;
     * resolveRound is updated before and after delegating to resolve.
     */
    override fun invoke(): CaptureService {
        val step = resolveTurn + 109
        resolveRound = step % 128
        val service = resolve()
        val next = resolveTurn + 93
        resolveRound = next % 128
        return service
    }

    fun resolve(): CaptureService {
        // On the first call invoke has set resolveRound to 109, so step is 210, resolveTurn
        // becomes 82 and the even step skips the early throw.
        val step = resolveRound + 101
        resolveTurn = step % 128
        if (step % 2 != 0) {
            ServiceLocator.getOrNull(CaptureService::class)
            throw NullPointerException()
        }
        val found = ServiceLocator.getOrNull(CaptureService::class)
        if (found != null) {
            // If the stored object is not a CaptureService, this cast throws ClassCastException.
            val service = found as CaptureService
            val next = resolveTurn + 117
            resolveRound = next % 128
            return service
        }
        // No service registered: the message is the class's simple name followed by a decoded
        // suffix.
        val simpleName = CaptureService::class.simpleName
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        // The sign of the converted value shifts the offset into encodedChars; a zero result keeps
        // it at 103.
        val offset = 103 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
        val key = KeyEvent.keyCodeFromString("").toChar()
        val length = 28 - TextUtils.indexOf("", "")
        val out = arrayOfNulls<Any>(1)
        decode(offset, key, length, out)
        // simpleName may be null, which this concatenation renders as the text null; intern
        // returns the pooled copy of the decoded text.
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    // Failures of reflective calls are rethrown as their cause when they have one.
    private inline fun <T> rethrowCause(block: () -> T): T =
        try {
            block()
        } catch (e: Throwable) {
            // Method.invoke wraps a target's exception in InvocationTargetException, so unwrapping
            // surfaces the original; a throwable with no cause, such as a ClassCastException from
            // a result cast, is rethrown unchanged.
            throw e.cause ?: e
        }

    // Decodes a string from encodedChars through reflectively loaded steps.
    private fun decode(offset: Int, key: Char, length: Int, out: Array<Any?>) {
        // The holder is passed to the reflective advance step so that step can change the loop
        // position.
        val index = IndexHolder()
        val values = LongArray(length)
        index.index = 0
        while (index.index < length) {
            val position = index.index
            // Reads offset plus position, so encodedChars must hold at least offset plus length
            // chars or this throws ArrayIndexOutOfBoundsException.
            val encoded = encodedChars[offset + position]
            val value = rethrowCause {
                // Each step first asks ReflectionCache.cached for its id and builds the Method
                // with load only when that returns null.
                var method = ReflectionCache.cached(-1810219144)
                if (method == null) {
                    method = ReflectionCache.load(
                        (1 - SystemClock.elapsedRealtimeNanos().sign).toChar(),
                        49 - KeyEvent.normalizeMetaState(0),
                        TextUtils.indexOf("", "") + 6171,
                        2117195601,
                        false,
                        "",
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, encoded.code) as Long
            }
            // Combines the first step's value with the position, decodeKey and the key char's code
            // into the stored value.
            val mixed = rethrowCause {
                var method = ReflectionCache.cached(-695301508)
                if (method == null) {
                    val first: Byte = 0
                    val second = (first + 1).toByte()
                    method = ReflectionCache.load(
                        (12150 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                        56 - TextUtils.lastIndexOf("", '0', 0, 0),
                        4191 - ((Process.getThreadPriority(0) + 20) shr 6),
                        1017471573,
                        false,
                        decodeName(first, second, (second - 1).toShort()),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, value, position.toLong(), decodeKey, key.code) as Long
            }
            values[position] = mixed
            // Nothing else in this loop changes index.index, so this call must advance it or the
            // loop never ends.
            rethrowCause {
                var method = ReflectionCache.cached(-1205485504)
                if (method == null) {
                    val first: Byte = 0
                    val second = first
                    method = ReflectionCache.load(
                        View.MeasureSpec.getMode(0).toChar(),
                        SystemClock.elapsedRealtime().sign + 41,
                        Process.getGidForName("") + 5043,
                        1376659561,
                        false,
                        decodeName(first, second, second.toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, index, index)
            }
            // With decodeRound at its initial 1, decodeTurn becomes 86, which the second loop
            // reads.
            val step = decodeRound + 85
            decodeTurn = step % 128
        }
        val chars = CharArray(length)
        index.index = 0
        while (index.index < length) {
            // From that trace step is 86 + 21 = 107, odd, so the throwing branch is skipped;
            // decodeTurn is not changed in this loop, so step stays the same for every char.
            val step = decodeTurn + 21
            decodeRound = step % 128
            if (step % 2 == 0) {
                chars[index.index] = values[index.index].toInt().toChar()
                rethrowCause {
                    var method = ReflectionCache.cached(-1205485504)
                    if (method == null) {
                        val first: Byte = 0
                        val second = first
                        method = ReflectionCache.load(
                            KeyEvent.normalizeMetaState(0).toChar(),
                            (ViewConfiguration.getTapTimeout() shr 16) + 42,
                            5042 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            1376659561,
                            false,
                            decodeName(first, second, second.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, index, index)
                }
                throw NullPointerException()
            }
            // Each Long is narrowed to Int and then to Char, keeping only its low 16 bits.
            chars[index.index] = values[index.index].toInt().toChar()
            rethrowCause {
                var method = ReflectionCache.cached(-1205485504)
                if (method == null) {
                    val first: Byte = 0
                    val second = first
                    method = ReflectionCache.load(
                        (TextUtils.indexOf("", '0') + 1).toChar(),
                        42 - View.getDefaultSize(0, 0),
                        5042 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        1376659561,
                        false,
                        decodeName(first, second, second.toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, index, index)
            }
        }
        // out is a one-element array serving as the return slot.
        out[0] = String(chars)
    }

    private fun loadKeys() {
        encodedChars = charArrayOf()
        decodeKey = -1906982918721590351L
    }

    // Builds a method name from nameTable; each byte becomes one char.
    private fun decodeName(base: Byte, offset: Byte, start: Short): String {
        var position = 4 - start * 4
        val table = nameTable
        var value = 116 - offset
        // With base 0 the length is 1 - 0 * 3 = 1, so the loop stores the starting value and
        // returns before reading the table; every call site here passes base 0.
        val length = 1 - base * 3
        val bytes = ByteArray(length)
        var count = 0
        // The null-table branch shifts value and position; after init nameTable is non-null, so it
        // is not taken.
        if (table == null) {
            value = position + -value
            position++
        }
        while (true) {
            bytes[count] = value.toByte()
            if (++count == length) {
                // ISO-8859-1 maps each byte to the char with the same code, so one byte yields one
                // char.
                return String(bytes, Charsets.ISO_8859_1)
            }
            value += -table!![position]
            position++
        }
    }

    private fun initNameTable() {
        nameTable = byteArrayOf()
        nameSeed = 213
    }
}
