/*
 * Holds an immutable entry made of a name, a map of arbitrary attributes and a map of string
 * attributes, with value-based equality, hashing and a text form. Each accessor, and each of
 * equals, hashCode and toString, updates the companion counters primaryCounter and
 * secondaryCounter before returning. Those counters are shared by every instance, so these calls
 * change class-wide state even though the entry's own fields never change. toString builds its
 * literal pieces at run time through the companion decode routine. decode applies a character
 * transform and then calls two reflectively resolved methods for each character, and buildName
 * supplies the names used for that resolution.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * The name is passed to the NamedEntry constructor and also kept here, where name(), equals,
 * hashCode and toString read it.
 */
class NamedMapEntry(
    private val name: String,
    private val attributes: Map<String, Any>,
    private val stringAttributes: Map<String, String>
) : NamedEntry(name) {
    /**
     * Sets primaryCounter to (secondaryCounter + 43) % 128. From the initial secondaryCounter of 1
     * the step is 44, which is even, so the parity check passes and the stored name is returned.
     */
    override fun name(): String {
        val zero = 2 % 2
        val step = secondaryCounter + 43
        primaryCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return name
    }

    /**
     * Returns the attribute map reference held by the entry. secondaryCounter is written twice on
     * the way, and its final value is (primaryCounter + 61) % 128.
     */
    fun attributes(): Map<String, Any> {
        val zero = 2 % 2
        val current = primaryCounter
        val step = current + 87
        secondaryCounter = step % 128
        val parity = step % 2
        val result = this.attributes
        val nextStep = current + 61
        secondaryCounter = nextStep % 128
        val nextParity = nextStep % 2
        return result
    }

    /**
     * Writes secondaryCounter as (primaryCounter + 85) % 128, then primaryCounter as that result
     * plus 41, modulo 128. From the initial primaryCounter of 0 this gives 85 and then 126, which
     * is even, so the map is returned.
     */
    fun stringAttributes(): Map<String, String> {
        val zero = 2 % 2
        val step = primaryCounter + 85
        secondaryCounter = step % 128
        val next = secondaryCounter
        val parity = step % 2
        val result = this.stringAttributes
        val nextStep = next + 41
        primaryCounter = nextStep % 128
        if (nextStep % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Two entries are equal only when other is also a NamedMapEntry and name, attributes and
     * stringAttributes all match with ==, which for the maps means structural Map equality. An
     * identical reference short-circuits to true, and each mismatch path only advances a counter
     * before returning false.
     */
    override fun equals(other: Any?): Boolean {
        val zero = 2 % 2
        if (this === other) {
            return true
        }
        val step: Int
        if (other !is NamedMapEntry) {
            step = primaryCounter + 49
            secondaryCounter = step % 128
        } else {
            if (name == other.name) {
                if (attributes == other.attributes) {
                    if (stringAttributes != other.stringAttributes) {
                        return false
                    }
                    return true
                }
                step = secondaryCounter + 53
                primaryCounter = step % 128
            } else {
                val current = primaryCounter
                val firstStep = current + 3
                secondaryCounter = firstStep % 128
                val firstParity = firstStep % 2
                step = current + 89
                secondaryCounter = step % 128
            }
        }
        val parity = step % 2
        return false
    }

    /**
     * Combines the three field hashes with the usual 31 multiplier, so entries that equals accepts
     * hash alike. For example, hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        val zero = 2 % 2
        val step = primaryCounter + 107
        secondaryCounter = step % 128
        val parity = step % 2
        val result = (name.hashCode() * 31 + attributes.hashCode()) * 31 + stringAttributes.hashCode()
        val nextStep = secondaryCounter + 21
        primaryCounter = nextStep % 128
        val nextParity = nextStep % 2
        return result
    }

    /**
     * Joins a decoded prefix, the name, a decoded separator, the attribute map text, a second
     * decoded separator and the string-attribute map. Each literal comes from decode with an empty
     * input and an offset taken from a platform call.
     */
    override fun toString(): String {
        val zero = 2 % 2
        val offset = -TextUtils.lastIndexOf("", '0')
        val prefixOut = arrayOfNulls<Any>(1)
        decode("", offset, prefixOut)
        // intern() makes each decoded piece share the pooled String instance with equal literals.
        val prefix = (prefixOut[0] as String).intern()
        val currentName = name
        val separatorOffset = -TextUtils.lastIndexOf("", '0', 0, 0)
        val separatorOut = arrayOfNulls<Any>(1)
        decode("", separatorOffset, separatorOut)
        val separator = (separatorOut[0] as String).intern()
        val attributesText = attributes.toString()
        val secondSeparatorOffset = -MotionEvent.axisFromString("")
        val secondSeparatorOut = arrayOfNulls<Any>(1)
        decode("", secondSeparatorOffset, secondSeparatorOut)
        val text = prefix + currentName + separator + attributesText + (secondSeparatorOut[0] as String).intern() + stringAttributes + ""
        val step = primaryCounter + 67
        secondaryCounter = step % 128
        val parity = step % 2
        return text
    }

    companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed: Int = 72

        // Counters that steer the decoding and accessor control flow
        private var decodePrimaryCounter: Int = 0
        private var decodeSecondaryCounter: Int = 1
        private var primaryCounter: Int = 0
        private var secondaryCounter: Int = 1
        /**
         * keySeed is combined by xor with a fixed constant before going to CharPermuter.permute,
         * and is also passed unchanged as the third argument of the per-character method.
         */
        private var keySeed: Long = 8356174863903324200L

        // Decodes an encoded string and stores the result in out[0]
        private fun decode(encoded: String?, offset: Int, out: Array<Any?>) {
            val zero = 2 % 2
            // From the initial decodeSecondaryCounter of 1 the step is 76, which is even, so
            // decoding proceeds.
            val step = decodeSecondaryCounter + 75
            decodePrimaryCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val chars = encoded?.toCharArray()
            val state = DecoderState()
            // The first four characters of the permuted array act as a rotating key. The loop
            // starts at index 4, xors each later character with the one at index % 4, and the
            // final String leaves those four out.
            val decoded = CharPermuter.permute(keySeed xor 0xb49b19d8221b95a1uL.toLong(), chars, offset)
            state.index = 4
            val startStep = decodeSecondaryCounter + 63
            decodePrimaryCounter = startStep % 128
            val startParity = startStep % 2
            while (state.index < decoded.size) {
                // position is the zero-based index within the payload, that is, index minus the
                // four key characters.
                state.position = state.index - 4
                val target = state.index
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val position = state.position.toLong()
                val seed = keySeed
                try {
                    val charArgs = arrayOfNulls<Any>(3)
                    charArgs[2] = seed
                    charArgs[1] = position
                    charArgs[0] = mixed
                    // The decoding methods are resolved reflectively and cached by key
                    var charMethod: Any? = MethodCache.find(661765659)
                    if (charMethod == null) {
                        // The resolve arguments are built from platform calls plus fixed numbers,
                        // and the method name comes from buildName.
                        val c = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                        val nameLength = 43 - Color.argb(0, 0, 0, 0)
                        val nameOffset = (ViewConfiguration.getScrollBarSize() shr 8) + 4491
                        val b: Byte = 0
                        val b1: Byte = b
                        charMethod = MethodCache.resolve(c, nameLength,
                                nameOffset, -849717710, false, buildName(b.toShort(), b1.toShort(), (b1 + 1).toByte()),
                                arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE))
                    }
                    // The resolved method is static, since it is invoked with a null receiver, and
                    // takes three longs: the xored character code, the payload position and
                    // keySeed. Its Char result overwrites the slot in place.
                    val charValue = (charMethod as Method).invoke(null, *charArgs) as Char
                    decoded[target] = charValue
                    val stateArgs = arrayOfNulls<Any>(2)
                    stateArgs[1] = state
                    // The second method receives the same DecoderState object twice. Nothing else
                    // in this loop changes state.index, so the loop can only end if this call
                    // moves it forward.
                    stateArgs[0] = state
                    var stateMethod: Any? = MethodCache.find(588104374)
                    if (stateMethod == null) {
                        val c = (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 35722).toChar()
                        val nameLength = 47 - TextUtils.getCapsMode("", 0, 0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val nameOffset = 4363 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                        val b: Byte = 0
                        val b1: Byte = b
                        stateMethod = MethodCache.resolve(c, nameLength,
                                nameOffset, -920245601, false, buildName(b.toShort(), b1.toShort(), b1),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (stateMethod as Method).invoke(null, *stateArgs)
                } catch (e: Throwable) {
                    // Reflection wraps failures in InvocationTargetException, so the cause is
                    // rethrown when present to surface the underlying exception.
                    throw e.cause ?: e
                }
            }
            // Leaves out the four leading key characters, so a permuted array of length 4 yields
            // an empty string. An array shorter than four makes this constructor throw.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        /**
         * Produces 1 - lengthSeed*4 characters. The first character is valueSeed*51 + 67 stored as
         * a byte, and each later one adds the next byte of nameBytes, starting at index 4 -
         * indexSeed*3. With zero length and index seeds, as in both calls above, the length is 1,
         * so one byte is stored and the method returns before reading nameBytes.
         */
        private fun buildName(lengthSeed: Short, indexSeed: Short, valueSeed: Byte): String {
            val length = 1 - lengthSeed * 4
            val bytes = nameBytes
            var index = 4 - indexSeed * 3
            var value = valueSeed * 51 + 67
            val result = ByteArray(length)
            var pos: Int
            if (bytes == null) {
                value += length
                index++
                pos = 0
            } else {
                pos = 0
            }
            while (true) {
                val next = pos + 1
                result[pos] = value.toByte()
                if (next == length) {
                    // Each byte is masked to 0..255 and widened straight to a char, so no charset
                    // is involved.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                // The !! means a null nameBytes fails here once a second character is needed.
                value += bytes!![index]
                index++
                pos = next
            }
        }
    }
}
