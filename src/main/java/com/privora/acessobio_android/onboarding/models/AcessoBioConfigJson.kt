/*
 * Holds the parsed sections of a JSON configuration (client, host and project data) and renders
 * each section as text that mixes fixed labels with the field values. Gson fills the nested data
 * classes through their serialized names. Each `toString` builds its labels at call time with a
 * private `decodeString` in its own companion object. Each `decodeString` walks a character buffer
 * and calls helpers fetched through `MethodCache`; some of those calls are the only thing that
 * moves the loop index held in a decoder state object. Every reflective call runs through
 * `unwrapping`, so callers see the helper's own exception.
 */
package com.privora.acessobio_android.onboarding.models

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName

import io.unico.sdk.capture.CharPermuter
import io.unico.sdk.capture.LongDecoder
import io.unico.sdk.capture.MethodCache
import io.unico.sdk.capture.ShiftDecoder
import io.unico.sdk.capture.TableDecoder
import io.unico.sdk.capture.XorDecoder

import java.lang.reflect.Method

/** Runs a reflective step and rethrows the cause of a failure, or the failure itself when it has none. */
private inline fun <T> unwrapping(block: () -> T): T =
    try {
        block()
    } catch (e: Throwable) {
        // `Method.invoke` wraps anything the target throws in an `InvocationTargetException`, so
        // rethrowing the cause keeps the original exception type. A failure with no cause, such as
        // a cast error, propagates unchanged.
        throw e.cause ?: e
    }

/**
 * All three sections are nullable, so JSON that omits a section yields null rather than a parse
 * failure.
 */
data class AcessoBioConfigJson(
    @SerializedName("client_info")
    val clientInfo: ClientInfo?,
    @SerializedName("host_info")
    val hostInfo: HostInfo?,
    @SerializedName("project_info")
    val projectInfo: ProjectInfo?
) {

    /**
     * The output alternates three built labels with the three sections. Kotlin's `Any?.toString()`
     * and string concatenation both render a null section as "null", so a missing section never
     * throws here.
     */
    override fun toString(): String {
        // `getMirror('0')` returns '0' unchanged because digits have no mirror form, so the offset
        // is 48 - 48 = 0. Interning makes repeated calls share one label instance.
        val prefix = decodeString("", AndroidCharacter.getMirror('0').code - 48).intern()
        val clientInfoText = clientInfo.toString()
        // The largest key code is far below 65536, so shifting it right by 16 gives an offset of
        // 0.
        val hostLabel = decodeString("", KeyEvent.getMaxKeyCode() shr 16).intern()
        val hostInfoText = hostInfo.toString()
        // A touch slop below 256 shifts right by 8 to 0, which gives the same offset as the two
        // labels above.
        val projectLabel = decodeString("", ViewConfiguration.getWindowTouchSlop() shr 8).intern()
        return prefix + clientInfoText + hostLabel + hostInfoText + projectLabel + projectInfo + ""
    }

    /**
     * Both the key and the name table are shared by `decodeString` and `buildName`, and neither
     * changes after class load.
     */
    private companion object {
        /**
         * The key is used twice: it is XORed with a second constant before going to `permute`, and
         * it is passed raw as the third long to the per-character helper.
         */
        private const val xorKey = -7015789308886011767L
        private val nameBytes = byteArrayOf()

        /** Decodes an obfuscated label; the loop index is advanced by the reflective step. */
        private fun decodeString(encoded: String?, offset: Int): String {
            val chars = encoded?.toCharArray()
            val state = XorDecoder()
            // The buffer returned by `permute` holds four leading characters that work as a
            // rolling key. Each later character is XORed with one of them, and none of the four
            // reach the result.
            val buffer = CharPermuter.permute(xorKey xor 0xb49b19d8221b95a1uL.toLong(), chars, offset)
            // Processing starts at 4 because positions 0 to 3 are the key characters, not output.
            state.index = 4
            while (state.index < buffer.size) {
                // `state.offset` is the position within the output. Buffer index 4 maps to output
                // position 0.
                state.offset = state.index - 4
                val position = state.index
                // The key character is picked by index modulo 4. For example, buffer index 6 is
                // mixed with buffer[2], and index 9 with buffer[1].
                val mixed = (buffer[state.index].code xor buffer[state.index % 4].code).toLong()
                val offsetValue = state.offset.toLong()
                val key = xorKey
                // The helper receives the mixed code, the output position and the raw key, and its
                // character overwrites the buffer slot in place.
                buffer[position] = unwrapping {
                    // `find` is tried first with a fixed id, and `load` runs only when `find`
                    // returns null. All of `load`'s arguments, including the name from
                    // `buildName`, feed that one lookup.
                    val method = MethodCache.find(661765659) ?: MethodCache.load(
                        View.MeasureSpec.getSize(0).toChar(),
                        MotionEvent.axisFromString("") + 44,
                        4491 - (ViewConfiguration.getScrollBarSize() shr 8),
                        -849717710, false, buildName(0, 1, 0),
                        arrayOf<Class<*>>(
                            Long::class.javaPrimitiveType!!,
                            Long::class.javaPrimitiveType!!,
                            Long::class.javaPrimitiveType!!
                        )
                    )
                    (method as Method).invoke(null, mixed, offsetValue, key) as Char
                }
                // The loop has no increment of its own, so this call is what moves `state.index`.
                // It must stay after the write above, because that write reads the index before it
                // moves.
                unwrapping {
                    val method = MethodCache.find(588104374) ?: MethodCache.load(
                        (Color.red(0) + 35722).toChar(),
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 47,
                        4362 - TextUtils.indexOf("", "", 0),
                        -920245601, false, buildName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, state, state)
                }
            }
            // The first four characters are dropped, so a buffer of n characters yields n - 4
            // characters of text.
            return String(buffer, 4, buffer.size - 4)
        }

        /** Builds a reflective method name from the name table. */
        private fun buildName(start: Int, seed: Int, count: Int): String {
            // The first byte is seed * 51 + 67, and each later byte adds the next table entry. For
            // example, `buildName(0, 1, 0)` gives a single byte of value 118.
            var value = seed * 51 + 67
            // The index is incremented before each table read, so the first entry read is
            // nameBytes[4 - start * 3].
            var index = 3 - start * 3
            val last = count * 4
            val bytes = ByteArray(last + 1)
            var position = 0
            while (true) {
                // The byte is written before the length check, so the result always has count * 4
                // + 1 bytes. With count 0 the loop returns after the first byte without reading
                // the table.
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to the character with the same code from 0 to 255,
                    // so the name has exactly one character per byte.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                position++
                value += nameBytes[index]
            }
        }
    }

    /**
     * Gson fills the nested Android details and the app id. Either may be null.
     */
    data class ClientInfo(
        @SerializedName("android_client_info")
        val androidClientInfo: AndroidClientInfo?,
        @SerializedName("mobilesdk_app_id")
        val mobilesdkAppId: String?
    ) {

        override fun toString(): String {
            // Searching an empty string finds nothing and returns -1, so the offset is 127.
            val prefixSeed = TextUtils.lastIndexOf("", '0') + 128
            // Only the byte input is non-null here, and the byte path is the first one
            // `decodeString` takes, so the null character and code inputs are never read.
            val prefix = decodeString(null, prefixSeed, null, "").intern()
            val androidClientInfoText = androidClientInfo.toString()
            // The bounded search also returns -1, so this label uses the same offset of 127.
            val appIdSeed = 126 - TextUtils.lastIndexOf("", '0', 0)
            val appIdLabel = decodeString(null, appIdSeed, null, "").intern()
            // A null `mobilesdkAppId` is concatenated as "null".
            return prefix + androidClientInfoText + appIdLabel + mobilesdkAppId + ""
        }

        private companion object {
            /**
             * Only the low three bits are used (249 and 7 = 1). That 1 picks the `buildName`
             * arguments for the shift helper.
             */
            private const val nameSeed = 249
            private val nameBytes = byteArrayOf()
            private val charTable = charArrayOf()
            /**
             * The helper turns this constant into the shift that is subtracted from every table
             * character.
             */
            private const val tableShift = 1164478325
            /**
             * Both flags are true. `decodeString` checks the byte flag first, and that branch
             * returns.
             */
            private val useCharInput = true
            private val useByteInput = true

            /** Decodes an obfuscated label through the character table; the loop index is advanced by the reflective step. */
            private fun decodeString(encoded: String?, offset: Int, codes: IntArray?, encodedBytes: String?): String {
                val bytes = encodedBytes?.toByteArray(charset(""))
                val chars = encoded?.toCharArray()
                val state = TableDecoder()
                // The translated table is rebuilt on every call by mapping each entry of
                // `charTable` through the helper. `charTable` itself is never modified.
                val table = CharArray(charTable.size)
                for (position in charTable.indices) {
                    val c = charTable[position]
                    table[position] = unwrapping {
                        val method = MethodCache.find(956828070) ?: MethodCache.load(
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            TextUtils.getOffsetBefore("", 0) + 57,
                            TextUtils.getOffsetAfter("", 0) + 3572,
                            -752623217, false, buildName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                        (method as Method).invoke(null, c.code) as Char
                    }
                }
                // 249 and 7 is 1, so the shift helper's name is built with `buildName(1, 0, 0)`.
                val shiftSeed = nameSeed and 7
                // The shift is computed once per call, before any path runs, so every character in
                // one call uses the same value.
                val shift = unwrapping {
                    val method = MethodCache.find(-775266764) ?: MethodCache.load(
                        KeyEvent.normalizeMetaState(0).toChar(),
                        SystemClock.uptimeMillis().compareTo(0L) + 41,
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 5042,
                        1004647965, false, buildName(shiftSeed, shiftSeed - 1, shiftSeed - 1),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                    (method as Method).invoke(null, tableShift) as Int
                }
                if (useByteInput) {
                    state.length = bytes!!.size
                    val decoded = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        // The input is read from its end, so the output comes out reversed: for
                        // length 3, output 0 comes from bytes[2]. In this path the offset is added
                        // to the input value to form the table index.
                        decoded[state.index] =
                            (table[bytes[state.length - 1 - state.index] + offset].code - shift).toChar()
                        // This call advances `state.index`, because the loop has no increment of
                        // its own.
                        unwrapping {
                            val method = MethodCache.find(179230874) ?: MethodCache.load(
                                View.resolveSize(0, 0).toChar(),
                                ExpandableListView.getPackedPositionGroup(0L) + 60,
                                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 1917,
                                -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                            (method as Method).invoke(null, state, state)
                        }
                    }
                    return String(decoded)
                }
                if (useCharInput) {
                    state.length = chars!!.size
                    val decoded = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        decoded[state.index] =
                            (table[chars[state.length - 1 - state.index].code - offset].code - shift).toChar()
                        unwrapping {
                            val method = MethodCache.find(179230874) ?: MethodCache.load(
                                Color.red(0).toChar(),
                                59 - TextUtils.indexOf("", '0', 0, 0),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 1918,
                                -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                            (method as Method).invoke(null, state, state)
                        }
                    }
                    return String(decoded)
                }
                // The int-code path increments the index itself, without a reflective call.
                state.length = codes!!.size
                val decoded = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    decoded[state.index] = (table[codes[state.length - 1 - state.index] - offset].code - shift).toChar()
                    state.index++
                }
                return String(decoded)
            }

            /** Builds a reflective method name from the name table. */
            private fun buildName(start: Int, offset: Int, count: Int): String {
                // The first byte is start * 4 + 97, and each later byte subtracts the next table
                // entry. The length is 1 - count * 4, so count must be zero or negative. With
                // count 0 the loop body never runs and one byte is returned.
                var value = start * 4 + 97
                var index = offset * 4 + 4
                val length = 1 - count * 4
                val bytes = ByteArray(length)
                var position = 0
                // The first byte is written before the `position != length` check, which is why
                // the length must be at least 1.
                bytes[position++] = value.toByte()
                while (position != length) {
                    value -= nameBytes[index]
                    index++
                    bytes[position++] = value.toByte()
                }
                return String(bytes, Charsets.ISO_8859_1)
            }
        }

        /**
         * Holds only the package name, which may be null.
         */
        data class AndroidClientInfo(
            @SerializedName("package_name")
            val packageName: String?
        ) {

            override fun toString(): String {
                // Zero quarter-seconds converts to 0.0 degrees, so the sign term below is 0 and
                // the rotation is 15.
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val rotation = 15 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                // A touch slop below 256 shifts to 0, giving a label length of 30.
                val length = (ViewConfiguration.getWindowTouchSlop() shr 8) + 30
                val base = TextUtils.indexOf("", "") + 150
                // The label is rotated but not reversed, and a null `packageName` is appended as
                // "null".
                return decodeString(rotation, "", length, false, base).intern() + packageName + ""
            }

            private companion object {
                /**
                 * The same key is passed with every character to the per-character helper.
                 */
                private const val charKey = 1068980492
                private val nameBytes = byteArrayOf()

                /** Decodes an obfuscated label, then rotates and optionally reverses it; loop indices are advanced by the reflective step. */
                private fun decodeString(rotation: Int, encoded: String?, length: Int, reverse: Boolean, base: Int): String {
                    val chars = encoded?.toCharArray()
                    val state = ShiftDecoder()
                    var decoded = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        // The input must be non-null and hold at least `length` characters, or the
                        // non-null assertion or the index will throw.
                        state.current = chars!![state.index].code
                        // The base is added before the helper runs. For example, base 150 and code
                        // 10 give 160 as the helper's input.
                        decoded[state.index] = (base + state.current).toChar()
                        val position = state.index
                        val c = decoded[position]
                        decoded[position] = unwrapping {
                            val method = MethodCache.find(-800889433) ?: MethodCache.load(
                                Color.argb(0, 0, 0, 0).toChar(),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 61,
                                View.MeasureSpec.getSize(0) + 1450,
                                979930510, false, "",
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                            )
                            (method as Method).invoke(null, c.code, charKey) as Char
                        }
                        // The index is advanced here, after the slot is rewritten, because the
                        // write above must read the old index.
                        unwrapping {
                            val friction = ViewConfiguration.getScrollFriction()
                            val method = MethodCache.find(470427367) ?: MethodCache.load(
                                (-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                                View.getDefaultSize(0, 0) + 57,
                                3573 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                                -165556530, false, buildName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                            (method as Method).invoke(null, state, state)
                        }
                    }
                    // This rotates left by `rotation`. For length 5 and rotation 2, "abcde"
                    // becomes "cdeab". The rotation must not exceed the length, or `arraycopy`
                    // throws.
                    if (rotation > 0) {
                        state.rotation = rotation
                        // A copy is needed because the source and target ranges overlap within the
                        // same array.
                        val copy = CharArray(length)
                        System.arraycopy(decoded, 0, copy, 0, length)
                        System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation)
                        System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation)
                    }
                    // Reversal runs after rotation, so the two steps combine in that fixed order.
                    if (reverse) {
                        val reversed = CharArray(length)
                        state.index = 0
                        while (state.index < length) {
                            reversed[state.index] = decoded[length - state.index - 1]
                            // This call moves `state.index` in the reversal loop as well.
                            unwrapping {
                                val method = MethodCache.find(470427367) ?: MethodCache.load(
                                    Color.green(0).toChar(),
                                    View.MeasureSpec.getSize(0) + 57,
                                    KeyEvent.keyCodeFromString("") + 3572,
                                    -165556530, false, buildName(0, 0, 0),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                                )
                                (method as Method).invoke(null, state, state)
                            }
                        }
                        decoded = reversed
                    }
                    return String(decoded)
                }

                /** Builds a reflective method name from the name table. */
                private fun buildName(seed: Int, count: Int, offset: Int): String {
                    // Here the first byte is seed * 2 + 73, and each later byte subtracts a table
                    // entry that starts at offset * 2 + 4. With all zeros the result is one byte
                    // of value 73.
                    var index = offset * 2 + 4
                    var value = seed * 2 + 73
                    val last = count * 4
                    val bytes = ByteArray(last + 1)
                    var position = 0
                    while (true) {
                        bytes[position] = value.toByte()
                        if (position == last) {
                            return String(bytes, Charsets.ISO_8859_1)
                        }
                        // The position is advanced before the next subtraction, and the length
                        // check happens at the top of the next pass after the write.
                        position++
                        value -= nameBytes[index]
                        index++
                    }
                }
            }
        }
    }

    /**
     * Holds the host value and host key, and both may be null.
     */
    data class HostInfo(
        @SerializedName("host_info")
        val hostInfo: String?,
        @SerializedName("host_key")
        val hostKey: String?
    ) {

        /**
         * Both labels go through the long-based decoder, with seeds computed from platform values.
         */
        override fun toString(): String {
            // Packed position 0 is a group position, so its child part is -1 and the seed is
            // 58579.
            val prefixSeed = 58578 - ExpandableListView.getPackedPositionChild(0L)
            val prefix = decodeString("", prefixSeed).intern()
            // A fling velocity below 65536 shifts to 0, giving a seed of 25439.
            val keySeed = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 25439
            val keyLabel = decodeString("", keySeed).intern()
            return prefix + hostInfo + keyLabel + hostKey + ""
        }

        private companion object {
            /**
             * The key is combined with a second constant at the XOR step below, so each element is
             * masked with the same 64-bit value.
             */
            private const val longKey = 6056050845832605735L
            private val nameBytes = byteArrayOf()

            /** Decodes an obfuscated label through long values; loop indices are advanced by the reflective step. */
            private fun decodeString(encoded: String?, seed: Int): String {
                val chars = encoded?.toCharArray()
                val state = LongDecoder()
                // The seed goes into the state before the first helper call, because every helper
                // call receives the state.
                state.seed = seed
                // The input must be non-null, or the non-null assertion throws.
                val length = chars!!.size
                val values = LongArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    val position = state.index
                    val c = chars[state.index]
                    val value = unwrapping {
                        val method = MethodCache.find(-404186546) ?: MethodCache.load(
                            (26079 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).toChar(),
                            53 - Color.argb(0, 0, 0, 0),
                            (android.os.Process.myPid() shr 22) + 4589,
                            230912615, false, buildName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                        )
                        (method as Method).invoke(null, c.code, state, state) as Long
                    }
                    // XORing with the same mask twice restores a value, so the mask applies
                    // symmetrically.
                    values[position] = value xor (longKey xor 0xad85e53bf184fd41uL.toLong())
                    unwrapping {
                        val method = MethodCache.find(1803544494) ?: MethodCache.load(
                            (-1 - MotionEvent.axisFromString("")).toChar(),
                            52 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 2114,
                            -2125197433, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                        (method as Method).invoke(null, state, state)
                    }
                }
                // The index is reset because the first pass left it at the end of the input.
                val decoded = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    // Narrowing keeps only the low 16 bits. For example, 0x10041 becomes 0x0041.
                    decoded[state.index] = values[state.index].toInt().toChar()
                    unwrapping {
                        val method = MethodCache.find(1803544494) ?: MethodCache.load(
                            Color.green(0).toChar(),
                            52 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 2114,
                            -2125197433, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                        (method as Method).invoke(null, state, state)
                    }
                }
                return String(decoded)
            }

            /** Builds a reflective method name from the name table. */
            private fun buildName(start: Int, seed: Int, count: Int): String {
                // The first byte is seed * 3 + 108, and later bytes subtract table entries. The
                // index is pre-incremented, so the first entry read is nameBytes[4 - start * 4].
                // With all zeros one byte is returned.
                var value = seed * 3 + 108
                var index = 3 - start * 4
                val length = 1 - count * 4
                val bytes = ByteArray(length)
                var position = 0
                while (true) {
                    index++
                    bytes[position] = value.toByte()
                    // The position is incremented before the comparison, so a length of 1 returns
                    // right after the first write.
                    if (++position == length) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    value -= nameBytes[index]
                }
            }
        }
    }

    /**
     * Holds the project id, API key and project number, each nullable.
     */
    data class ProjectInfo(
        @SerializedName("project_id")
        val projectId: String?,
        @SerializedName("project_j_apikey")
        val projectJApikey: String?,
        @SerializedName("project_number")
        val projectNumber: String?
    ) {

        /**
         * Builds three labels with the rotate-and-optionally-reverse decoder. Only the third is
         * reversed.
         */
        override fun toString(): String {
            // Two equal opacities resolve to that same value, so the rotation is 0 + 9 = 9.
            val prefixRotation = Drawable.resolveOpacity(0, 0) + 9
            // The search finds nothing and returns -1, so the prefix length is 22.
            val prefixLength = 21 - TextUtils.lastIndexOf("", '0')
            // The packed position for group 0 is 0, so `compareTo` gives 0 and the base is 217.
            val prefixBase = 217 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)
            val prefix = decodeString(prefixRotation, "", prefixLength, false, prefixBase).intern()
            val apiKeyRotation = TextUtils.indexOf("", "") + 14
            // An unknown axis name gives -1, so the label length is 17.
            val apiKeyLength = MotionEvent.axisFromString("") + 18
            // Thread CPU time is never negative, so `compareTo(-1L)` is 1 and the base is 212.
            val apiKeyBase = SystemClock.currentThreadTimeMillis().compareTo(-1L) + 211
            val apiKeyLabel = decodeString(apiKeyRotation, "", apiKeyLength, false, apiKeyBase).intern()
            // The search finds nothing and returns -1, so the rotation is 2.
            val numberRotation = 1 - TextUtils.indexOf("", '0', 0)
            val numberLength = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 16
            // The mode of spec 0 is 0, so the base is 213.
            val numberBase = 213 - View.MeasureSpec.getMode(0)
            // This is the only label here built with reversal, applied after its 2-position
            // rotation.
            val numberLabel = decodeString(numberRotation, "", numberLength, true, numberBase).intern()
            return prefix + projectId + apiKeyLabel + projectJApikey + numberLabel + projectNumber + ""
        }

        private companion object {
            /**
             * The key differs from the Android client key by 66, so the same input gives different
             * characters in the two classes.
             */
            private const val charKey = 1068980558
            private val nameBytes = byteArrayOf()

            /** Decodes an obfuscated label, then rotates and optionally reverses it; loop indices are advanced by the reflective step. */
            private fun decodeString(rotation: Int, encoded: String?, length: Int, reverse: Boolean, base: Int): String {
                val chars = encoded?.toCharArray()
                val state = ShiftDecoder()
                var decoded = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // The input must hold at least `length` characters, and the base is added
                    // before the keyed helper runs.
                    state.current = chars!![state.index].code
                    decoded[state.index] = (base + state.current).toChar()
                    val position = state.index
                    val c = decoded[position]
                    decoded[position] = unwrapping {
                        val method = MethodCache.find(-800889433) ?: MethodCache.load(
                            (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toChar(),
                            TextUtils.indexOf("", "", 0, 0) + 61,
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 1450,
                            979930510, false, "",
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                        (method as Method).invoke(null, c.code, charKey) as Char
                    }
                    // This call moves `state.index` after the slot is rewritten.
                    unwrapping {
                        val method = MethodCache.find(470427367) ?: MethodCache.load(
                            View.resolveSize(0, 0).toChar(),
                            Color.green(0) + 57,
                            Color.argb(0, 0, 0, 0) + 3572,
                            -165556530, false, buildName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                        (method as Method).invoke(null, state, state)
                    }
                }
                // This is a left rotation via a temporary copy. For length 4 and rotation 1,
                // "abcd" becomes "bcda".
                if (rotation > 0) {
                    state.rotation = rotation
                    val copy = CharArray(length)
                    System.arraycopy(decoded, 0, copy, 0, length)
                    System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation)
                    System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation)
                }
                // Reversal reads the already rotated array from its end into a fresh array.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = decoded[length - state.index - 1]
                        unwrapping {
                            val method = MethodCache.find(470427367) ?: MethodCache.load(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 57,
                                Color.blue(0) + 3572,
                                -165556530, false, buildName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                            (method as Method).invoke(null, state, state)
                        }
                    }
                    // The reversed array replaces the result, and the rotated one is discarded.
                    decoded = reversed
                }
                return String(decoded)
            }

            /** Builds a reflective method name from the name table. */
            private fun buildName(count: Int, start: Int, seed: Int): String {
                // Parameter order here is count, start, seed. The length is 1 - count * 2 and the
                // first byte is seed * 2 + 73, so all zeros give one byte of value 73.
                val length = 1 - count * 2
                var value = seed * 2 + 73
                var index = 3 - start * 3
                val bytes = ByteArray(length)
                var position = 0
                while (true) {
                    // `next` is compared before the table is read, so a one-byte name never
                    // touches `nameBytes`.
                    val next = position + 1
                    bytes[position] = value.toByte()
                    if (next == length) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    index++
                    value -= nameBytes[index]
                    position = next
                }
            }
        }
    }
}
