/*
 * Builds a CaptureSetup from a Context and an EntryList taken from ServiceRegistry, plus two
 * strings produced by a private decoder. Invoking the object goes through the result getter, which
 * calls create(). If either dependency is absent, create throws NotImplementedError; otherwise it
 * decodes the two setup strings. The decoder reads the key bytes, key offset, character table,
 * seed and mode flags set by initKey and initTable in init, so those must run before any decode.
 * The getter, init and decoder also update several counters modulo 128.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Implements a no-argument function type, so callers can invoke it like the other factories and
 * receive an Any.
 */
object FocusDefaultFactory : ()-> Any {
    // Selects decoding from the character form of the encoded text
    private var useSBytes: Boolean = false
    /**
     * Set to 125 by initKey. Its low two bits (125 and 3 = 1) feed buildName when the key method
     * is first loaded.
     */
    private var keyOffset: Int = 0
    /**
     * Passed as the sole argument to the reflectively loaded method that yields the key subtracted
     * from each decoded character.
     */
    private var literalSeed = 0
    /**
     * Read by buildName and set to an empty, non-null array by initKey, so buildName takes its
     * non-null branch.
     */
    private var keyBytes: ByteArray? = null
    /**
     * Indexed by encoded values during decoding. initTable leaves it empty, so the per-entry
     * mapping loop in decodeString does no work.
     */
    private var charTable: CharArray? = null
    // Selects decoding from the byte form of the encoded text
    private var useS1Bytes: Boolean = false
    /**
     * Each counter is updated as (another counter + constant) % 128, which keeps it in 0..127. Its
     * parity picks branches in the getter and in init.
     */
    private var stateA: Int = 0
    private var stateB: Int = 0
    private var stateC: Int = 0
    private var stateD: Int = 0
    private var stateE: Int = 0
    private var stateF: Int = 0

    /**
     * stateF is set only in init, to 1, so the first counter is 126. That is even, so the
     * exception branch is skipped and create() runs once.
     */
    private val result: Any get() {
        var i = 2 % 2
        val counter = this.stateF + 125
        this.stateE = counter % 128
        if (counter % 2 != 0) {
            create()
            throw NullPointerException()
        }
        val created = create()
        val counter2 = this.stateF + 71
        this.stateE = counter2 % 128
        i = counter2 % 2
        return created
    }

    /**
     * Each call goes through the result getter and returns a newly constructed CaptureSetup.
     */
    override fun invoke(): Any = result

    /**
     * Fields are set here before create or decodeString can read them. With stateD at 1 the
     * counter is 10, which is even, so no exception is thrown.
     */
    init {
        keyOffset = 0
        initKey()
        stateA = 0
        stateB = 1
        stateC = 0
        stateD = 1
        stateE = 0
        stateF = 1
        initTable()
        val counter = this.stateD + 9
        this.stateC = counter % 128
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Both dependencies are resolved before any setup string is decoded, so a missing one fails
     * first. The error message is the type's simple name followed by a decoded suffix.
     */
    fun create(): CaptureSetup {
        val resolvedContext = ServiceRegistry.resolve(Context::class)
        if (resolvedContext == null) {
            val simpleName = Context::class.simpleName
            // indexOf on an empty string returns -1, giving an offset of 127.
            val offset = TextUtils.indexOf("", '0') + 128
            val out = arrayOfNulls<Any>(1)
            decodeString(null, offset, null, "", out)
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }
        val context = resolvedContext as Context
        val resolvedEntries = ServiceRegistry.resolve(EntryList::class)
        if (resolvedEntries == null) {
            val simpleName = EntryList::class.simpleName
            val offset = 127 - (ViewConfiguration.getPressedStateDuration() shr 16)
            val out = arrayOfNulls<Any>(1)
            decodeString(null, offset, null, "", out)
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }
        val entries = resolvedEntries as EntryList
        // normalizeMetaState(0) returns 0, so this offset is also 127.
        val firstOffset = 127 - KeyEvent.normalizeMetaState(0)
        val firstOut = arrayOfNulls<Any>(1)
        decodeString(null, firstOffset, null, "", firstOut)
        val first = (firstOut[0] as String).intern()
        // getDefaultSize(0, 0) returns 0, so the second string is decoded with offset 127 too.
        val secondOffset = View.getDefaultSize(0, 0) + 127
        val secondOut = arrayOfNulls<Any>(1)
        decodeString(null, secondOffset, null, "", secondOut)
        val second = (secondOut[0] as String).intern()
        // The two decoded strings are passed positionally as the third and fourth constructor
        // arguments.
        return CaptureSetup(context, entries, first, second)
    }

    /**
     * Both mode flags are turned on. decodeString checks useS1Bytes first, so it takes the byte
     * path.
     */
    private fun initTable() {
        charTable = CharArray(0)
        literalSeed = 1_164_478_376
        useSBytes = true
        useS1Bytes = true
    }

    // Builds a short name from the key bytes, one byte per step
    private fun buildName(base: Byte, lengthFactor: Int, start: Byte): String {
        val source = keyBytes
        // Output length is 1 - 3 * lengthFactor. Both callers pass a lengthFactor of 0, giving a
        // one-byte array with last = 0.
        val scaled = lengthFactor * 3
        var position = start + 4
        var value = base * 4 + 97
        val out = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index: Int
        // With no key source, the starting value is negated and shifted by last.
        if (source == null) {
            value = -value + last
            index = 0
        } else {
            index = 0
        }
        while (true) {
            out[index] = value.toByte()
            val next = index + 1
            // The check comes after the write, so out is filled up to and including index last.
            // With last = 0, the method returns after writing out[0].
            if (index == last) {
                return String(out, Charsets.ISO_8859_1)
            }
            position++
            value = -source!![position] + value
            index = next
        }
    }

    // Decodes one text through the character table; the result is stored in out[0]
    private fun decodeString(encodedChars: String?, offset: Int, codes: IntArray?, encodedBytes: String?, out: Array<Any?>) {
        // Only the input matching the selected mode is read: encodedBytes for useS1Bytes,
        // encodedChars for useSBytes, and codes otherwise.
        val bytes = encodedBytes?.toByteArray(charset(""))
        val chars = encodedChars?.toCharArray()
        // Holds the index and length that the reflectively invoked step method receives.
        val cursor = DecodeCursor()
        var table = charTable
        // Each table entry is mapped through a method fetched by id from MethodCache and loaded if
        // lookup returns nothing. Only a local copy changes, so charTable stays as it was.
        if (table != null) {
            val length = table.size
            val decoded = CharArray(length)
            var position = 0
            while (position < length) {
                val c = table[position]
                val value = try {
                    val args = arrayOf<Any?>(c.code)
                    var method = MethodCache.lookup(956828070)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodCache.load(
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar(),
                            56 - MotionEvent.axisFromString(""),
                            3573 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            -752623217,
                            false,
                            buildName(b, b1.toInt(), (b1 - 1).toByte()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflective invoke wraps the target's exception, so the cause is rethrown to
                    // surface the original error.
                    throw e.cause ?: e
                }
                decoded[position] = value
                position++
                val counter = this.stateB + 13
                this.stateA = counter % 128
            }
            // These counters only feed stateA and do not change the decoded output.
            val counter = this.stateB + 3
            this.stateA = counter % 128
            table = decoded
        }
        // The key is computed once per call from literalSeed and subtracted from every looked-up
        // character code.
        val key = try {
            val args = arrayOf<Any?>(this.literalSeed)
            var method = MethodCache.lookup(-775266764)
            if (method == null) {
                val b = (keyOffset and 3).toByte()
                val b1 = (b - 1).toByte()
                method = MethodCache.load(
                    Color.blue(0).toChar(),
                    42 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    Color.alpha(0) + 5042,
                    1004647965,
                    false,
                    buildName(b, b1.toInt(), (b1 - 1).toByte()),
                    arrayOf<Class<*>>(Int::class.java)
                )
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (this.useS1Bytes) {
            val counter = this.stateB + 15
            this.stateA = counter % 128
            val decoded: CharArray
            // Both parity branches size the output identically. The counter only updates stateA.
            if (counter % 2 != 0) {
                cursor.length = bytes!!.size
                decoded = CharArray(cursor.length)
            } else {
                cursor.length = bytes!!.size
                decoded = CharArray(cursor.length)
            }
            cursor.index = 0
            while (cursor.index < cursor.length) {
                // Input is read back to front. With a length of 3, output index 0 takes bytes[2] +
                // offset as the table index, and index 2 takes bytes[0] + offset.
                decoded[cursor.index] =
                    (table!![bytes!![cursor.length - 1 - cursor.index] + offset].code - key).toChar()
                // cursor.index is not incremented in this loop, so the loop ends only once the
                // invoked method advances it.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = MethodCache.lookup(179230874)
                    if (method == null) {
                        method = MethodCache.load(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                            View.resolveSizeAndState(0, 0, 0) + 60,
                            1918 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            -528142157,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded)
            return
        }
        // The character path subtracts offset from each char code, rather than adding it, before
        // indexing the table.
        if (this.useSBytes) {
            cursor.length = chars!!.size
            val decoded = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                decoded[cursor.index] =
                    (table!![chars!![cursor.length - 1 - cursor.index].code - offset].code - key).toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = MethodCache.lookup(179230874)
                    if (method == null) {
                        val c = (-1 - MotionEvent.axisFromString("")).toChar()
                        val second = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 60
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = MethodCache.load(
                            c,
                            second,
                            1918 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            -528142157,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded)
            return
        }
        // Fallback path for an integer code array. Unlike the other paths, it advances
        // cursor.index itself.
        cursor.length = codes!!.size
        val decoded = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
            val counter = this.stateA + 9
            this.stateB = counter % 128
            decoded[cursor.index] =
                (table!![codes[cursor.length - 1 - cursor.index] - offset].code - key).toChar()
            cursor.index++
            val counter2 = this.stateB + 113
            this.stateA = counter2 % 128
        }
        out[0] = String(decoded)
    }

    /**
     * Called first in init, before initTable, so keyBytes is non-null whenever buildName runs.
     */
    private fun initKey() {
        keyBytes = ByteArray(0)
        keyOffset = 125
    }
}
