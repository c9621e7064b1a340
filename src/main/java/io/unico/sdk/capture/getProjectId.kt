/*
 * Holds three strings (name, label, detail) behind accessors, with value equality and a toString
 * that puts decoded separator text between them. The companion decodes text from int arrays or
 * strings with four decoders. Each decoder writes its String into slot 0 of a one-element result
 * array, and the caller reads and interns it. Each decoder step calls a method found reflectively:
 * a lookup by an int runs first, and when it returns null a second lookup runs with a descriptor
 * whose name comes from a byte table. When the companion loads, init fills nine strings in a fixed
 * order, and onUserClosedCameraManually builds instances from a getPreferences subtype.
 */
package io.unico.sdk.capture

import java.lang.reflect.Method

/**
 * Immutable holder of three strings; none of the three constructor parameters may be null.
 */
class getProjectId(
    private val name: String,
    private val label: String,
    private val detail: String,
) {
    /**
     * The three accessors return name, label and detail unchanged and are the only way to read
     * those private fields from outside.
     */
    fun AcessoBioListener(): String = name

    fun onSystemChangedTypeCameraTimeoutFaceInference(): String = label

    fun onSystemClosedCameraTimeoutSession(): String = detail

    /**
     * Equality checks identity first, then compares all three fields by value, so two instances
     * built from equal strings are equal.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is getProjectId && name == other.name && label == other.label && detail == other.detail)

    /**
     * Combines the three field hashes as 961*name + 31*label + detail with wrapping Int
     * arithmetic, consistent with equals: equal fields always give equal hashes.
     */
    override fun hashCode(): Int = 31 * (31 * name.hashCode() + label.hashCode()) + detail.hashCode()

    /**
     * Each separator is decoded again on every call rather than cached, so every toString runs the
     * full reflective decoding path.
     */
    override fun toString(): String {
        val prefix = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 14, prefix)
        val labelPart = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 7, labelPart)
        val detailPart = arrayOfNulls<Any>(1)
        decodeChars("", '\u0000', 0, "", "", detailPart)
        // The output interleaves the fields with the decoded separators in this order: prefix,
        // name, label separator, label, detail separator, detail.
        return (prefix[0] as String).intern() + name + (labelPart[0] as String).intern() + label + (detailPart[0] as String).intern() + detail + ""
    }

    /**
     * The reflective lookups below name
     * io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference by its full package path,
     * which is a package-level type and not this companion, even though the two share a name.
     */
    companion object onSystemChangedTypeCameraTimeoutFaceInference {
        // Byte tables the names of the reflectively loaded methods are built from
        private val nameBytes = byteArrayOf()
        /**
         * Read only by labelMethodName, which indexes it from position 4 onward when asked for
         * names longer than one character.
         */
        private val labelNameBytes = byteArrayOf()
        /**
         * Masked before use: 159 and 2 gives 2 in stepText, and 159 and 0x71 gives 17 in
         * decodeLabel.
         */
        private const val labelNameSeed = 159

        // Key material of the block and character decoders
        private val subkeys = intArrayOf()
        /**
         * These three masks are combined with a fixed long in decodeChars, so they add the same
         * value to every output character regardless of position.
         */
        private const val maskLong = 4881887607343242513L
        private const val maskInt = 623564227
        private const val maskChar = '\u5d11'

        // Key material of the text and label decoders
        private const val counterA = 1068980652
        /**
         * Passed unchanged to each per-character call in decodeLabel, and in masked form to
         * newIntent.onUserClosedCameraManually.
         */
        private const val key = 8423785131197834926L

        // Strings decoded once when the class is loaded
        lateinit var startdefault: String
        lateinit var e1: String
        lateinit var start: String
        lateinit var AskPermissionActivity: String
        lateinit var onRequestPermissionsResult: String
        lateinit var onErrorAcessoBio: String
        lateinit var onUserClosedCameraManually: String
        lateinit var onSystemClosedCameraTimeoutSession: String
        lateinit var AcessoBioListener: String

        /**
         * All nine decodes share one result array. Each call overwrites slot 0 before the next
         * line reads it, so each decode must stay directly before the assignment it feeds;
         * reordering would store a string in the wrong field.
         */
        init {
            val result = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), 6, result)
            startdefault = (result[0] as String).intern()
            decodeBlocks(intArrayOf(), 6, result)
            e1 = (result[0] as String).intern()
            decodeBlocks(intArrayOf(), 6, result)
            start = (result[0] as String).intern()
            decodeChars("", 47748.toChar(), 0, "", "", result)
            AskPermissionActivity = (result[0] as String).intern()
            decodeBlocks(intArrayOf(), 4, result)
            onRequestPermissionsResult = (result[0] as String).intern()
            decodeChars("", '\u0000', -132231214, "", "", result)
            onErrorAcessoBio = (result[0] as String).intern()
            decodeChars("", 3677.toChar(), 726118244, "", "", result)
            onUserClosedCameraManually = (result[0] as String).intern()
            decodeBlocks(intArrayOf(), 7, result)
            onSystemClosedCameraTimeoutSession = (result[0] as String).intern()
            decodeBlocks(intArrayOf(), 8, result)
            AcessoBioListener = (result[0] as String).intern()
        }

        /**
         * Builds an instance whose label is always freshly decoded here. The caller supplies only
         * the name (photo) and the detail (model).
         */
        private fun onSystemClosedCameraTimeoutSession(
            photo: String,
            model: String,
        ): getProjectId {
            val suffix = arrayOfNulls<Any>(1)
            decodeLabel("", 1, suffix)
            return getProjectId(photo, (suffix[0] as String).intern(), model)
        }

        /**
         * The first matching branch wins, so if any of these subtypes overlap, branch order
         * decides the result. Any other subtype gets empty name and detail, though its label is
         * still decoded.
         */
        fun onUserClosedCameraManually(p: getPreferences): getProjectId =
            when (p) {
                is onPrepareOptionsMenu -> {
                    val text = arrayOfNulls<Any>(1)
                    // Decodes 7 chars with base 251, rotated left by 3 and then reversed. The
                    // decoded suffix becomes the detail, while the factory decodes the label
                    // separately.
                    decodeText(3, "", 7, true, 251, text)
                    val suffix = arrayOfNulls<Any>(1)
                    decodeLabel("", 1, suffix)
                    onSystemClosedCameraTimeoutSession(
                        (text[0] as String).intern(),
                        (suffix[0] as String).intern(),
                    )
                }
                is createPendingResult -> {
                    val text = arrayOfNulls<Any>(1)
                    // Three chars, rotated by 2 and not reversed. This branch passes an empty
                    // detail.
                    decodeText(2, "", 3, false, 254, text)
                    onSystemClosedCameraTimeoutSession(
                        (text[0] as String).intern(),
                        "",
                    )
                }
                is onGenericMotionEvent -> {
                    val text = arrayOfNulls<Any>(1)
                    // Same length and reversal as the first branch but with rotation 4 and base
                    // 260.
                    decodeText(4, "", 7, true, 260, text)
                    val suffix = arrayOfNulls<Any>(1)
                    decodeLabel("", 1, suffix)
                    onSystemClosedCameraTimeoutSession(
                        (text[0] as String).intern(),
                        (suffix[0] as String).intern(),
                    )
                }
                is getTitle -> {
                    val text = arrayOfNulls<Any>(1)
                    // Four chars, rotated by 3 and reversed, with an empty detail.
                    decodeText(3, "", 4, true, 258, text)
                    onSystemClosedCameraTimeoutSession(
                        (text[0] as String).intern(),
                        "",
                    )
                }
                is setFeatureDrawable -> {
                    val text = arrayOfNulls<Any>(1)
                    // Only this branch takes its name from decodeLabel instead of decodeText.
                    decodeLabel("", 1, text)
                    val suffix = arrayOfNulls<Any>(1)
                    decodeLabel("", 1, suffix)
                    onSystemClosedCameraTimeoutSession(
                        (text[0] as String).intern(),
                        (suffix[0] as String).intern(),
                    )
                }
                else ->
                    onSystemClosedCameraTimeoutSession(
                        "",
                        "",
                    )
            }

        // Maps every subkey through a reflectively loaded transform
        private fun translateKeys(keys: IntArray): IntArray {
            // Each subkey is sent through its own reflective call, so the output has the same
            // length and order as the input.
            val translated = IntArray(keys.size)
            for (index in keys.indices) {
                translated[index] = try {
                    val size = nameBytes.size.toByte()
                    val offset = (size - 4).toByte()
                    // The name built here is blockMethodName with count size-4, so the name grows
                    // by three table steps per nameBytes entry beyond four.
                    val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-774790108)
                        ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            '\u0000', 42, 5042, 1006259213, false, blockMethodName(size, offset.toShort(), offset),
                            arrayOf<Class<*>>(Int::class.java),
                        )
                    (method as Method).invoke(null, keys[index]) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException, so rethrowing the cause surfaces the original
                    // error. Errors with no cause are rethrown as they are.
                    throw e.cause ?: e
                }
            }
            return translated
        }

        // Decodes pairs of ints as 16-round blocks keyed by the translated subkeys
        private fun decodeBlocks(data: IntArray, length: Int, result: Array<Any?>) {
            val state = maskAfar()
            val block = CharArray(4)
            // Every input int yields two chars, so the buffer holds twice data.size chars. data
            // must have even size, because each block reads index and index+1.
            val decoded = CharArray(data.size * 2)
            // the key table is translated twice; the first pass only sizes the copy
            val keys = IntArray(translateKeys(subkeys).size)
            System.arraycopy(translateKeys(subkeys), 0, keys, 0, keys.size)
            // Resets the block position that the loop reads and the reflective step at the end of
            // the body advances.
            state.onSystemClosedCameraTimeoutSession = 0
            while (state.onSystemClosedCameraTimeoutSession < data.size) {
                val index = state.onSystemClosedCameraTimeoutSession
                // Splitting each int into high and low 16-bit chars and rejoining them leaves the
                // two halves equal to data[index] and data[index+1]. For example, 0x00010002 gives
                // chars 1 and 2, then (1 shl 16)+2 gives it back.
                block[0] = (data[index] shr 16).toChar()
                block[1] = data[index].toChar()
                block[2] = (data[index + 1] shr 16).toChar()
                block[3] = data[index + 1].toChar()
                state.AcessoBioListener = (block[0].code shl 16) + block[1].code
                state.onSystemChangedTypeCameraTimeoutFaceInference = (block[2].code shl 16) + block[3].code
                // Called with the key array before each block's rounds and again after each block,
                // so both calls run once per block.
                maskAfar.AcessoBioListener(keys)
                // Every round reads keys[round], and keys[16] and keys[17] are used after the
                // rounds, so the translated table needs at least 18 entries.
                for (round in 0 until 16) {
                    state.AcessoBioListener = state.AcessoBioListener xor keys[round]
                    // Each round xors the left half with that round's key and passes it through
                    // maskAfar.AcessoBioListener. The reflective call then combines the result
                    // with the state to give the new right half.
                    val mixed = maskAfar.AcessoBioListener(state.AcessoBioListener)
                    val value = try {
                        val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(1241352016)
                            ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                                13175.toChar(), 54, 2166, -1546227847, false, "",
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java),
                            )
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Swaps the halves: the old right becomes left and the computed value becomes
                    // right.
                    state.AcessoBioListener = state.onSystemChangedTypeCameraTimeoutFaceInference
                    state.onSystemChangedTypeCameraTimeoutFaceInference = value
                }
                // Undoes the swap made by the last round, then xors the right half with keys[16]
                // and the left with keys[17].
                val left = state.AcessoBioListener
                state.AcessoBioListener = state.onSystemChangedTypeCameraTimeoutFaceInference
                state.onSystemChangedTypeCameraTimeoutFaceInference = left
                state.onSystemChangedTypeCameraTimeoutFaceInference = state.onSystemChangedTypeCameraTimeoutFaceInference xor keys[16]
                state.AcessoBioListener = state.AcessoBioListener xor keys[17]
                // Splits each half back into high and low 16-bit chars, left half first, so the
                // output order matches the input layout.
                block[0] = (state.AcessoBioListener ushr 16).toChar()
                block[1] = state.AcessoBioListener.toChar()
                block[2] = (state.onSystemChangedTypeCameraTimeoutFaceInference ushr 16).toChar()
                block[3] = state.onSystemChangedTypeCameraTimeoutFaceInference.toChar()
                maskAfar.AcessoBioListener(keys)
                // A block at int position i fills chars 2i to 2i+3, so writes line up without
                // overlap only when the step below advances the position by two.
                decoded[state.onSystemClosedCameraTimeoutSession * 2] = block[0]
                decoded[state.onSystemClosedCameraTimeoutSession * 2 + 1] = block[1]
                decoded[state.onSystemClosedCameraTimeoutSession * 2 + 2] = block[2]
                decoded[state.onSystemClosedCameraTimeoutSession * 2 + 3] = block[3]
                try {
                    // advances the block position of the state
                    val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-1891696890)
                        ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            6146.toChar(), 44, 5659, 1695881007, false, blockMethodName(1, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length trims the decoded chars. For example, four ints give eight chars, and length
            // 6 keeps the first six. length must not exceed twice data.size.
            result[0] = String(decoded, 0, length)
        }

        // Decodes characters with a key/table pair updated per position
        private fun decodeChars(
            tableText: String,
            xorKey: Char,
            shift: Int,
            keyText: String,
            data: String,
            result: Array<Any?>,
        ) {
            // The key and table chars are copied into fresh arrays, and the per-position updates
            // mutate only those copies.
            val input = data.toCharArray()
            val keyChars = keyText.toCharArray()
            val tableChars = tableText.toCharArray()
            val state = setBioMaskView()
            val keys = CharArray(keyChars.size)
            val table = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, keys, 0, keyChars.size)
            System.arraycopy(tableChars, 0, table, 0, tableChars.size)
            // keys needs at least one char and table at least three. Only the low 16 bits of shift
            // matter, so shifts that differ by a multiple of 65536 act the same.
            keys[0] = (keys[0].code xor xorKey.code).toChar()
            table[2] = (table[2].code + shift.toChar().code).toChar()
            val output = CharArray(input.size)
            state.AcessoBioListener = 0
            // Each loop step decodes the input char at the state position and advances it by one
            // at the end of the body.
            while (state.AcessoBioListener < input.size) {
                // first and second come from two reflective reads of the state, and they index
                // table and keys below, so both must stay within those arrays.
                val first = try {
                    val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(1593636688)
                        ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            '\u0000', 35, 4965, -1260970119, false, blockMethodName(9, 0, 0),
                            arrayOf<Class<*>>(Any::class.java),
                        )
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val second = try {
                    val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-2126867306)
                        ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            '\u0000', 62, 4746, 1796308159, false, blockMethodName(8, 0, 0),
                            arrayOf<Class<*>>(Any::class.java),
                        )
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key index cycles 0,1,2,3 by position, so position 6 uses keys[2]. Inputs
                // longer than three chars need at least four key chars.
                val scaled = keys[state.AcessoBioListener % 4].code * 32718
                val tableChar = table[first]
                try {
                    val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(554912296)
                        ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            22348.toChar(), 46, 6125, -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java),
                        )
                    (method as Method).invoke(null, state, scaled, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledKey = keys[second].code * 32718
                val nextTableChar = table[first]
                val mapped = try {
                    val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(881725981)
                        ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            53825.toChar(), 68, 3859, -559547852, false, blockMethodName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java),
                        )
                    (method as Method).invoke(null, scaledKey, nextTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // table[second] is replaced by a value derived from keys[second] and table[first],
                // and keys[second] is then taken from the state. Both changes carry forward to
                // later positions.
                table[second] = mapped
                keys[second] = state.onSystemChangedTypeCameraTimeoutFaceInference
                val position = state.AcessoBioListener
                val current = input[state.AcessoBioListener]
                // The output char is the updated keys[second] xored with the input char and with a
                // sum of mask terms that does not depend on position, then cut to 16 bits.
                output[position] = (
                    (keys[second].code xor current.code).toLong() xor
                        (maskLong xor 0x43bff2e9dd135d11L) xor
                        (maskInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                        (maskChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()
                    ).toInt().toChar()
                state.AcessoBioListener++
            }
            result[0] = String(output)
        }

        // Builds a method name from the block name table; bytes map to chars 0..255
        private fun blockMethodName(startValue: Byte, offset: Short, count: Byte): String {
            // Reading starts at nameBytes index 4 - 4*offset, and the first byte is 121 -
            // startValue. Each later byte adds the next table entry to the previous value.
            var index = 4 - offset * 4
            var value = 121 - startValue
            // Produces count*3+1 bytes. With count 0, as in the decoder calls that pass literal
            // zeros, the name is one char and nameBytes is never read.
            val last = count * 3
            val bytes = ByteArray(last + 1)
            var pos = 0
            while (true) {
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // ISO_8859_1 maps each byte to one char from 0 to 255, so a negative byte
                    // value turns into a char of 128 or more.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                pos++
                val step = nameBytes[index]
                index++
                value += step
            }
        }

        // Shifts each char by a base, maps it reflectively, then optionally rotates and reverses
        private fun decodeText(
            shift: Int,
            input: String,
            length: Int,
            reverse: Boolean,
            base: Int,
            result: Array<Any?>,
        ) {
            val chars = input.toCharArray()
            val state = showPredictLoading()
            // input must hold at least length chars, since each position i reads chars[i].
            var decoded = CharArray(length)
            state.onErrorAcessoBio = 0
            // Neither loop in this method advances the position itself. Both rely on stepText to
            // move state.onErrorAcessoBio, and would never end without that step.
            while (state.onErrorAcessoBio < length) {
                state.onSystemClosedCameraTimeoutSession = chars[state.onErrorAcessoBio]
                // Adds base to the input char before the reflective mapping. For example, base 251
                // and input char 5 give char 256.
                decoded[state.onErrorAcessoBio] = (base + state.onSystemClosedCameraTimeoutSession.code).toChar()
                val index = state.onErrorAcessoBio
                val current = decoded[index]
                val mapped = try {
                    val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(-800889433)
                        ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            '\u0000', 61, 1450, 979930510, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java),
                        )
                    (method as Method).invoke(null, current.code, counterA) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[index] = mapped
                stepText(state)
            }
            // Rotates left by shift, so shift must be between 0 and length. For example, length 7
            // and shift 3 turn abcdefg into defgabc.
            if (shift > 0) {
                state.AcessoBioListener = shift
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.AcessoBioListener, state.AcessoBioListener)
                System.arraycopy(copy, state.AcessoBioListener, decoded, 0, length - state.AcessoBioListener)
            }
            // Reverses after any rotation. For example, defgabc becomes cbagfed.
            if (reverse) {
                val reversed = CharArray(length)
                state.onErrorAcessoBio = 0
                while (state.onErrorAcessoBio < length) {
                    reversed[state.onErrorAcessoBio] = decoded[length - state.onErrorAcessoBio - 1]
                    stepText(state)
                }
                decoded = reversed
            }
            result[0] = String(decoded)
        }

        // Advances the position of the text decoder through a reflectively loaded method
        private fun stepText(state: showPredictLoading) {
            try {
                // 159 and 2 gives 2, and 2-2 gives 0. labelMethodName(2, 0, 0) therefore returns a
                // one-char name without reading labelNameBytes.
                val nameStart = (labelNameSeed and 2).toByte()
                val nameOffset = (nameStart - 2).toByte()
                val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(470427367)
                    ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                        '\u0000', 57, 3572, -165556530, false, labelMethodName(nameStart.toInt(), nameOffset, nameOffset.toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    )
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Decodes a keyed char sequence; the first four chars only seed the key
        private fun decodeLabel(
            input: String,
            codeN: Int,
            result: Array<Any?>,
        ) {
            val chars = input.toCharArray()
            val state = newIntent()
            // The array returned by newIntent.onUserClosedCameraManually must have at least four
            // chars, because its first four chars are used as the key and are not output.
            val decoded = newIntent.onUserClosedCameraManually(key xor -0x4b64e627dde46a5fL, chars, codeN)
            state.onSystemClosedCameraTimeoutSession = 4
            while (state.onSystemClosedCameraTimeoutSession < decoded.size) {
                // Stores the output position i-4 in the state before the reflective step, and that
                // step receives the state as both arguments.
                state.AcessoBioListener = state.onSystemClosedCameraTimeoutSession - 4
                val index = state.onSystemClosedCameraTimeoutSession
                // Each char from index 4 onward is xored with one of the first four chars, chosen
                // by index mod 4. For example, index 9 uses char 1.
                val mixed = (decoded[state.onSystemClosedCameraTimeoutSession].code xor decoded[state.onSystemClosedCameraTimeoutSession % 4].code).toLong()
                val position = state.AcessoBioListener.toLong()
                val value = try {
                    val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(661765659)
                        ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            '\u0000', 43, 4491, -849717710, false, labelMethodName((labelNameSeed and 0x71).toByte().toInt(), 0, 0),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java),
                        )
                    (method as Method).invoke(null, mixed, position, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[index] = value
                try {
                    val method = io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.AcessoBioListener(588104374)
                        ?: io.unico.sdk.capture.onSystemChangedTypeCameraTimeoutFaceInference.onSystemClosedCameraTimeoutSession(
                            35722.toChar(), 47, 4362, -920245601, false, labelMethodName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four key chars, so n decoded chars give a string of n-4 chars.
            result[0] = String(decoded, 4, decoded.size - 4)
        }

        // Builds a method name from the label name table; bytes map to chars 0..255
        private fun labelMethodName(startValue: Int, offset: Byte, count: Short): String {
            // The first byte is startValue*3+67. Every call here passes offset 0, so size is 1 and
            // the loop returns that single byte.
            var value = startValue * 3 + 67
            // For longer names, reading would start at labelNameBytes index 4 - 3*count, because
            // the index is incremented before use.
            var index = 3 - count * 3
            val size = 1 - offset * 2
            val bytes = ByteArray(size)
            var pos = 0
            while (true) {
                index++
                val next = pos + 1
                bytes[pos] = value.toByte()
                if (next == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Each later byte subtracts the next table entry from the previous value, the
                // opposite direction to blockMethodName, which adds.
                value = -labelNameBytes[index] + value
                pos = next
            }
        }
    }
}
