/*
 * Holds the four values that identify an SDK session, with Gson field names for serialization,
 * value-based equality and a toString whose label text is computed at run time. toString calls
 * decryptString four times, each with its own key arguments, and joins the resulting labels with
 * the field values. decryptString works on fresh copies of its key arrays. At each input position
 * it gets indices and a mixed character from reflectively loaded methods through a shared
 * DecryptState. It then XORs the input character with key material and with masks set once in the
 * companion's init block. decodeName builds the method names for those loads from cipherBytes.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import kotlin.math.sign

public class SessionCredentials(
    @SerializedName("sdkKey") val sdkKey: String,
    @SerializedName("sdkSessionId") @JvmField var sdkSessionId: String,
    @SerializedName("webAppToken") @JvmField var webAppToken: String?,
    @SerializedName("locale") @JvmField var locale: String
) {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true

            other !is SessionCredentials -> false
            else -> when {
                sdkKey != other.sdkKey -> false
                sdkSessionId != other.sdkSessionId -> false
                webAppToken != other.webAppToken -> false
                locale != other.locale -> false
                else -> true
            }
        }
    }

    /**
     * This combines the four field hashes with the usual multiplier of 31 and counts a null
     * webAppToken as 0. Three of the fields are vars, so changing one after the object is stored
     * in a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        return ((sdkKey.hashCode() * 31 + sdkSessionId.hashCode()) * 31 + (webAppToken?.hashCode() ?: 0)) * 31 + locale.hashCode()
    }

    override fun toString(): String {
        // Each decryptString call writes its output into slot 0 of a one-element array. That slot
        // is then cast to String, and the cast throws if the slot was left null.
        val prefixResult = arrayOfNulls<Any>(1)
        decryptString(
            Process.getGidForName("") + 1,
            "",
            (Color.argb(0, 0, 0, 0) + 27451).toChar(),
            "\u0000\u0000\u0000\u0000",
            "",
            prefixResult
        )
        val prefix = (prefixResult[0] as String).intern()

        val sessionIdResult = arrayOfNulls<Any>(1)
        decryptString(
            -1329342904 - TextUtils.getOffsetBefore("", 0),
            "",
            (24304 - Process.getElapsedCpuTime().sign).toChar(),
            "\u0000\u0000\u0000\u0000",
            "",
            sessionIdResult
        )
        val sessionIdLabel = (sessionIdResult[0] as String).intern()

        val tokenFloat = TypedValue.complexToFloat(0)
        val tokenResult = arrayOfNulls<Any>(1)
        decryptString(
            if (tokenFloat > 0.0f) 1 else if (tokenFloat == 0.0f) 0 else -1,
            "",
            (AndroidCharacter.getMirror('0').code + 13148).toChar(),
            "\u0000\u0000\u0000\u0000",
            "",
            tokenResult
        )
        val tokenLabel = (tokenResult[0] as String).intern()

        val localeFloat = TypedValue.complexToFloat(0)
        val localeResult = arrayOfNulls<Any>(1)
        decryptString(
            (if (localeFloat > 0.0f) 1 else if (localeFloat == 0.0f) 0 else -1) + 2112117695,
            "",
            TextUtils.getOffsetAfter("", 0).toChar(),
            "\u0000\u0000\u0000\u0000",
            "",
            localeResult
        )
        val localeLabel = (localeResult[0] as String).intern()

        // String concatenation renders a null webAppToken as the text "null". The trailing empty
        // string adds nothing.
        return prefix + sdkKey + sessionIdLabel + sdkSessionId + tokenLabel + webAppToken + localeLabel + locale + ""
    }

    private companion object {

        /**
         * initCipher fills this from the companion's init block, and decodeName reads it.
         * decodeName shifts its starting values when this is null.
         */
        private var cipherBytes: ByteArray? = null
        private var cipherOffset: Int = 0

        /**
         * The three mask fields are assigned only in init. Inside decryptString, each is XORed
         * with the same 64-bit constant before it is mixed into every output character.
         */
        private var maskKey: Long = 0L
        private var startSeed: Int = 0
        private var maskChar: Char = '\u0000'

        @JvmStatic
        private fun initCipher() {

            cipherBytes = ByteArray(0)
            cipherOffset = 193
        }

        /**
         * Builds the name used to look up a decoding method from [cipherBytes].
         */
        @JvmStatic
        private fun decodeName(slot: Short, offset: Int, length: Short): String {
            // Each output byte is a running sum. The first byte is 121 minus offset, and each
            // later byte adds the next entry of cipherBytes, starting at index slot*2+4. The
            // buffer holds 1 - length*3 bytes. For example, with length 0 the buffer has one byte,
            // so the loop stores the start value and returns without reading cipherBytes.
            var read = slot * 2 + 4
            val bytes = cipherBytes
            val size = 1 - length * 3
            var current = 121 - offset
            val buf = ByteArray(size)
            if (bytes == null) {
                current = size + current
                read++
            }
            var idx = 0

            while (true) {
                val next = idx + 1
                buf[idx] = current.toByte()

                if (next == size) {
                    // Bytes are read as unsigned, so each character falls between 0 and 255
                    // instead of going negative.
                    return String(CharArray(buf.size) { buf[it].toUByte().toInt().toChar() })
                }

                // Adding a Byte to an Int sign-extends it, so entries above 127 lower the running
                // value.
                current += bytes!![read]
                read++
                idx = next
            }
        }

        /**
         * Decodes [stringArray] with the given key material and stores the text in `result[0]`.
         */
        @JvmStatic
        private fun decryptString(
            globalDelta: Int,
            stringArray: String,
            hShift: Char,
            vShift: String,
            matrixKey: String,
            result: Array<Any?>,
        ) {
            // key and shift are changed as the loop runs, so each call starts from fresh arrays
            // built from its own string arguments.
            val keyChars = matrixKey.toCharArray()
            val shiftChars = vShift.toCharArray()
            val src = stringArray.toCharArray()
            val state = DecryptState()

            val key = CharArray(keyChars.size)
            val shift = CharArray(shiftChars.size)

            System.arraycopy(keyChars, 0, key, 0, keyChars.size)
            System.arraycopy(shiftChars, 0, shift, 0, shiftChars.size)

            // Only key[0] and shift[2] take the per-call arguments. So matrixKey needs at least
            // one character and vShift at least three. The loop also reads key[position % 4].
            key[0] = (key[0].code xor hShift.code).toChar()
            shift[2] = (shift[2].code + globalDelta).toChar()

            val decrypted = CharArray(src.size)
            state.position = 0

            // Each pass produces one character. state.position is the loop counter, the index into
            // src and decrypted, and a value the reflective methods can see through state.
            while (state.position < src.size) {
                val shiftIndex: Int
                val keyIndex: Int
                try {
                    // Each method is first looked up by a numeric id. It is loaded, with a name
                    // from decodeName and its parameter types, only when the lookup returns null.
                    // It is then invoked with a null receiver, so it must be static.
                    var firstMethod = MethodLoader.lookup(1593636688)
                    if (firstMethod == null) {
                        val b: Byte = 0
                        firstMethod = MethodLoader.load(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            36 - SystemClock.elapsedRealtimeNanos().sign,
                            SystemClock.uptimeMillis().sign + 4964,
                            -1260970119,
                            false,
                            decodeName(b.toShort(), (b.toInt() or 9), b.toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // The returned index picks a slot of shift, so it must be less than shift's
                    // length.
                    shiftIndex = (firstMethod as Method).invoke(null, state) as Int

                    var secondMethod = MethodLoader.lookup(-2126867306)
                    if (secondMethod == null) {
                        val b: Byte = 0
                        secondMethod = MethodLoader.load(
                            TextUtils.indexOf("", "", 0).toChar(),
                            Color.green(0) + 62,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 4746,
                            1796308159,
                            false,
                            decodeName(b.toShort(), (b.toInt() or 8), b.toShort()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    keyIndex = (secondMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val keyProduct = key[state.position % 4].code * 32718
                val shiftChar = shift[shiftIndex]
                try {
                    var updateMethod = MethodLoader.lookup(554912296)
                    if (updateMethod == null) {
                        updateMethod = MethodLoader.load(
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 22348).toChar(),
                            46 - Color.green(0),
                            SystemClock.elapsedRealtime().sign + 6124,
                            -885480959,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                    }
                    (updateMethod as Method).invoke(null, state, keyProduct, shiftChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val pairProduct = key[keyIndex].code * 32718
                val pairChar = shift[shiftIndex]
                val mixed: Char
                try {
                    var mixMethod = MethodLoader.lookup(881725981)
                    if (mixMethod == null) {
                        val b: Byte = 0
                        mixMethod = MethodLoader.load(
                            (53825 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                            KeyEvent.getModifierMetaStateMask().toByte() + 69,
                            KeyEvent.keyCodeFromString("") + 3859,
                            -559547852,
                            false,
                            decodeName(b.toShort(), b.toInt(), b.toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                    }
                    // The result is cast to Char, so the loaded method must return a boxed
                    // Character.
                    mixed = (mixMethod as Method).invoke(null, pairProduct, pairChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // This writes back into both working arrays at keyIndex. Later positions therefore
                // read changed key and shift values, and each output depends on the characters
                // before it.
                shift[keyIndex] = mixed
                key[keyIndex] = state.lastChar

                // Only the low 16 bits survive the final toChar. Each mask field is first XORed
                // with the same constant. startSeed is then narrowed to Int, and maskChar to Int
                // and then to Char, before they join the XOR.
                decrypted[state.position] = (key[keyIndex].code.toLong() xor src[state.position].code.toLong() xor
                        (maskKey xor 0x43bff2e9dd135d11L) xor
                        (startSeed.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                        (maskChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                state.position++
            }

            result[0] = String(decrypted)
        }

        /**
         * This runs once, when the companion is first used, which is before any toString call
         * reaches decryptString.
         */
        init {
            initCipher()

            maskKey = 4_881_887_607_343_242_513L

            startSeed = -585933551

            maskChar = '\u8bd1'
        }
    }
}
