/*
 * Fetches a session: a token is obtained from the listener, then the API client is given a path,
 * the config, one header, a parameter map that maps a key to the token, and a request body, and
 * the request is executed into a SessionResult. The header value, the parameter key and two public
 * string fields are built at run time by the companion's decryptString. decryptString writes its
 * result into a one-element array, which callers read at index 0, cast and intern. The companion's
 * init block sets the masks that decryptString reads before it assigns the two fields.
 */
package io.unico.sdk.capture

import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Keeps the listener, client and config source as its only instance state, so each fetchSession
 * call depends only on its arguments and these three.
 */
internal class setVolumeControlStream(
    private val listener: ApiListener,
    private val apiClient: ApiClient,
    private val configProvider: ConfigSource
) : SessionFetchApi {

    /**
     * Fetches a token through the listener and sends it with the request body as a session request.
     */
    override suspend fun fetchSession(url: String, requestBody: String): Response<SessionResult> {
        // Fetch token
        val token = listener.fetch(url).extract()

        // Create the base request
        val baseRequest = apiClient
            .withPath(Endpoints.SESSION)
            .withConfig(configProvider.config())

        // Chain the header (.withHeader) and parameters (.withParams)
        val fullRequest = baseRequest
            .withHeader((arrayOfNulls<Any>(1).also({ decryptString(TextUtils.getOffsetBefore("", 0), "", (Process.myPid() shr 22).toChar(), "", "", it) })[0] as String).intern())
            .withParams(mutableMapOf((arrayOfNulls<Any>(1).also({ decryptString((ViewConfiguration.getScrollBarSize() shr 8) + 1401127345, "", (28633 - AndroidCharacter.getMirror('0').code).toChar(), "", "", it) })[0] as String).intern() to token))
            .withBody(SessionRequest(requestBody))

        // Execute and return the Response
        return fullRequest.execute(SessionResult::class.java)
    }

    /**
     * Shared by all instances. Its fields are written in init and read by decodeString and
     * decryptString.
     */
    companion object {
        @JvmField
        @Deprecated("This field is deprecated")
        var errorAcessoBio: String
        @JvmField
        @Deprecated("This field is deprecated")
        var sessionClosedText: String

        /**
         * The step table for decodeString. Init sets it to an empty array.
         */
        private var decodeBytes: ByteArray? = null
        private var decodeSeed: Int = 0
        /**
         * Each of the three masks is XORed with the same 64-bit constant when an output char is
         * built. The long mask acts on the full value, and the int and char masks act after
         * truncation to their own width.
         */
        private var xorMaskLong: Long = 0L
        private var xorMaskInt: Int = 0
        private var xorMaskChar: Char = 0.toChar()

        // Builds a short name from the decode table, one byte per char
        private fun decodeString(count: Int, offset: Byte, start: Byte): String {
            // The first byte is start + 112, and each later byte adds the next table step. The
            // bytes are therefore running sums, truncated to 8 bits when stored.
            var value = start + 112
            var position = offset * 3 + 4
            val source = decodeBytes
            // count 0 gives a length of 1, so the loop stores one byte and returns before it reads
            // the table. count 2 gives 7 bytes, which reads 6 steps starting at offset * 3 + 4.
            val length = count * 3 + 1
            val result = ByteArray(length)
            var written = 0
            if (source == null) {
                value = position + length
                position++
            }
            while (true) {
                val next = written + 1
                result[written] = value.toByte()
                if (next == length) {
                    // Each byte becomes the char with the same value
                    return String(result, Charsets.ISO_8859_1)
                }
                val step = source!![position]
                position++
                value = step + value
                written = next
            }
        }

        /**
         * The masks must be assigned before the two fields, because decryptString combines them
         * into every output char.
         */
        init {
            decodeBytes = byteArrayOf()
            decodeSeed = 180

            xorMaskLong = -5633101062249809536L
            xorMaskInt = -585933551
            xorMaskChar = '\u5d11'

            val scrollFriction = ViewConfiguration.getScrollFriction()
            // The opSeed depends on the sign of the scroll friction: a positive value gives
            // 1401127345, and zero gives 1401127344.
            errorAcessoBio = (arrayOfNulls<Any>(1).also({ decryptString((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1401127344, "", (28585 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(), "", "", it) })[0] as String).intern()
            // compareTo yields -1, 0 or 1, so the opSeed here is -2, -1 or 0. For example, a
            // positive timeout gives 0.
            sessionClosedText = (arrayOfNulls<Any>(1).also({ decryptString(ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1, "", (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(), "", "", it) })[0] as String).intern()
        }

        /**
         * Returns nothing. The result goes into out[0], which callers read right after the call.
         */
        private fun decryptString(
            opSeed: Int,
            input: String,
            toggleMask: Char,
            table: String,
            key: String,
            out: Array<Any?>
        ) {
            val keyChars = key.toCharArray()
            val ciphertext = table.toCharArray()
            val blockSeed = input.toCharArray()

            val ks = CipherState()
            val chars = CharArray(keyChars.size)
            val ct = CharArray(ciphertext.size)

            // These working copies are changed below (their first and third chars, then entries at
            // the step indices), while the caller's strings stay as they are.
            System.arraycopy(keyChars, 0, chars, 0, keyChars.size)
            System.arraycopy(ciphertext, 0, ct, 0, ciphertext.size)

            // The toggle mask changes the first key char, and opSeed shifts the third table char,
            // so the same key and table can yield different output for different callers.
            chars[0] = (chars[0].code xor toggleMask.code).toChar()
            ct[2] = ct[2] + opSeed

            val s = CharArray(blockSeed.size)
            // ks.index is the loop counter. It travels inside ks to each reflected method, which
            // lets them read the current position.
            ks.index = 0
            while (ks.index < s.size) {
                try {
                    // For each method, lookup by numeric id is tried first. When it returns null,
                    // resolve builds the method from the given arguments.
                    val firstIndexMethod = (ReflectionCache.lookup(1593636688)
                        ?: ReflectionCache.resolve(
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            36 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                            View.MeasureSpec.getSize(0) + 4965,
                            -1260970119,
                            false,
                            decodeString(0, 0.toByte(), 0.toByte()),
                            arrayOf<Class<*>>(Any::class.java)
                        )) as Method
                    // first and second are computed from ks and used as indices into ct and chars.
                    val first = firstIndexMethod.invoke(null, ks) as Int

                    val secondIndexMethod = (ReflectionCache.lookup(-2126867306)
                        ?: ReflectionCache.resolve(
                            TextUtils.getTrimmedLength("").toChar(),
                            Process.getElapsedCpuTime().compareTo(0L) + 61,
                            4745 - TextUtils.lastIndexOf("", '0'),
                            1796308159,
                            false,
                            decodeString(0, 0.toByte(), 1.toByte()),
                            arrayOf<Class<*>>(Any::class.java)
                        )) as Method
                    val second = secondIndexMethod.invoke(null, ks) as Int

                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val updateMethod = (ReflectionCache.lookup(554912296)
                        ?: ReflectionCache.resolve(
                            ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 22348).toChar(),
                            KeyEvent.getModifierMetaStateMask().toByte() + 47,
                            ExpandableListView.getPackedPositionGroup(0L) + 6125,
                            -885480959,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )) as Method
                    // Advances ks using the key char at index mod 4 times 32718, together with the
                    // table char at first.
                    updateMethod.invoke(null, ks, chars[ks.index % 4].code * 32718, ct[first].code)

                    val mixMethod = (ReflectionCache.lookup(881725981)
                        ?: ReflectionCache.resolve(
                            (53824 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            68 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            3858 - KeyEvent.getModifierMetaStateMask().toByte(),
                            -559547852,
                            false,
                            decodeString(0, 0.toByte(), 9.toByte()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )) as Method
                    // The mixed value replaces ct[second]. Then chars[second] takes ks.value, and
                    // that char feeds the output char.
                    ct[second] = mixMethod.invoke(null, chars[second].code * 32718, ct[first].code) as Char
                    chars[second] = ks.value

                    // Combine the key char, the input char and the masks into the output char
                    s[ks.index] = (
                        (chars[second].code xor blockSeed[ks.index].code).toLong() xor
                            (xorMaskLong xor 0x43bff2e9dd135d11L) xor
                            (xorMaskInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                            (xorMaskChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()
                        ).toInt().toChar()
                    // The loop ends once every position of input has an output char, so the result
                    // has the same length as input.
                    ks.index++
                } catch (e: Throwable) {
                    // Method.invoke wraps errors thrown by the target in
                    // InvocationTargetException. Rethrowing the cause surfaces the underlying
                    // error.
                    throw e.cause ?: e
                }
            }

            // Callers can read the result from out[0] only after this line.
            out[0] = String(s)
        }
    }
}
