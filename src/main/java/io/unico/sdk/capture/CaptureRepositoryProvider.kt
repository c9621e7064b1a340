/*
 * Supplies a CaptureRepository on demand: a registered CaptureDataSource is looked up in
 * ServiceLocator and wrapped in CaptureRepositoryImpl; without one, an error message is assembled
 * and NotImplementedError is thrown. The message suffix comes from decode, which combines the
 * seeds and tables set during init with methods fetched through ReflectionResolver, where an
 * integer id is tried against its cache first and loadMethod is called only on a miss. The counter
 * and state fields are singleton state shared by every call. Each update adds a constant and takes
 * the result modulo 128.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * As a ()->Any, the object can be passed wherever a no-argument factory is expected, and invoke
 * forwards to create.
 */
internal object CaptureRepositoryProvider: ()-> Any {
    /**
     * Seeds and table entries are xored with this 64-bit constant and then narrowed to Int, Short
     * or Byte, so only its low bits take effect.
     */
    private val XOR_KEY = 0x9de3c9813db50f45uL.toLong()

    private var nameBytes: ByteArray? = null
    private var nameKey = 0
    private var lengthSeed = 0
    private var shortData: ShortArray? = null
    private var charSeed = 0
    private var indexSeed = 0
    private var byteData: ByteArray? = null
    /**
     * Counter and state pairs stay within 0..127 because of the modulo 128, and the parity of a
     * step selects a branch.
     */
    private var decodeCounter = 0
    private var decodeState = 1
    private var loadCounter = 0
    private var loadState = 1
    private var invokeCounter = 0
    private var invokeState = 1

    /**
     * initNameBytes and initSeeds run before any create call, so methodName and decode always find
     * their tables assigned.
     */
    init {
        initNameBytes()
        initSeeds()
        val next = loadState + 123
        loadCounter = next % 128
        val loadParity = next % 2
    }

    /**
     * invokeCounter is never assigned, so next is 0 + 69 = 69, which is odd; the result of create
     * is returned and invokeState becomes 69.
     */
    override fun invoke(): Any {
        val base = 2 % 2
        val next = invokeCounter + 69
        invokeState = next % 128
        if (next % 2 == 0) {
            create()
            throw NullPointerException()
        }
        return create()
    }

    fun create(): CaptureRepository {
        // The resolved value is nullable and untyped, so it is checked for null and cast before
        // wrapping.
        val dependency = ServiceLocator.resolve(CaptureDataSource::class)
        if (dependency != null) {
            return CaptureRepositoryImpl(dependency as CaptureDataSource)
        }
        val simpleName = CaptureDataSource::class.simpleName
        // The keys for decode are recomputed from platform calls on every failing create.
        // lengthKey is -49 minus the sign of the uptime, which is -50 while elapsedRealtimeNanos
        // is positive.
        val key = (-116 - TextUtils.getCapsMode("", 0, 0)).toByte()
        val start = 2113051693 + (Process.myTid() shr 22)
        val shift = ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 124).toShort()
        val charKey = TextUtils.indexOf("", '0', 0, 0) + 26377112
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val lengthKey = -49 - elapsedRealtimeNanos.compareTo(0L)
        // decode returns nothing, so this one-slot array receives its string.
        val out = arrayOfNulls<Any>(1)
        decode(key, start, shift, charKey, lengthKey, out)
        val message = simpleName + (out[0] as String).intern()
        throw NotImplementedError(message)
    }

    // Decodes an obfuscated string from the seed tables and stores it in out[0].
    private fun decode(key: Byte, start: Int, shift: Short, charKey: Int, lengthKey: Int, out: Array<Any?>) {
        val base = 2 % 2
        val state = DecodeState()
        val builder = StringBuilder()
        val seed = lengthSeed
        try {
            // The method with cache id 1072556651 maps (lengthKey, lengthSeed) to a length. The
            // same id maps (start, indexSeed) to a table index further down.
            var length = ((ReflectionResolver.findCached(1072556651)
                ?: ReflectionResolver.loadMethod(
                    Gravity.getAbsoluteGravity(0, 0).toChar(),
                    52 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    ExpandableListView.getPackedPositionChild(0L) + 2115,
                    -708443582, false, "",
                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                )) as Method).invoke(null, lengthKey, seed) as Int
            // -1 means the length has to be read from the data tables
            val fromTables = length == -1
            // When the length is read from the tables, it comes from byteData if that is present,
            // or from shortData otherwise.
            if (fromTables) {
                val next = decodeCounter + 69
                decodeState = next % 128
                var data: ByteArray?
                if (next % 2 == 0) {
                    data = byteData
                    val quotient = 77 / 0
                } else {
                    data = byteData
                }
                // initSeeds sets byteData to an empty array, so size is 0 and the transform loop
                // runs zero times.
                if (data != null) {
                    val size = data.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val step = decodeState + 69
                        decodeCounter = step % 128
                        if (step % 2 != 0) {
                            // Each byte goes through the one-Int method with cache id -1642681439.
                            // Its name is built by methodName(0, 0, 0) only when the cache misses.
                            val method = ReflectionResolver.findCached(-1642681439) ?: run {
                                val first: Byte = 0
                                val second: Byte = first
                                ReflectionResolver.loadMethod(
                                    TextUtils.indexOf("", "", 0).toChar(),
                                    TextUtils.indexOf("", '0', 0) + 45,
                                    -16772968 - Color.rgb(0, 0, 0),
                                    1950172040, false, methodName(first, second.toInt(), second),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            decoded[index] = (method as Method).invoke(null, data[index].toInt()) as Byte
                            index = index shr 1
                        } else {
                            val method = ReflectionResolver.findCached(-1642681439) ?: run {
                                val first: Byte = 0
                                val second: Byte = first
                                ReflectionResolver.loadMethod(
                                    View.resolveSizeAndState(0, 0, 0).toChar(),
                                    43 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    4248 - Drawable.resolveOpacity(0, 0),
                                    1950172040, false, methodName(first, second.toInt(), second),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            decoded[index] = (method as Method).invoke(null, data[index].toInt()) as Byte
                            index++
                        }
                        val after = decodeState + 125
                        decodeCounter = after % 128
                        val afterParity = after % 2
                    }
                    data = decoded
                }
                if (data != null) {
                    val table = byteData
                    val tableSeed = indexSeed
                    val tableIndex = ((ReflectionResolver.findCached(1072556651)
                        ?: ReflectionResolver.loadMethod(
                            TextUtils.getOffsetBefore("", 0).toChar(),
                            TextUtils.indexOf("", '0', 0, 0) + 53,
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 2114,
                            -708443582, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )) as Method).invoke(null, start, tableSeed) as Int
                    // The entry and the seed are each unmasked and then added, and the sum is
                    // narrowed to a Byte, so the length falls in -128..127. The shortData path
                    // below gives -32768..32767 instead.
                    length = ((table!![tableIndex].toLong() xor XOR_KEY).toInt().toByte()
                            + (lengthSeed.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    length = ((shortData!![start + (indexSeed.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort()
                            + (lengthSeed.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding, and out[0] receives whatever the builder
            // holds, which is nothing.
            if (length > 0) {
                // Reads start at this position and walk backwards, since each later read uses
                // position--. The byteData path starts one slot further.
                val position = start + length - 2 + (indexSeed.toLong() xor XOR_KEY).toInt()
                val extra: Int
                if (fromTables) {
                    val next = decodeCounter + 75
                    decodeState = next % 128
                    val nextParity = next % 2
                    extra = 1
                } else {
                    extra = 0
                }
                state.position = position + extra
                val seedChar = charSeed
                val method = ReflectionResolver.findCached(2054698948) ?: run {
                    val first: Byte = 0
                    val second = (first + 1).toByte()
                    ReflectionResolver.loadMethod(
                        KeyEvent.normalizeMetaState(0).toChar(),
                        ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                        TextUtils.getTrimmedLength("") + 4327,
                        -1873551379, false, methodName(first, second.toInt(), (second - 1).toByte()),
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                    )
                }
                // The first character comes from the four-argument method with cache id
                // 2054698948, which is given state, charKey, charSeed and builder and returns the
                // builder.
                val result = (method as Method).invoke(null, state, charKey, seedChar, builder)
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                var data = byteData
                if (data != null) {
                    val size = data.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        decoded[index] = (data[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    data = decoded
                }
                // hasBytes depends only on whether byteData is non-null, and the xored copy is not
                // read afterwards.
                val hasBytes = data != null
                state.count = 1
                // Every further character is the previous character code plus ((entry + shift),
                // narrowed, xor key). For example, with previous 65, entry 3, shift 2 and key 0,
                // the result is 65 + 5 = 70.
                while (state.count < length) {
                    if (hasBytes) {
                        val value = (byteData!![state.position--].toLong() xor XOR_KEY).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor key.toInt())).toChar()
                    } else {
                        val value = (shortData!![state.position--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor key.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                    val next = decodeCounter + 91
                    decodeState = next % 128
                    val nextParity = next % 2
                }
            }
            out[0] = builder.toString()
        } catch (e: Throwable) {
            // Method.invoke wraps exceptions thrown by the callee, so the cause is rethrown
            // whenever there is one.
            throw e.cause ?: e
        }
    }

    internal fun initSeeds() {
        indexSeed = -1078432897
        lengthSeed = 1035276148
        charSeed = -1009218612
        byteData = byteArrayOf()
    }

    // Builds a reflective method name from the name table.
    private fun methodName(indexKey: Byte, valueKey: Int, lengthKey: Byte): String {
        var value = 111 - valueKey
        val source = nameBytes
        // sourceIndex begins at 3 for indexKey 0 and is incremented before each read.
        var sourceIndex = 3 - indexKey * 3
        val doubled = lengthKey * 2
        // The result holds 1 - 2*lengthKey bytes, so lengthKey must be 0 or below, and last is its
        // final index. Each shown call passes 0, which yields one byte.
        val result = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index: Int
        if (source == null) {
            index = 0
            value += -last
        } else {
            index = 0
        }
        while (true) {
            // For methodName(0, 0, 0), value is 111. Index 0 equals last, so the method returns a
            // single byte with value 111 without ever reading nameBytes.
            result[index] = value.toByte()
            sourceIndex++
            if (index == last) {
                return String(result, Charsets.ISO_8859_1)
            }
            index++
            value += -source!![sourceIndex]
        }
    }

    internal fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameKey = 243
    }
}
