/*
 * Holds three strings as a value type whose equality and hash cover all three parts, exposes only
 * the second part, and prints all three in toString between labels produced at run time by
 * decodeString. decodeString turns its character inputs into a string through a keyed
 * per-character loop. Each step of that loop is a method found through ReflectionCache and invoked
 * with one shared CipherState. decodeName builds the name strings for those lookups from the
 * companion key bytes. The instance methods advance the companion counters flagA and flagB, and
 * decodeString advances stateA and stateB, so all instances share these counters.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Immutable once built: the three parts are set only by the constructor, and no method reassigns
 * them.
 */
class ThreePartValue(
    firstPart: String,
    secondPart: String,
    thirdPart: String,
) {
    /**
     * Compared first in equals and mixed into hashCode and toString; it has no accessor of its
     * own.
     */
    private val firstPart: String = firstPart

    /**
     * The only part with a public accessor, secondPart().
     */
    private val secondPart: String = secondPart

    private val thirdPart: String = thirdPart

    /**
     * Returns the stored second part; the arithmetic around it only moves flagA and flagB through
     * values below 128 and does not change the result.
     */
    fun secondPart(): String {
        val i = 2 % 2
        val counter = flagA + 41
        val updated = counter % 128
        flagB = updated
        val parity = counter % 2
        val value = this.secondPart
        val next = updated + 107
        flagA = next % 128
        val nextParity = next % 2
        return value
    }

    /**
     * After the counter step, this checks identity, then type, then the three parts in order, and
     * returns false at the first part that differs; null is not a ThreePartValue, so it yields
     * false at the type check.
     */
    override fun equals(other: Any?): Boolean {
        val i = 2 % 2
        val counter = flagB + 79
        flagA = counter % 128
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
        if (this === other) {
            return true
        }
        if (other !is ThreePartValue) {
            return false
        }
        // String != is structural here, so two instances built from equal but distinct string
        // objects compare equal.
        if (this.firstPart != other.firstPart) {
            return false
        }
        if (this.secondPart != other.secondPart) {
            val next = flagA + 75
            flagB = next % 128
            val parity = next % 2
            return false
        }
        if (this.thirdPart != other.thirdPart) {
            val next = flagA + 109
            flagB = next % 128
            if (next % 2 == 0) {
                val fault = 89 / 0
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val hash: Int
        val i = 2 % 2
        // The branch follows the parity of flagA + 17; with flagA at 0 the counter is 17, which is
        // odd, so the multiply-by-31 branch runs.
        val counter = flagA + 17
        flagB = counter % 128
        if (counter % 2 == 0) {
            hash = (((this.firstPart.hashCode() shr 59) / this.secondPart.hashCode()) % 122) ushr thirdPart.hashCode()
        } else {
            // Combines the part hashes in order; for example, part hashes 1, 2 and 3 give
            // (1*31+2)*31+3 = 1026, so swapping two parts usually changes the hash.
            hash = (firstPart.hashCode() * 31 + secondPart.hashCode()) * 31 + thirdPart.hashCode()
        }
        val next = flagA + 31
        flagB = next % 128
        val parity = next % 2
        return hash
    }

    /**
     * Builds label1 + firstPart + label2 + secondPart + label3 + thirdPart, with each label taken
     * from a decodeString call and interned so repeated calls share one String instance per
     * distinct label.
     */
    override fun toString(): String {
        val i = 2 % 2
        val firstSeed = Color.argb(0, 0, 0, 0)
        val firstMask = View.getDefaultSize(0, 0).toChar()
        // decodeString reports through slot 0 of this array, which must hold a non-null String
        // afterwards or the cast below throws.
        val arrayOfNulls = arrayOfNulls<Any>(1)
        decodeString(firstSeed, "", firstMask, "", "", arrayOfNulls)
        val firstLabel = (arrayOfNulls[0] as String).intern()
        val firstPart = this.firstPart
        val secondSeed = android.os.Process.getGidForName("") - 520973919
        val secondMask = (MotionEvent.axisFromString("") + 1).toChar()
        val arrayOfNulls2 = arrayOfNulls<Any>(1)
        decodeString(secondSeed, "", secondMask, "", "", arrayOfNulls2)
        val secondLabel = (arrayOfNulls2[0] as String).intern()
        val str = this.secondPart
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val i2 = elapsedRealtime.compareTo(0L) - 1
        val thirdMask = (30749 - TextUtils.getOffsetBefore("", 0)).toChar()
        val arrayOfNulls3 = arrayOfNulls<Any>(1)
        decodeString(
            i2,
            "",
            thirdMask,
            "",
            "",
            arrayOfNulls3
        )
        val s2 = firstLabel + firstPart + secondLabel + str + (arrayOfNulls3[0] as String).intern() + this.thirdPart + ""
        val counter = flagA + 85
        flagB = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return s2
    }

    companion object {
        /**
         * stateA and stateB are advanced only inside decodeString; every update takes modulo 128
         * of a non-negative sum, which keeps them within 0 to 127.
         */
        private var stateA = 0
        private var stateB = 1
        /**
         * flagA and flagB do the same for the instance methods and are shared by every
         * ThreePartValue.
         */
        private var flagA: Int = 0
        private var flagB = 1

        /**
         * The decodeString loop XORs each of these three masks with the same 64-bit constant and
         * folds the results into every output character.
         */
        private var maskLong = -1997337239553993543L
        private var maskInt = -585933551
        private var maskChar = '\u5d11'

        private var keySeed: Int = 0

        /**
         * Byte source that decodeName reads at increasing positions; init sets it to an empty
         * array.
         */
        private var key: ByteArray? = null

        init {
            ThreePartValue.key = byteArrayOf()
            ThreePartValue.keySeed = 154
        }

        // Decodes an obfuscated string and stores it in wrapperString[0].
        private fun decodeString(
            str: Int,
            offset: String?,
            capacity: Char,
            deviceData: String?,
            prefix: String?,
            wrapperString: Array<Any?>,
        ) {
            // prefix seeds the first working array, deviceData seeds the second, and offset is the
            // data decoded one char per pass; all three must be non-null, or the !! checks below
            // throw NullPointerException.
            val i = 2 % 2
            var counter = stateA
            val entry = counter + 85
            stateB = entry % 128
            val entryParity = entry % 2
            val deviceDataCharArray: CharArray?
            if (prefix != null) {
                counter += 111
                stateB = counter % 128
                if (counter % 2 == 0) {
                    deviceDataCharArray = prefix.toCharArray()
                    val fault = 7 / 0
                } else {
                    deviceDataCharArray = prefix.toCharArray()
                }
            } else {
                deviceDataCharArray = null
            }
            val prefixCharArray: CharArray? = deviceData?.toCharArray()
            val offsetCharArray: CharArray?
            if (offset != null) {
                val step = stateA + 9
                stateB = step % 128
                val stepParity = step % 2
                offsetCharArray = offset.toCharArray()
            } else {
                offsetCharArray = null
            }
            // CipherState holds the loop position in index and a char in value; it is passed to
            // every reflective step, and the loop reads state.value back after the update step.
            val state = CipherState()

            // Working copies leave the caller's strings untouched; prefix needs at least one char
            // and deviceData at least three for the two single-char tweaks below.
            val firstApi = deviceDataCharArray!!.size
            val clientCapableSDKs = CharArray(firstApi)

            val sdkMinVersion = prefixCharArray!!.size
            val machineVersion = CharArray(sdkMinVersion)

            System.arraycopy(deviceDataCharArray, 0, clientCapableSDKs, 0, firstApi)
            System.arraycopy(prefixCharArray, 0, machineVersion, 0, sdkMinVersion)
            // toChar keeps the low 16 bits, so this XOR and the addition on the next line wrap
            // around instead of failing.
            clientCapableSDKs[0] = (clientCapableSDKs[0].code xor capacity.code).toChar()
            machineVersion[2] = (machineVersion[2].code + str.toChar().code).toChar()

            val secondApi = offsetCharArray!!.size
            val result = CharArray(secondApi)
            state.index = 0
            val loopEntry = stateB + 71
            stateA = loopEntry % 128
            val loopEntryParity = loopEntry % 2

            // Runs once per char of offset, so the output has exactly that length; state.index is
            // the loop counter and rises only at the end of each pass.
            while (state.index < secondApi) {
                val step = stateA + 83
                stateB = step % 128
                val stepParity = step % 2
                val firstIndex: Int
                val secondIndex: Int
                try {
                    // Each step method is looked up by an integer id and, on a miss, resolved from
                    // a key char, a length, an offset, an id and a name from decodeName; it is
                    // invoked with a null receiver, so it must be static.
                    var method = ReflectionCache.getCachedMethod(1593636688)
                    if (method == null) {
                        val keyChar = (android.os.Process.getGidForName("") + 1).toChar()
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val keyLength = 36 - elapsedCpuTime.compareTo(0L)
                        val keyOffset = 4965 - TextUtils.getCapsMode("", 0, 0)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = ReflectionCache.resolveMethod(
                            keyChar, keyLength, keyOffset, -1260970119, false,
                            decodeName(b.toInt(), b1.toInt(), b1.toShort()), arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // firstIndex and secondIndex come from two separate steps given the same
                    // state; they index the working arrays, so they must fall inside them or the
                    // access throws.
                    firstIndex = (method as Method).invoke(null, state) as Int
                    var secondMethod = ReflectionCache.getCachedMethod(-2126867306)
                    if (secondMethod == null) {
                        val keyChar = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val keyLength = elapsedRealtime.compareTo(0L) + 61
                        val keyOffset = 4745 - android.os.Process.getGidForName("")
                        val b: Byte = 0
                        val b1: Byte = b
                        secondMethod = ReflectionCache.resolveMethod(
                            keyChar, keyLength, keyOffset, 1796308159, false,
                            decodeName(b.toInt(), b1.toInt(), (b1 + 1).toByte().toShort()), arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    secondIndex = (secondMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException;
                    // rethrowing the cause surfaces the step's own exception, and an exception
                    // without a cause is rethrown as is.
                    throw e.cause ?: e
                }
                // state.index % 4 cycles over positions 0 to 3; for example, index 6 reads
                // position 2, so prefix must be long enough for every position reached.
                val scaled = clientCapableSDKs[state.index % 4].code * 32718
                val keyValue = machineVersion[firstIndex]
                try {
                    // The update step receives the state and two ints; its return value is
                    // ignored, and the loop then reads state.value.
                    val args = arrayOfNulls<Any>(3)
                    args[2] = keyValue.code
                    args[1] = scaled
                    args[0] = state
                    var method = ReflectionCache.getCachedMethod(554912296)
                    if (method == null) {
                        method = ReflectionCache.resolveMethod(
                            (22348 - TextUtils.getTrimmedLength("")).toChar(),
                            46 - View.combineMeasuredStates(0, 0),
                            KeyEvent.getModifierMetaStateMask().toByte() + 6126, -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // A char code is at most 65535, and 65535 * 32718 = 2,144,174,130, just below
                // Int.MAX_VALUE, so this product never overflows.
                val secondScaled = clientCapableSDKs[secondIndex].code * 32718
                val secondKeyValue = machineVersion[firstIndex]
                val charValue: Char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = secondKeyValue.code
                    args[0] = secondScaled
                    var method = ReflectionCache.getCachedMethod(881725981)
                    if (method == null) {
                        val keyChar = (53824 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        val keyLength = 68 - (android.os.Process.myPid() shr 22)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val keyOffset = 3859 - packedPositionForGroup.compareTo(0L)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = ReflectionCache.resolveMethod(
                            keyChar, keyLength, keyOffset, -559547852, false,
                            decodeName(b.toInt(), b1.toInt(), (b1.toInt() or 9).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    // The cast requires the step to return a boxed Character.
                    charValue = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both working arrays are rewritten at secondIndex, so later passes see the
                // updated values.
                machineVersion[secondIndex] = charValue
                clientCapableSDKs[secondIndex] = state.value
                val index = state.index
                val dataChar = offsetCharArray[state.index]
                // The output char is the working char at secondIndex XOR the input char, further
                // XORed with each mask after that mask is XORed with the shared constant; the long
                // is then cut to Int and to Char, which keeps the low 16 bits.
                result[index] = ((clientCapableSDKs[secondIndex].code xor dataChar.code).toLong() xor
                        (maskLong xor 0x43bff2e9dd135d11L) xor
                        (maskInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                        (maskChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }

            // Hands back exactly one char per char of offset through slot 0.
            wrapperString[0] = String(result)
        }

        // Builds a short name from the key bytes for the reflective lookups.
        private fun decodeName(first: Int, second: Int, seed: Short): String {
            // The output is 1 - 3*second bytes long, and the first byte is seed + 112; each later
            // byte subtracts the key byte at the next position, starting at 4 - 3*first. When
            // second is 0, last is also 0, so the loop stores one byte and returns before reading
            // the key.
            var value = seed + 112
            val bytes = key
            val scaled = second * 3
            var position = 3 - first * 3
            val output = ByteArray(1 - scaled)
            val last = 0 - scaled
            var outIndex: Int
            if (bytes == null) {
                outIndex = 0
                value = position + -value
            } else {
                outIndex = 0
            }
            while (true) {
                position++
                output[outIndex] = value.toByte()
                if (outIndex == last) {
                    // java.lang.String(bytes, 0) sets the high byte of each char to 0, so each
                    // byte becomes one char in the range 0 to 255.
                    return java.lang.String(output, 0).toString()
                }
                outIndex++
                value += -bytes!![position]
            }
        }
    }
}
