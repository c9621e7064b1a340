/*
 * Supplies a ClusterSearch on demand: calling the object builds a tag string, asks
 * DependencyRegistry for a SearchDependency registered under that tag, and wraps it, or throws
 * NotImplementedError when none is found. The strings come from byteArray, which maps table chars
 * through reflectively fetched static methods, combines each char with a running key, then can
 * rotate, reverse and shift the result. MethodCache hands out those methods by integer id and
 * resolves one only when the lookup returns null. The counters sequenceA/B and stateA–D are shared
 * mutable fields that init, invoke and byteArray rewrite with modulo-128 arithmetic, with no
 * locking.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Because it implements a no-argument function type, callers get a ClusterSearch by calling the
 * provider itself, and the init block runs once, on first access.
 */
internal object ClusterSearchProvider : () -> ClusterSearch {
    /**
     * Bytes that decodeName reads through a running position; when this is null, decodeName takes
     * its separate first-step branch.
     */
    private var keyBytes: ByteArray? = null
    private var keyOffset: Int = 0

    /**
     * Parity counters rewritten by byteArray; for non-negative sums, % 128 keeps them within
     * 0..127.
     */
    private var sequenceA: Int = 0
    private var sequenceB: Int = 0
    private var stateA: Int = 0
    private var stateB: Int = 0
    private var stateC: Int = 0
    private var stateD: Int = 0

    /**
     * Source chars for byteArray, which copies a slice out of a mapped copy of this table.
     */
    private var _symbolTable: CharArray? = null

    /**
     * Key data and the symbol table are set before anything reads them. Example: stateB = 1 gives
     * tmp1 = 26, so stateA = 26, and since 26 is even init completes.
     */
    init {
        initKeyData()
        sequenceA = 0
        sequenceB = 1
        stateA = 0
        stateB = 1
        stateC = 0
        stateD = 1
        initSymbolTable()
        val tmp1 = stateB + 25
        stateA = tmp1 % 128
        if (tmp1 % 2 != 0) throw NullPointerException()
    }

    /**
     * The two checks around resolve always see the same values on the shown path. stateD = 1 gives
     * tmp1 = 28, so stateC = 28 and the even branch runs; tmp3 = 129, so stateD returns to 1 and
     * the search is returned.
     */
    override fun invoke(): ClusterSearch {
        val tmp0 = 2 % 2
        val tmp1 = stateD + 27
        stateC = tmp1 % 128
        val search: ClusterSearch
        if (tmp1 % 2 != 0) {
            search = resolve()
            val tmp2 = 14 / 0
        } else {
            search = resolve()
        }
        val tmp3 = stateC + 101
        stateD = tmp3 % 128
        if (tmp3 % 2 == 0) {
            throw NullPointerException()
        }
        return search
    }

    /**
     * Rebuilds the tag and queries the registry on every call; nothing is cached here.
     */
    fun resolve(): ClusterSearch {
        val keyArgs = intArrayOf()
        val out = arrayOfNulls<Any>(1)
        byteArray(keyArgs, "", false, out)
        // Interning makes equal tags share one String instance.
        val tag = (out[0] as String).intern()
        // A null result means nothing is registered under the tag, which leads to the throw below.
        val found = DependencyRegistry.findByClass(SearchDependency::class, tag)
        if (found != null) {
            return ClusterSearch(found as SearchDependency)
        }
        val simpleName = SearchDependency::class.simpleName
        val messageArgs = intArrayOf()
        val message = arrayOfNulls<Any>(1)
        byteArray(messageArgs, "", false, message)
        // If simpleName is null, Kotlin string concatenation writes "null" in its place.
        throw NotImplementedError(simpleName + (message[0] as String).intern())
    }

    private fun initSymbolTable() {
        _symbolTable = charArrayOf()
    }

    private fun initKeyData() {
        keyBytes = byteArrayOf()
        keyOffset = 135
    }

    /**
     * Decodes an obfuscated string into [cache] index 0, transforming the chars
     * through reflectively resolved methods.
     */
    private fun byteArray(
        x: IntArray,
        source: String?,
        reverse: Boolean,
        cache: Array<Any?>
    ) {
        // Encoding with ISO-8859-1 gives one byte per char of the source.
        var data: Any? = source
        val tmp0 = 2 % 2
        if (source != null) {
            val s1 = sequenceB + 49
            sequenceA = s1 % 128
            if (s1 % 2 != 0) {
                data = source.toByteArray(Charsets.ISO_8859_1)
                val tmp1 = 95 / 0
            } else {
                data = source.toByteArray(Charsets.ISO_8859_1)
            }
        }
        // When source is null, bytes is null and the keyed stage is skipped; only the slice,
        // rotation, reverse and shift apply.
        val bytes = data as ByteArray?
        val holder = IndexHolder()
        // x must hold at least four entries: slice start, slice length, per-char shift and
        // rotation amount.
        val offset = x[0]
        val length = x[1]
        val shift = x[2]
        val rotation = x[3]
        var table = _symbolTable
        if (table != null) {
            val count = table.size
            val mapped = CharArray(count)
            var i = 0
            while (i < count) {
                val c = table[i]
                val ch: Char
                try {
                    val args = arrayOf<Any?>(c.code)
                    var method: Any? = MethodCache.lookup(928090163)
                    if (method == null) {
                        val c1 = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        val i6 = ExpandableListView.getPackedPositionGroup(0L) + 120
                        val minVolume = AudioTrack.getMinVolume()
                        val i7 = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 3927
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodCache.resolve(
                            c1, i6, i7, -579182566, false,
                            decodeName(b.toShort(), b1.toShort(), (b1 + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    // Invoking with a null receiver requires a static method; its result must be a
                    // Char, or the cast throws.
                    ch = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps target errors, so the cause is rethrown so that callers see
                    // the original exception.
                    throw e.cause ?: e
                }
                mapped[i] = ch
                i++
                val s6 = sequenceB + 13
                sequenceA = s6 % 128
                val tmp7 = s6 % 2
            }
            // Only the local reference changes; _symbolTable itself keeps its unmapped chars.
            table = mapped
        }
        var result = CharArray(length)
        // System.arraycopy throws if offset + length goes past the end of the table.
        System.arraycopy(table, offset, result, 0, length)
        if (bytes != null) {
            val s5 = sequenceA + 11
            sequenceB = s5 % 128
            val out: CharArray
            var key: Char
            // The starting key is 1 or 0, depending on the parity of s5.
            if (s5 % 2 == 0) {
                out = CharArray(length)
                holder.index = 0
                key = '\u0001'
            } else {
                out = CharArray(length)
                holder.index = 0
                key = '\u0000'
            }
            while (holder.index < length) {
                val s6 = sequenceB + 31
                sequenceA = s6 % 128
                // The byte at each position picks one of two two-int methods. When s6 is odd, a
                // byte of 0 picks the first; when it is even, a byte of 1 does. Both methods
                // receive (char, key).
                if (if (s6 % 2 != 0) bytes[holder.index] == 0.toByte() else bytes[holder.index] == 1.toByte()) {
                    val pos = holder.index
                    val c1 = result[holder.index]
                    val ch: Char
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = key.code
                        args[0] = c1.code
                        var method: Any? = MethodCache.lookup(856258116)
                        if (method == null) {
                            val c2 = TextUtils.getCapsMode("", 0, 0).toChar()
                            val i7 = View.getDefaultSize(0, 0) + 45
                            val friction = ViewConfiguration.getScrollFriction()
                            method = MethodCache.resolve(
                                c2, i7,
                                (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 2026,
                                -652042643, false, "",
                                arrayOf<Class<*>>(Int::class.java, Int::class.java)
                            )
                        }
                        ch = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    out[pos] = ch
                } else {
                    val pos = holder.index
                    val c1 = result[holder.index]
                    val ch: Char
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = key.code
                        args[0] = c1.code
                        var method: Any? = MethodCache.lookup(943679430)
                        if (method == null) {
                            val c2 = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            val i7 = View.MeasureSpec.getMode(0) + 84
                            val friction = ViewConfiguration.getScrollFriction()
                            method = MethodCache.resolve(
                                c2, i7,
                                253 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                                -770404369, false, "",
                                arrayOf<Class<*>>(Int::class.java, Int::class.java)
                            )
                        }
                        ch = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    out[pos] = ch
                    val s7 = sequenceB + 49
                    sequenceA = s7 % 128
                    val tmp8 = s7 % 2
                }
                // Each output char becomes the key for the next position, so every char depends on
                // all earlier outputs, and positions must be processed in order.
                key = out[holder.index]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = holder
                    args[0] = holder
                    // The loop ends only if this reflected call moves holder.index forward; holder
                    // is passed as both arguments.
                    var method: Any? = MethodCache.lookup(-1063815567)
                    if (method == null) {
                        val c1 = AndroidCharacter.getMirror('0') - 48
                        val i7 = ExpandableListView.getPackedPositionType(0L) + 63
                        val i8 = 5318 - View.resolveSizeAndState(0, 0, 0)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodCache.resolve(
                            c1, i7, i8, 717004376, false,
                            decodeName(b.toShort(), b1.toShort(), b1.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    // advances holder.index
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = out
        }
        var index: Int
        // This rotates left by rotation. With length 5 and rotation 2, "abcde" becomes "cdeab". A
        // rotation above length makes split negative, and arraycopy then throws.
        if (rotation > 0) {
            val copy = CharArray(length)
            index = 0
            System.arraycopy(result, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, result, split, rotation)
            System.arraycopy(copy, rotation, result, 0, split)
        } else {
            index = 0
        }
        // holder.index serves as the loop counter. Continuing the example, "cdeab" reversed is
        // "baedc".
        if (reverse) {
            val reversed = CharArray(length)
            while (true) {
                holder.index = index
                if (holder.index >= length) {
                    break
                }
                reversed[holder.index] = result[length - holder.index - 1]
                index = holder.index + 1
            }
            result = reversed
        }
        // Subtracts x[2], the same value as shift, from each char code: 'd' (100) with shift 3
        // becomes 'a' (97).
        if (shift > 0) {
            holder.index = 0
            while (holder.index < length) {
                result[holder.index] = result[holder.index] - x[2]
                holder.index++
            }
        }
        // The result goes into cache[0] instead of being returned, so callers must pass an array
        // with at least one slot.
        cache[0] = String(result)
    }

    /** Builds a method name from [keyBytes] for reflective lookup. */
    private fun decodeName(s: Short, s1: Short, s2: Short): String {
        // Writes 1 - 3*s bytes: the first is 105 - s2, and each later byte subtracts keyBytes[pos]
        // from the running value, starting at pos = 3*s1 + 4. With s = 0, length is 1 and last is
        // 0, so one byte is written and the method returns before reading keyBytes.
        val bytes = keyBytes
        var value = 105 - s2
        val scaled = s * 3
        var pos = s1 * 3 + 4
        val out = ByteArray(1 - scaled)
        val last = 0 - scaled
        var i: Int
        // With keyBytes null, value is raised by -last and pos skips one; the loop then finishes
        // without reading keyBytes only when last is 0.
        if (bytes == null) {
            i = 0
            value += -last
            pos++
        } else {
            i = 0
        }
        while (true) {
            out[i] = value.toByte()
            if (i == last) {
                // This constructor turns each byte into a char with a zero high byte, so byte
                // values 0..255 map to chars 0..255.
                return java.lang.String(out, 0).toString()
            }
            i++
            value += -bytes!![pos]
            pos++
        }
    }
}
