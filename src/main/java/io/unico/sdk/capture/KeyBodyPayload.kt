/*
 * Wraps a serialized keyBody string and renders it through toString, placing it after a prefix
 * that the companion's decode builds. decode walks its input one character at a time and keeps its
 * position in a CipherState. At each step it calls four helper methods that MethodResolver finds
 * by numeric id, resolving a helper only when the cache returns null; methodName builds the
 * helpers' names. Each output character is the input character XORed with a rewritten key entry
 * and with constants derived from the companion's fields.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

data class KeyBodyPayload(
    @SerializedName("keyBody") private val keyBody: String
) {
    override fun toString(): String {
        val prefix = decode(
            KeyEvent.keyCodeFromString(""),
            "",
            ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 40594).toChar(),
            "\u0000\u0000\u0000\u0000",
            ""
        )
        // The decoded prefix is interned before keyBody is appended to it.
        return prefix.intern() + keyBody + ""
    }

    companion object {
        private const val MASK = 0x43bff2e9dd135d11L
        private val keyLong = 4881887607343242513L
        private val keyInt = -585933551
        private val keyChar = '\u6ae8'
        private val nameBytes = byteArrayOf()

        // Decodes an obfuscated string literal; the mixing steps are looked up by reflection.
        private fun decode(seed: Int, text: String, mask: Char, table: String, key: String): String {
            val keySource = key.toCharArray()
            val tableSource = table.toCharArray()
            val input = text.toCharArray()
            val state = CipherState()
            // Working copies are taken so that the loop can rewrite key and table entries without
            // touching the caller's strings.
            val keyChars = keySource.copyOf()
            val tableChars = tableSource.copyOf()
            // The mask is folded into the first key character and the seed into the third table
            // character before the loop, so every step sees these adjusted values.
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            tableChars[2] = (tableChars[2].code + seed.toChar().code).toChar()
            val output = CharArray(input.size)
            state.position = 0
            // There is one iteration per input character; empty text returns an empty string
            // without resolving any helper.
            while (state.position < input.size) {
                try {
                    // Each helper is first looked up in the cache by its id and is resolved from
                    // the remaining arguments only when that lookup returns null.
                    var indexMethod = MethodResolver.cached(1593636688)
                    if (indexMethod == null) {
                        indexMethod = MethodResolver.resolve(
                            View.getDefaultSize(0, 0).toChar(),
                            35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            4965 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            -1260970119, false, methodName(0, 9, 0),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // tableIndex and slot both come from the current CipherState. tableIndex
                    // selects the table character, and slot selects the key entry that this step
                    // rewrites.
                    val tableIndex = (indexMethod as Method).invoke(null, state) as Int
                    var slotMethod = MethodResolver.cached(-2126867306)
                    if (slotMethod == null) {
                        slotMethod = MethodResolver.resolve(
                            TextUtils.indexOf("", "", 0).toChar(),
                            61 - Process.getGidForName(""),
                            4746 - TextUtils.indexOf("", "", 0),
                            1796308159, false, methodName(0, 8, 0),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    val slot = (slotMethod as Method).invoke(null, state) as Int
                    // The key is read by position modulo 4, so position 6 reads keyChars[2]. Its
                    // code is scaled by 32718 before it goes to the step helper.
                    val keyProduct = keyChars[state.position % 4].code * 32718
                    val tableChar = tableChars[tableIndex]
                    var stepMethod = MethodResolver.cached(554912296)
                    if (stepMethod == null) {
                        stepMethod = MethodResolver.resolve(
                            (22347 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            46 - (ViewConfiguration.getTouchSlop() shr 8),
                            KeyEvent.getModifierMetaStateMask().toByte() + 6126,
                            -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (stepMethod as Method).invoke(null, state, keyProduct, tableChar.code)
                    val slotProduct = keyChars[slot].code * 32718
                    val slotTableChar = tableChars[tableIndex]
                    var mixMethod = MethodResolver.cached(881725981)
                    if (mixMethod == null) {
                        mixMethod = MethodResolver.resolve(
                            (53825 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                            67 - TextUtils.indexOf("", '0'),
                            Process.getGidForName("") + 3860,
                            -559547852, false, methodName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    val mixed = (mixMethod as Method).invoke(null, slotProduct, slotTableChar.code) as Char
                    // The mix result replaces the table entry at slot, and the state's output
                    // becomes the new key entry at slot. Later characters therefore depend on
                    // every earlier step.
                    tableChars[slot] = mixed
                    keyChars[slot] = state.output
                    val index = state.position
                    val inputChar = input[state.position]
                    // The output is the rewritten key entry XOR the input char XOR three
                    // constants. Each constant is a companion field XORed with MASK, and keyInt
                    // and keyChar are narrowed to Int and Char before being widened again. Only
                    // the low 16 bits survive the final toChar.
                    output[index] = (keyChars[slot].code.toLong() xor inputChar.code.toLong()
                            xor (keyLong xor MASK)
                            xor (keyInt.toLong() xor MASK).toInt().toLong()
                            xor (keyChar.code.toLong() xor MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    state.position++
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own exception, or the throwable
                    // itself when it has no cause.
                    throw e.cause ?: e
                }
            }
            return String(output)
        }

        // Builds the name of a reflectively resolved method from the name table.
        private fun methodName(start: Int, offset: Int, size: Int): String {
            // source starts at 4 - 4*start and value at 121 - offset. Each loop step adds the next
            // nameBytes entry to value and stores its low byte.
            var source = 4 - start * 4
            val count = size * 3
            var value = 121 - offset
            val bytes = nameBytes
            // out holds 1 - 3*size bytes, and the loop stops when index reaches -3*size. With size
            // 0 the name is the single byte 121 - offset, and nameBytes is never read.
            val out = ByteArray(1 - count)
            val last = 0 - count
            var index = 0
            out[index] = value.toByte()
            while (index != last) {
                val step = bytes[source]
                index++
                source++
                value += step
                out[index] = value.toByte()
            }
            // ISO-8859-1 maps each byte to exactly one char, so the name is as long as out.
            return String(out, Charsets.ISO_8859_1)
        }
    }
}
