/*
 * Serves as the factory for setAccessibilityDelegate: invoke calls createDelegate, which resolves
 * thirteen services from ServiceLocator and hands them to addExtraDataToAccessibilityNodeInfo,
 * throwing NotImplementedError when one is absent. The text appended to that error's message comes
 * from decode, which turns a slice of charTable into characters through methods fetched by
 * MethodCache and called reflectively, some named by buildName. The init block must fill
 * nameBytes, nameSeed, charTable and decodeKey before decode runs, because decode and buildName
 * read those fields. The paired counter fields are shared by init, invoke and decode and rewritten
 * on each call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import java.nio.ByteBuffer

// Builds the accessibility delegate from the registered services; its messages are stored encoded.
internal object ContextClickDecoder: () -> setAccessibilityDelegate {

    /**
     * Source bytes that buildName adds up one at a time; each character of a built name is the
     * running total after another byte is added.
     */
    private var nameBytes: ByteArray? = null
    /**
     * Only its low two bits are used: decode passes nameSeed and 3 to buildName, so the value 13
     * set in initNameBytes gives 1.
     */
    private var nameSeed = 0
    /**
     * Filled once by initCharTable with 1254 entries; decode reads the entry at offset plus the
     * current position.
     */
    private lateinit var charTable: CharArray
    /**
     * Passed unchanged to the per-character transform in decode, so every character of every
     * decoded string uses the same key.
     */
    private var decodeKey = 0L

    // State of the branch counters mixed into the methods below.
    private var decodeCounter = 0
    /**
     * Each update stores the opposite counter plus a constant, modulo 128, so counters and checks
     * stay within 0 to 127 after their first update.
     */
    private var decodeCheck = 1
    private var initCounter = 0
    private var initCheck = 1
    private var invokeCounter = 0
    private var invokeCheck = 1

    /**
     * nameBytes and charTable are filled before anything else runs on this object, because decode,
     * reached through invoke, reads them without checks; an unfilled charTable would throw
     * UninitializedPropertyAccessException.
     */
    init {
        initNameBytes()
        initCharTable()
        val i = initCounter + 125
        initCheck = i % 128
        if (i % 2 == 0) {
            val i1 = 3 / 0
        }
    }

    /**
     * Runs createDelegate on every call, so the services are resolved again each time the factory
     * is used.
     */
    override operator fun invoke(): setAccessibilityDelegate {
        val i = 2 % 2
        val i1 = invokeCheck + 103
        invokeCounter = i1 % 128
        val i2 = i1 % 2
        val delegate = createDelegate()
        val i3 = invokeCounter + 39
        invokeCheck = i3 % 128
        if (i3 % 2 == 0) {
            val i4 = 24 / 0
        }
        return delegate
    }

    /**
     * Needs all thirteen services to be in ServiceLocator already, including those CaptureModule
     * does not register; the suffix is decoded first, so a failure inside decode is thrown before
     * any service lookup.
     */
    fun createDelegate(): setAccessibilityDelegate {
        val i = ExpandableListView.getPackedPositionChild(0L) + 94
        val elapsedCpuTime = Process.getElapsedCpuTime()
        // compareTo returns -1, 0 or 1, so the seed is one of three char values, chosen by the
        // sign of the process CPU time.
        val c = (elapsedCpuTime.compareTo(0L) - 1).toChar()
        val i1 = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 28
        val os = arrayOfNulls<Any>(1)
        decode(i, c, i1, os)
        // decode stores a String in os[0] whenever it returns normally, so the cast holds; intern
        // returns the canonical instance of that text.
        val suffix = (os[0] as String).intern()
        // Lookups run in this fixed order and the first null result throws, so only the first
        // missing type is named; with setImportantForContentCapture and announceForAccessibility
        // both missing, setImportantForContentCapture is reported.
        val contentCaptureSetter = ServiceLocator.resolve(setImportantForContentCapture::class)
            ?: throw NotImplementedError(setImportantForContentCapture::class.simpleName + suffix)
        val contentCaptureCheck = ServiceLocator.resolve(isImportantForContentCapture::class)
            ?: throw NotImplementedError(isImportantForContentCapture::class.simpleName + suffix)
        val captureSession = ServiceLocator.resolve(setContentCaptureSession::class)
            ?: throw NotImplementedError(setContentCaptureSession::class.simpleName + suffix)
        val paneTitleSetter = ServiceLocator.resolve(setAccessibilityPaneTitle::class)
            ?: throw NotImplementedError(setAccessibilityPaneTitle::class.simpleName + suffix)
        val rectangleRequest = ServiceLocator.resolve(requestRectangleOnScreen::class)
            ?: throw NotImplementedError(requestRectangleOnScreen::class.simpleName + suffix)
        val explicitFocusable = ServiceLocator.resolve(hasExplicitFocusable::class)
            ?: throw NotImplementedError(hasExplicitFocusable::class.simpleName + suffix)
        val focus = ServiceLocator.resolve(hasFocus::class)
            ?: throw NotImplementedError(hasFocus::class.simpleName + suffix)
        val focusable = ServiceLocator.resolve(hasFocusable::class)
            ?: throw NotImplementedError(hasFocusable::class.simpleName + suffix)
        val paneTitleGetter = ServiceLocator.resolve(getAccessibilityPaneTitle::class)
            ?: throw NotImplementedError(getAccessibilityPaneTitle::class.simpleName + suffix)
        val uncheckedEventSender = ServiceLocator.resolve(sendAccessibilityEventUnchecked::class)
            ?: throw NotImplementedError(sendAccessibilityEventUnchecked::class.simpleName + suffix)
        val eventInitializer = ServiceLocator.resolve(onInitializeAccessibilityEvent::class)
            ?: throw NotImplementedError(onInitializeAccessibilityEvent::class.simpleName + suffix)
        val eventSender = ServiceLocator.resolve(sendAccessibilityEvent::class)
            ?: throw NotImplementedError(sendAccessibilityEvent::class.simpleName + suffix)
        val announcer = ServiceLocator.resolve(announceForAccessibility::class)
            ?: throw NotImplementedError(announceForAccessibility::class.simpleName + suffix)
        // Arguments follow the lookup order, and the result of addExtraDataToAccessibilityNodeInfo
        // is returned unchanged as the delegate.
        return addExtraDataToAccessibilityNodeInfo(
            contentCaptureSetter,
            contentCaptureCheck,
            captureSession,
            paneTitleSetter,
            rectangleRequest,
            explicitFocusable,
            focus,
            focusable,
            paneTitleGetter,
            uncheckedEventSender,
            eventInitializer,
            eventSender,
            announcer
        )
    }

    // Decodes a string from the character table into out[0].
    private fun decode(offset: Int, seed: Char, length: Int, out: Array<Any?>) {
        val i2 = 2 % 2
        // state.index is the cursor for both passes; nothing in this method increments it, so each
        // pass moves forward only through the reflective call that receives state twice.
        val state = DecodeState()
        // One transformed value per output character, filled in the first pass and narrowed to
        // chars in the second.
        val values = LongArray(length)
        state.index = 0
        // Set on every path that breaks out of the outer loop and read only after it, so it holds
        // a value whenever the final throw is reached.
        lateinit var error: Throwable
        outer@ while (true) {
            // The second pass starts once every value is filled: the cursor goes back to 0 and
            // each value becomes a character.
            if (state.index >= length) {
                val chars = CharArray(length)
                state.index = 0
                val i3 = decodeCheck + 63
                decodeCounter = i3 % 128
                val i4 = i3 % 2
                while (true) {
                    if (state.index >= length) {
                        // The only normal exit; with length 0 both passes are skipped at once and
                        // an empty string is stored.
                        out[0] = String(chars)
                        return
                    }
                    val i5 = decodeCheck + 87
                    decodeCounter = i5 % 128
                    if (i5 % 2 != 0) {
                        chars[state.index] = values[state.index].toInt().toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = MethodCache.cachedMethod(-1205485504)
                            if (method == null) {
                                val c1 = Color.green(0).toChar()
                                val i6 = View.combineMeasuredStates(0, 0) + 42
                                val i7 = 5041 - TextUtils.indexOf("", '0')
                                val b = (nameSeed and 3).toByte()
                                val b1 = (b - 1).toByte()
                                method = MethodCache.loadMethod(c1, i6, i7, 1376659561, false,
                                    buildName(b, b1.toInt(), b1.toShort()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e1: Throwable) {
                            error = e1
                            break@outer
                        }
                        val i6 = 72 / 0
                        continue
                    }
                    // toInt().toChar() keeps the low 16 bits of the transformed Long, e.g. 65601
                    // becomes char code 65 because 65601 minus 65536 is 65.
                    chars[state.index] = values[state.index].toInt().toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        // MethodCache is asked first by numeric id; only on a null result are the
                        // lookup arguments computed and loadMethod called with a name from
                        // buildName.
                        var method = MethodCache.cachedMethod(-1205485504)
                        if (method == null) {
                            val c1 = (48 - AndroidCharacter.getMirror('0').code).toChar()
                            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val i6 = (if (convertQuartSecToDecDegrees > 0.0) 1
                                else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 42
                            val i7 = KeyEvent.keyCodeFromString("") + 5042
                            val b = (nameSeed and 3).toByte()
                            val b1 = (b - 1).toByte()
                            method = MethodCache.loadMethod(c1, i6, i7, 1376659561, false,
                                buildName(b, b1.toInt(), b1.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e1: Throwable) {
                        error = e1
                        break@outer
                    }
                }
            }
            // Each first-pass step makes three reflective calls in order: a lookup on the
            // character code, a transform with position, key and seed, then the cursor advance.
            val i3 = decodeCounter + 51
            decodeCheck = i3 % 128
            if (i3 % 2 == 0) {
                val position = state.index
                val c1 = charTable[offset shl position]
                val longValue = try {
                    val args = arrayOf<Any?>(c1.code)
                    var method = MethodCache.cachedMethod(-1810219144)
                    if (method == null) {
                        method = MethodCache.loadMethod((ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                            48 - TextUtils.indexOf("", '0'), TextUtils.indexOf("", "", 0) + 6171,
                            2117195601, false, "", arrayOf<Class<*>>(Int::class.java))
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e1: Throwable) {
                    error = e1
                    break@outer
                }
                val l = position.toLong()
                val keyValue = decodeKey
                val longValue1 = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = seed.code
                    args[2] = keyValue
                    args[1] = l
                    args[0] = longValue
                    var method = MethodCache.cachedMethod(-695301508)
                    if (method == null) {
                        val c2 = (-16765066 - Color.rgb(0, 0, 0)).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        val i5 = 57 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val i6 = elapsedRealtimeNanos.compareTo(0L) + 4190
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodCache.loadMethod(c2, i5, i6, 1017471573, false,
                            buildName(b, b1.toInt(), b1.toShort()),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java))
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e1: Throwable) {
                    error = e1
                    break@outer
                }
                values[position] = longValue1
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = MethodCache.cachedMethod(-1205485504)
                    if (method == null) {
                        val c2 = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                        val i5 = 41 - TextUtils.indexOf("", '0', 0, 0)
                        val i6 = ExpandableListView.getPackedPositionType(0L) + 5042
                        val b = (nameSeed and 3).toByte()
                        val b1 = (b - 1).toByte()
                        method = MethodCache.loadMethod(c2, i5, i6, 1376659561, false,
                            buildName(b, b1.toInt(), b1.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                    continue@outer
                } catch (e1: Throwable) {
                    error = e1
                }
            } else {
                val position = state.index
                // Read outside any try block, so an offset plus position beyond 1253 throws
                // ArrayIndexOutOfBoundsException directly rather than through the error path.
                val c1 = charTable[offset + position]
                val longValue = try {
                    // The char code is boxed as an Int to match the single Int parameter type
                    // given to loadMethod; a result that is not a Long fails the cast inside the
                    // try and is caught.
                    val args = arrayOf<Any?>(c1.code)
                    var method = MethodCache.cachedMethod(-1810219144)
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val complexToFraction1 = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = MethodCache.loadMethod(
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar(),
                            (if (complexToFraction1 > 0.0f) 1 else if (complexToFraction1 == 0.0f) 0 else -1) + 49,
                            6170 - TextUtils.indexOf("", '0', 0, 0), 2117195601, false, "",
                            arrayOf<Class<*>>(Int::class.java))
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e1: Throwable) {
                    error = e1
                    break@outer
                }
                // The position goes in as a Long, so each character's index is one of the
                // transform's inputs.
                val l = position.toLong()
                val keyValue = decodeKey
                val longValue1 = try {
                    // Filled last to first but landing in declared order: value, position,
                    // decodeKey, seed code, matching the Long, Long, Long, Int parameter list.
                    val args = arrayOfNulls<Any>(4)
                    args[3] = seed.code
                    args[2] = keyValue
                    args[1] = l
                    args[0] = longValue
                    var method = MethodCache.cachedMethod(-695301508)
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val c2 = (12149 - packedPositionForChild.compareTo(0L)).toChar()
                        val i5 = (ViewConfiguration.getFadingEdgeLength() shr 16) + 57
                        val i6 = 4191 - Color.red(0)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodCache.loadMethod(c2, i5, i6, 1017471573, false,
                            buildName(b, b1.toInt(), b1.toShort()),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java))
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e1: Throwable) {
                    error = e1
                    break@outer
                }
                // Stored at the position captured before the advance call, so the write does not
                // depend on how far the cursor then moves.
                values[position] = longValue1
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = MethodCache.cachedMethod(-1205485504)
                    if (method == null) {
                        val c2 = (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                        val i5 = Process.getGidForName("") + 43
                        val i6 = Gravity.getAbsoluteGravity(0, 0) + 5042
                        val b = (nameSeed and 3).toByte()
                        val b1 = (b - 1).toByte()
                        method = MethodCache.loadMethod(c2, i5, i6, 1376659561, false,
                            buildName(b, b1.toInt(), b1.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                    // A successful advance restarts the outer loop, which then transforms the next
                    // position or switches to the second pass.
                    continue@outer
                } catch (e1: Throwable) {
                    // A failing advance is not followed by break@outer, so control falls through
                    // to the plain break below.
                    error = e1
                }
            }
            // Reached only after an advance call threw, with error already set.
            break
        }
        // Method.invoke wraps an exception from the called method in InvocationTargetException, so
        // its cause is rethrown to surface the original failure; lookup or cast errors without a
        // cause are thrown as caught.
        val cause = error.cause
        if (cause != null) {
            throw cause
        }
        throw error
    }

    /**
     * Must run before decode, which indexes charTable and reads decodeKey; the init block calls it
     * second, after initNameBytes.
     */
    fun initCharTable() {
        val cs = CharArray(1254)
        // asCharBuffer reads two bytes per char in ByteBuffer's default big-endian order, so 1254
        // chars need 2508 source bytes or get throws BufferUnderflowException; ISO-8859-1 encodes
        // each source character as one byte.
        ByteBuffer.wrap(""
            .toByteArray(charset("ISO-8859-1"))).asCharBuffer().get(cs, 0, 1254)
        charTable = cs
        // Set together with the table because decode uses both for every character.
        decodeKey = -254226686275463975L
    }

    // Builds a method name from the name bytes for reflective lookup.
    private fun buildName(b: Byte, i: Int, s: Short): String {
        // i1 is the read index into nameBytes and is incremented before each read, so the first
        // byte read is at 4 - 4 * i.
        var i1 = 3 - i * 4
        // The first output byte is b + 115; each later one is the previous plus the next name
        // byte.
        var i2 = b + 115
        // The name has s * 4 + 1 bytes; with nameSeed at 13 every call in decode passes s = 0, so
        // the name is one byte long and nameBytes is never read.
        val i3 = s * 4
        val bs = nameBytes
        val bs1 = ByteArray(i3 + 1)
        var i4 = -1
        // When nameBytes is null the starting value becomes i3 + i1 instead of b + 115.
        if (bs == null) {
            i2 = i3 + i1
            i4 = -1
        }
        while (true) {
            i4++
            bs1[i4] = i2.toByte()
            if (i4 == i3) {
                // Each byte maps to the char of the same code under ISO-8859-1, so the string
                // length equals the byte count.
                return String(bs1, Charsets.ISO_8859_1)
            }
            i1++
            i2 += bs!![i1]
        }
    }

    /**
     * Called first from the init block; the nameSeed set here fixes the arguments decode passes to
     * buildName.
     */
    fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 13
    }
}
