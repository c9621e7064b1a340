/*
 * Serves as the lazy initializer for RandomTokenProvider's encoder. invoke forwards to
 * resolveEncoder, which decodes a name and asks ServiceLocator for the TextEncoder registered
 * under it. If none is found, it throws NotImplementedError with the class's simple name plus a
 * decoded suffix. decrypt builds each string in two passes over charTable, using reflective
 * helpers loaded through MethodCache. decodeBytes supplies the helper names that decrypt passes to
 * MethodCache.load.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

// Resolves the named text encoder from the service locator.
internal object CryptoBridgeSupplier : () -> TextEncoder {
    /**
     * decodeBytes reads this table. Because it is empty, only the single-byte case that reads no
     * entry completes.
     */
    private var stringTable: ByteArray? = byteArrayOf()
    private var charTable: CharArray = charArrayOf()
    /**
     * keySeed is passed unchanged as the seed to the second helper for every character.
     */
    private var keySeed = 4547313832773042601L

    override fun invoke(): TextEncoder =
        resolveEncoder()

    fun resolveEncoder(): TextEncoder {
        val name = decrypt(
            ExpandableListView.getPackedPositionType(0L),
            (View.resolveSizeAndState(0, 0, 0) + 10281).toChar(),
            ((Process.getThreadPriority(0) + 20) shr 6) + 7
        ).intern()
        val instance = ServiceLocator.resolveNamed(TextEncoder::class, name)
            ?: throw NotImplementedError(
                TextEncoder::class.simpleName + decrypt(
                    95 - ExpandableListView.getPackedPositionChild(0L),
                    (ViewConfiguration.getZoomControlsTimeout().sign + 36923).toChar(),
                    29 - Process.getElapsedCpuTime().sign
                ).intern()
            )
        return instance as TextEncoder
    }

    // Decodes an obfuscated string through reflectively loaded helpers.
    private fun decrypt(start: Int, key: Char, length: Int): String {
        // The first pass maps each char at charTable[start+i] to a Long through one helper. It
        // then mixes that Long with the index, keySeed and key's code through another helper. The
        // second pass turns each Long into a char.
        val cursor = IndexCursor()
        val values = LongArray(length)
        cursor.index = 0
        // Neither loop increments cursor.index itself. Each loop ends only because the helper
        // invoked with the cursor advances it.
        while (cursor.index < length) {
            val index = cursor.index
            // start+length must stay within charTable, or this read throws.
            val encoded = charTable[start + index]
            val decoded: Long
            try {
                val method = MethodCache.lookup(-1810219144) ?: MethodCache.load(
                    (ViewConfiguration.getScrollFriction().compareTo(0.0f) - 1).toChar(),
                    49 - ((Process.getThreadPriority(0) + 20) shr 6),
                    TypedValue.complexToFloat(0).compareTo(0.0f) + 6171,
                    2117195601,
                    false,
                    "",
                    arrayOf<Class<*>>(Int::class.java)
                )
                decoded = (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
                // This unwraps the reflection wrapper so the helper's own exception reaches the
                // caller.
                throw e.cause ?: e
            }
            val position = index.toLong()
            val seed = keySeed
            val value: Long
            try {
                val method = MethodCache.lookup(-695301508) ?: MethodCache.load(
                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 12150).toChar(),
                    57 - KeyEvent.keyCodeFromString(""),
                    4192 - Process.getElapsedCpuTime().sign,
                    1017471573,
                    false,
                    decodeBytes(1, 0, 0),
                    arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                )
                value = (method as Method).invoke(null, decoded, position, seed, key.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The results are kept as Longs and converted only in the second pass.
            values[index] = value
            try {
                val method = MethodCache.lookup(-1205485504) ?: MethodCache.load(
                    (1 - ViewConfiguration.getScrollFriction().compareTo(0.0f)).toChar(),
                    ExpandableListView.getPackedPositionGroup(0L) + 42,
                    5043 - AudioTrack.getMaxVolume().compareTo(0.0f),
                    1376659561,
                    false,
                    decodeBytes(0, 0, 0),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val chars = CharArray(length)
        // The cursor is reset because the first pass left it at length.
        cursor.index = 0
        while (cursor.index < length) {
            // toInt().toChar() keeps the low 16 bits. For example, 0x10041 becomes 0x0041.
            chars[cursor.index] = values[cursor.index].toInt().toChar()
            try {
                val method = MethodCache.lookup(-1205485504) ?: MethodCache.load(
                    (1 - SystemClock.elapsedRealtimeNanos().sign).toChar(),
                    TextUtils.indexOf("", "") + 42,
                    5041 - KeyEvent.getModifierMetaStateMask().toByte(),
                    1376659561,
                    false,
                    decodeBytes(0, 0, 0),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(chars)
    }

    // Builds a short string from a seed and the byte table.
    private fun decodeBytes(seed: Byte, start: Byte, size: Int): String {
        // The output length is 1-size*2, so size must be 0 or negative. A size of -k yields 2k+1
        // bytes.
        var position = 4 - start * 3
        val length = 1 - size * 2
        val table = stringTable
        // The first byte is 116-seed, truncated to a byte. Each later byte adds the next table
        // entry, starting at position 4-start*3.
        var value = 116 - seed
        val output = ByteArray(length)
        var i: Int
        if (table == null) {
            value = position + value
            position++
            i = 0
        } else {
            i = 0
        }
        while (true) {
            val next = i + 1
            output[i] = value.toByte()
            // The loop writes before checking, so with size 0 it returns right after the first
            // byte.
            if (next == length) return String(output, Charsets.ISO_8859_1)
            value += table!![position]
            position++
            i = next
        }
    }
}
