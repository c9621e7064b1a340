/*
 * Sends one session request and turns the reply into a setScrollContainer success value, or a
 * failure value if anything throws. AcessoBioListener first serialises a payload from starter and
 * timer with Gson into the caller's requestBody, then builds the request from sessionClient and
 * sessionInfo and reads the reply. Nested nullable fields of the reply are flattened by the
 * companion helpers, which supply false, 300, an empty list or an empty string for each missing
 * value. Every key, path and message string is produced at runtime by decode from tables that the
 * companion init fills in, so that initialisation has to finish before any string is read.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import java.lang.reflect.Method

/**
 * Envia a requisição da sessão e converte a resposta em [setScrollContainer].
 */
internal class findFocus(
    private val sessionClient: isContextClickable,
    private val sessionInfo: getHandwritingBoundsOffsetLeft,
    private val sink: setTransform,
    private val starter: setSystemGestureExclusionRects,
    private val timer: onRetainNonConfigurationInstance,
) : setDrawingCacheQuality {

    /**
     * Adds one entry to the caller's map and then sends that same map. On an Exception the error
     * is reported to sink and a failure is returned instead of being rethrown. Errors that are not
     * Exceptions still propagate.
     */
    override suspend fun AcessoBioListener(requestBody: MutableMap<String, String>):
            isSaveFromParentEnabled<setScrollContainer> {
        return try {
            // The payload receives the timer value as text before it is serialised, so the JSON
            // sent already contains it.
            val payload = starter.onSystemChangedTypeCameraTimeoutFaceInference()
            payload.onSystemClosedCameraTimeoutSession(timer.onSystemChangedTypeCameraTimeoutFaceInference().toString())
            val keyResult = arrayOfNulls<Any>(1)
            // combineMeasuredStates(0, 0) is 0, so the offset passed here is exactly 127.
            decode(null, 127 - View.combineMeasuredStates(0, 0), null, "", keyResult)
            // intern returns the pooled instance of the decoded key. An existing entry under the
            // same key is overwritten by the new JSON.
            requestBody[(keyResult[0] as String).intern()] = Gson().toJson(payload)
            // The request is bound to a fixed constant and to the value sessionInfo supplies,
            // before any path or body is attached.
            val request = sessionClient.onErrorAcessoBio(isAccessibilityHeading.onSystemClosedCameraTimeoutSession)
                .AcessoBioListener(sessionInfo.onSystemChangedTypeCameraTimeoutFaceInference())
            val pathResult = arrayOfNulls<Any>(1)
            decode(null, 127 - (ViewConfiguration.getScrollBarSize() shr 8), null, "", pathResult)
            // The decoded path and the filled requestBody go into the chain, and its result is
            // read as the class of isFocused.onSystemClosedCameraTimeoutSession.
            val response = request.onErrorAcessoBio((pathResult[0] as String).intern())
                .onSystemChangedTypeCameraTimeoutFaceInference(requestBody)
                .onSystemClosedCameraTimeoutSession()
                .onErrorAcessoBio(isFocused.onSystemClosedCameraTimeoutSession::class.java)

            // A null reply body or a null field yields an empty string rather than null, so
            // setScrollContainer always receives a non-null token.
            val token = response.onErrorAcessoBio()?.onUserClosedCameraManually() ?: ""
            // Read the same way as token, so a missing value also becomes an empty string.
            val embbedToken = response.onErrorAcessoBio()?.AcessoBioListener() ?: ""

            // The three flags pass through the Boolean? extension, so a null becomes false. The
            // last three arguments come from the companion helpers, each of which also handles a
            // null reply body.
            isSaveFromParentEnabled.AcessoBioListener(
                setScrollContainer(
                    token,
                    embbedToken,
                    response.onErrorAcessoBio()?.onSystemClosedCameraTimeoutSession()
                        ?.onSystemChangedTypeCameraTimeoutFaceInference().onUserClosedCameraManually(),
                    response.onErrorAcessoBio()?.onSystemClosedCameraTimeoutSession()
                        ?.onUserClosedCameraManually().onUserClosedCameraManually(),
                    response.onErrorAcessoBio()?.onSystemClosedCameraTimeoutSession()
                        ?.onErrorAcessoBio().onUserClosedCameraManually(),
                    onSystemChangedTypeCameraTimeoutFaceInference(response.onErrorAcessoBio()),
                    onSystemClosedCameraTimeoutSession(response.onErrorAcessoBio()),
                    onErrorAcessoBio(response.onErrorAcessoBio())
                )
            )
        } catch (e: Exception) {
            // Fluxo alternativo
            val firstResult = arrayOfNulls<Any>(1)
            // A shift of 8 leaves 0 for any touch slop below 256, which keeps the offset at 127.
            decode(null, 127 - (ViewConfiguration.getTouchSlop() shr 8), null, "", firstResult)
            val firstPart = (firstResult[0] as String).intern()
            // complexToFraction of the complex value 0 scales to 0.0, so its sign below is 0 and
            // the offset is 127.
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val secondResult = arrayOfNulls<Any>(1)
            decode(
                null,
                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 127,
                null,
                "",
                secondResult
            )
            val secondPart = (secondResult[0] as String).intern()
            // The sink is told about the failure before the failure value is returned, so callers
            // see both the report and the result.
            sink.onUserClosedCameraManually(
                getTransform(
                    e,
                    setForeground(
                        firstPart,
                        secondPart
                    )
                )
            )
            // The failure carries an empty message and the fixed code 73300 whatever the exception
            // was.
            isSaveFromParentEnabled.onSystemClosedCameraTimeoutSession(
                setFocusedByDefault(
                    "",
                    73300
                )
            )
        }
    }

    /**
     * Companion state is shared by every findFocus instance and is set up once, when the class is
     * first initialised.
     */
    companion object {

        // Tabela de bytes usada para montar nomes de métodos
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        // Contadores usados apenas em verificações de paridade
        private var decodeCounter = 0
        /**
         * Each update stores a sum modulo 128, so after its first update a counter stays within 0
         * to 127.
         */
        private var decodeParity = 0
        private var initCounter = 0
        private var initParity = 0
        private var checkCounter = 0
        private var checkParity = 0

        // Estado do decodificador de textos
        private var alphabet: CharArray? = null
        /**
         * Feeds the call that yields shift, the amount subtracted from every decoded character
         * code.
         */
        private var alphabetKey = 0
        /**
         * Checked only after useByteInput, so character input is used only when byte input is off.
         */
        private var useCharInput = false
        /**
         * Takes precedence over the other inputs. When both flags are false, decode reads the
         * codes array instead.
         */
        private var useByteInput = false

        @JvmField
        val onSystemClosedCameraTimeoutSession: String

        /**
         * Decoded with exactly the same arguments as the previous constant.
         */
        @JvmField
        val onSystemChangedTypeCameraTimeoutFaceInference_3: String

        /**
         * The offset is 127 plus the fading edge length shifted right by 16, which is 0 for any
         * length below 65536.
         */
        @JvmField
        val onErrorAcessoBio: String

        /**
         * makeMeasureSpec(0, 0) is 0, so this string is decoded with offset 127.
         */
        @JvmField
        val AcessoBioListener: String

        /**
         * Order matters here. buildName reads nameBytes, and decode reads alphabet, alphabetKey
         * and both flags, so initNameBytes and initAlphabet must run before the first decode call.
         */
        init {
            initNameBytes()
            decodeCounter = 0
            decodeParity = 1
            initCounter = 0
            initParity = 1
            checkCounter = 0
            checkParity = 1
            initAlphabet()

            // Each decode writes its string into slot 0 of a one-element array, which is then cast
            // and interned.
            val first = arrayOfNulls<Any>(1)
            decode(null, 127 - (ViewConfiguration.getTapTimeout() shr 16), null, "", first)
            onSystemClosedCameraTimeoutSession = (first[0] as String).intern()

            val second = arrayOfNulls<Any>(1)
            decode(null, 127 - (ViewConfiguration.getTapTimeout() shr 16), null, "", second)
            onSystemChangedTypeCameraTimeoutFaceInference_3 = (second[0] as String).intern()

            val third = arrayOfNulls<Any>(1)
            decode(null, (ViewConfiguration.getFadingEdgeLength() shr 16) + 127, null, "", third)
            onErrorAcessoBio = (third[0] as String).intern()

            val fourth = arrayOfNulls<Any>(1)
            decode(null, View.MeasureSpec.makeMeasureSpec(0, 0) + 127, null, "", fourth)
            AcessoBioListener = (fourth[0] as String).intern()

            // initParity was just reset to 1, so step is 86, initCounter becomes 86 and the branch
            // below is not taken.
            val step = initParity + 85
            initCounter = step % 128
            if (step % 2 != 0) {
                54 / 0
            }
        }

        // Caso não exista retorna o padrao de 300
        private fun onSystemClosedCameraTimeoutSession(
            data: isFocused.onSystemClosedCameraTimeoutSession?,
        ): Long {
            // Both branches return 300 for null data. The parity of checkParity + 103 only chooses
            // which one runs.
            val step = checkParity + 103
            checkCounter = step % 128
            if (step % 2 != 0) {
                11 / 0
                if (data == null) {
                    return 300L
                }
            } else if (data == null) {
                return 300L
            }
            // A non-null value is returned as is, so 0 or a negative number is passed through
            // rather than replaced by 300.
            val value = data.onSystemChangedTypeCameraTimeoutFaceInference()
            if (value != null) {
                val next = checkCounter + 93
                checkParity = next % 128
                if (next % 2 == 0) {
                    val longValue: Long = value
                    31 / 0
                    return longValue
                }
                return value
            }
            return 300L
        }

        /**
         * Walks three nullable levels of the reply. A null at any level gives an empty list.
         */
        private fun onSystemChangedTypeCameraTimeoutFaceInference(
            data: isFocused.onSystemClosedCameraTimeoutSession?,
        ): List<setScrollContainer.onSystemChangedTypeCameraTimeoutFaceInference> {
            if (data != null) {
                val config = data.onSystemClosedCameraTimeoutSession()
                if (config != null) {
                    val group = config.AcessoBioListener()
                    if (group != null) {
                        val step = checkParity + 27
                        checkCounter = step % 128
                        // Each item becomes one pair of its two fields, and map keeps the original
                        // order.
                        val items = group.onErrorAcessoBio()
                        if (items != null) {
                            val mapped = items.map {
                                setScrollContainer.onSystemChangedTypeCameraTimeoutFaceInference(
                                    it.onSystemClosedCameraTimeoutSession(),
                                    it.onSystemChangedTypeCameraTimeoutFaceInference()
                                )
                            }
                            val next = checkParity + 89
                            checkCounter = next % 128
                            return mapped
                        }
                    }
                }
            }
            // The shared empty list is returned, so callers must not try to modify it.
            val empty = emptyList<setScrollContainer.onSystemChangedTypeCameraTimeoutFaceInference>()
            val step = checkCounter + 59
            checkParity = step % 128
            return empty
        }

        /**
         * Each of the three flags falls back to false through the Boolean? extension when data or
         * the nested object is null.
         */
        private fun onErrorAcessoBio(data: isFocused.onSystemClosedCameraTimeoutSession?) =
            setScrollContainer.onUserClosedCameraManually(
                data?.onErrorAcessoBio()?.onSystemClosedCameraTimeoutSession().onUserClosedCameraManually(),
                data?.onErrorAcessoBio()?.onUserClosedCameraManually().onUserClosedCameraManually(),
                data?.onErrorAcessoBio()?.AcessoBioListener().onUserClosedCameraManually()
            )

        /**
         * Turns a nullable flag into a plain Boolean. Null reads as false, so a missing flag and
         * an explicit false cannot be told apart.
         */
        private fun Boolean?.onUserClosedCameraManually(): Boolean {
            val step = checkParity + 59
            var next = step % 128
            checkCounter = next
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            if (this != null) {
                return this
            }
            next += 29
            checkParity = next % 128
            return false
        }

        // Decodifica um texto a partir da tabela de caracteres e grava o resultado em result[0]
        private fun decode(chars: String?, offset: Int, codes: IntArray?, data: String?, result: Array<Any?>) {
            // Every call in this class passes a non-null data string, so the bytes path below is
            // always entered.
            var encoded: Any? = data
            if (data != null) {
                val step = decodeParity + 87
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    (data as java.lang.String).getBytes("")
                    throw NullPointerException()
                }
                encoded = (data as java.lang.String).getBytes("")
            }
            val bytes = encoded as ByteArray?
            val charInput = chars?.toCharArray()
            // position holds the loop state. onErrorAcessoBio is the length and
            // onUserClosedCameraManually is the current index.
            val position = onDraw()
            var table = alphabet
            // Each table character is passed through a reflected method to build decodedTable,
            // which then replaces table for the lookups below.
            if (table != null) {
                val length = table.size
                val decodedTable = CharArray(length)
                var index = 0
                while (index < length) {
                    val step = decodeParity + 107
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        val c = table[index]
                        val value = try {
                            val args = arrayOf<Any?>(c.code)
                            // The Method is looked up by numeric id first and built from the
                            // listed arguments only when that lookup returns null.
                            var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(956828070)
                            if (method == null) {
                                val b: Byte = -1
                                val b1 = (b + 1).toByte()
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    KeyEvent.normalizeMetaState(0).toChar(),
                                    Drawable.resolveOpacity(0, 0) + 57,
                                    3572 - TextUtils.indexOf("", "", 0, 0),
                                    -752623217,
                                    false,
                                    buildName(b.toInt(), b1.toInt(), b1.toInt()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps failures in InvocationTargetException, so the cause
                            // is rethrown to surface the callee's own exception.
                            throw e.cause ?: e
                        }
                        decodedTable[index] = value
                        index /= 0
                        continue
                    }
                    val c = table[index]
                    val value = try {
                        val args = arrayOf<Any?>(c.code)
                        var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(956828070)
                        if (method == null) {
                            val b: Byte = -1
                            val b1 = (b + 1).toByte()
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 57,
                                KeyEvent.getDeadChar(0, 0) + 3572,
                                -752623217,
                                false,
                                buildName(b.toInt(), b1.toInt(), b1.toInt()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[index] = value
                    index++
                }
                table = decodedTable
            }
            // shift is computed once per call from alphabetKey and then subtracted from every
            // output character.
            val key = alphabetKey
            val shift = try {
                val args = arrayOf<Any?>(key)
                var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-775266764)
                if (method == null) {
                    val b: Byte = -1
                    val b1 = (-b).toByte()
                    method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        Color.red(0) + 42,
                        (ViewConfiguration.getScrollBarSize() shr 8) + 5042,
                        1004647965,
                        false,
                        buildName(b.toInt(), b1.toInt(), (b1 - 1).toByte().toInt()),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Input bytes are read from last to first, and each one plus offset indexes the table.
            // With length 3, output position 0 reads bytes[2].
            if (useByteInput) {
                position.onErrorAcessoBio = bytes!!.size
                val decoded = CharArray(position.onErrorAcessoBio)
                position.onUserClosedCameraManually = 0
                // Nothing in this loop body changes the index, so the loop ends only when the
                // reflected call advances position.
                while (position.onUserClosedCameraManually < position.onErrorAcessoBio) {
                    val step = decodeCounter + 95
                    decodeParity = step % 128
                    if (step % 2 == 0) {
                        decoded[position.onUserClosedCameraManually] = (table!![bytes[position.onErrorAcessoBio
                                shl position.onUserClosedCameraManually] - offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = position
                            args[0] = position
                            var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(179230874)
                            if (method == null) {
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    (Color.rgb(0, 0, 0) + 16777216).toChar(),
                                    61 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                    1918 - (android.os.Process.myTid() shr 22),
                                    -528142157,
                                    false,
                                    "",
                                    arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Here the offset is added to the byte. The character and code branches
                        // subtract it instead.
                        decoded[position.onUserClosedCameraManually] = (table!![bytes[position.onErrorAcessoBio - 1
                                - position.onUserClosedCameraManually] + offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = position
                            args[0] = position
                            var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(179230874)
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                    (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                                    TextUtils.lastIndexOf("", '0') + 61,
                                    1918 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    -528142157,
                                    false,
                                    "",
                                    arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                // Output order is the reverse of the input order because of the mirrored index.
                result[0] = String(decoded)
                return
            }
            // Reached only when useByteInput is false, and it requires chars to be non-null or the
            // !! throws.
            if (useCharInput) {
                position.onErrorAcessoBio = charInput!!.size
                val decoded = CharArray(position.onErrorAcessoBio)
                position.onUserClosedCameraManually = 0
                while (position.onUserClosedCameraManually < position.onErrorAcessoBio) {
                    val step = decodeCounter + 117
                    decodeParity = step % 128
                    // Mirrored like the byte branch. Each char code minus offset selects the table
                    // entry, and shift is subtracted from that entry's code.
                    decoded[position.onUserClosedCameraManually] = (table!![charInput[position.onErrorAcessoBio - 1
                            - position.onUserClosedCameraManually].code - offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = position
                        args[0] = position
                        var method: Any? = onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(179230874)
                        if (method == null) {
                            method = onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                View.resolveSize(0, 0).toChar(),
                                MotionEvent.axisFromString("") + 61,
                                ExpandableListView.getPackedPositionGroup(0L) + 1918,
                                -528142157,
                                false,
                                "",
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(decoded)
                return
            }
            // Used when both flags are false, and codes must then be non-null.
            position.onErrorAcessoBio = codes!!.size
            val decoded = CharArray(position.onErrorAcessoBio)
            position.onUserClosedCameraManually = 0
            while (position.onUserClosedCameraManually < position.onErrorAcessoBio) {
                val step = decodeCounter + 89
                decodeParity = step % 128
                // With three codes and offset 127, position 0 takes table[codes[2] - 127] and
                // subtracts shift from its code.
                decoded[position.onUserClosedCameraManually] = (table!![codes[position.onErrorAcessoBio - 1
                        - position.onUserClosedCameraManually] - offset].code - shift).toChar()
                // Unlike the other branches, this loop advances its own index without a reflected
                // call.
                position.onUserClosedCameraManually++
            }
            result[0] = String(decoded)
        }

        /**
         * Both flags are set to true here, so as long as nothing else assigns them, decode always
         * takes the byte branch.
         */
        private fun initAlphabet() {
            alphabet = charArrayOf()
            alphabetKey = 1164478405
            useCharInput = true
            useByteInput = true
        }

        // Monta o nome de um método a partir da tabela de bytes
        private fun buildName(first: Int, second: Int, count: Int): String {
            // index is advanced before each read, so the first table byte read is nameBytes[first
            // + 5].
            var index = first + 4
            var value = second * 4 + 97
            val source = nameBytes
            // The output holds count * 4 + 1 bytes. For example, first -1, second 0 and count 0
            // give index 3, value 97 and last 0, so one byte is written and the table is never
            // read.
            val last = count * 4
            val out = ByteArray(last + 1)
            var pos = -1
            // Without a table, the first byte becomes index + last instead of second * 4 + 97.
            if (source == null) {
                value = index + last
                pos = -1
            }
            while (true) {
                pos++
                index++
                out[pos] = value.toByte()
                if (pos == last) {
                    // ISO-8859-1 maps each byte to the char with the same code, so no multi-byte
                    // sequences arise.
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each byte is a running sum of the previous value and the next table byte, cut to
                // its low 8 bits when stored.
                value = source!![index] + value
            }
        }

        /**
         * Must run before any buildName call, because buildName reads nameBytes as its table.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 55
        }
    }
}
