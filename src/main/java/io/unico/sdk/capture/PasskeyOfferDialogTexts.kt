/*
 * Holds five passkey-offer dialog strings that Gson fills from the named JSON keys, with equality
 * over all five and a toString that joins them with separator text. The separators come from
 * decrypt, which runs a 16-round block routine over int pairs using subkeys produced by
 * transformKey. Both reach their per-round and per-entry steps through methods resolved by
 * ReflectionCache and invoked reflectively. decodeString builds a string argument for two of those
 * resolutions from encodedBytes. Exceptions thrown inside any reflected call are unwrapped and
 * rethrown as their cause.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import kotlin.math.sign

class PasskeyOfferDialogTexts {
    /**
     * Setters are private, so outside code can only read these; Gson assigns them by reflection
     * under each annotation's key, and a key absent from the JSON leaves the field null.
     */
    @SerializedName("Unico_passkey_offer_dialog_title")
    var title: String? = null
        private set

    @SerializedName("Unico_passkey_offer_dialog_dismiss_button")
    var dismissButton: String? = null
        private set

    @SerializedName("Unico_passkey_offer_dialog_message_2")
    var message2: String? = null
        private set

    @SerializedName("Unico_passkey_offer_dialog_confirm_button")
    var confirmButton: String? = null
        private set

    @SerializedName("Unico_passkey_offer_dialog_message_1")
    var message1: String? = null
        private set

    companion object {
        /**
         * Byte table that decodeString walks by position to build its bytes.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()
        /**
         * Raw key that transformKey maps entry by entry before decrypt uses the result as subkeys.
         */
        private val key: IntArray? = intArrayOf()

        // Decodes pairs of ints as 64-bit blocks with 16 rounds and two final subkeys.
        private fun decrypt(data: IntArray, length: Int): String {
            // state carries index, left and right across rounds and is also handed to both
            // reflected calls; output holds two chars per input int.
            val state = CipherState()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)
            // only the length of this first transformed copy is used
            val keyLength = transformKey(key)!!.size
            // Indices 0 to 15 feed the rounds and 16 and 17 the final XORs, so subkeys needs at
            // least 18 entries.
            val subkeys = IntArray(keyLength)
            System.arraycopy(transformKey(key), 0, subkeys, 0, keyLength)
            state.index = 0
            while (state.index < data.size) {
                // Each int is split into a high and a low 16-bit char and rejoined, so 0x00010002
                // gives block[0] 1, block[1] 2 and left (1 shl 16) + 2, the same int; right comes
                // from the next int, so data needs an even size.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Reversing here and again after the block means each block runs its rounds on the
                // reversed order, and the array is back in its original order before the next
                // block.
                BlockMixer.reverse(subkeys)
                for (round in 0 until 16) {
                    // Each round XORs a subkey into left, mixes it and takes the new right from
                    // the reflected round method, while the old right moves into left.
                    state.left = state.left xor subkeys[round]
                    val scrambled = BlockMixer.mix(state.left)
                    val roundValue = try {
                        // When lookup yields null for the id, load resolves the method from its
                        // packed arguments and parameter types; invoke then passes state as the
                        // three object arguments and the mixed value as the int.
                        var method = ReflectionCache.lookup(1241352016)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val nanos = SystemClock.elapsedRealtimeNanos()
                            method = ReflectionCache.load(
                                (13175 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar(),
                                nanos.sign + 53,
                                2166 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                -1546227847,
                                false,
                                "",
                                arrayOf<Class<*>>(
                                    Any::class.java,
                                    Int::class.javaPrimitiveType!!,
                                    Any::class.java,
                                    Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, state, scrambled, state, state) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps a target's exception in InvocationTargetException,
                        // so its cause is rethrown; a failure without a cause, such as a bad cast,
                        // is rethrown as is.
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = roundValue
                }
                // Swapping the halves back undoes the last round's swap before subkeys 16 and 17
                // are XORed in.
                val temp = state.left
                state.left = state.right
                state.right = temp
                state.right = state.right xor subkeys[16]
                state.left = state.left xor subkeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(subkeys)
                // The four chars land at index*2, so each pair of input ints maps to four output
                // chars in the same order.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                // moves the state on to the next block
                try {
                    // Only the two reflected calls receive state, so the while loop relies on them
                    // to move state.index forward.
                    var method = ReflectionCache.lookup(-1891696890)
                    if (method == null) {
                        method = ReflectionCache.load(
                            (ExpandableListView.getPackedPositionGroup(0L) + 6146).toChar(),
                            44 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 5659,
                            1695881007,
                            false,
                            decodeString(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are returned; a length past output.size makes the String
            // constructor throw.
            return String(output, 0, length)
        }

        // Maps every key entry through a reflected int-to-int method.
        private fun transformKey(source: IntArray?): IntArray? {
            // A null key yields null, which makes the !! in decrypt throw; otherwise result keeps
            // the source size and order.
            if (source == null) return null
            val result = IntArray(source.size)
            for (index in source.indices) {
                result[index] = try {
                    // The lookup is repeated for every entry, so load runs only while the id still
                    // yields null.
                    var method = ReflectionCache.lookup(-774790108)
                    if (method == null) {
                        method = ReflectionCache.load(
                            ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            42 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            ExpandableListView.getPackedPositionChild(0L) + 5043,
                            1006259213,
                            false,
                            decodeString(0, 0, 1),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, source[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return result
        }

        /**
         * Builds 1 - 2*lengthSeed bytes: the first is 120 - 3*initial and each later one adds the
         * next table entry, read from index 4 - 3*tableOffset onward; lengthSeed -1 gives three
         * bytes, stopping when index reaches 2.
         */
        private fun decodeString(tableOffset: Short, lengthSeed: Byte, initial: Int): String {
            val table = encodedBytes
            var value = 120 - initial * 3
            val doubled = lengthSeed * 2
            var position = 3 - tableOffset * 3
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            // A null table only shifts the start value by last; the loop finishes without reading
            // the table just when last is 0.
            if (table == null) {
                value = last + value
            }
            var index = 0
            while (true) {
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // each byte becomes one char with a zero high byte
                    return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
                position++
                value += table!![position]
                index = next
            }
        }
    }

    /**
     * True for the same instance, or for another PasskeyOfferDialogTexts whose five fields all
     * match by ==, so two all-null instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other ->
                true

            other is PasskeyOfferDialogTexts ->
                when {

                    title != other.title ->
                        false

                    message1 != other.message1 ->
                        false

                    message2 != other.message2 ->
                        false

                    confirmButton != other.confirmButton ->
                        false

                    dismissButton != other.dismissButton ->
                        false

                    else -> true

                }

            else ->
                false
        }
    }

    /**
     * Hashes the same five fields as equals with multiplier 31 and 0 for null, so equal objects
     * hash alike and an all-null instance hashes to 0.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (message1?.hashCode() ?: 0)
        result = 31 * result + (message2?.hashCode() ?: 0)
        result = 31 * result + (confirmButton?.hashCode() ?: 0)
        result = 31 * result + (dismissButton?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Each decrypt call gives fixed-length separator text before a field: a touch slop under
        // 256 shifts to 0 for length 40, Color.argb(0, 0, 0, 0) and Color.blue(0) are 0 for
        // lengths 29, makeMeasureSpec(0, 0) is 0 for 34; intern returns the pooled copy.
        return decrypt(intArrayOf(), (ViewConfiguration.getWindowTouchSlop() shr 8) + 40).intern() +
                this.title +
                decrypt(intArrayOf(), Color.argb(0, 0, 0, 0) + 29).intern() +
                this.message1 +
                decrypt(intArrayOf(), 29 - Color.blue(0)).intern() +
                this.message2 +
                decrypt(intArrayOf(), 34 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern() +
                this.confirmButton +
                decrypt(intArrayOf(), 34 - KeyEvent.getDeadChar(0, 0)).intern() +
                this.dismissButton +
                ")"
    }
}
