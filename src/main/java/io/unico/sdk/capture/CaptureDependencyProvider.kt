/*
 * Supplies a CaptureDependencyImpl as a zero-argument function object: invoke delegates to
 * provide, which asks ServiceLocator for a CaptureDependency and casts the result to the
 * implementation type. When nothing is registered, provide builds a message with decrypt and
 * throws NotImplementedError prefixed with the interface's simple name. decrypt runs a 16-round
 * loop over two-char blocks whose mixing steps are methods fetched through DynamicMethodLoader,
 * with method names built by decodeName. Object initialization runs initNameTable and initKeys,
 * which decodeName and decrypt depend on. The counter fields are shared mutable state that each
 * call reads and rewrites modulo 128.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object CaptureDependencyProvider : Lambda<CaptureDependencyImpl>(0), Function0<CaptureDependencyImpl> {
    private var nameTable: ByteArray? = null
    private var nameTableSeed: Int = 0
    /**
     * key0 and key2 enter the shift-add term of each half-round after an XOR with a 64-bit
     * constant and truncation to a char; key1 and key3 are passed as the fourth argument to the
     * loaded method.
     */
    private var key0: Char = '\u0000'
    private var key1: Char = '\u0000'
    private var key2: Char = '\u0000'
    private var key3: Char = '\u0000'
    private var decryptCounterOut: Int = 0
    private var decryptCounterIn: Int = 0
    private var initCounterOut: Int = 0
    private var initCounterIn: Int = 0
    private var flowCounterA: Int = 0
    private var flowCounterB: Int = 0

    /**
     * The table and keys must be set here, before any call to decrypt or decodeName.
     */
    init {
        initNameTable()
        decryptCounterOut = 0
        decryptCounterIn = 1
        initCounterOut = 0
        initCounterIn = 1
        flowCounterA = 0
        flowCounterB = 1
        initKeys()
        // initCounterIn is 1, so counter is 120, initCounterOut becomes 120, and 120 is even, so
        // initialization does not throw.
        val counter = initCounterIn + 119
        initCounterOut = counter % 128
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Decodes [encoded] two chars at a time over 16 rounds whose mixing steps are
     * reflectively loaded methods, and stores the first [length] chars in result[0].
     */
    private fun decrypt(encoded: String?, length: Int, result: Array<Any?>) {
        val zero = 2 % 2
        val chars: CharArray?
        if (encoded != null) {
            val counter = decryptCounterIn + 95
            decryptCounterOut = counter % 128
            // decryptCounterIn is set to 1 only in init, so counter is 96, which is even, and this
            // branch is not taken.
            if (counter % 2 != 0) {
                encoded.toCharArray()
                throw NullPointerException()
            }
            chars = encoded.toCharArray()
        } else {
            chars = null
        }
        // A null input fails here with NullPointerException.
        val input = chars!!
        val cursor = CipherCursor()
        val output = CharArray(input.size)
        cursor.position = 0
        val block = CharArray(2)
        // Each pass reads the chars at position and position + 1, so the input is expected to have
        // even length; nothing in this loop advances position except the method invoked with the
        // cursor.
        while (cursor.position < input.size) {
            val counter = decryptCounterIn + 37
            decryptCounterOut = counter % 128
            val parity = counter % 2
            block[0] = input[cursor.position]
            block[1] = input[cursor.position + 1]
            // sum drops by 40503 per round in Int arithmetic: 58224, then 17721, then -22782, and
            // so on.
            var sum = 58224
            var round = 0
            while (round < 16) {
                val right = block[1]
                val left = block[0]
                // The left char plus sum is XORed with (left shl 4) plus the key0-derived char;
                // the loaded method then combines right, this value, left ushr 5 and key1 into the
                // new right char.
                val mixed = (left.code + sum) xor
                    ((left.code shl 4) + (key0.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shifted = left.code ushr 5
                val firstKey = key1
                val firstValue: Char
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = firstKey.code
                    args[2] = shifted
                    args[1] = mixed
                    args[0] = right.code
                    // On a cache miss, load receives a seed, offset and size computed from
                    // platform calls, together with the key 1679319516 and a name from decodeName;
                    // the second half-round asks for the same cache id and key.
                    var loaded = DynamicMethodLoader.cached(-1909224971)
                    if (loaded == null) {
                        val seed = View.MeasureSpec.getMode(0).toChar()
                        val offset = (android.os.Process.myPid() shr 22) + 43
                        val size = 4491 - ExpandableListView.getPackedPositionType(0L)
                        val low: Byte = -1
                        val high = (low + 1).toByte()
                        loaded = DynamicMethodLoader.load(
                            seed,
                            offset, size, 1679319516, false, decodeName(low.toInt(), high.toInt(), high.toInt()),
                            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        )
                    }
                    firstValue = (loaded as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Rethrowing the cause surfaces the exception raised inside the reflectively
                    // invoked method instead of its wrapper.
                    throw e.cause ?: e
                }
                // The new right char feeds the second half-round, and that half-round's result
                // replaces the left char, so the two halves alternate roles.
                block[1] = firstValue
                val other = block[0]
                val mixedSecond = (firstValue.code + sum) xor
                    ((firstValue.code shl 4) + (key2.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shiftedSecond = firstValue.code ushr 5
                val secondKey = key3
                val secondValue: Char
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = secondKey.code
                    args[2] = shiftedSecond
                    args[1] = mixedSecond
                    args[0] = other.code
                    var loaded = DynamicMethodLoader.cached(-1909224971)
                    if (loaded == null) {
                        val seed = Color.alpha(0).toChar()
                        val length = PointF.length(0.0f, 0.0f)
                        val offset = 43 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
                        val size = 4490 - TextUtils.indexOf("", '0')
                        val low: Byte = -1
                        val high = (low + 1).toByte()
                        loaded = DynamicMethodLoader.load(
                            seed,
                            offset, size, 1679319516, false, decodeName(low.toInt(), high.toInt(), high.toInt()),
                            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        )
                    }
                    secondValue = (loaded as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = secondValue
                sum -= 40503
                round++
            }
            // The block is written back only after all 16 rounds.
            output[cursor.position] = block[0]
            output[cursor.position + 1] = block[1]
            // The cursor is passed as both arguments; the loop's termination depends on this call
            // advancing cursor.position.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = cursor
                args[0] = cursor
                var loaded = DynamicMethodLoader.cached(1750557486)
                if (loaded == null) {
                    val seed = (View.combineMeasuredStates(0, 0) + 26079).toChar()
                    val offset = View.resolveSize(0, 0) + 53
                    val size = 4589 - (ViewConfiguration.getTapTimeout() shr 16)
                    val low: Byte = -1
                    val high = (-low).toByte()
                    loaded = DynamicMethodLoader.load(
                        seed,
                        offset, size, -2105767161, false, decodeName(low.toInt(), high.toInt(), (high - 1).toByte().toInt()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (loaded as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // length must not exceed the output size, otherwise the String constructor throws
        // IndexOutOfBoundsException.
        result[0] = String(output, 0, length)
    }

    override fun invoke(): CaptureDependencyImpl {
        val zero = 2 % 2
        // Starting from flowCounterB = 1, counter is 10 and flowCounterA becomes 10.
        val counter = flowCounterB + 9
        flowCounterA = counter % 128
        val parity = counter % 2
        val dependency = provide()
        val next = flowCounterA + 1
        flowCounterB = next % 128
        val nextParity = next % 2
        return dependency
    }

    fun provide(): CaptureDependencyImpl {
        val zero = 2 % 2
        // A null result leads to the NotImplementedError path below.
        val resolved = ServiceLocator.resolve(CaptureDependency::class)
        if (resolved != null) {
            val counter = flowCounterA + 33
            var next = counter % 128
            flowCounterB = next
            // Continuing the first call, 10 + 33 = 43 is odd, so no throw; flowCounterB becomes
            // 43.
            if (counter % 2 == 0) {
                throw NullPointerException()
            }
            if (resolved != null) {
                // A registered CaptureDependency that is not a CaptureDependencyImpl raises
                // ClassCastException here.
                val dependency = (resolved as CaptureDependency) as CaptureDependencyImpl
                // 43 + 11 = 54 is even, so the division by zero is skipped; invoke then sets
                // flowCounterB to 55.
                next += 11
                flowCounterA = next % 128
                if (next % 2 != 0) {
                    val trap = 72 / 0
                }
                return dependency
            }
            val length = 104 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
            val result = arrayOfNulls<Any>(1)
            decrypt("", length, result)
            val message = (result[0] as String).intern()
            throw NullPointerException(message)
        }
        // The error message is the interface's simple name followed by the decrypted text.
        val simpleName = CaptureDependency::class.simpleName
        val length = KeyEvent.getDeadChar(0, 0) + 28
        val result = arrayOfNulls<Any>(1)
        decrypt("", length, result)
        val message = simpleName + (result[0] as String).intern()
        throw NotImplementedError(message)
    }

    @JvmStatic
    fun initKeys() {
        key2 = '\u32de'
        key3 = '\u7146'
        key0 = '\u8805'
        key1 = '\ucbee'
    }

    /** Builds a short name from the seed table; each char is the running sum of table bytes. */
    private fun decodeName(first: Int, second: Int, third: Int): String {
        // out holds 1 - 3 * third bytes; with third 0, as at every call here, it holds the single
        // byte second + 98, and the loop returns before indexing the table.
        var value = second + 98
        var index = first + 4
        val lengthFactor = third * 3
        val table = nameTable
        val out = ByteArray(1 - lengthFactor)
        val last = 0 - lengthFactor
        var position: Int
        if (table == null) {
            // With no table, the first byte also absorbs the starting index.
            value = index + value
            position = 0
        } else {
            position = 0
        }
        while (true) {
            out[position] = value.toByte()
            index++
            val next = position + 1
            if (position == last) {
                // Each byte is mapped to a char in the range 0..255 rather than being
                // sign-extended.
                return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
            }
            value = table!![index] + value
            position = next
        }
    }

    @JvmStatic
    fun initNameTable() {
        // An empty table is enough for the one-byte names built at the calls shown, since no table
        // entry is read.
        nameTable = byteArrayOf()
        nameTableSeed = 136
    }
}
