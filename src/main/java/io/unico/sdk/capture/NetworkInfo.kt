/*
 * Reports facts about the network that is active when the object is built: its IPv4 address with
 * prefix length, its downstream bandwidth and a label for its transport type, all as overrides of
 * NetworkInfoProvider. The Network handle is read once, so later calls keep querying that network
 * even if another one becomes active. The transport labels are not written as literals. They come
 * from decryptString, which runs each pair of chars through 16 rounds. The step methods for those
 * rounds are fetched through ReflectiveMethodCache, and buildDecodedString supplies names built
 * from keyBytes.
 */
package io.unico.sdk.capture

import android.content.Context
import android.media.AudioTrack
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.net.Inet4Address

class NetworkInfo(context: Context) : NetworkInfoProvider(context) {

    /**
     * This is null when no default network exists; it is captured once, at construction.
     */
    private val network: Network? = connectivityManager().activeNetwork

    override fun ipAddress(): String? = connectivityManager().getLinkProperties(network)?.let {
        (it.linkAddresses?.find { address -> address.address is Inet4Address })?.let { linkAddress ->
            "${linkAddress.address.hostAddress}/${linkAddress.prefixLength}"
        }
    }

    /**
     * The value is in kbps as a decimal string, so 10000 becomes "10000". A null network yields
     * null.
     */
    override fun downstreamBandwidth(): String? = network?.let {
        connectivityManager().getNetworkCapabilities(it)?.let { nc ->
            nc.linkDownstreamBandwidthKbps.toString()
        }
    }

    /**
     * Wi-Fi is checked before cellular, so a network that reports both transports gets the Wi-Fi
     * label; any other transport gives null.
     */
    override fun connectionType(): String? = connectivityManager().getNetworkCapabilities(network)?.let {
        when {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                val result = arrayOfNulls<Any>(1)
                // For any fading-edge length below 65536 the shift gives 0, so 4 decoded chars are
                // kept. intern makes repeated calls share one String instance.
                decryptString("", 4 - (ViewConfiguration.getFadingEdgeLength() shr 16), result)
                (result[0] as String).intern()
            }
            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                val result = arrayOfNulls<Any>(1)
                // getMode(0) is 0, so 6 decoded chars are kept.
                decryptString("", 6 - View.MeasureSpec.getMode(0), result)
                (result[0] as String).intern()
            }
            else -> null
        }
    }

    companion object {
        /**
         * buildDecodedString reads its bytes from here, starting at index 4 - 4s.
         */
        private val keyBytes: ByteArray = byteArrayOf()
        /**
         * The shift keys are XORed with a 64-bit constant and cut to 16 bits before being added in
         * each round, while the offset keys go to the step methods unchanged.
         */
        private const val secondShiftKey: Char = '\ubc57'
        private const val secondOffsetKey: Char = '\ud5f0'
        private const val firstShiftKey: Char = '\u1522'
        private const val firstOffsetKey: Char = '\ue31e'

        // Decodes pairs of chars with 16 cipher rounds; each round step is a method resolved by reflection.
        private fun decryptString(encoded: String, length: Int, result: Array<Any?>) {
            // The output has the same size as the input, and each pair is written back at the
            // index it came from. The input must have an even length, because the loop reads
            // position + 1.
            val chars = encoded.toCharArray()
            val cursor = DecodeCursor()
            val decoded = CharArray(chars.size)
            cursor.position = 0
            val block = CharArray(2)
            // The position changes only through the reflective call at the end of each pass, so
            // the loop depends on that call to move the cursor forward.
            while (cursor.position < chars.size) {
                block[0] = chars[cursor.position]
                block[1] = chars[cursor.position + 1]
                // sum falls by 40503 after every round: 58224, then 17721, then -22782, and it
                // ends at -589824, well within Int range.
                var sum = 58224
                try {
                    for (round in 0 until 16) {
                        val right = block[1]
                        val left = block[0]
                        // The left half is mixed with the round sum and with itself shifted left
                        // by 4 plus the masked key; a copy shifted right by 5 goes along as a
                        // separate argument.
                        val mixedLeft = (left.code + sum) xor
                            ((left.code shl 4) + ((firstShiftKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt() and 0xffff))
                        val shiftedLeft = left.code ushr 5
                        val firstArgs = arrayOf<Any?>(right.code, mixedLeft, shiftedLeft, firstOffsetKey.code)
                        // A method is resolved only when the cache lookup for this id misses.
                        var firstStep = ReflectiveMethodCache.cachedMethod(-1909224971)
                        if (firstStep == null) {
                            firstStep = ReflectiveMethodCache.resolveMethod(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                43 - View.MeasureSpec.getSize(0),
                                4491 - (Process.myPid() shr 22),
                                1679319516,
                                false,
                                buildDecodedString(0, 0, 0),
                                arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                            )
                        }
                        // The static step, called with a null receiver, turns the old right half
                        // and the mixed left half into the new right half.
                        val newRight = (firstStep as Method).invoke(null, *firstArgs) as Char
                        block[1] = newRight
                        val currentLeft = block[0]
                        val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + ((secondShiftKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt() and 0xffff))
                        val shiftedRight = newRight.code ushr 5
                        val secondArgs = arrayOf<Any?>(currentLeft.code, mixedRight, shiftedRight, secondOffsetKey.code)
                        // For the usual max volume of 1.0 the sign is 1, and TextUtils.indexOf
                        // gives -1 here, so the resolve arguments work out to 0, 43 and 4491.
                        // These match the first step for any pid below 4194304, and the cache id
                        // is the same too.
                        var secondStep = ReflectiveMethodCache.cachedMethod(-1909224971)
                        if (secondStep == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val sign = if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1
                            secondStep = ReflectiveMethodCache.resolveMethod(
                                (sign - 1).toChar(),
                                TextUtils.indexOf("", '0', 0, 0) + 44,
                                TextUtils.indexOf("", '0', 0, 0) + 4492,
                                1679319516,
                                false,
                                buildDecodedString(0, 0, 0),
                                arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                            )
                        }
                        block[0] = (secondStep as Method).invoke(null, *secondArgs) as Char
                        sum -= 40503
                    }
                } catch (e: Throwable) {
                    // Reflection wraps a step's exception in its cause, so the cause is rethrown
                    // to show callers the original error.
                    throw e.cause ?: e
                }
                // The decoded pair is stored before the cursor moves.
                decoded[cursor.position] = block[0]
                decoded[cursor.position + 1] = block[1]
                try {
                    val advanceArgs = arrayOf<Any?>(cursor, cursor)
                    var advance = ReflectiveMethodCache.cachedMethod(1750557486)
                    if (advance == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        advance = ReflectiveMethodCache.resolveMethod(
                            (26079 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                            52 - TextUtils.lastIndexOf("", '0'),
                            4590 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            -2105767161,
                            false,
                            buildDecodedString(0, 1, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, *advanceArgs)
                } catch (e2: Throwable) {
                    val cause = e2.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e2
                }
            }
            // Only the first length chars are kept, so length must not exceed the input size.
            result[0] = String(decoded, 0, length)
        }

        // Builds a short name from the key bytes, one byte per char.
        private fun buildDecodedString(s: Short, s2: Short, s3: Short): String {
            // index is incremented before each read.
            var index = 3 - s * 4
            var value = s2 + 98
            val count = s3 * 3
            // s3 must be zero or negative, or the array size goes negative. With s3 = 0 there is
            // one byte, and the loop returns on its first pass without reading keyBytes.
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var i = 0
            while (true) {
                bytes[i] = value.toByte()
                if (i == last) {
                    // Masking with 255 keeps each char in the range 0 to 255 instead of
                    // sign-extending negative bytes.
                    val chars = CharArray(bytes.size) { (bytes[it].toInt() and 255).toChar() }
                    return String(chars)
                }
                index++
                val b = keyBytes[index]
                i++
                value = -b + value
            }
        }
    }
}
