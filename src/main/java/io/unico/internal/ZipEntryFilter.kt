/*
 * Supplies the zip entry predicate used by unpackArchive: an entry passes when its name ends with
 * a suffix built at run time. The suffix comes from a decoder that takes the data two characters
 * at a time, runs sixteen mixing rounds per pair through methods resolved by MethodCache, and
 * trims the result to a requested length.
 */
package io.unico.internal

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method
import java.util.zip.ZipEntry

import kotlin.math.sign

internal object ZipEntryFilter {
    private val nameTable: ByteArray = byteArrayOf()
    private val nameTableMark = 217
    private val secondMask = '\u44a4'
    private val secondKey = '\ubd0d'
    private val firstMask = '\u4283'
    private val firstKey = '\ucddd'

    /**
     * The suffix is decoded again on every call of the predicate, and intern() lets the equal
     * results share one instance.
     */
    val accepts = { value: ZipEntry -> value.name.endsWith(decode("", KeyEvent.getDeadChar(0, 0) + 4).intern()) }

    // Decodes a text two characters at a time in sixteen rounds through resolved helper methods.
    private fun decode(data: String, length: Int): String {
        val chars = data.toCharArray()
        val cursor = CharCursor()
        val out = CharArray(chars.size)
        cursor.index = 0
        val pair = CharArray(2)
        // The data needs an even number of characters, since each pass reads index and index + 1.
        while (cursor.index < chars.size) {
            pair[0] = chars[cursor.index]
            pair[1] = chars[cursor.index + 1]
            // delta starts at 58224 for every pair and drops by 40503 after each round, reaching
            // 58224 - 16 * 40503 = -589824 once the sixteen rounds end.
            var delta = 58224
            var round = 0
            while (round < 16) {
                val right = pair[1]
                val left = pair[0]
                // The left half gives three values, its code plus delta XORed with its code
                // shifted left by 4 plus a masked constant, and its code shifted right by 5; the
                // resolved helper receives them with the right half and firstKey and returns the
                // new right half.
                val mixedLeft = (left.code + delta) xor
                        ((left.code shl 4) + (firstMask.code.toLong() xor 0x7635331d39ba8be8L).toInt().toChar().code)
                val shiftedLeft = left.code ushr 5
                val newRight = try {
                    var method: Any? = MethodCache.cached(-1775255603)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        method = MethodCache.resolve(
                            Color.argb(0, 0, 0, 0) + 550,
                            (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            Process.getElapsedCpuTime().sign + 36, -574033743, false, decodeName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, firstKey.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                pair[1] = newRight
                val currentLeft = pair[0]
                // The left half is then updated the same way from the new right half, using
                // secondMask and secondKey.
                val mixedRight = (newRight.code + delta) xor
                        ((newRight.code shl 4) + (secondMask.code.toLong() xor 0x7635331d39ba8be8L).toInt().toChar().code)
                val shiftedRight = newRight.code ushr 5
                val newLeft = try {
                    var method: Any? = MethodCache.cached(-1775255603)
                    if (method == null) {
                        method = MethodCache.resolve(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 550, TextUtils.indexOf("", "", 0, 0).toChar(),
                            37 - (KeyEvent.getMaxKeyCode() shr 16), -574033743, false, decodeName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, secondKey.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                pair[0] = newLeft
                delta -= 40503
                round++
            }
            out[cursor.index] = pair[0]
            out[cursor.index + 1] = pair[1]
            // Nothing else in the loop changes cursor.index, so moving on to the next pair rests
            // on this call, which receives the cursor twice.
            try {
                var method: Any? = MethodCache.cached(-1130869636)
                if (method == null) {
                    method = MethodCache.resolve(
                        TextUtils.indexOf("", "", 0) + 987, (View.combineMeasuredStates(0, 0) + 7196).toChar(),
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 36, -142671104, false, decodeName(0, 0, 1),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first length characters are kept, dropping any trailing characters of the last
        // pair; length must not exceed the data size.
        return String(out, 0, length)
    }

    // Builds a method name from running sums over the name table.
    private fun decodeName(length: Int, offset: Int, start: Int): String {
        // index is incremented before use, so the first table read is at 4 - offset * 4; the
        // result has length * 4 + 1 bytes starting at 116 - start * 2. Length 0, used by both
        // calls, returns after one byte without reading the table.
        var index = 3 - offset * 4
        val size = length * 4 + 1
        var value = 116 - start * 2
        val bytes = ByteArray(size)
        var position = 0
        while (true) {
            index++
            bytes[position] = value.toByte()
            if (++position == size) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            value += nameTable[index]
        }
    }
}
