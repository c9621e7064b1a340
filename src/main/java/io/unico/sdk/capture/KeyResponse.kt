/*
 * Holds a key response that Gson fills from the JSON names expiresAt, expiresAtTimestamp, keyBody
 * and key, and exposes these four values through getters, equals, hashCode and toString. Every
 * public method also steps two shared companion counters, stateSeed and flagCounter, which stay in
 * 0..127 through % 128. toString builds its text from fragments produced by decode. decode
 * rewrites characters through helpers looked up by reflection, and decodeName supplies those
 * helpers' names from a byte table that is set when the companion initialises.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class KeyResponse {
    /**
     * Gson matches the annotation's JSON name, so the private field name can differ from it.
     */
    @SerializedName("expiresAt")
    private var expiresAtField: String? = null

    /**
     * Stays 0 when the JSON has no expiresAtTimestamp, because the class can be built with its
     * initial values and Gson leaves missing fields unset.
     */
    @SerializedName("expiresAtTimestamp")
    private var expiresAtTimestampField: Long = 0L

    @SerializedName("keyBody")
    private var keyBodyField: String? = null

    @SerializedName("key")
    private var keyField: String? = null

    /**
     * Returns expiresAtField. It first sets flagCounter to (stateSeed + 71) % 128, then sets
     * stateSeed to (flagCounter + 83) % 128. From the initial stateSeed of 0, flagCounter becomes
     * 71 and stateSeed becomes 154 % 128 = 26.
     */
    fun getExpiresAt(): String? {
        val i = 2 % 2
        val i2 = stateSeed + 71
        flagCounter = i2 % 128
        val counter = flagCounter
        val i3 = i2 % 2
        val str = expiresAtField
        val i4 = counter + 83
        stateSeed = i4 % 128
        if (i4 % 2 != 0) {
            val i5 = 27 / 0
        }
        return str
    }

    /**
     * Both counter steps start from stateSeed and write only flagCounter, so stateSeed is
     * unchanged and flagCounter ends at (stateSeed + 27) % 128.
     */
    fun getExpiresAtTimestamp(): Long {
        val i = 2 % 2
        val i2 = stateSeed + 111
        flagCounter = i2 % 128
        val i3 = i2 % 2
        val j = expiresAtTimestampField
        val i4 = stateSeed + 27
        flagCounter = i4 % 128
        val i5 = i4 % 2
        return j
    }

    /**
     * Like getExpiresAtTimestamp, this leaves stateSeed unchanged and ends with flagCounter at
     * (stateSeed + 29) % 128.
     */
    fun getKey(): String? {
        val i = 2 % 2
        val i2 = stateSeed + 95
        flagCounter = i2 % 128
        val i3 = i2 % 2
        val str = keyField
        val i4 = stateSeed + 29
        flagCounter = i4 % 128
        if (i4 % 2 == 0) {
            throw NullPointerException()
        }
        return str
    }

    /**
     * Sets stateSeed to (flagCounter + 111) % 128 before returning keyBodyField. From the initial
     * flagCounter of 1, stateSeed becomes 112.
     */
    fun getKeyBody(): String? {
        val i = 2 % 2
        val i2 = flagCounter + 111
        stateSeed = i2 % 128
        if (i2 % 2 != 0) {
            throw NullPointerException()
        }
        return keyBodyField
    }

    /**
     * Compares key, expiresAt, expiresAtTimestamp and keyBody in that order and returns at the
     * first mismatch.
     */
    override fun equals(obj: Any?): Boolean {
        val i = 2 % 2
        val counter = flagCounter
        val i2 = counter + 33
        stateSeed = i2 % 128
        if (i2 % 2 != 0) {
            throw NullPointerException()
        }
        if (this === obj) {
            val i7 = counter + 1
            stateSeed = i7 % 128
            return i7 % 2 == 0
        }
        // Any object that is not a KeyResponse, null included, is unequal.
        if (obj !is KeyResponse) {
            return false
        }
        val response = obj
        // Kotlin != on String? compares by equals and treats two nulls as equal, so fields that
        // are null on both sides match.
        if (keyField != response.keyField) {
            val i3 = flagCounter + 47
            stateSeed = i3 % 128
            val i4 = i3 % 2
            return false
        }
        if (expiresAtField != response.expiresAtField) {
            val i5 = flagCounter + 1
            stateSeed = i5 % 128
            return i5 % 2 != 0
        }
        if (expiresAtTimestampField != response.expiresAtTimestampField) {
            return false
        }
        if (keyBodyField != response.keyBodyField) {
            val i6 = flagCounter + 49
            stateSeed = i6 % 128
            return i6 % 2 != 0
        }
        return true
    }

    /**
     * Reads key, expiresAt and keyBody with !!, so any of them being null throws
     * NullPointerException. When stateSeed + 71 is odd, it combines the fields with the usual 31
     * multiplier: ((key*31 + expiresAt)*31 + timestamp)*31 + keyBody. With stateSeed 0 the sum is
     * 71, which is odd, so that formula applies.
     */
    override fun hashCode(): Int {
        val i = 2 % 2
        val i2 = stateSeed + 71
        flagCounter = i2 % 128
        val hashCode = (if (i2 % 2 == 0) ((((keyField!!.hashCode() % 21) shl expiresAtField!!.hashCode()) / 3) shl expiresAtTimestampField.hashCode()) - 86 else ((keyField!!.hashCode() * 31 + expiresAtField!!.hashCode()) * 31 + expiresAtTimestampField.hashCode()) * 31) + keyBodyField!!.hashCode()
        val i6 = stateSeed + 57
        flagCounter = i6 % 128
        val i7 = i6 % 2
        return hashCode
    }

    override fun toString(): String {
        val i = 2 % 2
        // Each decode offset comes from a platform call. elapsedRealtime is positive once the
        // device has booted, so its sign is 1 and this offset is 1 - 1 = 0.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val i1 = (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1
        val out = arrayOfNulls<Any>(1)
        decode("", i1, out)
        // intern returns the pooled instance of the decoded text.
        val prefix = (out[0] as String).intern()
        val str = keyField
        val i2 = ViewConfiguration.getScrollDefaultDelay() shr 16
        val out1 = arrayOfNulls<Any>(1)
        decode("", i2, out1)
        val afterKey = (out1[0] as String).intern()
        val str2 = expiresAtField
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val i3 = -1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
        val out2 = arrayOfNulls<Any>(1)
        decode("", i3, out2)
        val afterExpiresAt = (out2[0] as String).intern()
        val timestamp = expiresAtTimestampField
        // Color.alpha(0) reads the alpha byte of the colour int 0, which is 0.
        val alpha = Color.alpha(0)
        val out3 = arrayOfNulls<Any>(1)
        decode("", alpha, out3)
        // A null field shows up as the text null, because Kotlin string concatenation turns null
        // into that word.
        val result = prefix + str + afterKey + str2 + afterExpiresAt + timestamp + (out3[0] as String).intern() + keyBodyField + ""
        val i4 = flagCounter + 55
        stateSeed = i4 % 128
        if (i4 % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * Declared before the init block so that the field initialisers run first; companion
         * initialisers run in textual order, so the values set by initNameTable are not
         * overwritten.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        init {
            initNameTable()
        }

        private var decodeCounter = 0
        private var decodeSeed = 1
        private var stateSeed = 0
        private var flagCounter = 1
        /**
         * Used twice: XORed with a fixed constant to form the CharPermuter key, and passed
         * unchanged as the third argument of the per-character helper.
         */
        private var decodeKey = 2668323436674361711L

        // Decodes an encoded string through reflectively resolved helpers and stores it in out[0].
        private fun decode(encoded: String?, offset: Int, out: Array<Any?>) {
            val i = 2 % 2
            val i2 = decodeSeed + 25
            decodeCounter = i2 % 128
            val i3 = i2 % 2
            val encodedChars = encoded?.toCharArray()
            val state = DecodeState()
            // After permuting, the first four characters act as a repeating mask; they are never
            // rewritten and are dropped from the final string.
            val chars = CharPermuter.permute(decodeKey xor 0xb49b19d8221b95a1uL.toLong(), encodedChars, offset)
            state.index = 4
            while (state.index < chars.size) {
                state.offset = state.index - 4
                val position = state.index
                // Characters at index 4 and above are XORed with chars[index % 4]. Index 9, for
                // example, uses chars[1].
                val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
                val step = state.offset.toLong()
                val key = decodeKey
                val charValue = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = key
                    args[1] = step
                    args[0] = mixed
                    // MethodCache.lookup is tried first with a fixed id. Only on a miss is the
                    // helper resolved, from values computed by platform calls and a name from
                    // decodeName.
                    var method = MethodCache.lookup(661765659)
                    if (method == null) {
                        val c = View.combineMeasuredStates(0, 0).toChar()
                        val i4 = 43 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val i5 = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 4490
                        val b: Byte = 1
                        val b1 = (-b).toByte()
                        method = MethodCache.resolve(c, i4, i5, -849717710, false,
                            decodeName(b.toShort(), b1, (b1 + 1).toByte().toInt()),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE))
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps an error thrown by the invoked method, so the cause is
                    // rethrown when there is one.
                    throw e.cause ?: e
                }
                // The character is written back in place, so later steps see the replaced value,
                // while mask positions 0..3 stay as they were.
                chars[position] = charValue
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // Nothing else in the loop body changes state.index, so the loop ends only if
                    // this helper moves it forward.
                    var method = MethodCache.lookup(588104374)
                    if (method == null) {
                        val c = (View.MeasureSpec.makeMeasureSpec(0, 0) + 35722).toChar()
                        val i4 = 47 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val i5 = 4362 - KeyEvent.getDeadChar(0, 0)
                        val b: Byte = 0
                        val b1 = (b - 1).toByte()
                        method = MethodCache.resolve(c, i4, i5, -920245601, false,
                            decodeName(b.toShort(), b1, (b1 + 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val i4 = decodeSeed + 111
                decodeCounter = i4 % 128
                if (i4 % 2 != 0) {
                    val i5 = 5 % 4
                }
            }
            // Skips the four mask characters. This needs at least four characters, because a
            // shorter array gives a negative length.
            out[0] = String(chars, 4, chars.size - 4)
        }

        // Builds the name of a reflectively looked-up method from the name table.
        private fun decodeName(s: Short, b: Byte, i: Int): String {
            val bytes = nameBytes
            var i1 = s * 51 + 67
            val i2 = i * 3
            var i3 = b + 4
            // The output has 1 - 3*i bytes. Both callers pass i = 0, so the array holds one byte,
            // i4 is 0, and the loop returns after its first write without reading the table.
            val result = ByteArray(1 - i2)
            val i4 = 0 - i2
            var i5: Int
            // initNameTable assigns a non-null array, so once the companion has initialised, this
            // method takes the else branch.
            if (bytes == null) {
                i5 = 0
                i1 += -i4
            } else {
                i5 = 0
            }
            while (true) {
                result[i5] = i1.toByte()
                if (i5 == i4) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // Table reads start at index b + 5 and move one byte for each written position,
                // and the running value drops by each byte read.
                i3++
                val b1 = bytes!![i3]
                i5++
                i1 += -b1
            }
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 216
        }
    }
}
