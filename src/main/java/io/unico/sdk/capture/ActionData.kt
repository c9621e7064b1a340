/*
 * Holds one action string that Gson fills from the JSON key "action" and exposes it read-only,
 * with equality, hashing and text all based on that single value. Every member also updates two
 * counters in the companion object, tempIndex and tempSlot, through add-and-mod-128 steps whose
 * parity decides whether an exception is thrown. toString builds its prefix through decryptChars,
 * which runs each character through reflectively loaded helpers and then may rotate and reverse
 * the result. decodeLiteral supplies the text passed to the method loader. The counters are plain
 * static fields shared by all instances, with no locking.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/** The reflective method cache, under the name this file uses. */
private val listenerDelegate = MethodCache

class ActionData {
    /**
     * Filled by Gson from the "action" key and left null when that key is absent; only the action
     * getter reads it from outside the class.
     */
    @SerializedName("action")
    private var actionValue: String? = null

    val action: String?
        get() {
            // Parity guard: starting from tempIndex 0, first is 33 (odd, no throw) and tempSlot
            // becomes 33, then second becomes 56 and is stored in tempIndex (even, no throw). Any
            // even tempIndex gives an odd first and an even second, so both checks pass while
            // tempIndex stays even.
            val first = tempIndex + 33
            var second = first % 128
            tempSlot = second
            if (first % 2 == 0) {
                throw NullPointerException()
            }
            val value = actionValue
            second += 23
            tempIndex = second % 128
            if (second % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

    override fun equals(other: Any?): Boolean {
        // Every writer of tempSlot stores an even tempIndex plus an odd constant, so tempSlot
        // stays odd. Adding 101 then makes counter even and the check passes; for example,
        // tempSlot 1 gives 102.
        var slot = tempSlot
        val counter = slot + 101
        tempIndex = counter % 128
        if (counter % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        if (this === other) {
            slot += 115
            tempIndex = slot % 128
            return true
        }

        // Equality rests only on actionValue, so two instances that both hold null are equal.
        if (other !is ActionData) {
            return false
        } else {
            if (actionValue != other.actionValue) {
                return false
            } else {
                return true
            }
        }
    }

    override fun hashCode(): Int {
        val first = tempIndex + 57
        tempSlot = first % 128
        // Kotlin's hashCode on a nullable value returns 0 for null, which matches equals treating
        // two nulls as equal.
        val var10000: Int = actionValue.hashCode()
        // With an even tempIndex, second is odd, so the NullPointerException branch is skipped.
        val second = tempIndex + 119
        tempSlot = second % 128
        if (second % 2 == 0) {
            throw NullPointerException()
        }
        return var10000
    }

    override fun toString(): String {
        val shift = ExpandableListView.getPackedPositionChild(0L) + 10
        val length = 27 - TextUtils.getCapsMode("", 0, 0)
        val offset = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 239
        val output: Array<Any?> = arrayOfNulls<Any>(1)
        decryptChars(shift, "", length, false, offset, output)
        // The decoded prefix is interned and actionValue is appended; Kotlin string concatenation
        // renders a null value as the text "null".
        val text = (output[0] as String).intern() + actionValue + ""
        val counter = tempIndex + 121
        tempSlot = counter % 128
        return text
    }

    companion object {
        private var magicKey: Int
        private var decodeTable: ByteArray?
        private var decodeSeed: Int
        private var stateSeed: Int
        private var stateSlot: Int
        /**
         * Shared by all ActionData instances and rewritten on every getter, equals, hashCode and
         * toString call; the parity guards rely on tempIndex staying even and tempSlot staying
         * odd.
         */
        private var tempIndex: Int
        private var tempSlot: Int

        init {
            // decodeLiteral reads this table only when lengthUnits is above zero; every call shown
            // passes 0, so the table is never indexed.
            decodeTable = ByteArray(0)
            decodeSeed = 120
            stateSeed = 0
            stateSlot = 1
            tempIndex = 0
            tempSlot = 1
            // Passed as the second argument to the per-character helper in decryptChars.
            magicKey = 1068980658
        }

        // Decodes an encoded string into output[0]; each character goes through
        // reflectively loaded helpers that transform it and advance the state.
        private fun decryptChars(shift: Int, encrypted: String, targetSize: Int, shiftRight: Boolean, xorKey: Int, output: Array<Any?>) {
            // chars is indexed by state.index for each output position, so it must hold at least
            // targetSize characters.
            val chars: CharArray = encrypted.toCharArray()
            val state = CharDecodeState()
            var result = CharArray(targetSize)
            state.index = 0

            // The loop has no increment of its own; it ends only once the reflective call at the
            // bottom of each pass has moved state.index up to targetSize.
            while (true) {
                if (state.index >= targetSize) {
                    // Rotates left by shift: for targetSize 5, shift 2 and "abcde", the first 2
                    // chars move to the end, giving "cdeab". shift must not exceed targetSize, or
                    // the arraycopy bounds fail.
                    if (shift > 0) {
                        state.shift = shift
                        val copy = CharArray(targetSize)
                        System.arraycopy(result, 0, copy, 0, targetSize)
                        System.arraycopy(copy, 0, result, targetSize - state.shift, state.shift)
                        System.arraycopy(copy, state.shift, result, 0, targetSize - state.shift)
                    }

                    if (shiftRight) {
                        val reversed = CharArray(targetSize)
                        state.index = 0

                        // As in the main loop, state.index advances only through the reflective
                        // call on state, and each pass writes one mirrored position; for example,
                        // reversed[0] gets result[targetSize-1].
                        while (state.index < targetSize) {
                            reversed[state.index] = result[targetSize - state.index - 1]
                            try {
                                val args: Array<Any?> = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                // The method is first looked up by an integer key, and only a null
                                // result triggers loadMethod with the given parameter types. It is
                                // invoked with a null receiver, so it must be static.
                                var method: Any? = listenerDelegate.cachedMethod(470427367)
                                if (method == null) {
                                    method = listenerDelegate.loadMethod(
                                        (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                        56 - ImageFormat.getBitsPerPixel(0),
                                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 3572,
                                        -165556530,
                                        false,
                                        decodeLiteral(0, 0, 0),
                                        arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                                    )
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                // Reflection wraps failures in InvocationTargetException, so the
                                // cause is rethrown to surface the helper's own exception; a
                                // failure with no cause is rethrown as it is.
                                throw e.cause ?: e
                            }
                        }

                        val counter = stateSeed + 51
                        stateSlot = counter % 128
                        result = reversed
                    }

                    output[0] = String(result)
                    return
                }

                val counter = stateSeed + 113
                stateSlot = counter % 128
                state.current = chars[state.index]
                // Each encoded char is first offset by xorKey; the helper below then turns that
                // code, together with magicKey, into the final char for the same position.
                result[state.index] = (xorKey + state.current.code).toChar()
                val position = state.index
                val current = result[position]
                val key = magicKey
                val decoded: Char
                try {
                    val args: Array<Any?> = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = current.code
                    var method: Any? = listenerDelegate.cachedMethod(-800889433)
                    if (method == null) {
                        method = listenerDelegate.loadMethod(
                            (MotionEvent.axisFromString("") + 1).toChar(),
                            61 - (KeyEvent.getMaxKeyCode() shr 16),
                            1449 - TextUtils.indexOf("", '0'),
                            979930510,
                            false,
                            "",
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        )
                    }
                    decoded = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = decoded

                try {
                    val args: Array<Any?> = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method: Any? = listenerDelegate.cachedMethod(470427367)
                    if (method == null) {
                        val degrees: Double = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val sign = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                        method = listenerDelegate.loadMethod(
                            sign,
                            TextUtils.indexOf("", "") + 57,
                            3572 - View.resolveSize(0, 0),
                            -165556530,
                            false,
                            decodeLiteral(0, 0, 0),
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        /**
         * Builds lengthUnits*4+1 bytes. The first is seed*4+73 truncated to a byte, and each later
         * byte subtracts the next table byte from the running value, reading from offset
         * 4-startUnits*4. With lengthUnits 0, lastIndex is 0, so one byte is written and the
         * method returns before touching the table. Bytes map one-to-one to chars via ISO_8859_1.
         */
        private fun decodeLiteral(startUnits: Short, seed: Int, lengthUnits: Short): String {
            var value: Int = seed * 4 + 73
            var position: Int = 4 - startUnits * 4
            val lastIndex: Int = lengthUnits * 4
            val table: ByteArray? = decodeTable
            val bytes = ByteArray(lastIndex + 1)
            var index = 0
            // This runs only when no table is set: the value is lowered by the start offset, and
            // reading begins one byte later.
            if (table == null) {
                val next = position + 1
                value = -position + value
                position = next
            }

            while (true) {
                bytes[index] = value.toByte()
                val next: Int = index + 1
                if (index == lastIndex) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val delta = table!![position]
                position++
                value = -delta + value
                index = next
            }
        }
    }
}
