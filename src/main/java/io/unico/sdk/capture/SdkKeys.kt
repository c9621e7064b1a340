/*
 * Holds three keys that Gson reads from JSON through the SerializedName fields, and exposes them
 * through plain getters, with equality and hashing over all three. toString builds readable text
 * by asking the companion's decryptString for three labels, each chosen by a requested length, and
 * joining them with the key values. decryptString first maps a stored int table through a method
 * resolved by reflection. It then runs each pair of input ints through sixteen Feistel rounds
 * keyed by that table, writing four chars per pair. buildString supplies the name text for some of
 * those lookups by running a subtraction chain over keyBytes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class SdkKeys {

    /**
     * Gson fills these fields by the JSON names given in the annotations, so the Kotlin property
     * names can change without affecting parsing, but the annotation values cannot.
     */
    @SerializedName("productionKey")
    private var productionKey: ProductionKeyData? = null

    @SerializedName("publicKey")
    private var publicKey: String? = null

    @SerializedName("deviceKey")
    private var deviceKey: String? = null

    /**
     * Returns the stored productionKey object unchanged, with no transformation; it is null when
     * the JSON lacked the field.
     */
    fun decode(): ProductionKeyData? {
        return productionKey
    }

    fun getDeviceKey(): String? {
        return deviceKey
    }

    fun getPublicKey(): String? {
        return publicKey
    }

    /**
     * Instances match only when all three fields match under Kotlin ==, which calls equals on each
     * field and treats two nulls as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkKeys) return false

        if (productionKey != other.productionKey) return false
        if (deviceKey != other.deviceKey) return false
        if (publicKey != other.publicKey) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the three field hashes in field order with multiplier 31; for example, hashes
        // 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        var result = productionKey!!.hashCode()
        result = 31 * result + deviceKey!!.hashCode()
        result = 31 * result + publicKey!!.hashCode()
        return result
    }

    override fun toString(): String {
        // Each label comes back through a one-slot array, because decryptString delivers its text
        // by writing result[0].
        val prefix = arrayOfNulls<Any>(1)
        // Color.blue(0) is 0, so the requested length here is 38.
        decryptString(intArrayOf(), Color.blue(0) + 38, prefix)
        val head = (prefix[0] as String).intern()
        val production = productionKey.toString()

        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val deviceLabel = arrayOfNulls<Any>(1)
        // elapsedRealtimeNanos counts from boot, so its sign term is 1 once the clock has
        // advanced, which makes the length 12.
        decryptString(
            intArrayOf(),
            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 11,
            deviceLabel
        )
        val middle = (deviceLabel[0] as String).intern()
        val device = deviceKey

        val publicLabel = arrayOfNulls<Any>(1)
        decryptString(intArrayOf(), Process.getGidForName("") + 13, publicLabel)

        // Labels and values are joined in order; a null key field appears as the text null through
        // string concatenation.
        return head + production + middle + device + (publicLabel[0] as String).intern() + publicKey + ")"
    }

    companion object {
        /**
         * Source bytes for buildString; each output byte after the first is the previous one minus
         * the next entry here.
         */
        private val keyBytes: ByteArray? = byteArrayOf()

        /**
         * Ints that decryptString maps through the reflective method to form the round-key table.
         */
        private val encodedInts: IntArray? = intArrayOf()

        /**
         * Produces 1 - 4*keyLength bytes, starting from 120 - 3*ivOffset and reading keyBytes from
         * index headerSize*2+4 onward; for example, keyLength -1 gives scaledLength -4, lastIndex
         * 4 and five output bytes.
         */
        private fun buildString(keyLength: Byte, ivOffset: Short, headerSize: Byte): String {
            var keyIndex = headerSize * 2 + 4
            val source = keyBytes
            val scaledLength = keyLength * 4
            var keyOffset = 120 - ivOffset * 3
            val output = ByteArray(1 - scaledLength)
            val lastIndex = 0 - scaledLength
            var index = 0

            if (source == null) {
                keyOffset = lastIndex + -keyIndex
                keyIndex++
            }

            while (true) {
                // The running value is written before the end check, so lastIndex+1 bytes are
                // filled, and no subtraction happens after the last write.
                output[index] = keyOffset.toByte()
                if (index == lastIndex) {
                    // Each byte becomes the char with the same low eight bits.
                    return String(output, Charsets.ISO_8859_1)
                }
                keyOffset += -source!![keyIndex]
                keyIndex++
                index++
            }
        }

        // Decodes pairs of ints as 16-round Feistel blocks; the round helpers are resolved reflectively.
        private fun decryptString(
            keys: IntArray,
            length: Int,
            result: Array<Any?>
        ) {
            val state = BlockState()
            val quadChars = CharArray(4)
            // Each input int contributes two 16-bit chars, so the output capacity is twice
            // keys.size.
            val shorts = CharArray(keys.size * 2)

            var first = encodedInts
            if (first != null) {
                val mapped = IntArray(first.size)
                for (j in first.indices) {
                    val value = first[j]
                    mapped[j] = try {
                        // The method is fetched from MethodCache by id and is resolved only on a
                        // miss; the same id serves both table passes.
                        var method = MethodCache.lookup(-774790108)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            method = MethodCache.resolve(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                                TextUtils.lastIndexOf("", '0', 0, 0) + 43,
                                ExpandableListView.getPackedPositionType(0L) + 5042,
                                1006259213,
                                false,
                                buildString(0, 1, 0),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by its target, so the cause is
                        // rethrown to surface the underlying failure.
                        throw e.cause ?: e
                    }
                }
                first = mapped
            }

            // The table size comes from the first mapped pass; the second mapped pass is then
            // copied into bytes up to that size.
            val keyCount = first!!.size
            val bytes = IntArray(keyCount)

            var second = encodedInts
            if (second != null) {
                val mapped = IntArray(second.size)
                for (j in second.indices) {
                    val value = second[j]
                    mapped[j] = try {
                        var method = MethodCache.lookup(-774790108)
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            method = MethodCache.resolve(
                                (TextUtils.indexOf("", '0') + 1).toChar(),
                                (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 41,
                                5042 - ExpandableListView.getPackedPositionGroup(0L),
                                1006259213,
                                false,
                                buildString(0, 1, 0),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                second = mapped
            }

            // bytes is the working round-key table read by every block; it needs at least 18
            // entries, because the rounds use indices 0 to 15 and whitening uses 16 and 17.
            System.arraycopy(second, 0, bytes, 0, keyCount)

            state.index = 0

            // Each block reads keys[index] and keys[index+1], so an odd trailing int has no
            // partner.
            while (state.index < keys.size) {
                // Each int is split into high and low 16-bit chars, which are then reassembled
                // into the two 32-bit halves A and D.
                quadChars[0] = (keys[state.index] shr 16).toChar()
                quadChars[1] = keys[state.index].toChar()
                quadChars[2] = (keys[state.index + 1] shr 16).toChar()
                quadChars[3] = keys[state.index + 1].toChar()

                state.hashStateA = (quadChars[0].toInt() shl 16) + quadChars[1].toInt()
                state.hashStateD = (quadChars[2].toInt() shl 16) + quadChars[3].toInt()

                // BlockMixer.reverse is applied to the shared table before and after the rounds,
                // and the next block starts from whatever state that pair of calls leaves.
                BlockMixer.reverse(bytes)

                // In each round the left half is XORed with round key j and passed through
                // BlockMixer.mix. The result is combined with the state by the reflective method,
                // and the halves then swap.
                for (j in 0 until 16) {
                    state.hashStateA = state.hashStateA xor bytes[j]
                    val roundValue = BlockMixer.mix(state.hashStateA)

                    val mixed = try {
                        var method = MethodCache.lookup(1241352016)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            method = MethodCache.resolve(
                                (13175 - View.MeasureSpec.getSize(0)).toChar(),
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 53,
                                KeyEvent.getModifierMetaStateMask().toByte() + 2167,
                                -1546227847,
                                false,
                                "",
                                arrayOf<Class<*>?>(
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, state, roundValue, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    state.hashStateA = state.hashStateD
                    state.hashStateD = mixed
                }

                // This swap undoes the final round's exchange before whitening, as the Feistel
                // output ordering requires.
                val tempState = state.hashStateA
                state.hashStateA = state.hashStateD
                state.hashStateD = tempState

                // Table entries 16 and 17 whiten the two halves after the rounds.
                state.hashStateD = state.hashStateD xor bytes[16]
                state.hashStateA = state.hashStateA xor bytes[16 + 1]

                // The halves are split back into four 16-bit chars in the order A-high, A-low,
                // D-high, D-low.
                quadChars[0] = (state.hashStateA ushr 16).toChar()
                quadChars[1] = state.hashStateA.toChar()
                quadChars[2] = (state.hashStateD ushr 16).toChar()
                quadChars[3] = state.hashStateD.toChar()

                BlockMixer.reverse(bytes)

                // Chars are written at 2*index, which lines up with two chars per input int.
                shorts[2 * state.index] = quadChars[0]
                shorts[2 * state.index + 1] = quadChars[1]
                shorts[2 * state.index + 2] = quadChars[2]
                shorts[2 * state.index + 3] = quadChars[3]

                // Advances the block position held in the state.
                try {
                    var method = MethodCache.lookup(-1891696890)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        method = MethodCache.resolve(
                            (6145 - TextUtils.lastIndexOf("", '0')).toChar(),
                            44 - TextUtils.indexOf("", "", 0, 0),
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 5658,
                            1695881007,
                            false,
                            buildString(0, 0, 0),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Only the first length chars become the result, so length must not exceed shorts.size
            // or the String constructor throws.
            result[0] = String(shorts, 0, length)
        }
    }
}
