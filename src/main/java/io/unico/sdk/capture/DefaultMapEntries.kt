/*
 * Fills a caller's map with four run-time-decoded key/value pairs, keeping any value the caller
 * already set for a key. withDefaults produces each string through decodeString or decodeWithKey,
 * passing arguments derived from platform calls. Both decoders run their per-character steps
 * through methods fetched from MethodCache; decodeName builds the names used to resolve those
 * methods, reading encodedData. All of this works on shared mutable fields of the object, so
 * concurrent calls interleave their counter updates.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

// Adds default entries whose keys and values are decoded at run time.
object DefaultMapEntries {

    /**
     * Byte source read by decodeName; stays null until initEncoding runs from the init block.
     */
    private var encodedData: ByteArray? = null

    private var initialSeed: Int = 0

    /**
     * Runs between the field initializers declared above and those declared below, so initEncoding
     * must only set fields declared above this block, or the later initializers would overwrite
     * them.
     */
    init {
        initEncoding()
    }

    /**
     * Rewritten as (cursorBase + constant) % 128 on entry to each decoder, so it stays in 0..127;
     * cursorBase is only read in the shown code.
     */
    private var cursorIndex: Int = 0

    private var cursorBase: Int = 1

    /**
     * putCounter and callCounter feed each other, each update adding a constant and reducing mod
     * 128.
     */
    private var putCounter: Int = 0

    private var callCounter: Int = 1

    /**
     * The three masks are each XORed with the same constant inside decodeWithKey before being
     * folded into every output character.
     */
    private var maskLong: Long = 4881887607343242513L

    private var maskInt: Int = -585933551

    private var maskChar: Char = '\u7e13'

    /**
     * Passed unchanged to the per-character method in decodeString; XORed with a constant, it also
     * seeds CharPermuter.permute.
     */
    private var longCipherKey: Long = 452550928219844830L

    // Helper function to put an entry in the map if the key doesn't already exist
    private fun putIfAbsentEntry(
        map: MutableMap<String, String>,
        key: String,
        value: String
    ) {
        // The containsKey check makes caller-supplied values win: if the map already holds the
        // key, its value is left untouched. If two decoded keys were equal, the first inserted
        // value would be kept.
        if (!map.containsKey(key)) {
            val putStep = putCounter + 29
            callCounter = putStep % 128
            map[key] = value
        }
        val exitStep = callCounter + 31
        putCounter = exitStep % 128
        if (exitStep % 2 != 0) {
            throw NullPointerException()
        }
    }

    @JvmStatic
    fun withDefaults(
        map: MutableMap<String, String>
    ): MutableMap<String, String> {
        val entryStep = putCounter + 35
        callCounter = entryStep % 128

        // intern() returns the pooled instance of each decoded string, so repeated calls yield
        // identical key objects.
        val firstKey = decodeWithKey(
            ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
            "",
            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
            "",
            ""
        ).intern()
        val firstValue = decodeWithKey(
            TextUtils.indexOf("", ""),
            "",
            (46566 - TextUtils.indexOf("", "")).toChar(),
            "",
            ""
        ).intern()
        putIfAbsentEntry(map, firstKey, firstValue)

        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        // packedSign is the signum of the packed position (-1, 0 or 1), so the offset 1 -
        // packedSign falls in 0..2.
        val packedSign = if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1
        val secondKey = decodeString("", 1 - packedSign).intern()
        val secondValue = decodeString("", TextUtils.indexOf("", "", 0, 0) + 1).intern()
        putIfAbsentEntry(map, secondKey, secondValue)

        val thirdKey = decodeString("", 1 - View.resolveSizeAndState(0, 0, 0)).intern()
        val thirdValue = decodeString("", (KeyEvent.getMaxKeyCode() shr 16) + 1).intern()
        putIfAbsentEntry(map, thirdKey, thirdValue)

        val fourthKey = decodeWithKey(
            Color.green(0),
            "",
            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
            "",
            ""
        ).intern()
        val fourthValue = decodeString("", Color.alpha(0) + 1).intern()
        putIfAbsentEntry(map, fourthKey, fourthValue)

        val exitStep = callCounter + 13
        putCounter = exitStep % 128
        if (exitStep % 2 != 0) {
            throw NullPointerException()
        }
        return map
    }

    // Decodes a string with a key stream; each step runs a method resolved through reflection.
    private fun decodeString(data: String?, offset: Int): String {
        // Decoding works on a permuted buffer whose first four characters act as a header: each
        // later character is XORed with header[index % 4] and passed through a reflected method.
        // For example, a 7-character stream yields 3 output characters, taken from positions 4, 5
        // and 6 and mixed with header characters 0, 1 and 2.
        val entryStep = cursorBase + 87
        cursorIndex = entryStep % 128
        val dataChars = data?.toCharArray()
        val state = KeyStreamState()
        val stream = CharPermuter.permute(longCipherKey xor 0xb49b19d8221b95a1uL.toLong(), dataChars, offset)
        state.index = 4
        val loopStep = cursorBase + 45
        cursorIndex = loopStep % 128
        while (state.index < stream.size) {
            // offset counts payload characters from zero, so the first character after the header
            // gets offset 0.
            state.offset = state.index - 4
            val position = state.index
            val mixed = (stream[state.index].code xor stream[state.index % 4].code).toLong()
            val streamOffset = state.offset.toLong()
            val cipherKey = longCipherKey
            try {
                // MethodCache.cached returns null for an id it has no entry for; in that case the
                // method is looked up with MethodCache.resolve.
                var charMethod: Any? = MethodCache.cached(661765659)
                if (charMethod == null) {
                    val seed: Byte = 0
                    charMethod = MethodCache.resolve(
                        (-1 - TextUtils.indexOf("", '0')).toChar(),
                        43 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        4491 - Gravity.getAbsoluteGravity(0, 0),
                        -849717710,
                        false,
                        decodeName(seed, seed.toShort(), (seed + 3).toByte()),
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    )
                }
                // The reflected method receives the XORed character, the payload offset and the
                // raw key, and its Char result overwrites the stream slot in place.
                stream[position] = (charMethod as Method).invoke(null, mixed, streamOffset, cipherKey) as Char

                var advanceMethod: Any? = MethodCache.cached(588104374)
                if (advanceMethod == null) {
                    val seed: Byte = 0
                    advanceMethod = MethodCache.resolve(
                        ((ViewConfiguration.getJumpTapTimeout() shr 16) + 35722).toChar(),
                        TextUtils.lastIndexOf("", '0') + 48,
                        4362 - TextUtils.indexOf("", "", 0),
                        -920245601,
                        false,
                        decodeName(seed, seed.toShort(), (seed.toInt() or 0x36).toByte()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (advanceMethod as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so rethrowing the
                // cause surfaces the invoked method's own exception; when there is no cause, the
                // original throwable is rethrown.
                throw e.cause ?: e
            }
        }
        // The four header characters are dropped, so the result is four characters shorter than
        // the permuted stream.
        return String(stream, 4, stream.size - 4)
    }

    // Decodes a string with two keys; table and mixing steps run methods resolved through reflection.
    private fun decodeWithKey(
        shift: Int,
        data: String?,
        firstKeyMask: Char,
        secondKey: String?,
        firstKey: String?
    ): String {
        // The !! checks below require firstKey, secondKey and data to be non-null. Indexing
        // requires firstKey to have at least four characters (position % 4) and secondKey at least
        // three (tableKey[2]). The keys are copied into fresh arrays, so their adjusted first and
        // third slots apply only to this call.
        val entryStep = cursorBase + 121
        cursorIndex = entryStep % 128
        val firstKeyChars: CharArray?
        if (firstKey != null) {
            firstKeyChars = firstKey.toCharArray()
            val keyStep = cursorBase + 43
            cursorIndex = keyStep % 128
        } else {
            firstKeyChars = null
        }
        val secondKeyChars = secondKey?.toCharArray()
        val dataChars: CharArray?
        if (data != null) {
            val dataStep = cursorBase + 87
            cursorIndex = dataStep % 128
            if (dataStep % 2 != 0) {
                data.toCharArray()
                throw NullPointerException()
            }
            dataChars = data.toCharArray()
        } else {
            dataChars = null
        }
        val state = CharMixState()
        val firstLength = firstKeyChars!!.size
        val mixKey = CharArray(firstLength)
        val secondLength = secondKeyChars!!.size
        val tableKey = CharArray(secondLength)
        System.arraycopy(firstKeyChars, 0, mixKey, 0, firstLength)
        System.arraycopy(secondKeyChars, 0, tableKey, 0, secondLength)
        mixKey[0] = (mixKey[0].code xor firstKeyMask.code).toChar()
        tableKey[2] = (tableKey[2].code + shift).toChar()
        val dataLength = dataChars!!.size
        val output = CharArray(dataLength)
        state.position = 0
        // Each pass obtains two row indices from reflected methods that read state, updates both
        // key arrays and emits one output character. position advances only after output[position]
        // is written, so an exception aborts the whole decode.
        while (state.position < dataLength) {
            val loopStep = cursorBase + 29
            cursorIndex = loopStep % 128
            try {
                var tableIndexMethod: Any? = MethodCache.cached(1593636688)
                if (tableIndexMethod == null) {
                    val seed: Byte = 0
                    tableIndexMethod = MethodCache.resolve(
                        (Color.rgb(0, 0, 0) + 16777216).toChar(),
                        34 - TextUtils.indexOf("", '0'),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 4965,
                        -1260970119,
                        false,
                        decodeName(seed, seed.toShort(), (seed.toInt() or 9).toByte()),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                val tableRow = (tableIndexMethod as Method).invoke(null, state) as Int

                var mixIndexMethod: Any? = MethodCache.cached(-2126867306)
                if (mixIndexMethod == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val seed: Byte = 0
                    mixIndexMethod = MethodCache.resolve(
                        ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar(),
                        TextUtils.getTrimmedLength("") + 62,
                        4746 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        1796308159,
                        false,
                        decodeName(seed, seed.toShort(), (seed.toInt() or 8).toByte()),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                val mixRow = (mixIndexMethod as Method).invoke(null, state) as Int

                // Cycles through the first four mixKey characters, so position 5 uses mixKey[1].
                val firstProduct = mixKey[state.position % 4].code * 32718
                val firstTableChar = tableKey[tableRow]
                var stepMethod: Any? = MethodCache.cached(554912296)
                if (stepMethod == null) {
                    // This lookup passes an empty name instead of a decodeName result.
                    stepMethod = MethodCache.resolve(
                        (22348 - (android.os.Process.myTid() shr 22)).toChar(),
                        (android.os.Process.myPid() shr 22) + 46,
                        AndroidCharacter.getMirror('0').code + 6077,
                        -885480959,
                        false,
                        "",
                        arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Integer.TYPE)
                    )
                }
                (stepMethod as Method).invoke(null, state, firstProduct, firstTableChar.code)

                val secondProduct = mixKey[mixRow].code * 32718
                val secondTableChar = tableKey[tableRow]
                var mixMethod: Any? = MethodCache.cached(881725981)
                if (mixMethod == null) {
                    val seed: Byte = 0
                    mixMethod = MethodCache.resolve(
                        (View.combineMeasuredStates(0, 0) + 53825).toChar(),
                        (android.os.Process.myTid() shr 22) + 68,
                        AndroidCharacter.getMirror('0').code + 3811,
                        -559547852,
                        false,
                        decodeName(seed, seed.toShort(), seed),
                        arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                    )
                }
                val mixedChar = (mixMethod as Method).invoke(null, secondProduct, secondTableChar.code) as Char

                tableKey[mixRow] = mixedChar
                // Reads state.mixedChar only after the reflected calls above have received state.
                mixKey[mixRow] = state.mixedChar
                val outIndex = state.position
                val dataChar = dataChars[state.position]
                // The int and char masks are cut to 32 and 16 bits before XORing, and the final
                // toChar keeps only the low 16 bits of the combined value.
                output[outIndex] = ((mixKey[mixRow].code xor dataChar.code).toLong() xor
                        (maskLong xor 0x43bff2e9dd135d11L) xor
                        (maskInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                        (maskChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong())
                    .toInt().toChar()
                state.position++
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(output)
    }

    // Builds a method name from encodedData.
    private fun decodeName(length: Byte, start: Short, base: Byte): String {
        // With length 0, scaled and last are both 0, so the loop writes result[0] = 121 - base and
        // returns at once without reading source. Every shown call passes length 0; for example,
        // base 3 gives a single byte of value 118. A negative length yields a longer name: length
        // -1 makes last 4, and source supplies four deltas starting at start * 3 + 4.
        val scaled = length * 4
        val source = encodedData
        var position = start * 3 + 4
        var value = 121 - base
        val result = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index = -1
        // When encodedData is null, the position and starting value shift.
        if (source == null) {
            position++
            value = last + value
        }
        while (true) {
            index++
            result[index] = value.toByte()
            if (index == last) {
                // This String constructor uses each byte as the low 8 bits of a char with a zero
                // high byte.
                return java.lang.String(result, 0).toString()
            }
            val delta = source!![position]
            position++
            value += delta
        }
    }

    /**
     * Called only from the object's init block.
     */
    private fun initEncoding() {
        encodedData = byteArrayOf()
        initialSeed = 33
    }

}
