/*
 * Holds an immutable name and string value with equality over both fields, a hash and a text form.
 * Every accessor, and each of equals, hashCode and toString, first advances the companion counters
 * primaryCounter and secondaryCounter, which all instances share. toString gets its literal pieces
 * from decode. decode transforms a character array, fills each character after the first four
 * through two reflectively resolved static methods, and drops the four leading key characters from
 * the result. buildName supplies the names for that resolution.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * The name is both handed to NamedEntry and kept here for name(), equals, hashCode and toString.
 */
class NamedValueEntry(private val name: String, private val value: String) : NamedEntry(name) {
    /**
     * Sets primaryCounter to (secondaryCounter + 15) % 128. From the initial 1 the step is 16,
     * which is even, so the stored name is returned directly.
     */
    override fun name(): String {
        val zero = 2 % 2
        val step = secondaryCounter + 15
        primaryCounter = step % 128
        val parity = step % 2
        val result = this.name
        if (parity != 0) {
            val trap = 68 / 0
        }
        return result
    }

    /**
     * Writes secondaryCounter = (primaryCounter + 119) % 128 and then primaryCounter = that result
     * plus 5, modulo 128. From 0 these are 119 and then 124.
     */
    fun value(): String {
        val zero = 2 % 2
        val step = primaryCounter + 119
        secondaryCounter = step % 128
        val next = secondaryCounter
        val parity = step % 2
        val result = this.value
        val nextStep = next + 5
        primaryCounter = nextStep % 128
        val nextParity = nextStep % 2
        return result
    }

    /**
     * Entries match only when other is a NamedValueEntry with an equal name and an equal value.
     * Before that check, primaryCounter takes (secondaryCounter + 13) % 128, which from the
     * initial 1 is 14 and passes the parity test.
     */
    override fun equals(other: Any?): Boolean {
        val zero = 2 % 2
        val step = secondaryCounter + 13
        primaryCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        if (this === other) {
            return true
        }
        if (other !is NamedValueEntry) {
            return false
        }
        val exitStep: Int
        // A name mismatch and a value mismatch each pick a different counter step, but both end in
        // false.
        if (name != other.name) {
            exitStep = secondaryCounter + 21
        } else {
            if (value == other.value) {
                val matchStep = secondaryCounter + 17
                primaryCounter = matchStep % 128
                if (matchStep % 2 != 0) {
                    val trap = 6 / 0
                }
                return true
            }
            exitStep = secondaryCounter + 99
        }
        primaryCounter = exitStep % 128
        val parity = exitStep % 2
        return false
    }

    /**
     * The branch depends on the parity of primaryCounter + 91. From the initial 0 the step is 91,
     * which is odd, and selects name hash * 31 + value hash; for example, hashes 2 and 5 give 67.
     */
    override fun hashCode(): Int {
        val zero = 2 % 2
        val step = primaryCounter + 91
        secondaryCounter = step % 128
        val result = if (step % 2 == 0) {
            (name.hashCode() + 88) / value.hashCode()
        } else {
            name.hashCode() * 31 + value.hashCode()
        }
        val nextStep = primaryCounter + 125
        secondaryCounter = nextStep % 128
        val parity = nextStep % 2
        return result
    }

    /**
     * Builds prefix + name + separator + value, with the two literals coming from decode on empty
     * input. PointF.length(0, 0) is 0, so the first offset is 1 - 0 = 1.
     */
    override fun toString(): String {
        val zero = 2 % 2
        val length = PointF.length(0.0f, 0.0f)
        val offset = 1 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        val prefixOut = arrayOfNulls<Any>(1)
        decode("", offset, prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val currentName = this.name
        val separatorOffset = 1 - KeyEvent.normalizeMetaState(0)
        val separatorOut = arrayOfNulls<Any>(1)
        decode("", separatorOffset, separatorOut)
        val text = prefix + currentName + (separatorOut[0] as String).intern() + value + ""
        // The text is returned only when primaryCounter + 9 is odd.
        val step = primaryCounter + 9
        secondaryCounter = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return text
    }

    companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed: Int = 218

        // Counters that steer the decoding and accessor control flow
        private var decodePrimaryCounter: Int = 0
        private var decodeSecondaryCounter: Int = 1
        private var primaryCounter: Int = 0
        private var secondaryCounter: Int = 1
        /**
         * keySeed is xored with the same fixed constant before CharPermuter.permute and is passed
         * unchanged to the per-character method.
         */
        private var keySeed: Long = -8008738857250783982L

        // Decodes an encoded string and stores the result in out[0]
        private fun decode(encoded: String?, offset: Int, out: Array<Any?>) {
            val zero = 2 % 2
            // From the initial decodeSecondaryCounter of 1 the step is 114, which is even, so
            // decoding continues.
            val step = decodeSecondaryCounter + 113
            decodePrimaryCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val chars = encoded?.toCharArray()
            val state = DecoderState()
            // As in the loop below, characters from index 4 on are each xored with the key
            // character at index % 4, and the first four are dropped from the result.
            val decoded = CharPermuter.permute(keySeed xor 0xb49b19d8221b95a1uL.toLong(), chars, offset)
            state.index = 4
            while (state.index < decoded.size) {
                // Each pass sets decodePrimaryCounter from decodeSecondaryCounter + 71. At its
                // end, decodeSecondaryCounter is set from decodePrimaryCounter + 9, so the pair
                // changes once per character.
                val loopStep = decodeSecondaryCounter + 71
                decodePrimaryCounter = loopStep % 128
                val loopParity = loopStep % 2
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
                        val c = (android.os.Process.getGidForName("") + 1).toChar()
                        val nameLength = 43 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        val nameOffset = Drawable.resolveOpacity(0, 0) + 4491
                        val b: Byte = 0
                        val b1: Byte = b
                        charMethod = MethodCache.resolve(c, nameLength,
                                nameOffset, -849717710, false, buildName(b.toShort(), b1.toInt(), (b1 + 1).toByte()),
                                arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE))
                    }
                    // The static method takes the xored code, the payload position and keySeed as
                    // longs, and its Char result replaces the character in place.
                    val charValue = (charMethod as Method).invoke(null, *charArgs) as Char
                    decoded[target] = charValue
                    val stateArgs = arrayOfNulls<Any>(2)
                    stateArgs[1] = state
                    stateArgs[0] = state
                    // The same DecoderState is passed as both arguments. The loop only advances if
                    // this call moves state.index forward.
                    var stateMethod: Any? = MethodCache.find(588104374)
                    if (stateMethod == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val c = (35721
                                - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar()
                        val nameLength = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 47
                        val nameOffset = TextUtils.getTrimmedLength("") + 4362
                        val b: Byte = 0
                        val b1: Byte = b
                        stateMethod = MethodCache.resolve(c, nameLength,
                                nameOffset, -920245601, false, buildName(b.toShort(), b1.toInt(), b1),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (stateMethod as Method).invoke(null, *stateArgs)
                } catch (e: Throwable) {
                    // The reflective call wraps errors in InvocationTargetException, so its cause
                    // is rethrown when there is one.
                    throw e.cause ?: e
                }
                val nextStep = decodePrimaryCounter + 9
                decodeSecondaryCounter = nextStep % 128
                val nextParity = nextStep % 2
            }
            // The first four key characters are left out. Fewer than four characters make this
            // constructor throw.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        /**
         * Here the first argument shifts the start index (3 - indexSeed*4) and the second sets the
         * length (1 - lengthSeed*3). The loop stops when pos reaches last = -lengthSeed*3, so zero
         * seeds produce exactly one character without reading nameBytes.
         */
        private fun buildName(indexSeed: Short, lengthSeed: Int, valueSeed: Byte): String {
            val scaled = lengthSeed * 3
            var index = 3 - indexSeed * 4
            var value = valueSeed * 51 + 67
            val bytes = nameBytes
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var pos: Int
            if (bytes == null) {
                pos = 0
                value = last + value
            } else {
                pos = 0
            }
            while (true) {
                // index is incremented before any read, so the first byte of nameBytes used is at
                // the start index plus one.
                index++
                result[pos] = value.toByte()
                if (pos == last) {
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                pos++
                value += bytes!![index]
            }
        }
    }
}
