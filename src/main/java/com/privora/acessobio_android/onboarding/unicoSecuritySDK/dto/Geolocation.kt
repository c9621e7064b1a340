/*
 * Holds one latitude/longitude pair and provides data-class style accessors, destructuring, copy,
 * equality, hashing and a text form. The companion object keeps mutable counters (counterA/B and
 * stateA/B) that are shared by all instances, and instance methods rewrite them modulo 128, so a
 * call on one instance changes the state that later calls on every instance see. toString is the
 * only caller of decryptString. decryptString alone calls unscrambleString and looks up methods
 * through MethodCache.
 */
package com.privora.acessobio_android.onboarding.unicoSecuritySDK.dto

import android.text.AndroidCharacter
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.unico.sdk.capture.CharPermuter
import io.unico.sdk.capture.CipherState
import io.unico.sdk.capture.MethodCache
import java.lang.reflect.Method

/**
 * Both coordinates are private, so callers read them through getLatitude/getLongitude or by
 * destructuring.
 */
class Geolocation(private val latitude: Double, private val longitude: Double) {
    companion object {
        private var encodedData: ByteArray? = null
        private var encodedSeed: Int = 0
        private var counterA: Int = 0
        private var counterB: Int = 0
        private var stateA: Int = 0
        private var stateB: Int = 0
        /**
         * This key is mixed into the permutation in decryptString and passed to every
         * per-character method call.
         */
        private var sessionKey: Long = 0L

        /**
         * Runs once, when the companion is first used; stateA 0 and stateB 1 are the starting
         * values used in the traces below.
         */
        init {
            encodedData = byteArrayOf()
            encodedSeed = 228
            counterA = 0
            counterB = 1
            stateA = 0
            stateB = 1
            sessionKey = 745552867891023812L
        }

        // Decodes an obfuscated string literal and stores the result in results[0].
        private fun decryptString(text: String?, offset: Int, results: Array<Any?>) {
            val index = 2 % 2
            counterB = (counterA + 109) % 128
            val chars = (if (counterB % 2 == 0) {
                (91 / 0).let { text?.toCharArray() }
            } else {
                text?.toCharArray()
            })
            val intent = CipherState()
            // The first four permuted characters act as a key block: each later character is
            // combined with decoded[position % 4], and the block is cut off at the end.
            val decoded = CharPermuter.permute(0xb49b19d8221b95a1uL.toLong() xor sessionKey, chars, offset)
            intent.position = 4
            // Positions start at 4, so a six-character array is handled at positions 4 and 5, with
            // offsets 0 and 1.
            while (intent.position < decoded.size) {
                intent.offset = intent.position - 4
                val index = intent.position
                val xored = (decoded[intent.position].code xor decoded[intent.position % 4].code).toLong()
                val keyOffset = intent.offset.toLong()
                val sessionKey1 = sessionKey
                var error: Throwable?
                var charValue = ' '
                try {
                    // Looks up the cached method by its id and loads it on a miss. It is then
                    // called with the combined character code, the offset and the session key, and
                    // returns the replacement character.
                    charValue = ((MethodCache.find(661765659) ?: MethodCache.load(AndroidCharacter.getMirror('0') - 48, 43 - (ViewConfiguration.getScrollDefaultDelay() shr 16), 4491 - (ViewConfiguration.getJumpTapTimeout() shr 16), -849717710, false, unscrambleString((-1).toShort(), ((-1) + 1).toByte().toInt(), (0).toShort()), arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java))) as Method).invoke(null, xored, keyOffset, sessionKey1) as Char
                    error = null
                } catch (e: Throwable) {
                    error = e
                }
                if (error == null) {
                    decoded[index] = charValue
                    try {
                        ((MethodCache.find(588104374) ?: run {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            MethodCache.load(((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 35721).toChar(), 47 - KeyEvent.getDeadChar(0, 0), 4362 - (KeyEvent.getMaxKeyCode() shr 16), -920245601, false, unscrambleString((-1).toShort(), ((-1) + 1).toByte().toInt(), (1).toShort()), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }) as Method).invoke(null, intent, intent)
                    } catch (e: Throwable) {
                        // Reflective calls wrap the errors they raise, so the underlying cause is
                        // rethrown when there is one and callers see the original exception.
                        error = e
                        val cause = error.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw error
                    }
                } else {
                    val cause = error.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw error
                }
            }
            // Drops the four-character key block. The text is stored in results[0] because the
            // method has no return value.
            String(decoded, 4, decoded.size - 4).also { counterA = (counterB + 105) % 128; if (counterA % 2 != 0) { throw NullPointerException() }; results[0] = it }
        }

        // Builds a short name from the encoded byte table, one byte per step.
        private fun unscrambleString(first: Short, count: Int, second: Short): String {
            // The output length is count*4+1. With count 0, the loop stores only the starting
            // accumulator and returns one character without reading the byte table.
            var pos = first + 4
            var acc = 118 - second * 51
            val total = count * 4 + 1
            val bytes = encodedData
            val out = ByteArray(total)
            var n: Int
            if (bytes == null) {
                n = 0
                acc += pos
            } else {
                n = 0
            }
            while (true) {
                val next = n + 1
                out[n] = acc.toByte()
                pos++
                if (next == total) {
                    return out.toString(Charsets.ISO_8859_1)
                }
                // Each further character is a running sum of table bytes, cut to a byte and read
                // as ISO-8859-1.
                acc += bytes!![pos]
                n = next
            }
        }

    }

    /**
     * Trace from the initial state (stateA 0): check is 89, stateB becomes 89, and because 89 is
     * odd the latitude is returned.
     */
    fun getLatitude(): Double {
        val current = stateA
        stateB = (current + 25) % 128
        val latitude = this.latitude
        val check = current + 89
        stateB = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
        return latitude
    }

    /**
     * Reads stateA without changing it and leaves stateB at (stateA + 87) % 128, which is 87 from
     * the initial state.
     */
    fun getLongitude(): Double {
        val current = stateA
        stateB = (current + 45) % 128
        val longitude = this.longitude
        stateB = (current + 87) % 128
        return longitude
    }

    /**
     * Trace from stateB 1: stateA becomes 116, check is 143, stateB becomes 15, and because 143 is
     * odd the latitude is returned.
     */
    operator fun component1(): Double {
        stateA = (stateB + 115) % 128
        val latitude = this.latitude
        val check = stateA + 27
        stateB = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
        return latitude
    }

    /**
     * Trace from stateB 1: stateA becomes 40, which is even, so the longitude is returned and
     * stateB ends at 53.
     */
    operator fun component2(): Double {
        stateA = (stateB + 39) % 128
        val longitude = this.longitude
        if (stateA % 2 != 0) {
            35 / 0
        }
        stateB = (stateA + 13) % 128
        return longitude
    }

    /**
     * The defaults keep the current values, so copy(latitude = x) replaces only the latitude.
     */
    fun copy(latitude: Double = this.latitude, longitude: Double = this.longitude): Geolocation {
        val geolocation = Geolocation(latitude, longitude)
        stateB = (stateA + 107) % 128
        return geolocation
    }

    override fun equals(other: Any?): Boolean {
        stateB = (stateA + 107) % 128
        val result = stateB % 2
        return if (this === other) {
            stateA = (stateB + 85) % 128
            val parity = stateA % 2
            true
        } else {
            if (other !is Geolocation) {
                false
            } else {
                // Double.compareTo treats NaN as equal to NaN and 0.0 as different from -0.0,
                // unlike ==.
                if (latitude.compareTo(other.latitude) != 0) {
                    false
                } else {
                    if (longitude.compareTo(other.longitude) != 0) {
                        stateA = (stateB + 21) % 128
                        stateA % 2 != 0
                    } else {
                        true
                    }
                }
            }
        }
    }

    override fun hashCode(): Int {
        stateA = (stateB + 123) % 128
        val result = stateA % 2
        // Combines the hashes as latitude*31 + longitude. Double.hashCode agrees with compareTo
        // equality, so pairs that equals accepts hash alike.
        return (latitude.hashCode() * 31 + longitude.hashCode()).also { stateA = (stateB + 59) % 128; if (stateA % 2 != 0) { throw NullPointerException() } }
    }

    override fun toString(): String {
        val index = 2 % 2
        val first = arrayOfNulls<Any>(1)
        // The first decoded piece goes before the latitude, and the second goes between the
        // latitude and the longitude.
        decryptString("", 1 + ExpandableListView.getPackedPositionGroup(0L), first)
        // intern returns the pooled canonical instance of the decoded text.
        val prefix = (first[0] as String).intern()
        val second = arrayOfNulls<Any>(1)
        decryptString("", 1 - (ViewConfiguration.getJumpTapTimeout() shr 16), second)
        return "$prefix$latitude${(second[0] as String).intern()}$longitude".also { stateB = (stateA + 21) % 128; if (stateB % 2 == 0) { 30 / 0 } }
    }
}
