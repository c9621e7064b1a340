/*
 * Holds five ints as an immutable value with accessors, equality, hashing and a labelled text
 * form. Every method also advances two shared companion counters, evenCounter and oddCounter,
 * whose parity checks guard each return. toString gets its labels from decryptString, which maps
 * symbolTable and seedValue through reflected methods from MethodCache before decoding a payload
 * back to front. buildMemberName supplies the member names that MethodCache.resolve needs.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

// Holds five int values; the labels used by toString are decoded at run time.
class IntQuintuple(
    private val firstValue: Int,
    private val secondValue: Int,
    private val thirdValue: Int,
    private val fourthValue: Int,
    private val fifthValue: Int,
) {
    /**
     * Returns firstValue; from evenCounter 0, oddCounter ends as 93, and the check sees 93, which
     * is odd, so nothing is thrown.
     */
    fun first(): Int {
        val counter = evenCounter
        oddCounter = (counter + 109) % 128
        val result = firstValue
        val next = counter + 93
        oddCounter = next % 128
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    /**
     * Returns secondValue; from oddCounter 1, step is 8, so evenCounter becomes 8 and oddCounter
     * becomes 45, which is odd, so no exception.
     */
    fun second(): Int {
        val step = oddCounter + 7
        val counter = step % 128
        evenCounter = counter
        val result = secondValue
        val next = counter + 37
        oddCounter = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Returns thirdValue; an odd oddCounter plus 21 is even, so the step % 2 != 0 branch is not
     * taken.
     */
    fun third(): Int {
        val step = oddCounter + 21
        evenCounter = step % 128
        val result = thirdValue
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    /**
     * Same shape as first(): reads evenCounter, writes oddCounter twice, and returns fourthValue
     * when counter + 53 is odd.
     */
    fun fourth(): Int {
        val counter = evenCounter
        oddCounter = (counter + 97) % 128
        val result = fourthValue
        val next = counter + 53
        oddCounter = next % 128
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    /**
     * Returns fifthValue after the same counter steps as first(), with offsets 113 and 57.
     */
    fun fifth(): Int {
        val counter = evenCounter
        oddCounter = (counter + 113) % 128
        val result = fifthValue
        val next = counter + 57
        oddCounter = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Interleaves five decoded labels with the five values in field order; each label is interned,
     * so repeated calls share one String instance per distinct label.
     */
    override fun toString(): String {
        val text = buildString {
            // keyLength is 127 shifted by a platform value; decryptString adds it to each payload
            // byte to pick the table entry.
            append(decryptString(
                null,
                127 - (ViewConfiguration.getTouchSlop() shr 8),
                null,
                "",
            ).intern())
            append(firstValue)
            append(decryptString(
                null,
                127 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                null,
                "",
            ).intern())
            append(secondValue)
            append(decryptString(
                null,
                127 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                null,
                "",
            ).intern())
            append(thirdValue)
            append(decryptString(
                null,
                127 + (android.os.Process.myTid() shr 22),
                null,
                "",
            ).intern())
            append(fourthValue)
            append(decryptString(
                null,
                127 - TextUtils.getOffsetBefore("", 0),
                null,
                "",
            ).intern())
            append(fifthValue)
            append("")
        }
        // The counter is updated only after the text is built, so a throw inside decryptString
        // leaves oddCounter unchanged.
        val step = evenCounter + 95
        oddCounter = step % 128
        return text
    }

    /**
     * Compares fields in order and stops at the first mismatch; true needs all five equal and the
     * final even-counter check to pass.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is IntQuintuple) {
            return false
        }
        val step: Int
        if (firstValue != other.firstValue) {
            step = oddCounter + 59
        } else {
            if (secondValue != other.secondValue) {
                return false
            }
            if (thirdValue != other.thirdValue) {
                step = oddCounter + 23
            } else {
                if (fourthValue != other.fourthValue) {
                    return false
                }
                if (fifthValue == other.fifthValue) {
                    val next = evenCounter + 123
                    oddCounter = next % 128
                    if (next % 2 == 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    return true
                }
                step = oddCounter + 27
            }
        }
        // Only the mismatch branches that set step reach here; the second- and fourth-field
        // mismatches return false without touching evenCounter.
        evenCounter = step % 128
        return false
    }

    /**
     * Standard 31-multiplier fold, where Integer.hashCode(x) is x; for values 1, 2, 3, 4, 5 it
     * gives 33, 1026, 31810, then 986115. Larger values wrap silently in Int arithmetic.
     */
    override fun hashCode(): Int {
        val step = oddCounter + 111
        evenCounter = step % 128
        val result = (((Integer.hashCode(firstValue) * 31 +
                Integer.hashCode(secondValue)) * 31 +
                Integer.hashCode(thirdValue)) * 31 +
                Integer.hashCode(fourthValue)) * 31 +
                Integer.hashCode(fifthValue)
        val next = oddCounter + 121
        evenCounter = next % 128
        return result
    }

    companion object {
        /**
         * Source bytes that buildMemberName adds up to form names; as declared it is empty but not
         * null.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        // Counters that only feed checks which never fire: the even ones stay even, the odd ones odd.
        private var decodeEvenCounter = 0
        private var decodeOddCounter = 1
        private var evenCounter = 0
        private var oddCounter = 1

        /**
         * Symbols indexed by payload values; decryptString works on a mapped copy and leaves this
         * array unchanged.
         */
        private var symbolTable = charArrayOf()
        /**
         * Passed through a reflected method to get the amount subtracted from every decoded char.
         */
        private var seedValue = 1164478404
        /**
         * Selects the plainString path when useStartPath is false.
         */
        private var useEndPath = true
        /**
         * As declared this is true, so decryptString takes the byte path and needs a non-null
         * encryptedString, since payload!! throws otherwise.
         */
        private var useStartPath = true

        private fun decryptString(
            plainString: String?,
            keyLength: Int,
            payloadInt: IntArray?,
            encryptedString: String?,
        ): String {
            // decodeEvenCounter stays even, so entry is odd and the NullPointerException is not
            // thrown.
            val entry = decodeEvenCounter + 73
            var parity = entry % 128
            decodeOddCounter = parity
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            var payload: ByteArray? = null
            if (encryptedString != null) {
                parity += 101
                decodeEvenCounter = parity % 128
                payload = (encryptedString as java.lang.String).getBytes("")
            }
            var payloadByte: CharArray? = null
            // plainString is only read by the useEndPath branch; the even-check throw here mirrors
            // the others.
            if (plainString != null) {
                val check = decodeEvenCounter + 69
                decodeOddCounter = check % 128
                if (check % 2 == 0) {
                    plainString.toCharArray()
                    throw NullPointerException()
                }
                payloadByte = plainString.toCharArray()
            }
            val draw = DecodeState()

            // Each table entry is mapped through a method resolved by reflection.
            var table = symbolTable
            // Each symbol is passed as its char code to a one-int method, and its Char result
            // fills the new table.
            val copy = CharArray(table.size)
            for (i in copy.indices) {
                val symbol = table[i]
                copy[i] = try {
                    val args = arrayOf<Any?>(symbol.code)
                    // lookup is tried first; resolve runs only when it returns null, with a name
                    // from buildMemberName and a single int parameter.
                    var method: Any? = MethodCache.lookup(956828070)
                    if (method == null) {
                        val typeChar = (Color.rgb(0, 0, 0) + 16777216).toChar()
                        val nameLength = 57 - Color.argb(0, 0, 0, 0)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val nameOffset = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 3572
                        val zeroByte: Byte = 0
                        val minusOneByte = (zeroByte - 1).toByte()
                        method = MethodCache.resolve(
                            typeChar, nameLength, nameOffset, -752623217, false,
                            buildMemberName(zeroByte.toShort(), minusOneByte, (minusOneByte + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Integer.TYPE),
                        )
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the target, so the cause is rethrown
                    // to give callers the original exception.
                    throw e.cause ?: e
                }
            }
            table = copy

            // The seed comes from the same lookup-then-resolve pattern applied to seedValue.
            val seed = try {
                val args = arrayOf<Any?>(seedValue)
                var method: Any? = MethodCache.lookup(-775266764)
                if (method == null) {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val typeChar = ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 1).toChar()
                    val nameLength = 42 - Color.green(0)
                    val nameOffset = 5042 - TextUtils.indexOf("", "")
                    val zeroByte: Byte = 0
                    val minusOneByte = (zeroByte - 1).toByte()
                    method = MethodCache.resolve(
                        typeChar, nameLength, nameOffset, 1004647965, false,
                        buildMemberName(zeroByte.toShort(), minusOneByte, (-minusOneByte).toByte().toShort()),
                        arrayOf<Class<*>>(Integer.TYPE),
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // All three branches write dst front to back while reading the payload back to front,
            // so the output is reversed; for size 3, dst[0] comes from payload[2].
            return if (useStartPath) {
                draw.size = payload!!.size
                val dst = CharArray(draw.size)
                draw.value = 0
                while (draw.value < draw.size) {
                    decodeOddCounter = (decodeEvenCounter + 103) % 128
                    // A byte is widened to Int before keyLength is added, so negative bytes lower
                    // the table index.
                    dst[draw.value] = (table[payload[draw.size - 1 - draw.value] + keyLength].code - seed).toChar()
                    // The resolved method advances draw.value.
                    try {
                        // The same DecodeState fills both arguments, so the reflected method can
                        // read and update its counter.
                        val args = arrayOfNulls<Any>(2)
                        args[1] = draw
                        args[0] = draw
                        var method: Any? = MethodCache.lookup(179230874)
                        if (method == null) {
                            method = MethodCache.resolve(
                                View.MeasureSpec.getMode(0).toChar(),
                                60 - View.MeasureSpec.getMode(0),
                                1918 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), -528142157,
                                false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                String(dst)
            } else if (useEndPath) {
                // Char codes are reduced by keyLength here, not increased as in the byte path.
                draw.size = payloadByte!!.size
                val dst = CharArray(draw.size)
                draw.value = 0
                while (draw.value < draw.size) {
                    dst[draw.value] = (table[payloadByte[draw.size - 1 - draw.value].code - keyLength].code - seed).toChar()
                    // The resolved method advances draw.value.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = draw
                        args[0] = draw
                        var method: Any? = MethodCache.lookup(179230874)
                        if (method == null) {
                            method = MethodCache.resolve(
                                View.MeasureSpec.getSize(0).toChar(),
                                60 - ExpandableListView.getPackedPositionGroup(0L),
                                1918 - TextUtils.indexOf("", ""), -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                String(dst)
            } else {
                // Unlike the other paths, this loop steps draw.value itself instead of through a
                // reflected call.
                draw.size = payloadInt!!.size
                val dst = CharArray(draw.size)
                draw.value = 0
                while (draw.value < draw.size) {
                    dst[draw.value] = (table[payloadInt[draw.size - 1 - draw.value] - keyLength].code - seed).toChar()
                    draw.value++
                }
                val result = String(dst)
                // decodeOddCounter is odd, so check is even and the result is returned.
                val check = decodeOddCounter + 77
                decodeEvenCounter = check % 128
                if (check % 2 != 0) {
                    throw NullPointerException()
                }
                result
            }
        }

        // Builds the name of a reflected member from nameBytes.
        private fun buildMemberName(length: Short, offset: Byte, start: Short): String {
            // Each output byte is the running sum of earlier source bytes, starting from start * 4
            // + 97.
            val source = nameBytes
            // With length 0, as every shown caller passes, out holds one byte and the loop returns
            // on its first pass, so nameBytes is never indexed.
            val last = length * 2
            var current = start * 4 + 97
            var index = offset + 4
            val out = ByteArray(last + 1)
            var position = -1
            // This branch changes the start value only when nameBytes is null, which the declared
            // initializer does not produce.
            if (source == null) {
                current = index + current
                position = -1
            }
            while (true) {
                position++
                out[position] = current.toByte()
                if (position == last) {
                    // Each byte is read as unsigned, 0 to 255, so high bytes become chars above
                    // 127 rather than negative values.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                // index starts at offset + 4 and grows by one before each read, so offset sets
                // where in nameBytes the sum begins.
                index++
                current = source!![index] + current
            }
        }
    }
}
