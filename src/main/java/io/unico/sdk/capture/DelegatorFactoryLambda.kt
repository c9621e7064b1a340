/*
 * Supplies the capture dependency registered with ServiceLocator and raises NotImplementedError
 * when none is found, building part of that error message with decodeString. The init block fills
 * the key and table fields, which decodeName and decodeString read later. decodeString runs every
 * table entry and the seed through methods fetched from ReflectionCache, then picks one of three
 * loops by the two flags. Each loop walks its input backwards, indexing the table and subtracting
 * the seed.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Because the object implements a no-argument function type, it can be called directly to get the
 * dependency.
 */
internal object DelegatorFactoryLambda : () -> CaptureDependency {

    private var keyBytes: ByteArray? = null
    private var keySize = 0
    private var charTable: CharArray? = null
    private var seedValue = 0
    private var useSubtractPath = false
    private var useAltPath = false

    /**
     * Both setups must run before invoke, because decodeString reads charTable, seedValue and both
     * flags.
     */
    init {
        initKeys()
        initTables()
    }

    override fun invoke(): CaptureDependency {
        // The lookup is keyed by the class, and a non-null result is cast back to
        // CaptureDependency before it is returned.
        val dependency = ServiceLocator.lookup(CaptureDependency::class)
        if (dependency != null) {
            return dependency as CaptureDependency
        }
        // With no registration, the message is the simple class name followed by a decoded suffix.
        throw NotImplementedError(
            CaptureDependency::class.simpleName +
                decodeString(null, ViewConfiguration.getGlobalActionKeyTimeout().sign + 126, null, "").intern()
        )
    }

    private fun initKeys() {
        keyBytes = ByteArray(0)
        keySize = 24
    }

    private fun initTables() {
        charTable = CharArray(0)
        seedValue = 1164477995
        useSubtractPath = true
        useAltPath = true
    }

    // Builds a lookup name from keyBytes, one byte per char.
    private fun decodeName(start: Short, count: Byte, offset: Byte): String {
        // index is incremented before each read, so the first byte read from keyBytes is at offset
        // + 5.
        var index = offset + 4
        var value = start * 4 + 97
        val lengthFactor = count * 3
        val source = keyBytes
        // With length 1 - 3·count and last = -3·count, exactly 1 - 3·count bytes are written;
        // count -2 gives 7 bytes, and count 0 gives one byte with no keyBytes read.
        val result = ByteArray(1 - lengthFactor)
        val last = 0 - lengthFactor
        var position = 0
        // When keyBytes is null, the starting value is shifted by index.
        if (source == null) {
            value += index
        }
        while (true) {
            // Each byte is the running sum cut to 8 bits, and ISO-8859-1 turns each byte into the
            // char with that code.
            result[position] = value.toByte()
            index++
            val next = position + 1
            if (position == last) {
                return String(result, Charsets.ISO_8859_1)
            }
            value += source!![index]
            position = next
        }
    }

    // Maps the encoded input back through the character table, walking it from the end.
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    private fun decodeString(data: String?, opcode: Int, codes: IntArray?, key: String?): String {
        // Either input may be null; only the branch taken dereferences its own input with !!.
        val keyData = key?.let { (it as java.lang.String).getBytes("") }
        val dataChars = data?.toCharArray()
        val cursor = DecodeCursor()
        var table = charTable

        // A mapped copy replaces the local table; the charTable field itself is not changed.
        if (table != null) {
            val size = table.size
            val mapped = CharArray(size)
            for (i in 0 until size) {
                val entry = table[i]
                mapped[i] = try {
                    val method = ReflectionCache.cached(956828070)
                        ?: ReflectionCache.load(
                            Color.green(0).toChar(),
                            Drawable.resolveOpacity(0, 0) + 57,
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 3572,
                            -752623217, false, decodeName(0, 0, -1), arrayOf<Class<*>>(Int::class.java)
                        )
                    (method as Method).invoke(null, entry.code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps thrown exceptions, so the cause is rethrown to surface
                    // the original failure.
                    throw e.cause ?: e
                }
            }
            table = mapped
        }

        // The seed comes from seedValue through a reflective call and is subtracted from every
        // output char.
        val seed = try {
            val method = ReflectionCache.cached(-775266764)
                ?: ReflectionCache.load(
                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                    Gravity.getAbsoluteGravity(0, 0) + 42,
                    Color.blue(0) + 5042,
                    1004647965, false, decodeName(1, 0, -1), arrayOf<Class<*>>(Int::class.java)
                )
            (method as Method).invoke(null, seedValue) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // The flags are checked in this order; initTables sets both to true and nothing shown
        // resets them, so this key-byte branch is the one taken.
        if (useAltPath) {
            cursor.length = keyData!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                // The output is reversed: with length 3, result[0] uses keyData[2] and result[2]
                // uses keyData[0], each byte plus opcode indexing the table.
                result[cursor.index] =
                    (table!![keyData[cursor.length - 1 - cursor.index] + opcode].code - seed).toChar()
                // Advances the cursor
                try {
                    // The loop has no other increment of cursor.index, so it relies on this call
                    // to move forward.
                    val method = ReflectionCache.cached(179230874)
                        ?: ReflectionCache.load(
                            (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                            SystemClock.elapsedRealtimeNanos().sign + 59,
                            1918 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            -528142157, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        if (useSubtractPath) {
            cursor.length = dataChars!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                result[cursor.index] =
                    (table!![dataChars[cursor.length - 1 - cursor.index].code - opcode].code - seed).toChar()
                // Advances the cursor
                try {
                    val method = ReflectionCache.cached(179230874)
                        ?: ReflectionCache.load(
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 60,
                            1918 - TextUtils.getTrimmedLength(""),
                            -528142157, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        // The codes branch uses the same reversed indexing but advances the cursor directly.
        cursor.length = codes!!.size
        val result = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
            result[cursor.index] =
                (table!![codes[cursor.length - 1 - cursor.index] - opcode].code - seed).toChar()
            cursor.index = cursor.index + 1
        }
        return String(result)
    }
}
