/*
 * Produces string constants at run time by running a character-mixing routine over key and state
 * character arrays. The companion's init fills the name table and the key fields first, then calls
 * decode twice to set valueForTrue and valueForFalse. valueFor runs decode again on every call.
 * decode reaches its per-character steps through reflected Method objects taken from MethodCache,
 * and those methods receive a shared CipherState. decodeName builds short member names for those
 * lookups from nameTable, and several counter fields are stepped along the way.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

// Holds strings that are stored encoded and decoded when the class is loaded.
class EncodedStrings {
    companion object {
        // source bytes for the member names built by decodeName
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        /**
         * keyInt, keyChar and keyLong are set by initKeys and mixed into every character that
         * decode writes, so they must be set before the first decode.
         */
        private var keyInt = 0
        private var keyChar = '\u0000'
        private var keyLong = 0L

        // counters stepped along the decode paths
        private var decodeState = 0
        /**
         * The seed fields are assigned only in init, so each step in the decode paths stores the
         * same seed-plus-constant mod 128 value on every call.
         */
        private var decodeSeed = 0
        private var initState = 0
        private var initSeed = 0
        private var selectSeed = 0
        private var selectState = 0

        /**
         * Assigned in init from the first decode result and interned, so it is the same instance
         * as any equal interned string.
         */
        @Deprecated("")
        lateinit var valueForTrue: String

        @Deprecated("")
        lateinit var valueForFalse: String

        /**
         * The order matters: initNameTable runs before decode because decodeName reads nameTable,
         * and initKeys runs before the first decode because the final XOR reads the key fields.
         */
        init {
            initNameTable()
            decodeState = 0
            decodeSeed = 1
            initState = 0
            initSeed = 1
            selectSeed = 0
            selectState = 1
            initKeys()
            // Each shift and mask comes from a platform call combined with a constant, and decode
            // hands back its result through the one-slot array.
            val trueShift = -1 - TextUtils.indexOf("", '0', 0, 0)
            val trueMask = (32208 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
            val trueResult = arrayOfNulls<Any>(1)
            decode(trueShift, "", trueMask, "\u0000\u0000\u0000\u0000", "", trueResult)
            // The cast holds because decode always writes a String into output[0] when it returns
            // normally; if it throws, the class fails to initialise.
            valueForTrue = (trueResult[0] as String).intern()
            val falseShift = Process.myTid() shr 22
            val falseMask = (16005 - View.resolveSizeAndState(0, 0, 0)).toChar()
            val falseResult = arrayOfNulls<Any>(1)
            decode(falseShift, "", falseMask, "\u0000\u0000\u0000\u0000", "", falseResult)
            valueForFalse = (falseResult[0] as String).intern()
            val step = initSeed + 31
            initState = step % 128
            val stepParity = step % 2
        }

        @JvmStatic
        fun valueFor(flag: Boolean): String {
            val unusedZero = 2 % 2
            val step = selectSeed + 47
            selectState = step % 128
            var value: String
            if (step % 2 == 0) {
                ViewConfiguration.getScrollFriction()
                val mask = (25521 - ExpandableListView.getPackedPositionGroup(1L)).toChar()
                val result = arrayOfNulls<Any>(1)
                decode(0, "", mask, "\u0000\u0000\u0000\u0000", "", result)
                value = (result[0] as String).intern()
            } else {
                val scrollFriction = ViewConfiguration.getScrollFriction()
                // Yields 1 minus the sign of the scroll friction, so the shift is 0, 1 or 2 for a
                // positive, zero or negative friction.
                val shift = 1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                val mask = (16005 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                val result = arrayOfNulls<Any>(1)
                decode(shift, "", mask, "\u0000\u0000\u0000\u0000", "", result)
                value = (result[0] as String).intern()
            }
            // The shift here is the sign of PointF.length(0, 0). The mask is 32207 plus the sign
            // of the global action key timeout, so a positive timeout gives 32208.
            if (flag) {
                val length = PointF.length(0.0f, 0.0f)
                val shift = if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1
                val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val mask = ((if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 32207).toChar()
                val result = arrayOfNulls<Any>(1)
                decode(shift, "", mask, "\u0000\u0000\u0000\u0000", "", result)
                value = (result[0] as String).intern()
            }
            val exitStep = selectSeed + 81
            selectState = exitStep % 128
            if (exitStep % 2 == 0) {
                val unreachable = 47 / 0
            }
            return value
        }

        // Reverses the string cipher; the mixing steps are reflected methods looked up through MethodCache.
        private fun decode(shift: Int, encoded: String?, mask: Char, keyText: String?, stateText: String?, output: Array<Any?>) {
            val unusedZero = 2 % 2
            val stateChars: CharArray?
            if (stateText != null) {
                stateChars = stateText.toCharArray()
                val step = decodeSeed + 55
                decodeState = step % 128
                val stepParity = step % 2
            } else {
                stateChars = null
            }
            val keyChars: CharArray?
            if (keyText != null) {
                val step = decodeSeed + 25
                decodeState = step % 128
                val stepParity = step % 2
                keyChars = keyText.toCharArray()
            } else {
                keyChars = null
            }
            val encodedChars = encoded?.toCharArray()
            val cipher = CipherState()
            // A null stateText, keyText or encoded is not handled and ends in a
            // NullPointerException at one of the !! reads.
            val stateLength = stateChars!!.size
            val stateCopy = CharArray(stateLength)
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            // The loop changes only these copies; stateChars and keyChars keep their original
            // contents.
            System.arraycopy(stateChars, 0, stateCopy, 0, stateLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            // The mask is XORed into the first state character and the shift is added to the third
            // key character, so keyText needs at least three characters.
            stateCopy[0] = (stateCopy[0].code xor mask.code).toChar()
            keyCopy[2] = (keyCopy[2].code + shift.toChar().code).toChar()
            val encodedLength = encodedChars!!.size
            val decoded = CharArray(encodedLength)
            // position is the loop index and also travels inside cipher, so the reflected methods
            // see which character is being processed.
            cipher.position = 0
            while (cipher.position < encodedLength) {
                val step = decodeSeed + 11
                decodeState = step % 128
                val stepParity = step % 2
                var firstIndex = 0
                var secondIndex = 0
                try {
                    // Each reflected method is looked up by id with find first, and load runs only
                    // when find returns null. load gets lookup arguments built from platform calls
                    // plus constants and a name from decodeName.
                    var firstMethod: Any? = MethodCache.find(1593636688)
                    if (firstMethod == null) {
                        val lookupMask = (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                        val lookupLength = MotionEvent.axisFromString("") + 36
                        val lookupOffset = Drawable.resolveOpacity(0, 0) + 4965
                        val zero: Byte = 0
                        firstMethod = MethodCache.load(lookupMask, lookupLength, lookupOffset, -1260970119, false,
                                decodeName(zero, zero.toInt(), zero.toInt() or 9), arrayOf<Class<*>>(Any::class.java))
                    }
                    // firstIndex selects a key character, and secondIndex selects both a state and
                    // a key character, so each index must fall inside those arrays.
                    firstIndex = (firstMethod as Method).invoke(null, cipher) as Int
                    var secondMethod: Any? = MethodCache.find(-2126867306)
                    if (secondMethod == null) {
                        val lookupMask = (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val lookupLength = 63 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        val lookupOffset = (ViewConfiguration.getTapTimeout() shr 16) + 4746
                        val zero: Byte = 0
                        secondMethod = MethodCache.load(lookupMask, lookupLength, lookupOffset, 1796308159, false,
                                decodeName(zero, zero.toInt(), zero.toInt() or 8), arrayOf<Class<*>>(Any::class.java))
                    }
                    secondIndex = (secondMethod as Method).invoke(null, cipher) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException, so
                    // rethrowing its cause shows callers the original error; a failure with no
                    // cause is rethrown unchanged.
                    throw e.cause ?: e
                }
                // Reads the state character at position mod 4, so positions past 3 wrap around;
                // position 5, for example, reads index 1.
                val scrambledState = stateCopy[cipher.position % 4].code * 32718
                val keyValue = keyCopy[firstIndex]
                try {
                    var updateMethod: Any? = MethodCache.find(554912296)
                    if (updateMethod == null) {
                        val lookupMask = (22348 - KeyEvent.normalizeMetaState(0)).toChar()
                        val lookupLength = 46 - TextUtils.indexOf("", "", 0, 0)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        updateMethod = MethodCache.load(lookupMask, lookupLength,
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 6124, -885480959, false,
                                "", arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java))
                    }
                    (updateMethod as Method).invoke(null, cipher, scrambledState, keyValue.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scrambledKey = stateCopy[secondIndex].code * 32718
                val nextKeyValue = keyCopy[firstIndex]
                val mixed = try {
                    var mixMethod: Any? = MethodCache.find(881725981)
                    if (mixMethod == null) {
                        val lookupMask = (53825 - TextUtils.indexOf("", "")).toChar()
                        val lookupLength = 67 - TextUtils.indexOf("", '0', 0)
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val lookupOffset = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 3858
                        val zero: Byte = 0
                        mixMethod = MethodCache.load(lookupMask, lookupLength, lookupOffset, -559547852, false,
                                decodeName(zero, zero.toInt(), zero.toInt()), arrayOf<Class<*>>(Int::class.java, Int::class.java))
                    }
                    (mixMethod as Method).invoke(null, scrambledKey, nextKeyValue.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing the mixed character back into keyCopy and cipher.result back into
                // stateCopy means later positions read the updated arrays. The output character
                // here uses the state value that was just stored.
                keyCopy[secondIndex] = mixed
                stateCopy[secondIndex] = cipher.result
                // Each key field is XORed with the same 64-bit constant. The keyInt and keyChar
                // terms are narrowed to Int, and the keyChar term again to Char. The whole value
                // is then cut to Int and then Char, so only its low 16 bits reach the output.
                decoded[cipher.position] = ((encodedChars[cipher.position].code xor stateCopy[secondIndex].code).toLong()
                        xor (keyLong xor 0x43bff2e9dd135d11L)
                        xor (keyInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong()
                        xor (keyChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                cipher.position++
                val loopStep = decodeSeed + 43
                decodeState = loopStep % 128
                val loopParity = loopStep % 2
            }
            // The single-element array is how the result leaves the method; every caller reads
            // output[0] right after the call.
            output[0] = String(decoded)
        }

        @JvmStatic
        internal fun initKeys() {
            // These three values are what the final XOR in decode combines, and init calls this
            // before any decode runs.
            keyLong = 4881887607343242513L
            keyInt = -585933551
            keyChar = '\uba8f'
        }

        // Builds a member name from the name table; each byte becomes one character.
        private fun decodeName(count: Byte, start: Int, base: Int): String {
            // The output holds 1 - count*4 bytes, so count must be zero or negative. With count 0
            // there is one byte and last is 0. With count -1 there are five bytes and last is 4.
            val scaled = count * 4
            var current = 121 - base
            val table = nameTable
            var tableIndex = 3 - start * 3
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index: Int
            // With no table, current is offset by tableIndex instead. In that case any name longer
            // than one byte fails at table!! in the loop.
            if (table == null) {
                index = 0
                current = tableIndex + current
            } else {
                index = 0
            }
            while (true) {
                tableIndex++
                bytes[index] = current.toByte()
                // The loop ends right after storing the byte at index last. With count 0 this
                // happens on the first pass, so only 121 - base is stored and the table is never
                // read.
                if (index == last) {
                    // Each byte is masked to 0–255 before it becomes a character, so negative
                    // table sums still map to one character each.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                current += table!![tableIndex]
            }
        }

        @JvmStatic
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableSeed = 82
        }
    }
}
