/*
 * Holds three strings decoded in its companion init, and a join function that interleaves its
 * three arguments with three more decoded strings. decodeChars runs each two-char block of its
 * input through 16 rounds that mix the halves with four char keys and a falling sum, calling
 * reflected methods for each half update and for moving the cursor, then keeps the first length
 * chars. The init assigns the table and counters, then the char keys, and only then runs the three
 * decodes, because decodeChars reads the keys.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.math.sign

class showDialog {

    companion object {
        private var tableA: ByteArray? = null
        private var a_offset = 0
        /**
         * The four keys are assigned by initCharKeys; in each round A and B feed the right-half
         * update, while C and D feed the left-half update.
         */
        private var charKeyA: Char = '\u0000'
        private var charKeyB: Char = '\u0000'
        private var charKeyC: Char = '\u0000'
        private var charKeyD: Char = '\u0000'
        private var counterA = 0
        private var counterB = 0
        private var staticCounterA = 0
        private var staticCounterB = 0
        private var joinCounterA = 0
        private var joinCounterB = 0

        /**
         * JvmField makes the property a plain static field for Java callers; its value is replaced
         * with a decoded string during the companion init.
         */
        @JvmField
        @Deprecated("")
        var onErrorAcessoBio: String = ""

        @JvmField
        @Deprecated("")
        var AcessoBioListener: String = ""

        @JvmField
        @Deprecated("")
        var onSystemClosedCameraTimeoutSession: String = ""

        init {
            initTableA()
            counterA = 0
            counterB = 1
            staticCounterA = 0
            staticCounterB = 1
            joinCounterA = 0
            joinCounterB = 1
            initCharKeys()
            val firstOut = arrayOfNulls<Any>(1)
            // getTrimmedLength("") is 0, so three chars are kept.
            decodeChars("", TextUtils.getTrimmedLength("") + 3, firstOut)
            onErrorAcessoBio = (firstOut[0] as String).intern()
            val secondOut = arrayOfNulls<Any>(1)
            // Any maximum drawing cache size below 2^24 shifts to 0, which keeps ten chars.
            decodeChars("", 10 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), secondOut)
            AcessoBioListener = (secondOut[0] as String).intern()
            val thirdOut = arrayOfNulls<Any>(1)
            // keyCodeFromString("") returns 0, so five chars are kept.
            decodeChars("", KeyEvent.keyCodeFromString("") + 5, thirdOut)
            onSystemClosedCameraTimeoutSession = (thirdOut[0] as String).intern()
            val next = staticCounterA + 37
            staticCounterB = next % 128
        }

        /**
         * Builds prefix + first + middle + second + suffix + third; Kotlin string concatenation
         * writes a null argument as the text null.
         */
        @JvmStatic
        fun onErrorAcessoBio(first: String?, second: String?, third: String?): String {
            val prefixOut = arrayOfNulls<Any>(1)
            // getPackedPositionChild(0L) returns -1 for this group position, so eight chars are
            // kept.
            decodeChars("", ExpandableListView.getPackedPositionChild(0L) + 9, prefixOut)
            val prefix = (prefixOut[0] as String).intern()
            val middleOut = arrayOfNulls<Any>(1)
            // Thread priorities lie in -20..19, so adding 20 and shifting right by 6 gives 0,
            // which keeps fourteen chars.
            decodeChars("", ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 14, middleOut)
            val middle = (middleOut[0] as String).intern()
            val suffixOut = arrayOfNulls<Any>(1)
            // normalizeMetaState(0) is 0, so seven chars are kept.
            decodeChars("", KeyEvent.normalizeMetaState(0) + 7, suffixOut)
            val joined = prefix + first + middle + second + (suffixOut[0] as String).intern() + third
            val next = joinCounterA + 87
            joinCounterB = next % 128
            return joined
        }

        /**
         * Decodes [encoded] in blocks of two chars, 16 rounds each, and keeps the first [length] chars.
         */
        private fun decodeChars(encoded: String?, length: Int, out: Array<Any?>) {
            // When entry is odd, evaluating 66 / 0 throws ArithmeticException before any decoding
            // takes place.
            val entry = counterB + 91
            counterA = entry % 128
            if (entry % 2 != 0) {
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 66 / 0
            }
            val source: CharArray?
            if (encoded == null) {
                source = null
            } else {
                source = encoded.toCharArray()
                val next = counterA + 65
                counterB = next % 128
            }
            // The cursor holds the block index in AcessoBioListener; only the reflected advance
            // method changes it, and the loop ends once it reaches source.size.
            val cursor = initPaints()
            val result = CharArray(source!!.size)
            cursor.AcessoBioListener = 0
            val block = CharArray(2)
            val next = counterA + 113
            counterB = next % 128
            try {
                // Each block reads index + 1, so source needs an even length for that read to stay
                // in range.
                while (cursor.AcessoBioListener < source.size) {
                    block[0] = source[cursor.AcessoBioListener]
                    block[1] = source[cursor.AcessoBioListener + 1]
                    // sum starts at 58224 and drops by 40503 after each of the 16 rounds.
                    var sum = 58224
                    for (round in 0 until 16) {
                        val right = block[1]
                        val left = block[0]
                        // Mixes the left half with sum and with its own value shifted left by four
                        // plus a key derived from charKeyB; the reflected method then combines
                        // this with the right half.
                        val mixedLeft = (left.code + sum) xor
                            ((left.code shl 4) + (charKeyB.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                        val shiftedLeft = left.code ushr 5
                        val rightArgs = arrayOf<Any?>(right.code, mixedLeft, shiftedLeft, charKeyA.code)
                        var rightMethod = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1909224971)
                        if (rightMethod == null) {
                            // indexOf("", "") is 0 and the zoom timeout is positive, so the
                            // arguments are char 0, count 43 and offset 4491; the packed child
                            // position has its top bit set, so its sign is -1.
                            val keyChar = TextUtils.indexOf("", "").toChar()
                            val count = 44 - ViewConfiguration.getZoomControlsTimeout().sign
                            val offset = 4490 - ExpandableListView.getPackedPositionForChild(0, 0).sign
                            val zero: Byte = 0
                            rightMethod = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                keyChar, count, offset, 1679319516, false,
                                decodeTable(zero.toShort(), zero.toShort(), zero),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        // The reflected call returns the new right half as a Char; the update for
                        // the left half below uses this new value.
                        val newRight = (rightMethod as Method).invoke(null, *rightArgs) as Char
                        block[1] = newRight
                        val currentLeft = block[0]
                        val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (charKeyC.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                        val shiftedRight = newRight.code ushr 5
                        val leftArgs = arrayOf<Any?>(currentLeft.code, mixedRight, shiftedRight, charKeyD.code)
                        var leftMethod = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1909224971)
                        if (leftMethod == null) {
                            // A positive elapsedRealtime gives char 0, count 43 and offset 4491,
                            // which are the same arguments as the right-half lookup under the same
                            // id.
                            val keyChar = (SystemClock.elapsedRealtime().sign - 1).toChar()
                            val count = TextUtils.indexOf("", "", 0) + 43
                            val offset = View.combineMeasuredStates(0, 0) + 4491
                            val zero: Byte = 0
                            leftMethod = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                keyChar, count, offset, 1679319516, false,
                                decodeTable(zero.toShort(), zero.toShort(), zero),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            )
                        }
                        block[0] = (leftMethod as Method).invoke(null, *leftArgs) as Char
                        sum -= 40503
                    }
                    // The fully mixed block is stored at the positions it was read from.
                    result[cursor.AcessoBioListener] = block[0]
                    result[cursor.AcessoBioListener + 1] = block[1]
                    val advanceArgs = arrayOf<Any?>(cursor, cursor)
                    var advanceMethod = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(1750557486)
                    if (advanceMethod == null) {
                        // indexOf on empty strings gives 0 and getMinVolume is 0.0, so the
                        // arguments are char 26079, count 53 and offset 4589 when elapsedRealtime
                        // is positive.
                        val keyChar = (TextUtils.indexOf("", "", 0, 0) + 26079).toChar()
                        val count = SystemClock.elapsedRealtime().sign + 52
                        val minVolume = AudioTrack.getMinVolume()
                        val offset = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 4589
                        val zero: Byte = 0
                        val one = (zero + 1).toByte()
                        advanceMethod = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            keyChar, count, offset, -2105767161, false,
                            decodeTable(zero.toShort(), one.toShort(), (one - 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, *advanceArgs)
                }
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Keeps only the first length chars; a length above result.size makes this constructor
            // throw.
            out[0] = String(result, 0, length)
        }

        /**
         * Must run before any decodeChars call, because each round reads all four keys.
         */
        private fun initCharKeys() {
            charKeyC = '\ucb4f'
            charKeyD = '\u60bc'
            charKeyB = '\u0d91'
            charKeyA = '\u5d02'
        }

        /**
         * Builds 1 - p2C*4 bytes: the first is p1B + 98, and each later byte subtracts the next
         * table byte, starting from position 4 - p0A*4; every call in this class passes 0 for p2C,
         * so only the first byte is built and the table is never read.
         */
        private fun decodeTable(p0A: Short, p1B: Short, p2C: Byte): String {
            var position = 3 - p0A * 4
            val scaled = p2C * 4
            val bs = tableA
            var decodedChars = p1B + 98
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            if (bs == null) {
                // With no table, the first byte becomes last minus the starting value.
                decodedChars = -decodedChars + last
            }
            while (true) {
                bytes[index] = decodedChars.toByte()
                val nextIndex = index + 1
                if (index == last) {
                    // Each byte becomes the char with the same low eight bits.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                position++
                decodedChars = -bs!![position] + decodedChars
                index = nextIndex
            }
        }

        /**
         * Assigns an empty table and its offset before the counters and keys are set in the
         * companion init.
         */
        private fun initTableA() {
            tableA = ByteArray(0)
            a_offset = 63
        }
    }
}
