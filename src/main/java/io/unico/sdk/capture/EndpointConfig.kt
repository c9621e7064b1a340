/*
 * Holds a host, url and param read from JSON through Gson names, compares and hashes by all three
 * fields, and renders them in toString with labels produced at runtime. Each label comes from
 * buildDecodedString, which takes numeric arguments computed from platform calls, reads the
 * companion's encoded tables, calls helper methods that MethodCache finds or loads, and writes the
 * result into a one-slot array. decodeKey supplies the method names for some of those loads. The
 * companion's two counters are shared by all calls and change while decoding runs.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Method

class EndpointConfig {

    /**
     * Gson fills these vals reflectively from the "host", "url" and "param" keys; an instance
     * built directly keeps all three null, and there are no setters.
     */
    @SerializedName("host")
    private val host: String? = null

    @SerializedName("url")
    private val url: String? = null

    @SerializedName("param")
    private val param: String? = null

    fun getHost(): String? = host

    fun getParam(): String? = param

    fun getUrl(): String? = url

    /**
     * Equal only to another EndpointConfig whose host, param and url all match, with null matching
     * null.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other is EndpointConfig -> {
                if (host != other.host) return false
                if (param != other.param) return false
                return url == other.url
            }
            else -> return false
        }
    }

    /**
     * Combines the same three fields as equals with the 31 multiplier, null contributing 0, so an
     * all-null config hashes to 0 and equal configs always hash equally.
     */
    override fun hashCode(): Int {
        var result = host?.hashCode() ?: 0
        result = 31 * result + (param?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    /**
     * Builds three labels, places each before one field value and closes with ")"; null fields
     * print as "null" through string concatenation, and the labels are rebuilt on every call.
     */
    override fun toString(): String {
        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
        // Signum of the timeout minus 1: a positive timeout gives mask 0, zero gives -1 and a
        // negative one gives -2.
        val hostMask = ((if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) - 1).toByte()
        // shr 16 keeps only the bits above 16, so a timeout below 65536 leaves the offset at the
        // constant.
        val hostOffset = -1330699789 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val hostDelta = (-67 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toShort()
        val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val hostSeed = 698538144 - (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1)
        val hostLength = -107 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
        // buildDecodedString always stores a String in slot 0 unless it throws, which the cast
        // below relies on.
        val hostOut = arrayOfNulls<Any>(1)
        buildDecodedString(hostMask, hostOffset, hostDelta, hostSeed, hostLength, hostOut)
        // intern returns the pooled instance, so every call shares one String object per distinct
        // label.
        val hostLabel = (hostOut[0] as String).intern()

        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val paramMask = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toByte()
        val paramOffset = AndroidCharacter.getMirror('0').code - 1330699806
        val paramDelta = (View.resolveSize(0, 0) - 3).toShort()
        val paramSeed = 698538122 - (ViewConfiguration.getLongPressTimeout() shr 16)
        val threadTime = SystemClock.currentThreadTimeMillis()
        // Compares against -1, not 0, so any non-negative thread time gives a length key of -107.
        val paramLength = -106 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
        val paramOut = arrayOfNulls<Any>(1)
        buildDecodedString(paramMask, paramOffset, paramDelta, paramSeed, paramLength, paramOut)
        val paramLabel = (paramOut[0] as String).intern()

        val urlMask = (ViewConfiguration.getKeyRepeatDelay() shr 16).toByte()
        val urlOffset = -1330699749 + KeyEvent.getModifierMetaStateMask().toByte()
        val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
        val urlDelta = (-76 - (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1)).toShort()
        val urlSeed = 698538121 - TextUtils.lastIndexOf("", '0', 0, 0)
        val urlLength = -107 - ExpandableListView.getPackedPositionGroup(0L)
        val urlOut = arrayOfNulls<Any>(1)
        buildDecodedString(urlMask, urlOffset, urlDelta, urlSeed, urlLength, urlOut)

        // Labels and values alternate in host, param, url order, which differs from the
        // declaration order.
        return hostLabel + host + paramLabel + param + (urlOut[0] as String).intern() + url + ")"
    }

    companion object {
        /**
         * Table entries and key hashes are xored with this as a Long and then truncated to Int or
         * narrower, so only its low bits affect the results.
         */
        private const val XOR_KEY = -0x621c367ec24af0bbL

        /**
         * keyBytes feeds decodeKey's running sums; encodedBytes and encodedShorts are the byte and
         * short tables that buildDecodedString reads, chosen by whether encodedBytes is null.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        private val keyOffset: Int = 131

        private val encodedBytes: ByteArray? = byteArrayOf()
        private val encodedShorts: ShortArray? = null
        /**
         * These hashes are passed to the reflective helpers, or xored with XOR_KEY to form indexes
         * and length offsets.
         */
        private val keyHashA: Int = 1927663944
        private val keyHashB: Int = 1035276079
        private val keyHashC: Int = -337106713
        /**
         * Modulo-128 counters shared by all calls: the parity of oddCounter plus a constant picks
         * the start formula and the first slot unmasked, and inside the character loop evenCounter
         * sets the next oddCounter.
         */
        private var evenCounter = 0
        private var oddCounter = 1

        // Decodes an obfuscated string from the encoded tables into out[0]
        private fun buildDecodedString(
            mask: Byte, offset: Int, delta: Short,
            seed: Int, lengthKey: Int, out: Array<Any?>
        ) {
            // state carries the read position, the character count, and the current and previous
            // characters from the reflective first step into the loop.
            val state = DecodeState()
            val builder = StringBuilder()
            val lengthHash = keyHashB
            // The helper is looked up by id with MethodCache.find, or obtained from
            // MethodCache.load when find returns null, and is then invoked statically with
            // lengthKey and keyHashB.
            var length = try {
                val cached = MethodCache.find(1072556651)
                ((cached ?: MethodCache.load(
                    (Process.myTid() shr 22).toChar(), 52 - Color.argb(0, 0, 0, 0),
                    2114 - (ViewConfiguration.getScrollBarSize() shr 8), -708443582, false, "",
                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                )) as Method).invoke(null, lengthKey, lengthHash) as Int
            } catch (e: Throwable) {
                // Reflective invoke wraps what the helper throws, so the cause is rethrown to
                // surface the helper's own exception; the wrapper is rethrown only when it has no
                // cause.
                throw e.cause ?: e
            }

            val fromTable: Int
            // -1 switches to reading the length from the tables; fromTable records that choice for
            // the start-index adjustment later on.
            if (length == -1) {
                val step = oddCounter + 65
                evenCounter = step % 128
                fromTable = 1
            } else {
                fromTable = 0
            }

            if (fromTable != 0) {
                var table = encodedBytes
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    // Each byte goes through a single-int helper whose name comes from decodeKey,
                    // and the result is stored at the same index.
                    for (index in 0 until size) {
                        val value = table[index]
                        val converted = try {
                            var cached = MethodCache.find(-1642681439)
                            if (cached == null) {
                                val first = (Process.getGidForName("") + 1).toChar()
                                val elapsed = SystemClock.elapsedRealtimeNanos()
                                val second = 45 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val third = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 4248
                                val nameStart: Byte = -1
                                val nameBase = (-nameStart).toByte()
                                cached = MethodCache.load(
                                    first, second, third, 1950172040, false,
                                    decodeKey(nameStart, nameBase.toInt(), (nameBase - 1).toByte()),
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (cached as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = converted
                    }
                    table = decoded
                }
                // table is null here only when encodedBytes is null, and then the short table
                // supplies the length.
                if (table != null) {
                    val source = encodedBytes
                    val offsetHash = keyHashA
                    // The position comes from the same two-int helper as the length, this time
                    // called with offset and keyHashA.
                    val position = try {
                        val cached = MethodCache.find(1072556651)
                        ((cached ?: MethodCache.load(
                            (-1 - TextUtils.lastIndexOf("", '0')).toChar(), AndroidCharacter.getMirror('0').code + 4,
                            2114 - View.combineMeasuredStates(0, 0), -708443582, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )) as Method).invoke(null, offset, offsetHash) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Adds the xored table byte to the xored keyHashB and truncates to a signed
                    // byte, so the length lies in -128..127 and only a positive value yields
                    // characters.
                    length = ((source!![position].toLong() xor XOR_KEY).toInt().toByte()
                            + (keyHashB.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // In the short-table variant the index is offset plus the xored keyHashA, and
                    // the sum is truncated to a signed short.
                    length = ((encodedShorts!![offset + (keyHashA.toLong() xor XOR_KEY).toInt()].toLong()
                            xor XOR_KEY).toInt().toShort() + (keyHashB.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }

            // A length of 0 or below skips all appending, so out[0] gets an empty string.
            if (length > 0) {
                val step = oddCounter + 121
                evenCounter = step % 128
                val start: Int
                val extra: Int
                // The parity picks one of two start formulas, and extra adds 1 in both when the
                // length came from a table.
                if (step % 2 != 0) {
                    start = (offset - length) % 5 shl (keyHashA.toLong() or XOR_KEY).toInt()
                    extra = if (fromTable == 0) 0 else 1
                } else {
                    start = offset + length - 2 + (keyHashA.toLong() xor XOR_KEY).toInt()
                    extra = if (fromTable == 0) 0 else 1
                }
                // The loop reads downward from this index, one table entry per character after the
                // first.
                state.index = start + extra

                val chainHash = keyHashC
                // The first character comes from a four-argument helper whose name comes from
                // decodeKey; it takes state, seed, keyHashC and builder and returns a
                // StringBuilder, to which state.current is then appended.
                val chained = try {
                    var cached = MethodCache.find(2054698948)
                    if (cached == null) {
                        val first = (TextUtils.indexOf("", '0', 0) + 1).toChar()
                        val group = ExpandableListView.getPackedPositionForGroup(0)
                        val second = (if (group < 0L) -1 else if (group == 0L) 0 else 1) + 35
                        val third = 4327 - KeyEvent.getDeadChar(0, 0)
                        val nameStart: Byte = -1
                        val nameBase = (nameStart + 1).toByte()
                        cached = MethodCache.load(
                            first, second, third, -1873551379, false,
                            decodeKey(nameStart, nameBase.toInt(), nameBase),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        )
                    }
                    (cached as Method).invoke(null, state, seed, chainHash, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (chained as StringBuilder).append(state.current)
                // previous is the base of the running sum: each later character is built from the
                // one before it.
                state.previous = state.current

                var table = encodedBytes
                if (table != null) {
                    val tableStep = oddCounter + 65
                    evenCounter = tableStep % 128
                    val size: Int
                    val decoded: ByteArray
                    var index: Int
                    if (tableStep % 2 != 0) {
                        size = table.size
                        decoded = ByteArray(size)
                        index = 1
                    } else {
                        size = table.size
                        decoded = ByteArray(size)
                        index = 0
                    }
                    // When tableStep is odd, slot 0 is skipped and stays 0 in decoded.
                    while (index < size) {
                        val loopStep = oddCounter + 123
                        evenCounter = loopStep % 128
                        decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                        index++
                    }
                    table = decoded
                }

                // This only records whether encodedBytes exists; the loop reads encodedBytes or
                // encodedShorts directly.
                val hasTable = table != null

                // count starts at 1 because the first character is already in the builder.
                state.count = 1

                // Each pass unmasks the entry at state.index with XOR_KEY, adds delta, truncates,
                // xors with mask and adds the previous character's code; for example previous 100,
                // unmasked value 10, delta -3 and mask 0 give 100 + 7 = 107.
                while (state.count < length) {
                    if (hasTable) {
                        val before = evenCounter + 5
                        oddCounter = before % 128
                        // The post-decrement reads the current entry and then moves down; an index
                        // below 0 throws ArrayIndexOutOfBoundsException.
                        val value = (encodedBytes!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        state.current = (state.previous.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                        val after = oddCounter + 105
                        evenCounter = after % 128
                    } else {
                        val value = (encodedShorts!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                        val after = oddCounter + 13
                        evenCounter = after % 128
                    }

                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }

            // Reached whenever no exception escapes, so the caller's slot is always filled.
            out[0] = builder.toString()
        }

        // Rebuilds the name of a reflectively loaded method from keyBytes
        private fun decodeKey(start: Byte, base: Int, size: Byte): String {
            // Builds an ISO-8859-1 string of 1 - 3*size bytes: the first byte is base + 110, and
            // each later byte adds the keyBytes entry after a running index that starts at start +
            // 4. Both callers pass size 0, so the array holds one byte and the loop returns on its
            // first pass without reading keyBytes.
            var index = start + 4
            val scaled = size * 3
            val bytes = keyBytes
            var value = base + 110
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            // With null keyBytes the first byte becomes start + 4 - 3*size instead of base + 110.
            if (bytes == null) {
                value = index + last
            }
            while (true) {
                position++
                result[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the string length equals
                    // the array length.
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                value += bytes!![index]
            }
        }
    }
}
