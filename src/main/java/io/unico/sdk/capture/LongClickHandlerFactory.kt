/*
 * Produces a LongClickHandler on demand. It wraps a delegate from ServiceLocator, or throws
 * NotImplementedError with a built message when none is registered. The message suffix comes from
 * decodeChars, which shifts each input char by an offset and passes it with sessionKey through a
 * method obtained from MethodCache; it can then rotate and reverse the result. decodeTableString
 * builds the string argument for one of those MethodCache loads from tableBytes. The init block
 * fills tableBytes and sessionKey, which both helpers read, and the slot and counter fields are
 * shared state rewritten by modulo-128 arithmetic.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.NotImplementedError
import kotlin.jvm.functions.Function0

internal object LongClickHandlerFactory : Function0<Any?> {

    /**
     * Read only by decodeTableString, which treats a null value as a separate starting case.
     */
    private var tableBytes: ByteArray? = null
    private var tableOffset: Int = 0

    /**
     * Passed as the second int argument to the reflected char method in decodeChars.
     */
    private var sessionKey: Int = 0

    /**
     * slotA and slotB are rewritten inside decodeChars as (the other slot plus a constant) % 128,
     * so after any update they stay in 0..127.
     */
    private var slotA = 0
    private var slotB = 1

    private var counterA = 0
    private var counterB = 1
    private var counterC = 0
    private var counterD = 1

    /**
     * Runs once, on first access to the object, before decodeChars or decodeTableString can read
     * the table or session key.
     */
    init {
        initTable()

        slotA = 0
        slotB = 1

        counterA = 0
        counterB = 1
        counterC = 0
        counterD = 1

        initSessionKey()

        // With counterB at 1, v7 is 26, so counterA becomes 26.
        val v7 = counterB + 25
        counterA = v7 % 128

        if (v7 % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Returns createHandler's result as Any?. With counterD at 1, counterC is set to 110 before
     * the call and to 22 after it.
     */
    override fun invoke(): Any? {
        val seed = 2
        val result = seed % 2
        val startSeed = counterD + 109
        counterC = startSeed % 128
        val startMod = startSeed % 2
        val handler = createHandler()
        val shift = 21
        val keySeed = counterD + shift
        val mod = keySeed % 128
        counterC = mod
        val finalMod = keySeed % 2

        return handler
    }

    /**
     * Returns DefaultLongClickHandler around the resolved delegate, or throws with the delegate
     * class's simple name followed by the text decodeChars places in arr[0].
     */
    fun createHandler(): LongClickHandler {
        val delegate = ServiceLocator.resolve(LongClickHandlerDelegate::class)
        if (delegate != null) {
            return DefaultLongClickHandler(delegate as LongClickHandlerDelegate) as LongClickHandler
        }
        val arr = arrayOfNulls<Any>(1)
        val name = LongClickHandlerDelegate::class.simpleName
        // Each argument adds a platform call made on zero inputs to a constant. PointF.length(0,
        // 0) is 0, so the comparison adds 0 and c1 is 10. A thread priority lies in -20..19, so
        // the shifted term in c3 is 0.
        val c1 = 10 + java.lang.Float.compare(PointF.length(0f, 0f), 0f)
        val c2 = 28 - java.lang.Float.compare(TypedValue.complexToFraction(0, 0f, 0f), 0f)
        val c3 = 228 + ((android.os.Process.getThreadPriority(0) + 20) shr 6)
        decodeChars(c1, "", c2, false, c3, arr)
        throw NotImplementedError(name + (arr[0] as String).intern())
    }

    // Decodes an obfuscated string through reflectively loaded helpers and stores it in out[0].
    private fun decodeChars(shift: Int, encoded: String, length: Int, reverse: Boolean, offset: Int, out: Array<Any?>) {
        val seed = 2
        val result = seed % 2
        val chars = encoded.toCharArray()
        val mutIterator = CharDecodeState()

        // Each pass stores offset plus the input char code, then replaces that char with the
        // reflected method's result for (that code, sessionKey).
        var decoded = CharArray(length)
        mutIterator.index = 0
        // Only the second reflected call receives mutIterator in this loop, so that call has to
        // advance index for the loop to end.
        while (mutIterator.index < length) {
            mutIterator.current = chars[mutIterator.index]
            decoded[mutIterator.index] = (offset + mutIterator.current.code).toChar()
            val position = mutIterator.index
            val indexChar = decoded[position]

            val newChar = try {
                val reflectArgs = arrayOfNulls<Any>(2)
                reflectArgs[1] = sessionKey
                reflectArgs[0] = indexChar.code
                // Looked up by id first and loaded through MethodCache.load, with two int
                // parameter types, only when find returns null.
                var charMethod = MethodCache.find(-800889433)
                if (charMethod == null) {
                    val c1 = Gravity.getAbsoluteGravity(0, 0).toChar()
                    val c2 = 62 - java.lang.Float.compare(AudioTrack.getMaxVolume(), 0f)
                    val c3 = 1450 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    charMethod = MethodCache.load(c1, c2, c3, 979930510, false, "",
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                }
                (charMethod as Method).invoke(null, *reflectArgs) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps a target's exception in InvocationTargetException.
                // Rethrowing the cause surfaces the original exception, or the throwable itself
                // when it has no cause.
                throw e.cause ?: e
            }
            decoded[position] = newChar

            try {
                val reflectArgs = arrayOfNulls<Any>(2)
                reflectArgs[1] = mutIterator
                reflectArgs[0] = mutIterator
                var advanceMethod = MethodCache.find(470427367)
                if (advanceMethod == null) {
                    val c1 = ExpandableListView.getPackedPositionGroup(0L).toChar()
                    val c2 = 57 - Color.argb(0, 0, 0, 0)
                    val c3 = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 3572
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    advanceMethod = MethodCache.load(c1, c2, c3, -165556530, false,
                            decodeTableString(zero.toShort(), minusOne.toShort(), (minusOne + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                }
                (advanceMethod as Method).invoke(null, *reflectArgs)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by shift, which must not exceed length. For example, "abcde" with shift 2
        // becomes "cdeab": tmp[2..4] moves to the front and tmp[0..1] to the end.
        if (shift > 0) {
            mutIterator.shift = shift
            val tmp = CharArray(length)
            System.arraycopy(decoded, 0, tmp, 0, length)
            System.arraycopy(tmp, 0, decoded, length - mutIterator.shift, mutIterator.shift)
            System.arraycopy(tmp, mutIterator.shift, decoded, 0, length - mutIterator.shift)
        }
        // Builds reversed with reversed[i] = old[length - i - 1]. The start index depends on the
        // parity of slotB + 109.
        if (reverse) {
            val v24 = slotB + 109
            slotA = v24 % 128

            val old = decoded
            val reversed = CharArray(length)
            // While slotB is still 1, v24 is 110, so the copy starts at index 0.
            mutIterator.index = if (v24 % 2 == 0) 0 else 1

            while (mutIterator.index < length) {
                reversed[mutIterator.index] = old[length - mutIterator.index - 1]
                try {
                    val reflectArgs = arrayOfNulls<Any>(2)
                    reflectArgs[1] = mutIterator
                    reflectArgs[0] = mutIterator
                    var advanceMethod = MethodCache.find(470427367)
                    if (advanceMethod == null) {
                        val c1 = (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                        val c2 = TextUtils.getOffsetBefore("", 0) + 57
                        val c3 = Color.argb(0, 0, 0, 0) + 3572
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        advanceMethod = MethodCache.load(c1, c2, c3, -165556530, false,
                                decodeTableString(zero.toShort(), minusOne.toShort(), (minusOne + 1).toByte().toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (advanceMethod as Method).invoke(null, *reflectArgs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // After each reversed char, slotB becomes (slotA + 121) % 128.
                val v28 = slotA
                val v29 = v28 + 121
                slotB = v29 % 128
                val v30 = v29 % 2
            }
            decoded = reversed
        }
        // The caller reads the result from out[0] and casts it to String.
        val finalStr = String(decoded)
        val v34 = slotB + 17
        slotA = v34 % 128

        if (v34 % 2 != 0) {
            val crash = 14 / 0
            out[0] = finalStr
            return
        }
        out[0] = finalStr
    }

    /**
     * Must run before decodeChars, which passes this value to the reflected method.
     */
    internal fun initSessionKey() {
        sessionKey = 1068980656
    }

    // Builds a string from the byte table; each byte becomes one char (high byte 0).
    private fun decodeTableString(count: Short, start: Short, base: Short): String {
        // Returns last + 1 chars, where last = count * 2. The first byte is base * 2 + 73, or
        // position + last when tableBytes is null. Each later byte adds tableBytes[position] to
        // the previous value, with position starting at start + 4 and moving up one per byte.
        val last = count * 2
        var value = base * 2 + 73
        var position = start + 4
        val table = tableBytes
        val bytes = ByteArray(last + 1)
        var index: Int
        if (table == null) {
            value = position + last
            index = 0
        } else {
            index = 0
        }
        // The exit test comes after writing bytes[index], so index last is filled before the
        // string is built.
        while (true) {
            bytes[index] = value.toByte()
            position++
            val next = index + 1
            if (index == last) {
                // Masking with 0xff keeps each char in 0..255 instead of sign-extending negative
                // bytes.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            value = table!![position] + value
            index = next
        }
    }

    /**
     * Sets the table that decodeTableString reads during the init block.
     */
    internal fun initTable() {
        tableBytes = byteArrayOf()
        tableOffset = 44
    }
}
