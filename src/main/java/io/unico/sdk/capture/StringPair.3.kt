/*
 * StringPair holds two strings compared by value, and builds its text form by decoding a prefix
 * and a separator at runtime and placing them around the two fields. toString calls the
 * companion's decryptString twice, and each call returns its text through a one-slot holder array.
 * decryptString works through its input one char at a time, looking up helper methods by id
 * through MethodLoader and passing them a shared CipherState whose index and cipherValue move
 * between steps. The companion's init block sets the key buffer and the seed fields before any
 * decode reads them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

class StringPair(
    val first: String,
    val second: String
) {

    /**
     * Compares both fields by content, so two separate instances built from equal strings are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringPair) return false
        if (first != other.first) return false
        if (second != other.second) return false
        return true
    }

    /**
     * Mixes the field hashes in order, so ("a","b") gives 31*97+98 = 3105 while ("b","a") gives
     * 31*98+97 = 3135, in line with equals.
     */
    override fun hashCode(): Int = 31 * first.hashCode() + second.hashCode()

    override fun toString(): String {
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // The sign of the timeout minus one gives 0 for a positive timeout and -1 for zero.
        // decryptString adds this shift to the third key char.
        val prefixShift = (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) - 1
        // Color.green(0) is 0, so XOR with this key leaves the first enc char as it is.
        val prefixKey = Color.green(0).toChar()
        val prefixHolder = arrayOfNulls<Any>(1)
        // The decoded text is written to prefixHolder[0], not returned.
        decryptString(prefixShift, "", prefixKey, "\u0000\u0000\u0000\u0000", "", prefixHolder)
        val prefix = (prefixHolder[0] as String).intern()
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // One minus the sign of the clock reading, so a positive elapsed time gives a shift of 0.
        val separatorShift = 1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
        // Shifting right by 16 gives 0 for any velocity below 65536.
        val separatorKey = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
        val separatorHolder = arrayOfNulls<Any>(1)
        decryptString(separatorShift, "", separatorKey, "\u0000\u0000\u0000\u0000", "", separatorHolder)
        // The parts join in the order prefix, first, separator, second.
        return prefix + first + (separatorHolder[0] as String).intern() + second + ""
    }

    private companion object {

        /**
         * decodeChunk reads this table and decryptString takes its byte at index 2. initKeys fills
         * it before use.
         */
        private var keyBytes: ByteArray? = null
        private var keyLength: Int = 0

        /**
         * These seeds are XORed again with a fixed constant in decryptString before they touch any
         * output char.
         */
        private var seedLong: Long = 0L
        private var seedInt: Int = 0
        private var xorMask: Char = '\u0000'

        /**
         * initKeys runs before the seeds are assigned, so the key fields exist before anything
         * else in the companion is set.
         */
        init {
            initKeys()
            seedLong = 4881887607343242513L
            seedInt = -585933551
            xorMask = '\u3765'
        }

        private fun initKeys() {
            keyBytes = byteArrayOf()
            keyLength = 15
        }

        /**
         * Builds loopLimit*2+1 bytes, each one the previous byte plus the next table entry, read
         * from index rainbowOffset*4+4. For example, loopLimit 1 gives 3 bytes: c, c+k[i],
         * c+k[i]+k[i+1], with c = 121 - rainbowSeed. The bytes decode as ISO-8859-1, one char per
         * byte.
         */
        private fun decodeChunk(loopLimit: Byte, rainbowSeed: Short, rainbowOffset: Short): String {
            val capacity = loopLimit * 2 + 1
            val working = keyBytes
            var rainbowIdx = rainbowOffset * 4 + 4
            var currentByte = 121 - rainbowSeed
            val output = ByteArray(capacity)
            if (working == null) {
                // Without key bytes the start value is derived from the offset itself
                currentByte = rainbowIdx++ + capacity - 1
            }
            var counter = -1
            while (true) {
                counter++
                output[counter] = currentByte.toByte()
                // The loop exits right after the last byte is stored, so it never reads a table
                // entry that would go unused.
                if (counter == capacity - 1) break
                currentByte += working!![rainbowIdx].toInt()
                rainbowIdx++
            }
            return String(output, Charsets.ISO_8859_1)
        }

        /**
         * Writes one output char per cipherText char into resultHolder[0]. newChangeKey and
         * randomChangeKey_ change the first enc char and the third key char before the loop
         * starts.
         */
        private fun decryptString(
            randomChangeKey_: Int,
            cipherText: String,
            newChangeKey: Char,
            keyHex: String,
            encHex: String,
            resultHolder: Array<Any?>
        ) {
            val encChars = encHex.toCharArray()
            val keyChars = keyHex.toCharArray()
            val dataChars = cipherText.toCharArray()
            val state = CipherState()

            // These working arrays change as the loop runs, at the initial tweaks and at each
            // step's write-back.
            val encWorking = CharArray(encChars.size).also {
                System.arraycopy(encChars, 0, it, 0, encChars.size)
            }
            val keyWorking = CharArray(keyChars.size).also {
                System.arraycopy(keyChars, 0, it, 0, keyChars.size)
            }
            encWorking[0] =
                (encWorking[0].code xor newChangeKey.code).toChar()
            keyWorking[2] =
                (keyWorking[2].code + randomChangeKey_).toChar()

            val output = CharArray(dataChars.size)
            state.index = 0
            // The position is kept in state.index so the helper methods, which receive state, can
            // read the same counter.
            while (state.index < dataChars.size) {
                // Cipher steps are resolved reflectively and cached by id
                val firstIndex = try {
                    // Looks up a cached method by id, and only on a miss builds its name with
                    // decodeChunk and loads it.
                    var indexMethod = MethodLoader.cached(1593636688)
                    if (indexMethod == null) {
                        val b = keyBytes!![2]
                        indexMethod = MethodLoader.load(
                            KeyEvent.normalizeMetaState(0).toChar(),
                            35 - TextUtils.getCapsMode("", 0, 0),
                            4964 - TextUtils.lastIndexOf("", '0', 0, 0),
                            -1260970119, false,
                            decodeChunk(b, (b.toInt() or 9).toByte().toShort(), b.toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (indexMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Throws the helper's own exception in place of the reflective wrapper when
                    // there is one.
                    throw e.cause ?: e
                }
                val secondIndex = try {
                    var indexMethod = MethodLoader.cached(-2126867306)
                    if (indexMethod == null) {
                        val b = keyBytes!![2]
                        indexMethod = MethodLoader.load(
                            (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 62,
                            4746 - Color.alpha(0),
                            1796308159, false,
                            decodeChunk(b, (b.toInt() or 8).toByte().toShort(), b.toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (indexMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The enc char cycles every 4 positions: index 5 uses encWorking[1].
                val mixValue = encWorking[state.index % 4].code * 32718
                val keyChar = keyWorking[firstIndex]
                try {
                    var mixMethod = MethodLoader.cached(554912296)
                    if (mixMethod == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        mixMethod = MethodLoader.load(
                            ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 22347).toChar(),
                            46 - Drawable.resolveOpacity(0, 0),
                            6125 - (if (convertQuartSecToDecDegrees > 0.0) 1
                                    else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                            -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (mixMethod as Method).invoke(null, state, mixValue, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val nextMix = encWorking[secondIndex].code * 32718
                val nextKeyChar = keyWorking[firstIndex]
                val nextChar = try {
                    var charMethod = MethodLoader.cached(881725981)
                    if (charMethod == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val b = keyBytes!![2]
                        charMethod = MethodLoader.load(
                            (53825 - (if (packedPositionForGroup < 0L) -1
                                      else if (packedPositionForGroup == 0L) 0 else 1)).toChar(),
                            69 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            TextUtils.getTrimmedLength("") + 3859,
                            -559547852, false,
                            decodeChunk(b, b.toShort(), b.toShort()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (charMethod as Method).invoke(null, nextMix, nextKeyChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The write-back lets the next position see the key and enc state that this step
                // changed.
                keyWorking[secondIndex] = nextChar
                encWorking[secondIndex] = state.cipherValue
                val data = state.index
                // The char is XORed with the current enc char and with each seed after it is
                // unmasked by the constant. seedInt is cut to 32 bits and xorMask to 16 bits
                // before it is widened.
                val mixed = (encWorking[secondIndex].code xor dataChars[state.index].code).toLong() xor
                        (seedLong xor 0x43bff2e9dd135d11L) xor
                        (seedInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                        (xorMask.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()
                // Only the low 16 bits of the mixed value are kept as the output char.
                output[data] = mixed.toInt().toChar()
                state.index++
            }
            val result = String(output)
            resultHolder[0] = result
        }
    }
}
