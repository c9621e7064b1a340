/*
 * Looks up the shared SdkInjections instance in DependencyRegistry and, when none is registered,
 * builds the error message from a string decoded at run time. Decoding runs through decodeString,
 * which sets up a character table and a key value by calling methods fetched from MethodCache,
 * then rebuilds text from a byte, char or int source read back to front. decodeConstant builds the
 * name strings passed to MethodCache.load. All key state is set once in the object's init block,
 * and the two counters seqA and seqB are updated on every decode.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

object SdkInjectionsProvider {
    /**
     * seqA and seqB take turns recording a running sum modulo 128 in decodeString; the parity of
     * these sums picks the branch at two points.
     */
    private var seqA = 0

    private var seqB = 1

    /**
     * stateOut, stateIndex, startOut and startCounter form a second set of modulo-128 counters,
     * used only by the init block and loadSdkInjections.
     */
    private var stateOut = 0

    private var stateIndex = 1

    private var startOut = 0

    private var startCounter = 1
    /**
     * Optional table whose entries are remapped before any decode; decoded characters are picked
     * from it by index.
     */
    private var charKeyTable: CharArray? = null
    /**
     * When both flags are set, useByteSource wins, because decodeString tests it first.
     */
    private var useByteSource: Boolean = false
    private var useCharSource: Boolean = false
    private var keyBytes: ByteArray? = null
    private var keyOffset: Int = 0
    private var xorKey: Int = 0

    init {
        initKeys()
        seqA = 0
        seqB = 1
        stateOut = 0
        stateIndex = 1
        startOut = 0
        startCounter = 1
        resetState()
        // With stateIndex reset to 1, this gives 86, so stateOut is 86 once init finishes.
        val i = stateIndex + 85
        stateOut = i % 128
        i % 2
    }

    fun loadSdkInjections(): SdkInjections {
        val i = 2 % 2
        val registry = DependencyRegistry
        val clazz = SdkInjections::class
        val f2 = registry.resolve(clazz)
        // When the registry has an SdkInjections entry, the cast returns it as is; the counters
        // changed here do not affect the result.
        if (f2 != null) {
            // Works on a local copy; the field itself is left unchanged
            var counter = startCounter
            val i2 = counter + 33
            startOut = i2 % 128
            i2 % 2
            if (f2 != null) {
                val injections = f2 as SdkInjections
                counter += 79
                startOut = counter % 128
                counter % 2
                return injections
            }
            val os = arrayOfNulls<Any>(1)
            decodeString(null, ExpandableListView.getPackedPositionType(0L) + 127, null, "", os)
            val s = (os[0] as String).intern()
            throw NullPointerException(s)
        } else {
            // When nothing is registered, the message is the type's simple name followed by a
            // decoded suffix, and NotImplementedError is thrown instead of a value being returned.
            val simpleName = SdkInjections::class.simpleName
            val os = arrayOfNulls<Any>(1)
            decodeString(null, 127 - Color.argb(0, 0, 0, 0), null, "", os)
            val simpleName2 = simpleName + (os[0] as String).intern()
            throw NotImplementedError(simpleName2)
        }
    }

    // Decodes an obfuscated string from one of the three sources and stores it in out[0]
    private fun decodeString(charText: String?, shift: Int, codes: IntArray?, byteText: String?, out: Array<Any?>) {
        val a = 2 % 2
        val b = seqA + 69
        seqB = b % 128
        // With seqA at 0 on the first call, b is 69, which is odd, so no exception; an odd seqA
        // would make b even and throw.
        if (b % 2 == 0) {
            throw NullPointerException()
        }
        val bs = byteText?.toByteArray(charset(""))
        val cs: CharArray? = charText?.toCharArray()
        val draw = DecodeCursor()
        // Each entry is passed through a reflected single-int method, so arr holds the remapped
        // table rather than the stored one.
        var arr = charKeyTable
        if (arr != null) {
            val i7 = seqB + 83
            seqA = i7 % 128
            val length: Int
            val arr2: CharArray
            var i5: Int
            if (i7 % 2 != 0) {
                length = arr.size
                arr2 = CharArray(length)
                i5 = 1
            } else {
                length = arr.size
                arr2 = CharArray(length)
                i5 = 0
            }
            while (i5 < length) {
                val c = arr[i5]
                val charValue: Char
                try {
                    // The method is looked up by id first; only when lookup returns null is
                    // MethodCache.load called with arguments computed here.
                    var method = MethodCache.lookup(956828070)
                    if (method == null) {
                        val c1 = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                        val i8 = TextUtils.getTrimmedLength("") + 57
                        val maxVolume = AudioTrack.getMaxVolume()
                        val i9 = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 3571
                        val b1: Byte = 1
                        val b2 = (b1 - 1).toByte()
                        method = MethodCache.load(c1, i8, i9, -752623217, false,
                            decodeConstant(b1.toShort(), b2.toInt(), b2.toShort()), arrayOf<Class<*>>(Int::class.java))
                    }
                    charValue = (method as Method).invoke(null, c.code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps errors raised by the invoked method, so the cause is
                    // rethrown when present and the caller sees the original exception.
                    throw e.cause ?: e
                }
                arr2[i5] = charValue
                i5++
            }
            arr = arr2
        }
        val key = xorKey
        val get_mayo: Int
        try {
            var method = MethodCache.lookup(-775266764)
            if (method == null) {
                val c = ExpandableListView.getPackedPositionType(0L).toChar()
                val i8 = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 42
                val i9 = ExpandableListView.getPackedPositionGroup(0L) + 5042
                val b1: Byte = 0
                val b2 = b1
                method = MethodCache.load(c, i8, i9, 1004647965, false,
                    decodeConstant(b1.toShort(), b2.toInt(), b2.toShort()), arrayOf<Class<*>>(Int::class.java))
            }
            // The raw xorKey is never used directly; every decoded character is offset by this
            // derived value instead.
            get_mayo = (method as Method).invoke(null, key) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        if (useByteSource) {
            draw.length = bs!!.size
            val cs2 = CharArray(draw.length)
            draw.index = 0
            // Nothing in this loop advances draw.index; progress relies on the reflected call that
            // receives draw twice.
            while (draw.index < draw.length) {
                // Bytes are read from last to first and shifted up: for length 3, pass 0 reads
                // bs[2], pass 2 reads bs[0].
                val i7 = bs[draw.length - 1 - draw.index] + shift
                cs2[draw.index] = (arr!![i7].code - get_mayo).toChar()
                try {
                    var method = MethodCache.lookup(179230874)
                    if (method == null) {
                        method = MethodCache.load((Process.myTid() shr 22).toChar(), 60 - Color.green(0),
                            -16775298 - Color.rgb(0, 0, 0), -528142157, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, draw, draw)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val a2 = seqB + 49
                seqA = a2 % 128
                a2 % 2
            }
            out[0] = String(cs2)
            return
        } else {
            // Used only when the byte source is off; the two parity branches set up identical
            // buffers.
            if (useCharSource) {
                val i8 = seqB + 73
                seqA = i8 % 128
                val cs3: CharArray
                if (i8 % 2 != 0) {
                    draw.length = cs!!.size
                    cs3 = CharArray(draw.length)
                } else {
                    draw.length = cs!!.size
                    cs3 = CharArray(draw.length)
                }
                draw.index = 0
                while (draw.index < draw.length) {
                    // The char source subtracts shift, whereas the byte path adds it.
                    val i7 = cs[draw.length - 1 - draw.index].code - shift
                    cs3[draw.index] = (arr!![i7].code - get_mayo).toChar()
                    try {
                        var method = MethodCache.lookup(179230874)
                        if (method == null) {
                            val c = Color.alpha(0).toChar()
                            val i9 = 60 - Gravity.getAbsoluteGravity(0, 0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            method = MethodCache.load(c, i9,
                                1919 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), -528142157,
                                false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, draw, draw)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(cs3)
                return
            }
            // Fallback int source: unlike the other two paths, draw.index is advanced directly.
            draw.length = codes!!.size
            val cs4 = CharArray(draw.length)
            draw.index = 0
            val a5 = seqA + 105
            seqB = a5 % 128
            a5 % 2
            while (draw.index < draw.length) {
                val a3 = seqB + 33
                seqA = a3 % 128
                a3 % 2
                // With shift 127 and a code of 130, the table index is 3, and the output character
                // is arr[3] minus get_mayo.
                val i7 = codes[draw.length - 1 - draw.index] - shift
                cs4[draw.index] = (arr!![i7].code - get_mayo).toChar()
                draw.index++
            }
            val s2 = String(cs4)
            val a4 = seqB + 119
            seqA = a4 % 128
            a4 % 2
            out[0] = s2
            return
        }
    }

    // Builds a short string from the key bytes
    private fun decodeConstant(valueSeed: Short, indexSeed: Int, lengthSeed: Short): String {
        // The seeds give the start position, first value and length: with seeds (1, 0, 0), index
        // is 4, value is 97, scaled is 0, so the array holds one byte and last is 0.
        var index = 4 - indexSeed * 3
        val scaled = lengthSeed * 3
        var value = 101 - valueSeed * 4
        val bytes = keyBytes
        val arr = ByteArray(1 - scaled)
        val last = 0 - scaled
        var pos: Int
        // When keyBytes is null, both the read position and the first value are moved before the
        // loop starts.
        if (bytes == null) {
            pos = 0
            index++
            value = last + value
        } else {
            pos = 0
        }
        // Every pass writes one byte and stops as soon as pos reaches last; later bytes add the
        // next keyBytes entry, so a one-byte result never reads keyBytes.
        while (true) {
            arr[pos] = value.toByte()
            if (pos == last) {
                return String(arr, Charsets.ISO_8859_1)
            }
            val step = bytes!![index]
            pos++
            index++
            value += step
        }
    }

    /**
     * Runs first in init, before resetState, so keyBytes is non-null by the time decodeConstant
     * can run.
     */
    private fun initKeys() {
        keyBytes = ByteArray(0)
        keyOffset = 58
    }

    /**
     * Sets the table, key and both source flags that decodeString reads; the counters are reset in
     * init just before this call.
     */
    private fun resetState() {
        charKeyTable = CharArray(0)
        xorKey = 1164478424
        useCharSource = true
        useByteSource = true
    }
}
