package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * Supplies a ValuesProvider as a no-argument function, which lets the object serve as the
 * initializer passed to lazy. The provider comes from ServiceLocator, and when none is registered
 * a message is built from the provider's simple name plus text assembled from the character table,
 * then thrown as NotImplementedError. Assembly walks the table one index at a time and passes each
 * character through static methods that ReflectionRegistry resolves and caches by integer id. A
 * shared index holder drives the loops. Several counter pairs are stepped modulo 128 on each call,
 * and the parity of each step picks which branch runs.
 */
internal object ValuesProviderLookup : () -> ValuesProvider {
    /**
     * Byte source read by buildName when a name needs more than one byte; filled once by
     * loadNameSeed during initialization.
     */
    private var nameSeedBytes: ByteArray? = null
    private var nameSeedLimit = 0
    /**
     * Character table that decode reads at offset minus or plus the loop index; assigned in
     * loadTable, which must run before any decode call.
     */
    private lateinit var table: CharArray
    /**
     * Passed unchanged to the second reflective call for every index; assigned together with the
     * table.
     */
    private var tableKey = 0L
    /**
     * Counter pairs stepped modulo 128: decodeState and decodeSeed in decode, initState and
     * initSeed in init, branchState and branchSeed in invoke and resolveProvider.
     */
    private var decodeState = 0
    private var decodeSeed = 1
    private var initState = 0
    private var initSeed = 1
    private var branchState = 0
    private var branchSeed = 1

    /**
     * Runs once, on first access to the object, so the seed bytes and the table are in place
     * before invoke can reach decode.
     */
    init {
        loadNameSeed()
        loadTable()
        // With initSeed at 1 the step is 114, so initState becomes 114 and the even parity skips
        // the branch below.
        val step = initSeed + 113
        initState = step % 128
        if (step % 2 != 0) {
            @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
            val failure = 97 / 0
        }
    }

    /**
     * Trace with branchSeed at 1: the step is 26, which is even, so the branch is skipped;
     * resolveProvider then sets branchState to 106, and the code below takes 106 + 65 = 171,
     * stores 43 and returns because 171 is odd.
     */
    override fun invoke(): ValuesProvider {
        val step = branchSeed + 25
        branchState = step % 128
        if (step % 2 != 0) {
            resolveProvider()
            throw NullPointerException()
        }
        val provider = resolveProvider()
        // This reads the branchState left by resolveProvider, and its assignment replaces the
        // branchSeed that resolveProvider just set.
        val next = branchState + 65
        branchSeed = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return provider
    }

    /**
     * Returns the registered ValuesProvider, or else throws NotImplementedError, so no fallback
     * provider is ever produced.
     */
    fun resolveProvider(): ValuesProvider {
        val step = branchSeed + 105
        branchState = step % 128
        if (step % 2 != 0) {
            ServiceLocator.getOrNull(ValuesProvider::class)
            throw NullPointerException()
        }
        // A null result sends control to the message path below; a non-null result is cast and
        // returned after branchSeed is stepped.
        val found = ServiceLocator.getOrNull(ValuesProvider::class)
        if (found != null) {
            val provider = found as ValuesProvider
            val next = branchState + 27
            branchSeed = next % 128
            return provider
        }
        // The simple name becomes the start of the error message, and the decoded text is appended
        // after it.
        val simpleName = ValuesProvider::class.simpleName
        val complexToFraction = TypedValue.complexToFraction(0, 0f, 0f)
        // The offset is 112 minus the sign of complexToFraction, the key is the sign of the zoom
        // timeout minus one turned into a Char, and the length is axisFromString on an empty
        // string plus 29; together they select the span of the table that decode reads.
        val offset = 112 - (if (complexToFraction > 0f) 1 else if (complexToFraction == 0f) 0 else -1)
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val key = ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) - 1).toChar()
        val length = MotionEvent.axisFromString("") + 29
        // decode writes its result into this single slot instead of returning it.
        val out = arrayOfNulls<Any>(1)
        decode(offset, key, length, out)
        // intern returns the pooled instance of the decoded text before it is appended to the
        // simple name.
        throw NotImplementedError(simpleName + (out[0] as java.lang.String).intern())
    }

    // Decodes a message from the character table through reflectively resolved helpers.
    private fun decode(offset: Int, key: Char, length: Int, out: Array<Any?>) {
        // The holder's index is the loop counter that the reflective calls receive and advance.
        val holder = IndexHolder()
        // One decoded Long is kept per position; a negative length makes LongArray throw.
        val values = LongArray(length)
        holder.index = 0
        while (holder.index < length) {
            // decodeState does not change inside either loop, so every iteration of a call takes
            // the same branch. The parity of decodeState + 1 reads the table backward from offset
            // when even and forward when odd. With decodeState at 0, the first call reads forward.
            val step = decodeState + 1
            decodeSeed = step % 128
            val index = holder.index
            if (step % 2 == 0) {
                // Backward read: position i takes table[offset - i], so offset must be at least
                // length - 1 to stay in bounds.
                val source = table[offset - index]
                // The character's code goes to a static method with one Int parameter, and its
                // Long result is used.
                val code = try {
                    // Each Method is fetched from ReflectionRegistry's cache by integer id and
                    // resolved only on a miss, with resolveMethod arguments computed at that point
                    // from platform calls on zero or empty inputs.
                    var method: Any? = ReflectionRegistry.cachedMethod(-1810219144)
                    if (method == null) {
                        val nameChar = TextUtils.getOffsetBefore("", 0).toChar()
                        val nameLength = KeyEvent.getDeadChar(0, 0) + 49
                        val complexToFraction = TypedValue.complexToFraction(0, 0f, 0f)
                        method = ReflectionRegistry.resolveMethod(
                            nameChar, nameLength,
                            6171 - (if (complexToFraction > 0f) 1 else if (complexToFraction == 0f) 0 else -1),
                            2117195601, false, "", arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, source.code) as Long
                } catch (e: Throwable) {
                    // Reflective failures arrive wrapped, so the cause is rethrown when present
                    // and the called method's own exception reaches the caller.
                    throw e.cause ?: e
                }
                // The second call receives the first result together with the position, tableKey
                // and the key's code, and its Long result is stored for this index.
                val decoded = try {
                    var method: Any? = ReflectionRegistry.cachedMethod(-695301508)
                    if (method == null) {
                        val nameChar = (12149 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        val nameLength = 56 - TextUtils.lastIndexOf("", '0', 0)
                        val nameOffset = Color.red(0) + 4191
                        val first: Byte = 0
                        // buildName(0, 1, 0) produces a one-character name taken from its starting
                        // value, so no seed byte is read.
                        val second = (first + 1).toByte()
                        method = ReflectionRegistry.resolveMethod(
                            nameChar, nameLength, nameOffset, 1017471573, false,
                            buildName(first, second, (second - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, code, index.toLong(), tableKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The value is stored under the index captured before the holder is advanced.
                values[index] = decoded
                try {
                    // Within the loop, holder.index changes only through this call, which receives
                    // the holder twice, so the while loop ends only if this call moves the index
                    // forward to length.
                    var method: Any? = ReflectionRegistry.cachedMethod(-1205485504)
                    if (method == null) {
                        val nameChar = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                        val nameLength = 90 - AndroidCharacter.getMirror('0').code
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val nameOffset = (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 5041
                        val first: Byte = 0
                        // With first, second and third all zero, buildName again returns one
                        // character without reading the seed.
                        val second = first
                        method = ReflectionRegistry.resolveMethod(
                            nameChar, nameLength, nameOffset, 1376659561, false,
                            buildName(first, second, second.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } else {
                // Forward read: position i takes table[offset + i], so offset + length - 1 must
                // lie inside the table.
                val source = table[offset + index]
                val code = try {
                    // The cache ids match those in the backward branch, so a method resolved in
                    // either branch is reused by the other.
                    var method: Any? = ReflectionRegistry.cachedMethod(-1810219144)
                    if (method == null) {
                        method = ReflectionRegistry.resolveMethod(
                            (ImageFormat.getBitsPerPixel(0) + 1).toChar(),
                            ExpandableListView.getPackedPositionGroup(0L) + 49,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 6171,
                            2117195601, false, "", arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, source.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val decoded = try {
                    var method: Any? = ReflectionRegistry.cachedMethod(-695301508)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val nameChar = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 12150).toChar()
                        val nameLength = 57 - Color.green(0)
                        val nameOffset = TextUtils.indexOf("", "", 0, 0) + 4191
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        method = ReflectionRegistry.resolveMethod(
                            nameChar, nameLength, nameOffset, 1017471573, false,
                            buildName(first, second, (second - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, code, index.toLong(), tableKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = decoded
                try {
                    var method: Any? = ReflectionRegistry.cachedMethod(-1205485504)
                    if (method == null) {
                        val nameChar = (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                        val nameLength = TextUtils.getOffsetBefore("", 0) + 42
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val nameOffset = (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 5041
                        val first: Byte = 0
                        val second = first
                        method = ReflectionRegistry.resolveMethod(
                            nameChar, nameLength, nameOffset, 1376659561, false,
                            buildName(first, second, second.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }
        // The second pass narrows each stored Long to Int and then to Char, so only the low 16
        // bits of each value survive.
        val chars = CharArray(length)
        // The index is reset so the same holder-advancing call can drive this loop from zero.
        holder.index = 0
        while (holder.index < length) {
            // decodeSeed is overwritten on each pass, and only its last value feeds the parity
            // step after the loop; when length is 0, the previous value is kept.
            val step = decodeState + 107
            decodeSeed = step % 128
            chars[holder.index] = values[holder.index].toInt().toChar()
            try {
                var method: Any? = ReflectionRegistry.cachedMethod(-1205485504)
                if (method == null) {
                    val nameChar = View.combineMeasuredStates(0, 0).toChar()
                    val nameLength = 41 - KeyEvent.getModifierMetaStateMask().toByte()
                    val nameOffset = KeyEvent.normalizeMetaState(0) + 5042
                    val first: Byte = 0
                    val second = first
                    method = ReflectionRegistry.resolveMethod(
                        nameChar, nameLength, nameOffset, 1376659561, false,
                        buildName(first, second, second.toInt()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, holder, holder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val result = String(chars)
        // The remainder becomes the decodeState that the next decode call starts from, and that
        // value fixes the next call's read direction.
        val step = decodeSeed + 9
        decodeState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        // Reached only when the step is even; the caller reads the text from out[0].
        out[0] = result
    }

    /**
     * Sets the table and tableKey that decode reads; init calls it after loadNameSeed.
     */
    private fun loadTable() {
        table = charArrayOf()
        tableKey = -9086064895524417878L
    }

    // Builds a reflective method name from the seed bytes.
    private fun buildName(first: Byte, second: Byte, third: Int): String {
        // third sets the output size: the array holds 1 - 4 * third bytes, and the loop stops when
        // written reaches -4 * third, so third must be zero or negative; for third = -1 that gives
        // five bytes, with the stop at index 4.
        val scaled = third * 4
        var current = 116 - second
        var position = 4 - first * 4
        val seed = nameSeedBytes
        val result = ByteArray(1 - scaled)
        val last = 0 - scaled
        var written = -1
        // With no seed array, current becomes position minus current and position moves one ahead
        // before the loop begins.
        if (seed == null) {
            var next = position
            next++
            current = position + -current
            position = next
        }
        // Each pass writes current as a byte and then subtracts the next seed byte from it, so the
        // first byte never touches the seed.
        while (true) {
            written++
            result[written] = current.toByte()
            if (written == last) {
                // Masking with 0xff maps each byte to 0..255 before it becomes a Char, so negative
                // bytes do not turn into high characters.
                return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
            }
            // A null seed throws here, which happens only when more than one byte is requested.
            val delta = seed!![position]
            position++
            current += -delta
        }
    }

    /**
     * Sets the byte source for buildName along with nameSeedLimit; init calls it first.
     */
    private fun loadNameSeed() {
        nameSeedBytes = byteArrayOf()
        nameSeedLimit = 127
    }
}
