/*
 * Reports a status to a StatusListener. Null or empty text falls back to the given StatusCode,
 * while other text is searched for a marker string and reported as MATCHED or UNMATCHED. The
 * marker and the static sessionTag both come from decrypt. It builds each character from an
 * offset, mixes it through methods that ReflectionCache looks up, then rotates and optionally
 * reverses the array. The companion init fills nameTable and cipherKey before computing
 * sessionTag, because decrypt reads both of them.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

class StringDecryptor(
    private val delegate: StatusListener
) {
    /**
     * Returns false only when the text is null or empty and statusCode is also null. Every other
     * case sends exactly one onStatus call and returns true.
     */
    fun report(reportedStatus: String?, statusCode: StatusCode?): Boolean {
        if (reportedStatus == null || reportedStatus.isEmpty()) {
            if (statusCode == null) return false
            delegate.onStatus(statusCode)
            return true
        }
        reportText(reportedStatus)
        return true
    }

    private fun reportText(reportedStatus: String) {
        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // The marker is rebuilt on each call and interned, so equal markers share one String
        // instance.
        val marker = decrypt(
            actionKeyTimeout.sign + 2, "", 16 - View.resolveSizeAndState(0, 0, 0),
            false, (ViewConfiguration.getLongPressTimeout() shr 16) + 291
        ).intern()
        val status = if (reportedStatus.contains(marker)) {
            StatusCode.MATCHED
        } else {
            StatusCode.UNMATCHED
        }
        delegate.onStatus(status)
    }

    private companion object {
        private var nameTable: ByteArray? = null
        private var cipherKey = 0

        @Deprecated("")
        @JvmField
        var sessionTag: String? = null

        /**
         * This order matters: decrypt passes cipherKey to the mix method, and on a cache miss it
         * calls decodeName, which reads nameTable.
         */
        init {
            initNameTable()
            initCipherKey()
            sessionTag = decrypt(
                SystemClock.uptimeMillis().sign + 2, "", 16 - View.resolveSizeAndState(0, 0, 0),
                false, View.getDefaultSize(0, 0) + 291
            ).intern()
        }

        // Offsets each char, mixes it through a reflectively resolved method, then rotates and optionally reverses the result
        private fun decrypt(shift: Int, encoded: String?, length: Int, reverse: Boolean, offset: Int): String {
            val source = encoded?.toCharArray()
            val state = CipherState()
            var result = CharArray(length)
            state.index = 0
            // Neither loop increments state.index itself. It ends only because the advance method,
            // which gets the same CipherState as both arguments, moves the index forward.
            while (state.index < length) {
                state.current = source!![state.index]
                // Each output char starts as offset plus the source char code at the same index.
                // For example, offset 10 and 'A' (65) give 75 ('K').
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                // resolve and its argument expressions are evaluated only when cached returns
                // null.
                val mixMethod = ReflectionCache.cached(-800889433) ?: ReflectionCache.resolve(
                    (ImageFormat.getBitsPerPixel(0) + 1).toChar(),
                    61 - ExpandableListView.getPackedPositionForGroup(0).sign,
                    1449 - TextUtils.lastIndexOf("", '0', 0, 0),
                    979930510, false, "",
                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                )
                // The mix method receives the char code and cipherKey as two Ints. Its result is
                // cast to Char, so a non-Char return throws ClassCastException.
                result[position] = invokeUnwrapped(mixMethod, result[position].code, cipherKey) as Char
                val advanceMethod = ReflectionCache.cached(470427367) ?: ReflectionCache.resolve(
                    View.resolveSizeAndState(0, 0, 0).toChar(),
                    57 - TextUtils.getOffsetAfter("", 0),
                    3571 - TextUtils.indexOf("", '0', 0),
                    -165556530, false, decodeName(0, 0, 0),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
                invokeUnwrapped(advanceMethod, state, state)
            }
            // Rotates left by shift, so the first shift chars move to the end. For example, length
            // 5 with shift 2 turns abcde into cdeab. A shift of zero or less leaves the array
            // unchanged.
            if (shift > 0) {
                state.shift = shift
                // A copy is needed because the two regions would overwrite each other if moved
                // within result.
                val tempChars = CharArray(length)
                System.arraycopy(result, 0, tempChars, 0, length)
                System.arraycopy(tempChars, 0, result, length - state.shift, state.shift)
                System.arraycopy(tempChars, state.shift, result, 0, length - state.shift)
            }
            // Reversal runs after rotation, so cdeab becomes baedc.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    val minVolume = AudioTrack.getMinVolume()
                    val advanceMethod = ReflectionCache.cached(470427367) ?: ReflectionCache.resolve(
                        (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                        ExpandableListView.getPackedPositionType(0L) + 57,
                        3572 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        -165556530, false, decodeName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    invokeUnwrapped(advanceMethod, state, state)
                }
                result = reversed
            }
            return String(result)
        }

        // Invokes a resolved static method and rethrows the underlying cause of a failure
        private fun invokeUnwrapped(target: Any?, vararg args: Any?): Any? {
            try {
                return (target as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Writes third*3+1 bytes. Each byte after the first equals the previous value minus
         * nameTable[index]. When third is 0, it returns after the first byte without reading the
         * table.
         */
        private fun decodeName(first: Int, second: Int, third: Byte): String {
            var index = second * 3 + 4
            var value = 73 - first * 3
            val length = third * 3 + 1
            val table = nameTable
            val out = ByteArray(length)
            var position = 0
            // With no table, the start value becomes index minus value, and the table index moves
            // one ahead.
            if (table == null) {
                value = index + -value
                index++
            }
            while (true) {
                out[position] = value.toByte()
                if (++position == length) {
                    // Masking with 0xFF keeps each byte unsigned, so byte -1 becomes char 255.
                    return String(CharArray(length) { (out[it].toInt() and 0xFF).toChar() })
                }
                value += -table!![index]
                index++
            }
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
        }

        private fun initCipherKey() {
            cipherKey = 1068980608
        }
    }
}
