/*
 * Turns a backend ErrorResponse into an ErrorBio callback. A numeric code found in
 * mappedErrorCodes is mapped through SdkError, code 73704 goes to onSpecialCode instead, and any
 * other code, or text that fails to parse, is sent to the optional ErrorReporter and then surfaced
 * as SdkError.UNEXPECTED. The report's message, title and separator are built by decodeString,
 * which rebuilds text from encodedChars through methods that ReflectionCache looks up or resolves,
 * using names that decodeName builds from nameTable. The init block fills nameTable, encodedChars
 * and decodeKey before any of this runs. The counter fields change modulo 128 on each pass and
 * only pick branches.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.privora.acessobio_android.services.dto.ErrorBio
import java.lang.reflect.Method

object ApiErrorHandler {
    /**
     * Byte offsets that decodeName adds up. When it is null, decodeName seeds its first byte from
     * the index and length instead of from base.
     */
    private var nameTable: ByteArray? = null

    private var nameTableSeed = 0

    /**
     * Source characters for decodeString, read at offset plus position, so offset + length must
     * stay within this array.
     */
    private var encodedChars = CharArray(0)

    /**
     * Passed to the per-character transform as its third argument, alongside the code, the
     * position and the caller's key.
     */
    private var decodeKey = 0L

    /**
     * decodeCounterA and decodeCounterB are written by decodeString, and the parity of
     * decodeCounterB + 113 selects which of its two branches runs.
     */
    private var decodeCounterA = 0

    private var decodeCounterB = 1

    private var initCounterA = 0

    private var initCounterB = 1

    /**
     * callCounterA is only read here, so it stays 0 and the parity checks in handleError give the
     * same result on every call.
     */
    private var callCounterA = 0

    private var callCounterB = 1

    // Error codes that map directly to their own SdkError
    private val mappedErrorCodes: List<Int>

    /**
     * Kotlin runs this on first access to the object, so the first handleError call fills the
     * table and the decode data before either is read.
     */
    init {
        initNameTable()
        initDecodeData()
        // Checked with a linear contains over 27 codes. 73704 is also listed, but handleError
        // tests for it first, so it never reaches this lookup.
        mappedErrorCodes = listOf(
            73100, 73200, 73202, 73204, 73300, 73301, 73302, 73303, 73400, 73500,
            73501, 73502, 73704, 73706, 73707, 73708, 73710, 73715, 73716, 73717,
            73718, 73800, 73740, 73741, 74100, 74101, 74102
        )
        // With initCounterA at 0, initCounterB becomes 115.
        val step = initCounterA + 115
        initCounterB = step % 128
    }

    /**
     * Lets Java call ApiErrorHandler.handleError directly, without going through INSTANCE.
     */
    @JvmStatic
    fun handleError(
        onError: (ErrorBio) -> Unit,
        onSpecialCode: () -> Unit,
        response: ErrorResponse,
        reporter: ErrorReporter?
    ) {
        // Parsing inside the try sends a non-numeric code to the catch. An exception thrown by
        // onError or onSpecialCode inside the try lands there too, which then reports it and calls
        // onError with UNEXPECTED.
        try {
            val code = Integer.parseInt(response.errorCode())
            if (code != 73704) {
                if (mappedErrorCodes.contains(code)) {
                    // For example, "73100" parses to 73100, which is in the list, so onError gets
                    // the code and description that SdkError.fromCode(73100) returns.
                    val sdkError = SdkError.fromCode(code)
                    onError(ErrorBio(sdkError.code(), sdkError.description()))
                } else {
                    // Reached for a code that parses but is not listed, such as 99999.
                    reportUnexpectedError(reporter, response, onError)
                }
            } else {
                // With callCounterA at 0, step is 63, which is odd, so onSpecialCode runs and the
                // method returns here.
                val step = callCounterA + 63
                callCounterB = step % 128
                if (step % 2 != 0) {
                    onSpecialCode()
                    return
                }
                onSpecialCode()
                throw NullPointerException()
            }
        } catch (e: Exception) {
            // This also catches the NullPointerException thrown in the 73704 path, which sends
            // that case into reporting as well.
            reportUnexpectedError(reporter, response, onError)
        }
        // With callCounterA at 0, endStep is 3, which is odd, so the method returns normally after
        // a mapped or reported error.
        val endStep = callCounterA + 3
        callCounterB = endStep % 128
        if (endStep % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Builds and sends a report only when reporter is non-null. In every case it ends by passing
     * SdkError.UNEXPECTED to onError.
     */
    private fun reportUnexpectedError(
        reporter: ErrorReporter?,
        response: ErrorResponse,
        onError: (ErrorBio) -> Unit
    ) {
        val step = callCounterA + 41
        callCounterB = step % 128
        if (reporter != null) {
            // Each decodeString call gets an offset, a key and a length, mixed from constants and
            // platform calls. Here complexToFloat(0) is 0.0, so the key is char 0.
            val messageOffset = ViewConfiguration.getMaximumFlingVelocity() shr 16
            val complexValue = TypedValue.complexToFloat(0)
            val messageKey = (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1).toChar()
            val maxVolume = AudioTrack.getMaxVolume()
            // AudioTrack.getMaxVolume() returns 1.0, so the sign term is 1 and messageLength is
            // 26.
            val messageLength = 27 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
            val messageOut = arrayOfNulls<Any>(1)
            decodeString(messageOffset, messageKey, messageLength, messageOut)
            // decodeString hands its result back through out[0], so the result is cast from there.
            // intern returns the pooled instance of the string.
            val message = (messageOut[0] as String).intern()
            // This Throwable is never thrown. It only carries the message and this point's stack
            // trace into the report.
            val throwable = Throwable(message)
            // combineMeasuredStates(0, 0) and Color.argb(0, 0, 0, 0) are both 0, and
            // getPackedPositionType(0L) is the group type 0, so this reads 19 chars from offset 26
            // with key 0.
            val titleOffset = 26 - View.combineMeasuredStates(0, 0)
            val titleKey = Color.argb(0, 0, 0, 0).toChar()
            val titleLength = 19 - ExpandableListView.getPackedPositionType(0L)
            val titleOut = arrayOfNulls<Any>(1)
            decodeString(titleOffset, titleKey, titleLength, titleOut)
            val title = (titleOut[0] as String).intern()
            val code = response.errorCode()
            val separatorOffset = 45 - (KeyEvent.getMaxKeyCode() shr 16)
            val separatorKey = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
            // resolveSize(0, 0) is 0, so the separator is 3 chars long.
            val separatorLength = 3 - View.resolveSize(0, 0)
            val separatorOut = arrayOfNulls<Any>(1)
            decodeString(separatorOffset, separatorKey, separatorLength, separatorOut)
            // The detail text is the raw code, then the decoded separator, then the response
            // message.
            val detail = code + (separatorOut[0] as String).intern() + response.errorMessage()
            val details = ErrorDetails(title, detail)
            reporter.report(ErrorReport(throwable, details))
            val reportStep = callCounterA + 107
            callCounterB = reportStep % 128
        }
        // Reached whether or not a reporter was given, so the caller always gets an UNEXPECTED
        // error on this path.
        val unexpectedCode = SdkError.UNEXPECTED.code()
        val unexpectedDescription = SdkError.UNEXPECTED.description()
        onError(ErrorBio(unexpectedCode, unexpectedDescription))
    }

    // Decodes a string from encodedChars through reflectively resolved helpers and stores it in out[0]
    private fun decodeString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
        // Works in two phases. First it fills values with one transformed long per position, then
        // it turns those longs into chars. The code never increments state.index itself: it moves
        // only through the reflected call that receives state twice.
        val state = DecodeState()
        val values = LongArray(length)
        state.index = 0
        // Every break path sets failure first. The only exit that skips the rethrow at the end is
        // the return once the string is complete.
        lateinit var failure: Throwable
        while (true) {
            // Once phase one has covered all positions, phase two starts from index 0. With a
            // length of 0, both phases end at once and out[0] gets an empty string.
            if (state.index >= length) {
                val chars = CharArray(length)
                state.index = 0
                while (true) {
                    if (state.index >= length) {
                        val result = String(chars)
                        val endStep = decodeCounterA + 111
                        decodeCounterB = endStep % 128
                        out[0] = result
                        return
                    }
                    val charStep = decodeCounterA + 61
                    decodeCounterB = charStep % 128
                    // toInt().toChar() keeps only the low 16 bits of each transformed long.
                    chars[state.index] = values[state.index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        // The cache is queried by integer key first. The resolve arguments,
                        // computed from platform calls, are built only on a miss.
                        var method: Any? = ReflectionCache.lookup(-1205485504)
                        if (method == null) {
                            val resolveChar = TextUtils.indexOf("", "", 0).toChar()
                            val resolveStart = Color.blue(0) + 42
                            val resolveEnd = (ViewConfiguration.getScrollBarSize() shr 8) + 5042
                            val nameStart: Byte = -1
                            val nameBase = (nameStart + 1).toByte()
                            method = ReflectionCache.resolve(
                                resolveChar,
                                resolveStart,
                                resolveEnd,
                                1376659561,
                                false,
                                decodeName(nameStart.toInt(), nameBase, nameBase.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        failure = t
                        // This leaves the inner loop, and the break after it leaves the outer one,
                        // so control reaches the rethrow.
                        break
                    }
                }
                break
            }
            // decodeCounterB changes only in phase two, so the same branch is taken for every
            // position of a decode. On a first call it is 1, giving 114, which is even, so the
            // else branch runs.
            val branchStep = decodeCounterB + 113
            decodeCounterA = branchStep % 128
            if (branchStep % 2 != 0) {
                val position = state.index
                val encoded = encodedChars[offset ushr position]
                // The reflected method takes the char code as an int and returns a Long, which is
                // the value the transform starts from.
                val charValue: Long = try {
                    val args = arrayOf<Any?>(encoded.code)
                    var method: Any? = ReflectionCache.lookup(-1810219144)
                    if (method == null) {
                        method = ReflectionCache.resolve(
                            (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                            49 - ExpandableListView.getPackedPositionType(0L),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 6171,
                            2117195601,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) {
                    failure = t
                    break
                }
                val positionValue = position.toLong()
                val keyValue = decodeKey
                val decoded: Long = try {
                    // The transform receives, in this order, the converted char, its position,
                    // decodeKey and the caller's key.
                    val args = arrayOf<Any?>(charValue, positionValue, keyValue, key.code)
                    var method: Any? = ReflectionCache.lookup(-695301508)
                    if (method == null) {
                        val resolveChar = (ExpandableListView.getPackedPositionType(0L) + 12150).toChar()
                        val resolveStart = 57 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val resolveEnd = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 4190
                        val nameStart: Byte = -1
                        val nameBase = (-nameStart).toByte()
                        method = ReflectionCache.resolve(
                            resolveChar,
                            resolveStart,
                            resolveEnd,
                            1017471573,
                            false,
                            decodeName(nameStart.toInt(), nameBase, (nameBase - 1).toByte().toShort()),
                            arrayOf<Class<*>>(
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!,
                                Int::class.javaPrimitiveType!!
                            )
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) {
                    failure = t
                    break
                }
                // Stored at the position read before the call, not at state.index after it.
                values[position] = decoded
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = ReflectionCache.lookup(-1205485504)
                    if (method == null) {
                        val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val resolveChar = (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1).toChar()
                        val resolveStart = 42 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val resolveEnd = (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1) + 5043
                        val nameStart: Byte = -1
                        val nameBase = (nameStart + 1).toByte()
                        method = ReflectionCache.resolve(
                            resolveChar,
                            resolveStart,
                            resolveEnd,
                            1376659561,
                            false,
                            decodeName(nameStart.toInt(), nameBase, nameBase.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                    // Goes back to the length check, which now sees the index that the reflected
                    // call advanced.
                    continue
                } catch (t: Throwable) {
                    // Without a break here, control falls to the break after the if/else and then
                    // to the rethrow.
                    failure = t
                }
            } else {
                val position = state.index
                // This read sits outside the try blocks, so an offset + position past the array's
                // end propagates as an index exception rather than being stored in failure.
                val encoded = encodedChars[offset + position]
                val charValue: Long = try {
                    val args = arrayOf<Any?>(encoded.code)
                    var method: Any? = ReflectionCache.lookup(-1810219144)
                    if (method == null) {
                        val resolveChar = KeyEvent.getDeadChar(0, 0).toChar()
                        val resolveStart = 49 - TextUtils.getOffsetBefore("", 0)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = ReflectionCache.resolve(
                            resolveChar,
                            resolveStart,
                            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 6170,
                            2117195601,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) {
                    failure = t
                    break
                }
                val positionValue = position.toLong()
                val keyValue = decodeKey
                val decoded: Long = try {
                    val args = arrayOf<Any?>(charValue, positionValue, keyValue, key.code)
                    var method: Any? = ReflectionCache.lookup(-695301508)
                    if (method == null) {
                        val resolveChar = (12149 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        val resolveStart = 56 - KeyEvent.getModifierMetaStateMask().toByte()
                        val resolveEnd = View.MeasureSpec.getSize(0) + 4191
                        val nameStart: Byte = -1
                        val nameBase = (-nameStart).toByte()
                        method = ReflectionCache.resolve(
                            resolveChar,
                            resolveStart,
                            resolveEnd,
                            1017471573,
                            false,
                            decodeName(nameStart.toInt(), nameBase, (nameBase - 1).toByte().toShort()),
                            arrayOf<Class<*>>(
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!,
                                Int::class.javaPrimitiveType!!
                            )
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) {
                    failure = t
                    break
                }
                // Fills the same slot that phase two reads back by position.
                values[position] = decoded
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = ReflectionCache.lookup(-1205485504)
                    if (method == null) {
                        val resolveChar = (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                        val resolveStart = 41 - ExpandableListView.getPackedPositionChild(0L)
                        val resolveEnd = 5042 - TextUtils.indexOf("", "")
                        val nameStart: Byte = -1
                        val nameBase = (nameStart + 1).toByte()
                        method = ReflectionCache.resolve(
                            resolveChar,
                            resolveStart,
                            resolveEnd,
                            1376659561,
                            false,
                            decodeName(nameStart.toInt(), nameBase, nameBase.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                    continue
                } catch (t: Throwable) {
                    failure = t
                }
            }
            break
        }
        // Method.invoke wraps an exception thrown by the target in InvocationTargetException.
        // Rethrowing the cause surfaces the original exception, and the wrapper is thrown only
        // when there is no cause.
        val cause = failure.cause
        if (cause != null) {
            throw cause
        }
        throw failure
    }

    /**
     * Calling this again replaces encodedChars and decodeKey for all later decodes, because the
     * object shares them across callers.
     */
    @JvmStatic
    internal fun initDecodeData() {
        encodedChars = charArrayOf()
        decodeKey = -6438726465769158626L
    }

    // Builds a name from nameTable by accumulating successive byte offsets
    private fun decodeName(start: Int, base: Byte, count: Short): String {
        // The result has count * 3 + 1 bytes. Both callers in this file pass a count of 0, so the
        // loop stores one byte, built from 116 - base, and returns before reading the table.
        var index = start + 4
        val table = nameTable
        val length = count * 3 + 1
        var value = 116 - base
        val bytes = ByteArray(length)
        var position: Int
        // Without a table, the first byte is seeded from index + length instead of from base.
        if (table == null) {
            value = index + length
            position = 0
        } else {
            position = 0
        }
        while (true) {
            val next = position + 1
            bytes[position] = value.toByte()
            if (next == length) {
                // ISO_8859_1 maps each byte to exactly one char, so the string has length chars.
                return String(bytes, Charsets.ISO_8859_1)
            }
            // The index advances before the read, so the first table byte used is at start + 5.
            // Each later byte is the previous value plus a signed table byte.
            index++
            value = table!![index] + value
            position = next
        }
    }

    /**
     * Called from init before initDecodeData. It sets the table that decodeName reads, and its
     * seed.
     */
    @JvmStatic
    internal fun initNameTable() {
        nameTable = byteArrayOf()
        nameTableSeed = 85
    }
}
