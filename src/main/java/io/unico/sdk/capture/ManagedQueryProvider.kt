/*
 * Builds the CaptureDataSource. provide resolves a CaptureService from ServiceLocator and wraps it
 * in CaptureDataSource.Remote; when none is registered, it throws NotImplementedError whose
 * message joins the service's simple name with text from decode. decode reads a window of
 * encodedChars starting at offset and turns each character into a Long through one loaded method.
 * It mixes that Long with the character's index, charKey and key through a second method, and
 * narrows the results to characters in a second pass. The companion's init sets decodeTable,
 * encodedChars and charKey before creating INSTANCE; encodedChars is lateinit, so decode cannot
 * read it before initKeys has assigned it.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

internal class ManagedQueryProvider private constructor() : () -> CaptureDataSource {

    /**
     * Unlike the other providers, invoke has no throwing branch; it updates invokeTick before and
     * after calling provide and returns its result.
     */
    override fun invoke(): CaptureDataSource {
        val before = invokeTock + 81
        invokeTick = before % 128
        val query = provide()
        val after = invokeTock + 123
        invokeTick = after % 128
        return query
    }

    fun provide(): CaptureDataSource {
        val companion = CaptureDataSource.Remote.Companion
        val service = ServiceLocator.resolve(CaptureService::class)
        if (service != null) {
            return CaptureDataSource.Remote(service as CaptureService)
        }
        val simpleName = CaptureService::class.simpleName
        // elapsedRealtimeNanos is positive on a running device, so compareTo gives 1 and offset is
        // 89.
        val offset = 90 - SystemClock.elapsedRealtimeNanos().compareTo(0L)
        val minVolume = AudioTrack.getMinVolume()
        // key's code is 6388 plus the sign of the minimum volume, so a volume of 0.0 leaves it at
        // 6388.
        val key = ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 6388).toChar()
        // Shifting the pressed-state duration right by 16 gives 0 for durations below 65536 ms, so
        // length is 28.
        val length = 28 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val out = arrayOfNulls<Any>(1)
        decode(offset, key, length, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {

        /**
         * Reference to this provider.
         */
        @JvmField
        val INSTANCE: ManagedQueryProvider

        private var decodeTable: ByteArray? = null
        private var decodeTableSeed = 0
        /**
         * Source characters for decode; every offset + index read must stay within its size.
         */
        private lateinit var encodedChars: CharArray
        /**
         * Passed unchanged into the mixing method for every character.
         */
        private var charKey = 0L
        private var decodeTick = 0
        private var decodeTock = 0
        private var initTick = 0
        private var initTock = 0
        private var invokeTick = 0
        private var invokeTock = 0

        init {
            initDecodeTable()
            decodeTick = 0
            decodeTock = 1
            initTick = 0
            initTock = 1
            invokeTick = 0
            invokeTock = 1
            initKeys()
            INSTANCE = ManagedQueryProvider()
            // With initTick at 0 the step is 9, which is odd, so the NullPointerException branch
            // is not reached.
            val step = initTick + 9
            initTock = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        /** Decodes [length] characters of [encodedChars] starting at [offset] into `out[0]`. */
        private fun decode(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            // The cursor is handed to a loaded method as both arguments; neither loop changes
            // cursor.index directly, so progress through both passes depends on that call.
            val cursor = CipherCursor()
            // Values stay as Long until every character has been mixed, and are narrowed only in
            // the separate pass below.
            val values = LongArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val step = decodeTick + 25
                decodeTock = step % 128
                val index = cursor.index
                val encoded = encodedChars[offset + index]
                val mapped = try {
                    var method: Any? = MethodRegistry.cached(-1810219144)
                    if (method == null) {
                        val touchSlopChar = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        method = MethodRegistry.load(
                            touchSlopChar,
                            50 - globalActionKeyTimeout.compareTo(0L),
                            Gravity.getAbsoluteGravity(0, 0) + 6171, 2117195601, false, "",
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The mixing method receives the mapped value, the position within the window as a
                // Long, charKey and the code of key.
                val mixed = try {
                    var method: Any? = MethodRegistry.cached(-695301508)
                    if (method == null) {
                        method = MethodRegistry.load(
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 12150).toChar(),
                            KeyEvent.keyCodeFromString("") + 57,
                            SystemClock.elapsedRealtime().compareTo(0L) + 4190,
                            1017471573, false, decodeName(0, 1, -1),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, mapped, index.toLong(), charKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = mixed
                try {
                    var method: Any? = MethodRegistry.cached(-1205485504)
                    if (method == null) {
                        method = MethodRegistry.load(
                            (-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                            41 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                            5041 - TextUtils.lastIndexOf("", '0', 0, 0),
                            1376659561, false, decodeName(0, 0, -1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            cursor.index = 0
            val charStep = decodeTock + 55
            decodeTick = charStep % 128
            while (cursor.index < length) {
                // Narrowing keeps only the low 16 bits: a value of 0x10041 becomes the int 0x10041
                // and then the char with code 0x41.
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    var method: Any? = MethodRegistry.cached(-1205485504)
                    if (method == null) {
                        method = MethodRegistry.load(
                            TextUtils.getCapsMode("", 0, 0).toChar(),
                            41 - TextUtils.lastIndexOf("", '0', 0, 0),
                            5042 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            1376659561, false, decodeName(0, 0, -1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val text = String(chars)
            val endStep = decodeTick + 7
            decodeTock = endStep % 128
            // If endStep is even, the method throws before storing, leaving out[0] null.
            if (endStep % 2 == 0) {
                throw NullPointerException()
            }
            out[0] = text
        }

        private fun initKeys() {
            encodedChars = charArrayOf()
            charKey = 1093043565119119870L
        }

        /** Builds a short name from [decodeTable] for method lookups. */
        private fun decodeName(start: Byte, bias: Int, step: Byte): String {
            // The result has 1 - start * 2 bytes. With start 0, as in both calls here, one byte is
            // produced from 116 - bias and the table is never read.
            val doubled = start * 2
            val table = decodeTable
            var value = 116 - bias
            var position = step + 4
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            // Without a table, the starting value is raised by last, which is 0 for start 0.
            if (table == null) {
                value += last
            }
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                position++
                val next = index + 1
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += table!![position]
                index = next
            }
        }

        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeTableSeed = 20
        }
    }
}
