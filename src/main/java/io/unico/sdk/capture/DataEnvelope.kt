/*
 * DataEnvelope holds one optional DataPayload that Gson reads and writes under the "data" key, and
 * builds equality, hashing and a text form on that payload. Every member also updates static
 * counters in the companion object: onErrorState and listenerState are each set from the other
 * plus a fixed step, modulo 128, and decodeString sets counterA from counterB the same way. These
 * counters are shared by all instances and calls, and the values returned by equals and toString
 * do not depend on them. toString gets its prefix from decodeString, which maps a character table
 * through methods fetched from MethodCache, copies a slice of it and can then rotate, reverse and
 * shift that slice. The companion init block calls initKeys before resetting the counters, so
 * keyBytes and charTable are set before buildName or decodeString can run.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class DataEnvelope {
    /**
     * Stays null when the JSON has no "data" key, because Gson only overwrites fields it finds.
     */
    @SerializedName("data")
    private var data: DataPayload? = null

    /**
     * Two envelopes are equal when they are the same instance or their payloads compare equal;
     * Kotlin's != is null-aware, so two null payloads count as equal.
     */
    override operator fun equals(other: Any?): Boolean {
        val zero = 2 % 2
        if (this === other) {
            val next = onErrorState + 109
            listenerState = next % 128
            val parity = next % 2
            return true
        }
        // This check also catches null, since null is not a DataEnvelope.
        if (other !is DataEnvelope) {
            return false
        }
        val envelope = other as DataEnvelope
        if (data != envelope.data) {
            val next = listenerState + 119
            onErrorState = next % 128
            val parity = next % 2
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val zero = 2 % 2
        // Example: listenerState 1 gives next 118, so onErrorState becomes 118 and parity is 0,
        // the branch is skipped and the payload's hash is returned.
        val next = listenerState + 117
        onErrorState = next % 128
        val parity = next % 2
        val result = data
        if (parity != 0) {
            result!!.hashCode()
            throw NullPointerException()
        }
        // This resolves to Kotlin's nullable hashCode extension, so a null payload hashes to 0,
        // which agrees with equals treating two null payloads as equal.
        return result.hashCode()
    }

    override fun toString(): String {
        val zero = 2 % 2
        val keys = intArrayOf()
        val results = arrayOfNulls<Any>(1)
        decodeString(keys, "", false, results)
        // The prefix comes from decodeString through results[0] and is interned, so equal prefixes
        // share one String instance; the payload's own toString and a closing parenthesis follow
        // it.
        val s = (results[0] as String).intern() + data + ")"
        val next = listenerState + 27
        onErrorState = next % 128
        val parity = next % 2
        return s
    }

    /**
     * Returns the stored payload as it stands, which may be null.
     */
    fun getData(): DataPayload? {
        val zero = 2 % 2
        val next = onErrorState + 23
        listenerState = next % 128
        val parity = next % 2
        val result = data
        if (parity == 0) {
            val unreachable = 76 / 0
        }
        return result
    }

    companion object {
        /**
         * buildName reads from this array, and initKeys sets it.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed = 0
        private var counterA = 0
        private var counterB = 1
        /**
         * These two are only ever written as (other + constant) % 128, so after the first update
         * they stay in 0..127.
         */
        private var onErrorState = 0
        private var listenerState = 1
        private var charTable: CharArray? = CharArray(0)

        // Builds a lookup name from keyBytes, starting at the given offset.
        private fun buildName(offset: Byte, start: Int, count: Byte): String {
            // The output holds count * 4 + 1 bytes: the first is start + 104, and each later one
            // is the previous value plus keyBytes[position], with position starting at 4 - offset
            // * 2. With count 0 the loop writes one byte and returns before reading keyBytes.
            val source = keyBytes
            val last = count * 4
            var position = 4 - offset * 2
            var value = start + 104
            val out = ByteArray(last + 1)
            var k: Int
            if (source == null) {
                value = position + last
                position++
                k = 0
            } else {
                k = 0
            }
            while (true) {
                // The toByte cast keeps only the low 8 bits of value, so a running sum above 127
                // wraps.
                out[k] = value.toByte()
                val nextK = k + 1
                if (k == last) {
                    // The deprecated String(bytes, hibyte) constructor with hibyte 0 turns each
                    // byte into the char with the same code in 0..255, with no charset decoding.
                    return java.lang.String(out, 0).toString()
                }
                // A negative signed byte lowers value, so the sequence can go down as well as up.
                value += source!![position]
                position++
                k = nextK
            }
        }

        private fun initKeys() {
            keyBytes = ByteArray(0)
            keySeed = 147
        }

        /**
         * Runs once when the companion is first initialized, so every instance shares the state it
         * sets.
         */
        init {
            initKeys()
            counterA = 0
            counterB = 1
            onErrorState = 0
            listenerState = 1
            charTable = CharArray(0)
        }

        // Decodes a slice of charTable through reflectively resolved methods and stores the result in results[0].
        private fun decodeString(
            keys: IntArray,
            text: String?,
            reverse: Boolean,
            results: Array<Any?>
        ) {
            // keys must have at least four entries: slice start in the table, slice length, an
            // amount subtracted from each char, and a left rotation count.
            val zero = 2 % 2
            // ISO-8859-1 gives one byte per char of text; when text is given it needs at least
            // length bytes, since each index below length is read.
            val bs: ByteArray? = text?.toByteArray(Charsets.ISO_8859_1)
            // The index lives in a mutable object so it can be passed by reference to the
            // reflective call at the end of each step.
            val cursor = DecodeCursor()
            val offset = keys[0]
            val length = keys[1]
            val shift = keys[2]
            val rotation = keys[3]
            var table: CharArray? = charTable
            // Every char of the whole table is passed through a one-argument method from
            // MethodCache, which is loaded on a cache miss; only the local copy is replaced, and
            // charTable keeps its contents.
            if (table != null) {
                val size = table.size
                val decodedTable = CharArray(size)
                val step = counterB + 27
                counterA = step % 128
                val parity = step % 2
                for (k in 0 until size) {
                    val ch = table[k]
                    val decoded = try {
                        val args = arrayOf<Any?>(ch.code)
                        var method: Any? = MethodCache.find(928090163)
                        if (method == null) {
                            val resolveChar = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val resolveStart =
                                121 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            val resolveEnd = TextUtils.getCapsMode("", 0, 0) + 3927
                            val low = 0.toByte()
                            val high = low
                            method = MethodCache.load(
                                resolveChar,
                                resolveStart,
                                resolveEnd,
                                -579182566,
                                false,
                                buildName(low, high.toInt(), high),
                                arrayOf<Class<*>>(
                                    Int::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException; rethrowing the cause passes on the original
                        // exception, and the later calls do the same.
                        throw e.cause ?: e
                    }
                    decodedTable[k] = decoded
                }
                table = decodedTable
            }
            var chars = CharArray(length)
            // offset + length must not exceed the table size, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(table, offset, chars, 0, length)
            // Each output char comes from the current char and the previous output char c, which
            // starts at code 0, so every position depends on all earlier ones; a text byte of 1
            // picks one method and any other byte picks the other.
            if (bs != null) {
                val step = counterB + 61
                counterA = step % 128
                val parity = step % 2
                val cs1 = CharArray(length)
                cursor.index = 0
                var c = '\u0000'
                while (cursor.index < length) {
                    if (bs[cursor.index] == 1.toByte()) {
                        val innerStep = counterB + 91
                        counterA = innerStep % 128
                        val innerParity = innerStep % 2
                        val position = cursor.index
                        val current = chars[cursor.index]
                        val decoded = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = c.code
                            args[0] = current.code
                            var method: Any? = MethodCache.find(856258116)
                            if (method == null) {
                                val resolveChar = (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                                val resolveStart =
                                    45 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                                val resolveEnd = 2027 - (android.os.Process.myPid() shr 22)
                                method = MethodCache.load(
                                    resolveChar,
                                    resolveStart,
                                    resolveEnd,
                                    -652042643,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(
                                        Int::class.java,
                                        Int::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        cs1[position] = decoded
                    } else {
                        val position = cursor.index
                        val current = chars[cursor.index]
                        val decoded = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = c.code
                            args[0] = current.code
                            var method: Any? = MethodCache.find(943679430)
                            if (method == null) {
                                val resolveChar = View.resolveSizeAndState(0, 0, 0).toChar()
                                val resolveStart =
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 84
                                val resolveEnd = 252 - Color.red(0)
                                method = MethodCache.load(
                                    resolveChar,
                                    resolveStart,
                                    resolveEnd,
                                    -770404369,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(
                                        Int::class.java,
                                        Int::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        cs1[position] = decoded
                    }
                    // The char just written becomes the chaining input for the next position.
                    c = cs1[cursor.index]
                    // Nothing else in this loop increments cursor.index, so the loop only moves
                    // forward if this call changes it.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method: Any? = MethodCache.find(-1063815567)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val resolveChar =
                                ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1).toChar()
                            val resolveStart = 62 - android.os.Process.getGidForName("")
                            val packedPositionForChild =
                                ExpandableListView.getPackedPositionForChild(0, 0)
                            val resolveEnd = 5317 -
                                (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                            val low = 0.toByte()
                            val high = (low + 1).toByte()
                            method = MethodCache.load(
                                resolveChar,
                                resolveStart,
                                resolveEnd,
                                717004376,
                                false,
                                buildName(low, high.toInt(), (high - 1).toByte()),
                                arrayOf<Class<*>>(
                                    Any::class.java,
                                    Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = cs1
            }
            // This rotates left by rotation places, which must not exceed length. Example: length
            // 5 and rotation 2 turn "abcde" into "cdeab", because cs1[0..1] moves to the end and
            // cs1[2..4] moves to the front.
            if (rotation > 0) {
                val cs1 = CharArray(length)
                System.arraycopy(chars, 0, cs1, 0, length)
                val split = length - rotation
                System.arraycopy(cs1, 0, chars, split, rotation)
                System.arraycopy(cs1, rotation, chars, 0, split)
            }
            // Reversal happens after rotation, so swapping these two blocks gives a different
            // result whenever both are active.
            if (reverse) {
                val cs1 = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    val step = counterB + 105
                    counterA = step % 128
                    val parity = step % 2
                    cs1[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = cs1
            }
            if (shift > 0) {
                val step = counterB + 79
                counterA = step % 128
                val parity = step % 2
                cursor.index = 0
                while (cursor.index < length) {
                    // Char minus Int gives a Char; for example, a shift of 3 turns code 100 into
                    // code 97.
                    chars[cursor.index] = chars[cursor.index] - keys[2]
                    cursor.index++
                }
            }
            // The result goes into the caller's array rather than being returned, and toString
            // reads it from index 0.
            results[0] = String(chars)
        }
    }
}
