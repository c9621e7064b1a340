/*
 * Holds two Gson-mapped optional strings, appId and customDomainUrl, and gives them value
 * equality, a matching hash, two accessors and a text form. equals and hashCode use exactly these
 * two fields, so instances that compare equal also hash alike. toString joins the fields with two
 * pieces of text from the companion's decodeString. decodeString walks its input one character at
 * a time and gets indices and characters from methods resolved through
 * onSystemChangedTypeCameraTimeoutFaceInference. Most members also advance the shared companion
 * counters start and onRequestPermissionsResult, which stay in 0..127 because each update takes
 * modulo 128.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class isDestroyed {
    /**
     * Gson fills this from the JSON key customDomainUrl; nothing else in this class writes the
     * val, so it stays null unless deserialized.
     */
    @SerializedName("customDomainUrl")
    private val customDomainUrl: String? = null

    /**
     * Mapped from the JSON key appId; equals compares it first and hashCode weights it by 31.
     */
    @SerializedName("appId")
    private val appId: String? = null

    /**
     * Identity returns true at once; otherwise the other object must be an isDestroyed whose appId
     * and customDomainUrl both match, and Kotlin == counts two nulls as equal.
     */
    override fun equals(o: Any?): Boolean {
        val parity = 2 % 2
        if (this === o) {
            return true
        }
        if ((o is isDestroyed) == false) {
            val i = onRequestPermissionsResult + 47
            start = i % 128
            if (i % 2 != 0) {
                val quotient = 36 / 0
            }
            return false
        }
        // The type check above guarantees that this cast succeeds.
        val other = o as isDestroyed
        if (this.appId != other.appId) {
            return false
        }
        return if (customDomainUrl == other.customDomainUrl) {
            true
        } else {
            val i2 = start + 125
            onRequestPermissionsResult = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
            false
        }
    }

    /**
     * Combines the fields as 31 * hash(appId) + hash(customDomainUrl), with null counting as 0;
     * for example, both fields null gives 0 * 31 + 0 = 0.
     */
    override fun hashCode(): Int {
        val parity = 2 % 2
        val i = start + 119
        var i2 = i % 128
        onRequestPermissionsResult = i2
        if (i % 2 == 0) {
            throw NullPointerException()
        }
        val appIdHash: Int
        if (appId == null) {
            i2 += 31
            start = i2 % 128
            val i3 = i2 % 2
            appIdHash = 0
        } else {
            appIdHash = appId.hashCode()
        }
        val hashCode = appIdHash * 31
        // The also block only advances the counters and leaves the hash unchanged; a null
        // customDomainUrl falls through to 0.
        return hashCode + (customDomainUrl?.hashCode()?.also {
            val i4 = onRequestPermissionsResult + 83
            start = i4 % 128
            val i5 = i4 % 2
        } ?: 0)
    }

    /**
     * Produces head + appId + separator + customDomainUrl, where head and separator come back from
     * decodeString through its out array; String.plus writes a null field as the text null.
     */
    override fun toString(): String {
        val parity = 2 % 2
        val offsetBefore = TextUtils.getOffsetBefore("", 0)
        val prefixMask = (38289 - TextUtils.indexOf("", '0', 0)).toChar()
        val prefix = arrayOfNulls<Any>(1)
        decodeString(offsetBefore, "", prefixMask, "", "", prefix)
        // intern returns the pooled instance of the decoded text, so repeated calls share one
        // String object.
        val head = (prefix[0] as String).intern()
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // This is the sign of the clock reading minus one, so a positive reading gives 0.
        val separatorShift = (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1
        val separatorMask = ((ViewConfiguration.getPressedStateDuration() shr 16) + 57744).toChar()
        val separator = arrayOfNulls<Any>(1)
        decodeString(separatorShift, "", separatorMask, "", "", separator)
        val result = head + appId + (separator[0] as String).intern() + customDomainUrl + ""
        val i = start + 47
        onRequestPermissionsResult = i % 128
        if (i % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * appId comes from the even-parity branch; the trailing also only advances the counters and
     * does not change the result.
     */
    fun onSystemClosedCameraTimeoutSession(): String? {
        val parity = 2 % 2
        val i = Companion.onRequestPermissionsResult + 41
        Companion.start = i % 128
        return if (i % 2 == 0) this.appId else {
            throw NullPointerException()
        }.also {
            val i2 = Companion.onRequestPermissionsResult + 123
            Companion.start = i2 % 128
            val i3 = i2 % 2
        }
    }

    /**
     * Returns customDomainUrl unchanged; the counter updates around it have no effect on the
     * value.
     */
    fun onErrorAcessoBio(): String? {
        val parity = 2 % 2
        val i = Companion.start + 9
        Companion.onRequestPermissionsResult = i % 128
        val i2 = i % 2
        return this.customDomainUrl.also {
            val i3 = Companion.start + 9
            Companion.onRequestPermissionsResult = i3 % 128
            val i4 = i3 % 2
        }
    }

    companion object {
        /**
         * When decodeString forms each output character, this mask is XORed with each of the
         * companion fields AcessoBioListener, onSystemClosedCameraTimeoutSession and
         * onUserClosedCameraManually.
         */
        private const val KEY_MASK = 0x43bff2e9dd135d11L

        private var stringTable: ByteArray? = null
        private var stringTableOffset = 0

        /**
         * Companion initializers and init blocks run in textual order, so this runs after
         * stringTable and stringTableOffset get their defaults; above those declarations, their
         * initializers would reset the values to null and 0.
         */
        init {
            initStringTable()
        }

        /**
         * These counters are touched only by decodeString, and each update takes modulo 128.
         */
        private var decodeSeed = 0
        private var decodeState = 1
        private var start = 0
        private var onRequestPermissionsResult = 1
        private var AcessoBioListener = -3052246799595221510L
        private var onSystemClosedCameraTimeoutSession = -585933551
        private var onUserClosedCameraManually = '\u5d11'

        /**
         * Installs an empty table; reflectionName reads from it only when lengthParam makes the
         * result longer than one character.
         */
        private fun initStringTable() {
            stringTable = ByteArray(0)
            stringTableOffset = 56
        }

        // Builds a short name from the string table, used for reflective method lookups.
        private fun reflectionName(base: Short, offset: Int, lengthParam: Short): String {
            // The result has 1 - 2 * lengthParam bytes. The loop writes the running value, returns
            // once position reaches last, and otherwise adds the next table byte. Each call here
            // passes lengthParam 0, so bytes has size 1 and last is 0, and the method returns the
            // single character base + 112 without reading the table.
            var index = offset + 4
            val table = stringTable
            val doubled = lengthParam * 2
            var value = base + 112
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = 0
            // With no table, the starting value is recomputed from last and index instead of base.
            if (table == null) {
                value = last + index
            }
            while (true) {
                bytes[position] = value.toByte()
                val next = position + 1
                index++
                if (position == last) {
                    // Each byte is masked to 0..255 before it becomes a char, so bytes above 127
                    // map to chars 128..255 rather than to negative codes.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                value += table!![index]
                position = next
            }
        }

        // Decodes an obfuscated string and stores the result in out[0].
        private fun decodeString(
            shift: Int,
            encoded: String?,
            mask: Char,
            secondKey: String?,
            firstKey: String?,
            out: Array<Any?>
        ) {
            val parity = 2 % 2
            val i = decodeSeed + 33
            decodeState = i % 128
            if (i % 2 == 0) {
                throw NullPointerException()
            }
            // encoded, secondKey and firstKey must be non-null, because the !! checks below throw
            // on null.
            val first = firstKey?.toCharArray()
            val second: CharArray?
            if (secondKey != null) {
                second = secondKey.toCharArray()
                val i2 = decodeSeed + 99
                decodeState = i2 % 128
                val i3 = i2 % 2
            } else {
                second = null
            }
            val input = encoded?.toCharArray()
            // state keeps the loop index in AcessoBioListener and a character in
            // onSystemChangedTypeCameraTimeoutFaceInference, and it is passed to the reflective
            // calls.
            val state = setBioMaskView()
            // The keys are copied before the mask is XORed into firstCopy[0] and shift is added to
            // secondCopy[2], so the caller's strings are untouched; the copies need at least one
            // and three characters.
            val firstCopy = CharArray(first!!.size)
            val secondCopy = CharArray(second!!.size)
            System.arraycopy(first, 0, firstCopy, 0, first.size)
            System.arraycopy(second, 0, secondCopy, 0, second.size)
            firstCopy[0] = (firstCopy[0].code xor mask.code).toChar()
            secondCopy[2] = (secondCopy[2].code + shift.toChar().code).toChar()
            val output = CharArray(input!!.size)
            // Resetting the index makes the loop cover input from position 0; output has the same
            // length as input.
            state.AcessoBioListener = 0
            while (state.AcessoBioListener < input.size) {
                val firstIndex: Int
                val secondIndex: Int
                try {
                    val firstArgs = arrayOf<Any?>(state)
                    // Keyed lookup; on null, onSystemClosedCameraTimeoutSession resolves the
                    // Method from seeds computed with platform calls, a fixed key, a one-character
                    // name from reflectionName and an Object parameter type.
                    var firstMethod: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(1593636688)
                    if (firstMethod == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val seedChar = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val seedA = 35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        val seedB = KeyEvent.normalizeMetaState(0) + 4965
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        firstMethod = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            seedChar, seedA, seedB, -1260970119, false,
                            reflectionName(zero.toShort(), minusOne.toInt(), (minusOne + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // The static method receives state and returns an index into secondCopy; the
                    // second call below returns another index that is used in both copies.
                    firstIndex = (firstMethod as Method).invoke(null, *firstArgs) as Int
                    val secondArgs = arrayOf<Any?>(state)
                    var secondMethod: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-2126867306)
                    if (secondMethod == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val seedChar = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                        val seedA = 62 - TextUtils.getCapsMode("", 0, 0)
                        val seedB = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 4746
                        val one: Byte = 1
                        val minusOne = (-one).toByte()
                        secondMethod = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            seedChar, seedA, seedB, 1796308159, false,
                            reflectionName(one.toShort(), minusOne.toInt(), (minusOne + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    secondIndex = (secondMethod as Method).invoke(null, *secondArgs) as Int
                } catch (t: Throwable) {
                    // Reflection wraps the callee's exception in InvocationTargetException;
                    // rethrowing its cause surfaces the callee's own error, and t is the fallback
                    // when there is no cause.
                    throw t.cause ?: t
                }
                // firstCopy is indexed by position mod 4, so it must hold at least four
                // characters; for example, position 5 reads firstCopy[1].
                val product = firstCopy[state.AcessoBioListener % 4].code * 32718
                val secondChar = secondCopy[firstIndex]
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = secondChar.code
                    args[1] = product
                    args[0] = state
                    // The third method takes state, the product and the secondCopy character as
                    // Object, int, int, and its return value is discarded.
                    var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(554912296)
                    if (method == null) {
                        val seedChar = ((android.os.Process.myPid() shr 22) + 22348).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            seedChar,
                            46 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 6124,
                            -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val secondProduct = firstCopy[secondIndex].code * 32718
                val otherChar = secondCopy[firstIndex]
                val charValue: Char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = otherChar.code
                    args[0] = secondProduct
                    var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(881725981)
                    if (method == null) {
                        val seedChar = (53825 - ExpandableListView.getPackedPositionType(0L)).toChar()
                        val seedA = KeyEvent.getModifierMetaStateMask().toByte() + 69
                        val seedB = 3859 - TextUtils.indexOf("", "", 0, 0)
                        val minusOne: Byte = -1
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            seedChar, seedA, seedB, -559547852, false,
                            reflectionName((9).toShort(), minusOne.toInt(), (minusOne + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    // The fourth method maps secondProduct and the character to a new char, which
                    // replaces secondCopy[secondIndex].
                    charValue = (method as Method).invoke(null, *args) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                secondCopy[secondIndex] = charValue
                // Copies state's character into firstCopy so that later positions read it.
                firstCopy[secondIndex] = state.onSystemChangedTypeCameraTimeoutFaceInference
                val position = state.AcessoBioListener
                val current = input[state.AcessoBioListener]
                // Each output char is the updated key char XOR the input char, further XORed with
                // the three companion fields, each unmasked with KEY_MASK and narrowed to Int or
                // Char; the final toChar keeps only the low 16 bits.
                output[position] = ((firstCopy[secondIndex].code xor current.code).toLong()
                        xor (AcessoBioListener xor KEY_MASK)
                        xor (onSystemClosedCameraTimeoutSession.toLong() xor KEY_MASK).toInt().toLong()
                        xor (onUserClosedCameraManually.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong())
                    .toInt().toChar()
                state.AcessoBioListener++
            }
            // The result comes back through out[0] rather than as a return value, and callers cast
            // it to String.
            out[0] = String(output)
        }
    }
}
