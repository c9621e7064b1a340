/*
 * Encrypts text with a public key taken from KeyRepository and returns the ciphertext as Base64.
 * Blank input gives null, and any failure during encryption is sent to ErrorReporter and gives an
 * empty string. The key algorithm name, the cipher transformation and the error code and message
 * are not written as literals. decryptString builds them at run time: it shifts each char by an
 * offset, passes it through a reflectively resolved method keyed with charKey, then rotates and
 * optionally reverses the result. The companion init prepares the shared tables and key before its
 * first decoding call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.nimbusds.jose.util.Base64
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Stateless per instance apart from its two collaborators, so one instance can serve many encrypt
 * calls; all decoding state lives in the companion and is shared by every instance.
 */
class PublicKeyTextEncryptor(
    private val keyRepository: KeyRepository,
    private val errorReporter: ErrorReporter
) : TextEncryptor {

    companion object {
        /**
         * Shared by every decryptString and decodeLiteral call: byteTable is read only by
         * decodeLiteral, and charKey is the second argument of each per-character transform.
         */
        private var byteTable: ByteArray? = null
        private var keyOffset = 0
        private var charKey = 0
        private var indexA = 0
        private var indexB = 0
        /**
         * Each counter pair is kept in 0..127 by its % 128 update; these counters and their parity
         * values play no part in any returned string.
         */
        private var initCounter = 0
        private var initCounterShadow = 0
        private var callCounter = 0
        private var callCounterShadow = 0

        /**
         * Assigned once in the init block below from a decryptString result and interned;
         * encryptWithKey derives its own strings with separate decryptString calls instead of
         * reading these fields.
         */
        @Deprecated("")
        lateinit var ERROR_MESSAGE: String

        @Deprecated("")
        lateinit var ERROR_CODE: String

        @Deprecated("")
        lateinit var CIPHER_TRANSFORMATION: String

        @Deprecated("")
        lateinit var KEY_ALGORITHM: String

        /**
         * initTables and initKey must run before the first decryptString call, because decoding
         * reads charKey and, through decodeLiteral, byteTable.
         */
        init {
            initTables()
            indexA = 0
            indexB = 1
            initCounter = 0
            initCounterShadow = 1
            callCounter = 0
            callCounterShadow = 1
            initKey()

            // Scroll bar sizes below 256 shift right by 8 to 0, giving a shift of 5. Packed
            // position 0L has group 0, so the length is 10.
            val messageShift = 5 - (ViewConfiguration.getScrollBarSize() shr 8)
            val messageLength = 10 - ExpandableListView.getPackedPositionGroup(0L)
            val messageOffset = 248 - KeyEvent.getModifierMetaStateMask().toByte()
            val messageOut = arrayOfNulls<Any>(1)
            decryptString(messageShift, "", messageLength, true, messageOffset, messageOut)
            ERROR_MESSAGE = (messageOut[0] as String).intern()

            val maxVolume = AudioTrack.getMaxVolume()
            // A positive max volume gives a shift of 5 - 1 = 4, and a positive elapsed time gives
            // a length of 17 - 1 = 16. Zero quarter-seconds convert to 0 degrees, so the offset is
            // 246.
            val codeShift = 5 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
            val codeLength = 17 - SystemClock.elapsedRealtimeNanos().compareTo(0L)
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val codeOffset = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 246
            val codeOut = arrayOfNulls<Any>(1)
            decryptString(codeShift, "", codeLength, true, codeOffset, codeOut)
            ERROR_CODE = (codeOut[0] as String).intern()

            // Fling velocities below 65536 shift to 0, giving a shift of 35 and a length of 37.
            // Child index 0 of packed position 0L gives an offset of 226.
            val transformationShift = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35
            val transformationLength = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 37
            val transformationOffset = 226 - ExpandableListView.getPackedPositionChild(0L)
            val transformationOut = arrayOfNulls<Any>(1)
            decryptString(transformationShift, "", transformationLength, false, transformationOffset, transformationOut)
            CIPHER_TRANSFORMATION = (transformationOut[0] as String).intern()

            // compareTo yields only -1, 0 or 1, so a positive timeout gives a shift of 1.
            // resolveSize(0, 0) yields 0, giving a length of 3.
            val algorithmShift = ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
            val algorithmLength = View.resolveSize(0, 0) + 3
            val algorithmOffset = KeyEvent.getModifierMetaStateMask().toByte() + 226
            val algorithmOut = arrayOfNulls<Any>(1)
            decryptString(algorithmShift, "", algorithmLength, true, algorithmOffset, algorithmOut)
            KEY_ALGORITHM = (algorithmOut[0] as String).intern()

            val next = initCounterShadow + 21
            initCounter = next % 128
            val parity = next % 2
        }

        private fun initKey() {
            charKey = 1068980652
        }

        private fun initTables() {
            byteTable = ByteArray(0x0)
            keyOffset = 186
        }

        /**
         * Decodes [encoded] into [out] by adding [offset] to each char, transforming it through a
         * reflectively resolved method, then rotating the result by [shift] and optionally reversing it.
         */
        private fun decryptString(shift: Int, encoded: String?, length: Int, reverse: Boolean, offset: Int, out: Array<Any?>) {
            val ignored = 2 % 2
            val source = encoded?.toCharArray()
            val state = DecoderState()
            // Output buffer of exactly length chars; rotation and reversal below operate on this
            // same length.
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // Reads the source char at the current index; the loop body never increments
                // state.index itself, so it relies on the second invoked method to move it
                // forward.
                state.current = source!![state.index]
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val current = chars[position]
                val key = charKey
                // The transform is resolved on first use via MethodCache.load when MethodCache.get
                // returns null for this id. It takes two ints: the offset char code and charKey,
                // and its Char result replaces the buffer entry.
                chars[position] = try {
                    var transform = MethodCache.get(-800889433)
                    if (transform == null) {
                        val lookupChar = (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        transform = MethodCache.load(
                            lookupChar,
                            60 - packedPosition.compareTo(0L),
                            1450 - (ViewConfiguration.getJumpTapTimeout() shr 16), 979930510, false, "",
                            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                        )
                    }
                    (transform as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps failures of the target in an InvocationTargetException,
                    // so the cause is rethrown to expose the real exception to callers.
                    throw e.cause ?: e
                }
                try {
                    // Invoked with the shared DecoderState as both arguments, so it must update
                    // state.index for the loop to end.
                    var advance = MethodCache.get(470427367)
                    if (advance == null) {
                        val lookupChar = ExpandableListView.getPackedPositionType(0L).toChar()
                        val lookupStart = Color.red(0) + 57
                        val lookupEnd = 3571 - ExpandableListView.getPackedPositionChild(0L)
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        advance = MethodCache.load(
                            lookupChar, lookupStart, lookupEnd, -165556530, false,
                            decodeLiteral(zero.toInt(), minusOne.toInt(), (minusOne + 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by shift: for "abcde" with shift 2, copy[0..1] moves to positions 3..4
            // and copy[2..4] moves to positions 0..2, giving "cdeab". shift must not exceed
            // length, or arraycopy throws.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
                val next = indexA + 121
                indexB = next % 128
                val parity = next % 2
            }
            // Mirrors the buffer; "cdeab" becomes "baedc". The index is again advanced by the
            // invoked method, not by the loop.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        var advance = MethodCache.get(470427367)
                        if (advance == null) {
                            val lookupChar = ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                            val complex = TypedValue.complexToFloat(0)
                            val lookupStart = (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 57
                            val lookupEnd = (ViewConfiguration.getTouchSlop() shr 8) + 3572
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            advance = MethodCache.load(
                                lookupChar, lookupStart, lookupEnd, -165556530, false,
                                decodeLiteral(zero.toInt(), minusOne.toInt(), (minusOne + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            val result = String(chars)
            val next = indexB + 91
            indexA = next % 128
            if (next % 2 != 0) {
                val unreachable = 87 / 0
                out[0] = result
                return
            }
            // out is a one-element array used as an output parameter; callers cast out[0] to
            // String.
            out[0] = result
        }

        /**
         * Builds a short string from [byteTable], starting at a value derived from [seed].
         */
        private fun decodeLiteral(seed: Int, start: Int, size: Int): String {
            // The result array has 1 - 2 * size bytes, and the loop ends when index reaches last =
            // -2 * size. Each later byte is the previous value minus the next byteTable entry
            // after position.
            val table = byteTable
            var value = seed * 4 + 73
            var position = start + 4
            val doubled = size * 2
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            if (table == null) {
                value = last + -position
                index = 0
            } else {
                index = 0
            }
            // The first value is written before any table read, so the loop returns without
            // touching byteTable when last is 0.
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                index++
                value += -table!![position]
            }
        }
    }

    /**
     * Blank input, including whitespace-only text, returns null without reading any key. Any other
     * text returns either Base64 ciphertext or an empty string on failure.
     */
    override fun encrypt(text: String): String? {
        val ignored = 2 % 2
        val next = callCounter + 5
        callCounterShadow = next % 128
        val parity = next % 2
        if (text.isBlank()) {
            val blankNext = callCounterShadow + 53
            callCounter = blankNext % 128
            if (blankNext % 2 != 0) {
                val remainder = 2 % 3
            }
            return null
        }
        // getKey runs before encryptWithKey's try block, so an exception thrown while fetching the
        // key is not reported and reaches the caller.
        return encryptWithKey(keyRepository.getKey(KeyAlias.PUBLIC_KEY).encodedValue(), text)
    }

    /**
     * Encrypts [text] with the Base64 encoded X.509 public key [token]
     *
     * @param token The Base64 encoded public key
     * @param text The text to be encrypted
     * @return The encrypted text in Base64, or an empty string when encryption fails
     */
    private fun encryptWithKey(token: String, text: String): String {
        val ignored = 2 % 2
        val encrypted: String
        try {
            // The token is Base64-decoded into X.509 SubjectPublicKeyInfo bytes; a malformed token
            // fails here and takes the catch path.
            val x509EncodedKeySpec = X509EncodedKeySpec(Base64(token).decode())
            val algorithmOut = arrayOfNulls<Any>(1)
            // The algorithm name is decoded anew on each call: a pid below 2^22 gives shift 1,
            // blue(0) = 0 gives length 3, and green(0) = 0 gives offset 225.
            decryptString(1 - (Process.myPid() shr 22), "", 3 - Color.blue(0), true, Color.green(0) + 225, algorithmOut)
            val publicKey = KeyFactory.getInstance((algorithmOut[0] as String).intern()).generatePublic(x509EncodedKeySpec)
            // A positive uptime gives shift 35, indexOf("", "") = 0 gives length 37, and
            // indexOf("", '0') = -1 gives offset 227.
            val transformationShift = 36 - SystemClock.uptimeMillis().compareTo(0L)
            val transformationLength = TextUtils.indexOf("", "") + 37
            val transformationOffset = TextUtils.indexOf("", '0') + 228
            val transformationOut = arrayOfNulls<Any>(1)
            decryptString(transformationShift, "", transformationLength, false, transformationOffset, transformationOut)
            val cipher = Cipher.getInstance((transformationOut[0] as String).intern())
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            val charset = StandardCharsets.UTF_8
            // The text is encoded as UTF-8 before doFinal, and the ciphertext bytes are returned
            // Base64-encoded as a String.
            encrypted = Base64.encode(cipher.doFinal(text.toByteArray(charset))).toString()
        } catch (e: Throwable) {
            val reporter = errorReporter
            val codeOut = arrayOfNulls<Any>(1)
            // The code decodes with shift 4 and offset 246, and a length of 16 for thread ids
            // below 2^22. The message uses '0' mirrored to itself, giving shift 48 - 43 = 5,
            // length 10 and offset 249.
            decryptString(4 - Color.green(0), "", (Process.myTid() shr 22) + 16, true, View.MeasureSpec.getMode(0) + 246, codeOut)
            val code = (codeOut[0] as String).intern()
            val messageOut = arrayOfNulls<Any>(1)
            decryptString(
                AndroidCharacter.getMirror('0').code - 43, "", TextUtils.indexOf("", '0') + 11, true,
                ExpandableListView.getPackedPositionGroup(0L) + 249, messageOut
            )
            val message = (messageOut[0] as String).intern()
            reporter.report(ErrorEvent(e, ErrorOrigin(code, message)))
            // An empty string marks failure, which callers can tell apart from null for blank
            // input.
            return ""
        }
        val next = callCounterShadow + 7
        callCounter = next % 128
        val parity = next % 2
        return encrypted
    }
}
