/*
 * Resolves a ServiceContract implementation and fails with a NotImplementedError when none is
 * registered. invoke() delegates to resolve(), which asks ServiceLocator for RegisteredService and
 * casts the result to ServiceContract. When nothing is found, resolve() builds an error message
 * from the class's simple name plus a suffix produced by decode(). decode() runs a 16-round,
 * two-half mix over each pair of chars, using round and cursor-advance methods fetched through
 * MethodCache. Method names for those lookups come from buildName() over nameBytes, and the init
 * block fills nameBytes, nameSeed and the four char keys before any call.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * A singleton that can be called like a function. All its mutable fields are shared by every
 * caller with no locking.
 */
internal object FocusListenerResolver :
    () -> ServiceContract {

    // Source table for the reflective method names built by buildName()
    private var nameBytes: ByteArray? = null
    /**
     * Only the low three bits are read, as nameSeed and 7. With the 153 set by initNameTable that
     * gives 1, so decode passes first = 1 and second = 0 to buildName.
     */
    private var nameSeed: Int = 0

    /**
     * Keys A and C are XORed with a 64-bit constant and truncated to a Char in the mix step. Keys
     * B and D are passed as the fourth argument of the round method.
     */
    private var charKeyA: Char = '\u0000'
    private var charKeyB: Char = '\u0000'
    private var charKeyC: Char = '\u0000'
    private var charKeyD: Char = '\u0000'

    // Obfuscation state counters; they carry no program data
    private var decodeMark: Int = 0
    private var decodeStep: Int = 0
    private var initStep: Int = 0
    private var initMark: Int = 0
    private var resolveMark: Int = 0
    private var resolveStep: Int = 0

    /**
     * initNameTable overwrites the nameSeed assigned just before it, and initCharKeys must run
     * before any decode call. The final step leaves initMark at 5.
     */
    init {
        nameSeed = 0
        initNameTable()
        decodeMark = 0
        decodeStep = 1
        initStep = 0
        initMark = 1
        resolveMark = 0
        resolveStep = 1
        initCharKeys()
        val step = initStep + 5
        initMark = step % 128
    }

    /**
     * Decodes [source] pairwise with a 16-round block cipher whose round function is a
     * reflectively loaded method, and stores the first [length] chars in out[0].
     */
    private fun decode(source: String?, length: Int, out: Array<Any?>) {
        val step = decodeStep + 91
        decodeMark = step % 128
        if (step % 2 != 0) {
            @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
            val trap = 12 / 0
        }
        val chars: CharArray? = if (source == null) {
            null
        } else {
            val converted = source.toCharArray()
            val next = decodeStep + 121
            decodeMark = next % 128
            converted
        }
        // Each pass reads input[position + 1], so the input is expected to have an even length.
        // position is advanced only by the reflective call that receives cursor at the end of each
        // pair; nothing else in the loop moves it.
        val input: CharArray = chars!!
        val cursor = DecodeCursor()
        val result = CharArray(input.size)
        cursor.position = 0
        val block = CharArray(2)
        while (cursor.position < input.size) {
            block[0] = input[cursor.position]
            block[1] = input[cursor.position + 1]
            // sum drops by 40503 each round: 58224, then 17721, then -22782, and so on over 16
            // rounds in Int arithmetic.
            var sum = 58224
            var round = 0
            while (round < 16) {
                val tick = decodeMark + 45
                decodeStep = tick % 128
                val right = block[1]
                val left = block[0]
                // The left half is combined with sum and with its own value shifted left by 4 plus
                // key C's low 16 bits. The result, with left ushr 5 and key D, feeds the round
                // method that replaces the right half.
                val mixedLeft = (left.code + sum) xor
                        ((left.code shl 4) + (charKeyC.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shiftedLeft = left.code ushr 5
                val keyD = charKeyD
                val newRight: Char
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = keyD.code
                    args[2] = shiftedLeft
                    args[1] = mixedLeft
                    args[0] = right.code
                    // Both half-rounds look up the same cache key and load a static method with
                    // the same four-int signature. Only a cache miss builds a name and calls
                    // MethodCache.load.
                    var method = MethodCache.cached(-1909224971)
                    if (method == null) {
                        val seedChar = ExpandableListView.getPackedPositionType(0L).toChar()
                        val seedA = TextUtils.getTrimmedLength("") + 43
                        val seedB = 4490 - MotionEvent.axisFromString("")
                        val first = (nameSeed and 7).toByte()
                        val second = (first - 1).toByte()
                        method = MethodCache.load(
                            seedChar, seedA, seedB, 1679319516, false,
                            buildName(first.toShort(), second.toShort(), second.toInt()),
                            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        )
                    }
                    // The null receiver means a static method is called, and its result must be a
                    // Char or the cast throws.
                    newRight = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Rethrowing the cause unwraps the reflection wrapper, so callers see the
                    // invoked method's own exception, or the original throwable if there is no
                    // cause.
                    throw e.cause ?: e
                }
                // The right half is updated first from the old left, then the left is updated from
                // the new right. Swapping this order changes every output char.
                block[1] = newRight
                val currentLeft = block[0]
                val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (charKeyA.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                val shiftedRight = newRight.code ushr 5
                val keyB = charKeyB
                val newLeft: Char
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = keyB.code
                    args[2] = shiftedRight
                    args[1] = mixedRight
                    args[0] = currentLeft.code
                    var method = MethodCache.cached(-1909224971)
                    if (method == null) {
                        val seedChar = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                        val seedA = TextUtils.indexOf("", '0', 0, 0) + 44
                        val seedB = ExpandableListView.getPackedPositionType(0L) + 4491
                        val first = (nameSeed and 7).toByte()
                        val second = (first - 1).toByte()
                        method = MethodCache.load(
                            seedChar, seedA, seedB, 1679319516, false,
                            buildName(first.toShort(), second.toShort(), second.toInt()),
                            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        )
                    }
                    newLeft = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = newLeft
                sum -= 40503
                round++
            }
            // The finished pair is written at the current cursor position before the
            // cursor-advance call below moves it.
            result[cursor.position] = block[0]
            result[cursor.position + 1] = block[1]
            try {
                // The same cursor object fills both arguments of the advance method.
                val args = arrayOfNulls<Any>(2)
                args[1] = cursor
                args[0] = cursor
                var method = MethodCache.cached(1750557486)
                if (method == null) {
                    val seedChar = ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 26079).toChar()
                    val seedA = 52 - Process.getGidForName("")
                    val seedB = (ViewConfiguration.getTapTimeout() shr 16) + 4589
                    val first = 0.toByte()
                    val second = first
                    method = MethodCache.load(
                        seedChar, seedA, seedB, -2105767161, false,
                        buildName(first.toShort(), second.toShort(), second.toInt()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first length chars are kept, so length must not exceed the input size or the
        // String constructor throws.
        out[0] = String(result, 0, length)
    }

    /**
     * The counter updates around resolve() have no effect on the returned listener.
     */
    override fun invoke(): ServiceContract {
        val step = resolveStep + 47
        resolveMark = step % 128
        val listener = resolve()
        val next = resolveMark + 63
        resolveStep = next % 128
        return listener
    }

    fun resolve(): ServiceContract {
        val step = resolveMark + 19
        resolveStep = step % 128
        // Lookup is by KClass. A non-null result of any other type fails the cast with
        // ClassCastException.
        val found = ServiceLocator.find(RegisteredService::class)
        if (found != null) {
            val next = resolveStep + 17
            val mark = next % 128
            resolveMark = mark
            val service = found as RegisteredService
            resolveStep = (mark + 99) % 128
            val after = resolveStep + 89
            resolveMark = after % 128
            return service as ServiceContract
        }
        val simpleName = RegisteredService::class.simpleName
        // PointF.length(0, 0) is 0, so the sign term is 0 and size is 28.
        val length = PointF.length(0.0f, 0.0f)
        val size = 28 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        val out = arrayOfNulls<Any>(1)
        decode("", size, out)
        // The interned decoded suffix is appended to the simple name. Throwing
        // NotImplementedError, which is an Error, means catch blocks for Exception will not
        // intercept it.
        val message = simpleName + (out[0] as String).intern()
        throw NotImplementedError(message)
    }

    private fun initCharKeys() {
        charKeyA = '\uf623'
        charKeyB = '\ue535'
        charKeyC = '\u27e9'
        charKeyD = '\u19cb'
    }

    // Builds a method name from nameBytes; each byte maps to one char with a zero high byte
    private fun buildName(first: Short, second: Short, count: Int): String {
        // buildName writes count * 4 + 1 bytes. It starts from 99 - first, and each later byte
        // subtracts the next nameBytes entry, beginning at index 3 - 3 * second. Every call in
        // decode passes a count of 0, so the loop returns after one byte and never reads
        // nameBytes.
        var value = 99 - first
        var index = 3 - second * 3
        val last = count * 4
        val source = nameBytes
        val bytes = ByteArray(last + 1)
        var position: Int
        // Only a null table resets value to index - last; a non-null table keeps 99 - first.
        if (source == null) {
            position = 0
            value = index + -last
        } else {
            position = 0
        }
        while (true) {
            bytes[position] = value.toByte()
            if (position == last) {
                // Each byte is masked to 0..255 before becoming a Char, so negative bytes map to
                // chars 128 to 255 instead of sign-extending.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
            }
            position++
            index++
            value += -source!![index]
        }
    }

    /**
     * Sets nameSeed to 153, whose low bits choose buildName's first and second arguments in
     * decode.
     */
    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 153
    }
}
