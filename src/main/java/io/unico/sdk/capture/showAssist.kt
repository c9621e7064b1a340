/*
 * Creates and writes files for the isInPictureInPictureMode contract, and its companion holds
 * string-building helpers that work from byte tables, KEY and methods obtained through
 * onSystemChangedTypeCameraTimeoutFaceInference. Each method moves branchCounterA/branchCounterB
 * or counterA/counterB forward modulo 128, and several pick a branch by the parity of the new
 * value. callStateDescriptionMethod gets a string from decryptString and a method name from
 * decodeTableA, then invokes that method reflectively on the INSTANCE field of
 * getStateDescription. The companion init must assign the tables and KEY first, because every
 * helper reads them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.io.File
import java.lang.reflect.Method
import kotlin.math.sign

class showAssist : isInPictureInPictureMode {

    /**
     * The File is only resolved against directory and nothing is created on disk; the counter
     * update has no effect on the returned value.
     */
    override fun onSystemChangedTypeCameraTimeoutFaceInference(directory: File, name: String): File {
        val file = File(directory, name)
        val next = branchCounterA + 1
        branchCounterB = next % 128
        return file
    }

    /**
     * writeText replaces any existing contents, in UTF-8 by default.
     */
    override fun onErrorAcessoBio(file: File, text: String) {
        val entry = branchCounterA + 77
        branchCounterB = entry % 128
        file.writeText(text)
        val exit = branchCounterB + 47
        branchCounterA = exit % 128
        // The text is already written when this check runs, so an odd exit throws after the write;
        // for example, branchCounterB 0 gives exit 47, which is odd.
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {
        /**
         * Read by decodeTableA, and at index 8 by callStateDescriptionMethod to form its seed.
         */
        private var tableA: ByteArray? = null
        private var a_offset = 0
        /**
         * Read by decodeTableC; each step of its walk adds one byte of this table.
         */
        private var tableC: ByteArray? = null
        private var c_offset = 0
        /**
         * The counters start at 0 or 1 and only ever have positive numbers added before % 128, so
         * they stay within 0..127.
         */
        private var counterA = 0
        private var counterB = 0
        private var branchCounterA = 0
        private var branchCounterB = 0
        /**
         * Not used directly; decryptString combines it with a fixed constant to form the mask
         * applied to each decoded value.
         */
        private var KEY: Long = 0

        /**
         * Runs on first use of the companion, so the instance methods see these values too; KEY is
         * assigned last, after both tables.
         */
        init {
            initTableC()
            counterA = 0
            counterB = 1
            initTableA()
            branchCounterA = 0
            branchCounterB = 1
            KEY = 7952074057639145337L
        }

        // Decodes a method name and calls it on the getStateDescription instance with a decoded string.
        private fun callStateDescriptionMethod(left: Long, right: Long) {
            // Only the parity of entry matters here: it picks which expression yields the length
            // handed to decryptString.
            val entry = branchCounterB + 71
            branchCounterA = entry % 128
            val instance: Any?
            val decoded: Any?
            if (entry % 2 != 0) {
                instance = getStateDescription::class.java.getField("INSTANCE").get(null)
                // Kotlin Int shifts use only the low five bits of the count, so shr 79 shifts by
                // 15.
                val length = 48179 / (ViewConfiguration.getKeyRepeatTimeout() shr 79)
                val out = arrayOfNulls<Any>(1)
                decryptString("", length, out)
                decoded = out[0]
            } else {
                instance = getStateDescription::class.java.getField("INSTANCE").get(null)
                // Any key-repeat timeout below 65536 shifts to 0, so a timeout of 500 gives a
                // length of 48179.
                val length = 48179 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                val out = arrayOfNulls<Any>(1)
                decryptString("", length, out)
                decoded = out[0]
            }
            // intern returns the pooled instance of the decoded text, and that instance is the one
            // passed on as the call argument.
            val argument = (decoded as String).intern()
            // Both steps add 85 to the same counter value, so branchCounterA gets the same value
            // twice; the parity of secondStep picks the branch.
            val counter = branchCounterB
            val firstStep = counter + 85
            branchCounterA = firstStep % 128
            val secondStep = counter + 85
            branchCounterA = secondStep % 128
            try {
                if (secondStep % 2 != 0) {
                    val args = arrayOfNulls<Any>(0)
                    args[1] = argument
                    val seed = (tableA!![8] - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeTableA(seed.toShort(), seed.toInt(), seed.toShort(), nameOut)
                    val types = arrayOfNulls<Class<*>>(0)
                    types[0] = String::class.java
                    val declaredMethod = getStateDescription::class.java.getDeclaredMethod(nameOut[0] as String, *types)
                    declaredMethod.isAccessible = true
                    declaredMethod.invoke(instance, *args)
                    return
                }
                // Builds the single String argument that matches the one-parameter signature
                // looked up below.
                val args = arrayOf<Any?>(argument)
                // The ninth byte of tableA, minus one and narrowed to a byte, is passed as all
                // three decodeTableA arguments.
                val seed = (tableA!![8] - 1).toByte()
                val nameOut = arrayOfNulls<Any>(1)
                decodeTableA(seed.toShort(), seed.toInt(), seed.toShort(), nameOut)
                // getDeclaredMethod finds a method of any visibility declared on the class itself,
                // and isAccessible lets a private one be invoked.
                val declaredMethod = getStateDescription::class.java.getDeclaredMethod(nameOut[0] as String, String::class.java)
                declaredMethod.isAccessible = true
                declaredMethod.invoke(instance, *args)
                return
            } catch (e: Throwable) {
                // Method.invoke wraps anything the target throws in an exception whose cause is
                // the original, so rethrowing the cause surfaces the real error; a throwable
                // without a cause is rethrown as is.
                throw e.cause ?: e
            }
        }

        /**
         * Makes two passes over encoded: the first turns each char into a masked Long through
         * reflected methods, and the second narrows each Long to a char.
         */
        private fun decryptString(encoded: String?, key: Int, out: Array<Any?>) {
            val entry = counterA + 85
            counterB = entry % 128
            val source: CharArray?
            if (encoded != null) {
                source = encoded.toCharArray()
                val next = counterB + 45
                counterA = next % 128
            } else {
                source = null
            }
            // The cursor carries key and the current index, and it is passed to each reflected
            // method as an argument.
            val cursor = accesssetDorothyRetryColorscp()
            cursor.onSystemClosedCameraTimeoutSession = key
            val length = source!!.size
            val values = LongArray(length)
            cursor.onErrorAcessoBio = 0
            val chars: CharArray
            try {
                // Nothing in this loop writes the index field; the loop moves on only when the
                // advance method invoked below changes cursor.onErrorAcessoBio.
                while (cursor.onErrorAcessoBio < source.size) {
                    val index = cursor.onErrorAcessoBio
                    val current = source[cursor.onErrorAcessoBio]
                    val decodeArgs = arrayOf<Any?>(current.code, cursor, cursor)
                    // When the lookup by id returns null, the method is obtained from
                    // onSystemClosedCameraTimeoutSession using the arguments computed just below.
                    var decodeMethod = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-404186546)
                    if (decodeMethod == null) {
                        // complexToFraction(0, ...) yields 0.0, so the sign term is 0 and keyChar
                        // is char 26079.
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val keyChar = (26079 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar()
                        // A tap timeout below 65536 shifts to 0, so count is 53.
                        val count = 53 - (ViewConfiguration.getTapTimeout() shr 16)
                        // lastIndexOf on an empty string returns -1, so offset is 4589.
                        val offset = TextUtils.lastIndexOf("", '0', 0) + 4590
                        val zero: Byte = 0
                        // With all-zero arguments, decodeTableC returns after its first byte and
                        // never reads tableC.
                        decodeMethod = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            keyChar, count, offset, 230912615, false,
                            decodeTableC(zero.toInt(), zero.toInt(), zero.toShort()),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    val value = (decodeMethod as Method).invoke(null, *decodeArgs) as Long
                    // Every value is masked with the same KEY-derived constant.
                    values[index] = value xor (KEY xor 0xad85e53bf184fd41uL.toLong())
                    val advanceArgs = arrayOf<Any?>(cursor, cursor)
                    var advanceMethod = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(1803544494)
                    if (advanceMethod == null) {
                        advanceMethod = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            KeyEvent.keyCodeFromString("").toChar(),
                            (ViewConfiguration.getTapTimeout() shr 16) + 52, Color.blue(0) + 2114, -2125197433,
                            false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, *advanceArgs)
                }
                // Second pass: the index is reset to 0 and the loop again depends on the advance
                // method to move it forward.
                chars = CharArray(length)
                cursor.onErrorAcessoBio = 0
                while (cursor.onErrorAcessoBio < source.size) {
                    // toInt().toChar() keeps only the low 16 bits of each masked value.
                    chars[cursor.onErrorAcessoBio] = values[cursor.onErrorAcessoBio].toInt().toChar()
                    val advanceArgs = arrayOf<Any?>(cursor, cursor)
                    var advanceMethod = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(1803544494)
                    if (advanceMethod == null) {
                        // When elapsed CPU time is positive its sign is 1, so keyChar is 0, count
                        // is 52 and the offset is 2114, the same arguments the first pass uses for
                        // id 1803544494.
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val keyChar = (cpuTime.sign - 1).toChar()
                        val count = 51 - TextUtils.indexOf("", '0')
                        val laterCpuTime = android.os.Process.getElapsedCpuTime()
                        advanceMethod = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            keyChar, count, 2115 - laterCpuTime.sign,
                            -2125197433, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, *advanceArgs)
                }
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Reached only when both loops finish without throwing, since chars is assigned inside
            // the try.
            out[0] = String(chars)
        }

        /**
         * Returns third*2+1 chars: the first byte is first*2+108, and each further byte adds
         * tableC[position], starting at second*3+5; for example, third 1 and second 0 give three
         * bytes, built from table positions 5 and 6.
         */
        private fun decodeTableC(first: Int, second: Int, third: Short): String {
            val bs = tableC
            val last = third * 2
            var position = second * 3 + 4
            var value = first * 2 + 108
            val bytes = ByteArray(last + 1)
            var index = 0
            // With no table, value is raised by last and position moves one step further before
            // the loop starts.
            if (bs == null) {
                value += last
                position++
            }
            while (true) {
                bytes[index] = value.toByte()
                // When last is 0, the single byte is returned before any table read.
                if (index == last) {
                    // Each byte becomes the char with the same low eight bits.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                index++
                value += bs!![position]
                position++
            }
        }

        /**
         * Writes 16 - second*3 chars into out[0]: the first byte is 111 - third*4, and each later
         * byte is the previous one minus a table byte minus 2; for example, second 2 gives 10
         * bytes.
         */
        private fun decodeTableA(first: Short, second: Int, third: Short, out: Array<Any?>) {
            val bs = tableA
            val start = 111 - third * 4
            val scaled = second * 3
            var value = 4 - first * 2
            val bytes = ByteArray(16 - scaled)
            val last = 15 - scaled
            var index = -1
            run decode@{
                var position: Int
                var delta: Int
                // With no table, the first byte is skipped and the walk starts from value with
                // last as its delta.
                if (bs == null) {
                    position = value
                    delta = last
                } else {
                    index++
                    bytes[index] = start.toByte()
                    if (index == last) {
                        return@decode
                    }
                    // The table read begins at index 4 - first*2, and then value switches from
                    // that index to the running byte value.
                    delta = bs[value].toInt()
                    position = value
                    value = start
                }
                while (true) {
                    position++
                    value = value - delta - 2
                    index++
                    bytes[index] = value.toByte()
                    if (index == last) {
                        break
                    }
                    delta = bs!![position].toInt()
                }
            }
            // Each byte becomes the char with the same low eight bits.
            out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
        }

        /**
         * Assigns an empty table and its offset; the companion init calls this after initTableC.
         */
        private fun initTableA() {
            tableA = ByteArray(0)
            a_offset = 8
        }

        private fun initTableC() {
            tableC = ByteArray(0)
            c_offset = 194
        }
    }
}
