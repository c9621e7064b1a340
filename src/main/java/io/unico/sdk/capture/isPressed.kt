/*
 * Registers a set of handlers with isHapticFeedbackEnabled when inject runs, two of them under
 * names that decodeString builds at runtime. decodeString turns packed ints into chars through a
 * 16-round Feistel network. Its round keys come from keyTable, with each key first passed through
 * a method that is looked up by a numeric id and invoked by reflection. decodeName builds the
 * argument those lookups pass along, from nameBytes. The companion's counters are stepped mod 128
 * and, inside decodeString, pick between near-identical branches; the static init fills nameBytes
 * and keyTable before any of this runs.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Implements setHapticFeedbackEnabled; its only behaviour is inject, and all state sits in the
 * companion.
 */
class isPressed : setHapticFeedbackEnabled {

    override fun inject() {
        // The counter update keeps flowCounter in 0..127; inject itself never reads the result.
        val entry = flowSeed + 27
        flowCounter = entry % 128
        // Each registration pairs a class literal with a lambda that builds a new instance, in
        // source order.
        isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(setLayerPaint::class) { setLayerPaint() }
        isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(isFocusedByDefault::class) { isFocusedByDefault() }
        val firstName = arrayOfNulls<Any>(1)
        // getTouchSlop() shr 8 is 0 for any slop below 256, so the length argument is then 7.
        decodeString(intArrayOf(), 7 - (ViewConfiguration.getTouchSlop() shr 8), firstName)
        // The decoded name is interned before use, so equal names share one String instance.
        isHapticFeedbackEnabled.onUserClosedCameraManually(
            (firstName[0] as String).intern(),
            getNextFocusRightId::class
        ) { getNextFocusRightId() }
        val secondName = arrayOfNulls<Any>(1)
        // getMinimumFlingVelocity() shr 16 is 0 for velocities below 65536, giving a length of 10.
        decodeString(intArrayOf(), 10 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), secondName)
        isHapticFeedbackEnabled.onUserClosedCameraManually(
            (secondName[0] as String).intern(),
            getNextFocusRightId::class
        ) { getNextFocusRightId() }
        isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(keyboardNavigationClusterSearch::class) { keyboardNavigationClusterSearch() }
        isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(isKeyboardNavigationCluster::class) { isKeyboardNavigationCluster() }
        isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(setKeyboardNavigationCluster::class) { setKeyboardNavigationCluster() }
        isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(focusSearch::class) { focusSearch() }
        isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(dispatchSetPressed::class) { dispatchSetPressed() }
        isHapticFeedbackEnabled.onSystemClosedCameraTimeoutSession(setAccessibilityHeading::class) { setAccessibilityHeading() }
        val exit = flowSeed + 117
        flowCounter = exit % 128
    }

    companion object {
        /**
         * Byte table read by decodeName; when null, decodeName takes its fallback start values.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var loopCounter = 0
        private var loopSeed = 0
        private var flowCounter = 0
        private var flowSeed = 0
        /**
         * Source of the round keys in decodeString; init sets it, so the keys!! on the key array
         * does not fail after init.
         */
        private var keyTable: IntArray? = null

        /**
         * initNameTable runs first so nameBytes is set before anything can call decodeName.
         */
        init {
            initNameTable()
            loopCounter = 0
            loopSeed = 1
            flowCounter = 0
            flowSeed = 1
            keyTable = intArrayOf()
        }

        // Decrypts the packed blocks of [encoded] into [length] chars and stores the string in out[0].
        @JvmStatic
        private fun decodeString(encoded: IntArray, length: Int, out: Array<Any?>) {
            // cipher holds the left half in AcessoBioListener, the right half in
            // onSystemChangedTypeCameraTimeoutFaceInference, and the int index of the current
            // block in onSystemClosedCameraTimeoutSession.
            val cipher = maskAfar()
            val block = CharArray(4)
            // Each input int yields two chars, so the buffer is exactly twice encoded.size.
            val chars = CharArray(encoded.size * 2)
            var keys = keyTable
            if (keys != null) {
                val step = loopCounter + 61
                loopSeed = step % 128
                val size: Int
                val decoded: IntArray
                var index: Int
                // The parity of step picks the start index; starting at 1 leaves decoded[0] at 0.
                if (step % 2 == 0) {
                    size = keys.size
                    decoded = IntArray(size)
                    index = 1
                } else {
                    size = keys.size
                    decoded = IntArray(size)
                    index = 0
                }
                while (index < size) {
                    val turn = loopSeed + 47
                    loopCounter = turn % 128
                    if (turn % 2 != 0) {
                        val value = keys[index]
                        decoded[index] = try {
                            val args = arrayOf<Any?>(value)
                            // A cached Method is fetched by id; only on a miss is it resolved from
                            // computed arguments. Here resolveSizeAndState(0,0,0) gives char 0,
                            // getMaxVolume() is 1.0f so first is 42, and getPackedPositionType(0L)
                            // is 0 so second is 5042.
                            var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-774790108)
                            if (method == null) {
                                val seed = View.resolveSizeAndState(0, 0, 0).toChar()
                                val maxVolume = AudioTrack.getMaxVolume()
                                val first = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 41
                                val second = ExpandableListView.getPackedPositionType(0L) + 5042
                                val zero = 0.toByte()
                                val count = zero
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    seed, first, second, 1006259213, false,
                                    decodeName(zero.toInt(), count, count),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            // Method.invoke wraps the target's exception in
                            // InvocationTargetException; rethrowing the cause surfaces the
                            // original.
                            throw e.cause ?: e
                        }
                        continue
                    }
                    val value = keys[index]
                    decoded[index] = try {
                        val args = arrayOf<Any?>(value)
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-774790108)
                        if (method == null) {
                            // getBitsPerPixel(0) is -1 for the unknown format, giving char 0.
                            // myPid() shr 22 is 0 for pids below 2^22, giving 42. indexOf("", '0')
                            // is -1, giving 5042: the same triple as the other branch.
                            val seed = (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                            val first = (android.os.Process.myPid() shr 22) + 42
                            val second = TextUtils.indexOf("", '0') + 5043
                            val zero = 0.toByte()
                            val count = zero
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                seed, first, second, 1006259213, false,
                                decodeName(zero.toInt(), count, count),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                // Only the size of this transformed array is used afterwards; the keys copied into
                // roundKeys come from the separate pass below.
                keys = decoded
            }
            val size = keys!!.size
            val roundKeys = IntArray(size)
            var sourceKeys = keyTable
            if (sourceKeys != null) {
                val count = sourceKeys.size
                val decoded = IntArray(count)
                for (index in 0 until count) {
                    val value = sourceKeys[index]
                    decoded[index] = try {
                        val args = arrayOf<Any?>(value)
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-774790108)
                        if (method == null) {
                            // touchSlop shr 8 gives char 0, indexOf("", "") is 0 so first is 42,
                            // and complexToFraction(0, ...) is 0 so second is 5042, matching the
                            // lookups above.
                            val seed = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            val first = TextUtils.indexOf("", "") + 42
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val second = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 5042
                            val zero = 0.toByte()
                            val nameCount = zero
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                seed, first, second, 1006259213, false,
                                decodeName(zero.toInt(), nameCount, nameCount),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sourceKeys = decoded
            }
            // Copies exactly size keys, so roundKeys mirrors the transformed keyTable.
            System.arraycopy(sourceKeys, 0, roundKeys, 0, size)
            cipher.onSystemClosedCameraTimeoutSession = 0
            // Nothing in this body changes the block index except, possibly, the reflective call
            // at its end that receives cipher.
            while (cipher.onSystemClosedCameraTimeoutSession < encoded.size) {
                val step = loopCounter + 61
                loopSeed = step % 128
                // Each int splits into high and low 16-bit chars. For 0x00410042, block[0] is
                // 0x0041 and block[1] is 0x0042, and the next line rebuilds (0x0041 shl 16) +
                // 0x0042 = 0x00410042.
                block[0] = (encoded[cipher.onSystemClosedCameraTimeoutSession] shr 16).toChar()
                block[1] = encoded[cipher.onSystemClosedCameraTimeoutSession].toChar()
                block[2] = (encoded[cipher.onSystemClosedCameraTimeoutSession + 1] shr 16).toChar()
                block[3] = encoded[cipher.onSystemClosedCameraTimeoutSession + 1].toChar()
                cipher.AcessoBioListener = (block[0].code shl 16) + block[1].code
                cipher.onSystemChangedTypeCameraTimeoutFaceInference = (block[2].code shl 16) + block[3].code
                // The same call on roundKeys brackets each block, once before the rounds and once
                // after the output is formed.
                maskAfar.AcessoBioListener(roundKeys)
                // Each round XORs the left half with roundKeys[round], mixes it through maskAfar,
                // combines it reflectively into a new right half, then swaps the halves.
                for (round in 0 until 16) {
                    cipher.AcessoBioListener = cipher.AcessoBioListener xor roundKeys[round]
                    val mixed = maskAfar.AcessoBioListener(cipher.AcessoBioListener)
                    val next = try {
                        val args = arrayOf<Any?>(cipher, mixed, cipher, cipher)
                        var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(1241352016)
                        if (method == null) {
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (TextUtils.lastIndexOf("", '0', 0) + 13176).toChar(),
                                53 - MotionEvent.axisFromString(""),
                                2165 - TextUtils.lastIndexOf("", '0'),
                                -1546227847, false, "",
                                arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.AcessoBioListener = cipher.onSystemChangedTypeCameraTimeoutFaceInference
                    cipher.onSystemChangedTypeCameraTimeoutFaceInference = next
                }
                // This swap undoes the one from the last round, and then roundKeys[16] and [17]
                // are XORed in, so roundKeys needs at least 18 entries or indexing throws.
                val swap = cipher.AcessoBioListener
                cipher.AcessoBioListener = cipher.onSystemChangedTypeCameraTimeoutFaceInference
                cipher.onSystemChangedTypeCameraTimeoutFaceInference = swap
                cipher.onSystemChangedTypeCameraTimeoutFaceInference =
                    cipher.onSystemChangedTypeCameraTimeoutFaceInference xor roundKeys[16]
                cipher.AcessoBioListener = cipher.AcessoBioListener xor roundKeys[17]
                // ushr keeps the sign bit from spreading into the high char, and toChar keeps the
                // low 16 bits.
                block[0] = (cipher.AcessoBioListener ushr 16).toChar()
                block[1] = cipher.AcessoBioListener.toChar()
                block[2] = (cipher.onSystemChangedTypeCameraTimeoutFaceInference ushr 16).toChar()
                block[3] = cipher.onSystemChangedTypeCameraTimeoutFaceInference.toChar()
                maskAfar.AcessoBioListener(roundKeys)
                // A block whose int index is i writes chars 2i through 2i+3; index 2 fills chars
                // 4..7.
                chars[cipher.onSystemClosedCameraTimeoutSession * 2] = block[0]
                chars[cipher.onSystemClosedCameraTimeoutSession * 2 + 1] = block[1]
                chars[cipher.onSystemClosedCameraTimeoutSession * 2 + 2] = block[2]
                chars[cipher.onSystemClosedCameraTimeoutSession * 2 + 3] = block[3]
                // A per-block reflective call that gets cipher as both arguments.
                try {
                    val args = arrayOf<Any?>(cipher, cipher)
                    var method = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1891696890)
                    if (method == null) {
                        val seed = (6146 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        val first = android.os.Process.getGidForName("") + 45
                        val second = 5659 - View.combineMeasuredStates(0, 0)
                        val zero = 0.toByte()
                        val count = zero
                        method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            seed, first, second, 1695881007, false,
                            decodeName(zero.toInt(), count, (count + 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed encoded.size * 2, or the String constructor throws
            // IndexOutOfBoundsException.
            out[0] = String(chars, 0, length)
        }

        // Builds a short name from the byte table by subtracting successive entries from a start value.
        @JvmStatic
        private fun decodeName(offset: Int, count: Byte, base: Byte): String {
            // With offset 0 the reads start at index 4. The first byte is base*3+117, so 117 for
            // base 0 and 120 for base 1, and the output holds count*4+1 bytes.
            var position = 4 - offset * 3
            var value = base * 3 + 117
            val source = nameBytes
            val size = count * 4 + 1
            val result = ByteArray(size)
            var written: Int
            var delta = 0
            var done = false
            // Without a table, the first step subtracts position from a start value of size, and
            // nothing is written up front.
            if (source == null) {
                delta = position
                value = size
                written = 0
            } else {
                written = 1
                result[0] = value.toByte()
                // For count 0 the size is 1, so only the start byte is written and the table is
                // never read.
                if (written == size) {
                    done = true
                } else {
                    delta = source[position].toInt()
                }
            }
            if (!done) {
                // Each step advances position, subtracts the previous delta from value, stores the
                // low byte, and stops once size bytes are written.
                while (true) {
                    position++
                    value += -delta
                    result[written++] = value.toByte()
                    if (written == size) break
                    delta = source!![position].toInt()
                }
            }
            // Each byte becomes one char with a zero high byte.
            return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
        }

        @JvmStatic
        internal fun initNameTable() {
            // With this empty table, decodeName completes only for count 0; any larger count reads
            // past the end and throws.
            nameBytes = byteArrayOf()
            nameSeed = 76
        }
    }
}
