/*
 * Serves as the lazy initializer for RandomTokenProvider's key-value store. invoke forwards to
 * resolveStore, which asks ServiceLocator for a KeyValueStore and otherwise throws
 * NotImplementedError with a decoded suffix. decrypt transforms a slice of charTable in fixed
 * order: a per-character table mapping, a flag-driven chained mapping, a rotation, a reversal,
 * then a subtraction. decodeBytes supplies the helper names that decrypt passes to
 * MethodCache.load.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

// Resolves the key-value store from the service locator.
internal object ShortcutsSupplier : () -> KeyValueStore {
    /**
     * Both tables are empty, non-null arrays. decrypt therefore runs its table-mapping loop over
     * zero characters.
     */
    private var stringTable: ByteArray? = byteArrayOf()
    private var charTable: CharArray? = charArrayOf()

    override fun invoke(): KeyValueStore =
        resolveStore()

    fun resolveStore(): KeyValueStore {
        val instance = ServiceLocator.resolve(KeyValueStore::class)
            ?: throw NotImplementedError(KeyValueStore::class.simpleName + decrypt(intArrayOf(), "", true).intern())
        return instance as KeyValueStore
    }

    // Decodes an obfuscated string through reflectively loaded helpers.
    private fun decrypt(layout: IntArray, flags: String?, reverse: Boolean): String {
        // ISO-8859-1 turns each flag char into exactly one byte, so flag i lines up with output
        // character i. The flags need at least length bytes.
        val mask = flags?.toByteArray(Charsets.ISO_8859_1)
        val cursor = CharCursor()
        // The layout gives start, length, shift and rotation, in that order. It must hold at least
        // four entries.
        val start = layout[0]
        val length = layout[1]
        val shift = layout[2]
        val rotation = layout[3]
        var table = charTable
        // When a table is present, it is mapped char by char through a helper before slicing. Only
        // the slice start until start+length is kept.
        if (table != null) {
            val size = table.size
            val decoded = CharArray(size)
            for (i in 0 until size) {
                val current = table[i]
                try {
                    val method = MethodCache.lookup(928090163) ?: MethodCache.load(
                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                        120 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        ExpandableListView.getPackedPositionChild(0L) + 3928,
                        -579182566,
                        false,
                        decodeBytes(1, 0, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                    decoded[i] = (method as Method).invoke(null, current.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            table = decoded
        }
        var chars = CharArray(length)
        System.arraycopy(table, start, chars, 0, length)
        if (mask != null) {
            val result = CharArray(length)
            cursor.position = 0
            var previous = '\u0000'
            while (cursor.position < length) {
                val position = cursor.position
                val current = chars[cursor.position]
                // A flag byte of exactly 1 selects the first helper. Every other byte value
                // selects the second.
                if (mask[cursor.position] == 1.toByte()) {
                    try {
                        val minVolume = AudioTrack.getMinVolume()
                        val method = MethodCache.lookup(856258116) ?: MethodCache.load(
                            (Process.myPid() shr 22).toChar(),
                            45 - minVolume.compareTo(0.0f),
                            2027 - TextUtils.getOffsetAfter("", 0),
                            -652042643,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                        result[position] = (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    try {
                        val method = MethodCache.lookup(943679430) ?: MethodCache.load(
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            TextUtils.getCapsMode("", 0, 0) + 84,
                            252 - Color.alpha(0),
                            -770404369,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                        result[position] = (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                previous = result[cursor.position]
                // Nothing else in this loop advances cursor.position. The loop ends only because
                // this helper, called with the cursor, advances it.
                try {
                    val method = MethodCache.lookup(-1063815567) ?: MethodCache.load(
                        (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toChar(),
                        62 - TextUtils.indexOf("", '0', 0, 0),
                        5317 - TextUtils.indexOf("", '0'),
                        717004376,
                        false,
                        decodeBytes(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = result
        }
        // This is a left rotation. With length 5, rotation 2 and "abcde": split is 3, "ab" moves
        // to positions 3-4 and "cde" to 0-2, giving "cdeab".
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        // The reversal comes after the rotation, so the two steps do not commute. "cdeab" reversed
        // becomes "baedc".
        if (reverse) {
            val reversed = CharArray(length)
            cursor.position = 0
            while (cursor.position < length) {
                reversed[cursor.position] = chars[length - cursor.position - 1]
                cursor.position++
            }
            chars = reversed
        }
        // The same shift is subtracted from every char code. For example, shift 1 turns 'b' into
        // 'a'. A shift of 0 or less leaves the chars unchanged.
        if (shift > 0) {
            cursor.position = 0
            while (cursor.position < length) {
                chars[cursor.position] = chars[cursor.position] - layout[2]
                cursor.position++
            }
        }
        return String(chars)
    }

    // Builds a short string from a seed and the byte table.
    private fun decodeBytes(seed: Short, start: Short, size: Short): String {
        val table = stringTable
        // The first byte is 105-seed. Each later byte subtracts the next table entry, starting at
        // position 4-start*4.
        var value = 105 - seed
        var position = 4 - start * 4
        val scaled = size * 4
        // The output holds 1-size*4 bytes, so size must be 0 or negative. With size 0 the loop
        // returns after writing the single first byte.
        val output = ByteArray(1 - scaled)
        val last = 0 - scaled
        var i = -1
        if (table == null) {
            value += -position
            position++
            i = -1
        }
        while (true) {
            i++
            output[i] = value.toByte()
            if (i == last) return String(output, Charsets.ISO_8859_1)
            value += -table!![position]
            position++
        }
    }
}
