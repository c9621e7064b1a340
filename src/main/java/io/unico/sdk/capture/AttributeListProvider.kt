/*
 * Acts as a zero-argument factory for a list of AttributeItem. A DefaultAttributeItem registered
 * with ServiceLocator is wrapped in a one-element list. Otherwise NotImplementedError is thrown,
 * carrying the type's simple name plus text produced by decode. decode steps a CipherCursor
 * through its input, calls methods fetched from MethodCache by integer id, and mixes in the cipher
 * fields, which init fills through initKeys first. Shared tick and tock counters advance modulo
 * 128, and some parity checks throw NullPointerException.
 */
package io.unico.sdk.capture

import android.graphics.PointF
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object AttributeListProvider : () -> List<AttributeItem> {

    private var keyOffset = 0
    private var keyBytes: ByteArray? = null

    /**
     * These three fields are set only by initKeys. decode XORs each of them with one 64-bit
     * constant before mixing it into every output character.
     */
    private var cipherKey = 0L
    private var cipherChar = '\u0000'
    private var cipherSalt = 0

    // Branch counters of the obfuscated control flow
    private var decodeTick = 0
    private var decodeTock = 1
    private var initTick = 0
    private var initTock = 1
    private var invokeTick = 0
    private var invokeTock = 1

    /**
     * Runs on first access. keyBytes becomes an empty, non-null array, and initKeys fills the
     * cipher fields before any decode call.
     */
    init {
        keyBytes = byteArrayOf()
        keyOffset = 153
        initKeys()
        // initTick starts at 0, so step is 1 and initTock becomes 1. Because step is odd, the
        // throw is skipped.
        val step = initTick + 1
        initTock = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * invokeTick is computed from invokeTock as createAttributeList left it, so the two methods
     * share counter state.
     */
    override fun invoke(): List<AttributeItem> {
        val step = invokeTick + 33
        invokeTock = step % 128
        val list = createAttributeList()
        val next = invokeTock + 13
        invokeTick = next % 128
        return list
    }

    fun createAttributeList(): List<AttributeItem> {
        val item = ServiceLocator.resolveOrNull(DefaultAttributeItem::class)
        // On a first call through invoke, invokeTick is 0, so step is 27 and next is 27 + 97 =
        // 124. 124 is even, so the list is returned.
        if (item != null) {
            val step = invokeTick + 27
            invokeTock = step % 128
            val list = listOf<AttributeItem>(item as DefaultAttributeItem)
            val next = invokeTock + 97
            invokeTick = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return list
        }
        // When nothing is registered, the message is the simple class name followed by decoded
        // text. decode's shift and mask are derived from framework calls.
        val simpleName = DefaultAttributeItem::class.simpleName
        val resolveSize = View.resolveSize(0, 0)
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val out = arrayOfNulls<Any>(1)
        decode(
            resolveSize,
            "",
            (63666 - zoomControlsTimeout.compareTo(0L)).toChar(),
            "\u0000\u0000\u0000\u0000",
            "",
            out
        )
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    // Decodes an obfuscated string; each character goes through reflectively loaded methods
    private fun decode(
        shift: Int,
        encoded: String?,
        mask: Char,
        keyText: String?,
        seedText: String?,
        out: Array<Any?>
    ) {
        val step = decodeTick + 107
        decodeTock = step % 128
        val seed = seedText?.toCharArray()
        val key: CharArray?
        if (keyText != null) {
            val next = decodeTock + 33
            decodeTick = next % 128
            key = keyText.toCharArray()
        } else {
            key = null
        }
        val input: CharArray?
        if (encoded != null) {
            val next = decodeTick + 65
            decodeTock = next % 128
            if (next % 2 == 0) {
                encoded.toCharArray()
                throw NullPointerException()
            }
            input = encoded.toCharArray()
        } else {
            input = null
        }
        val cursor = CipherCursor()
        // Working copies are made because the loop overwrites seed and key entries. A null seed,
        // key or input throws NullPointerException at the !! operators.
        val length = seed!!.size
        val seedCopy = CharArray(length)
        val keyLength = key!!.size
        val keyCopy = CharArray(keyLength)
        System.arraycopy(seed, 0, seedCopy, 0, length)
        System.arraycopy(key, 0, keyCopy, 0, keyLength)
        // This step needs at least one seed char and three key chars: the first seed char is XORed
        // with mask and the third key char is raised by shift.
        seedCopy[0] = (seedCopy[0].code xor mask.code).toChar()
        keyCopy[2] = (keyCopy[2].code + shift.toChar().code).toChar()
        val inputLength = input!!.size
        val output = CharArray(inputLength)
        cursor.position = 0
        while (cursor.position < inputLength) {
            // first and second are indexes that reflected methods compute from the cursor state.
            // first selects the key char, and second selects the seed and key slots overwritten
            // below.
            val first = try {
                // Each method is fetched by its integer id, and MethodCache.load is called only
                // when lookup returns null.
                var method = MethodCache.lookup(1593636688)
                if (method == null) {
                    method = MethodCache.load(
                        KeyEvent.getDeadChar(0, 0).toChar(),
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                        4964 - ExpandableListView.getPackedPositionChild(0L),
                        -1260970119,
                        false,
                        methodName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (method as Method).invoke(null, cursor) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps anything the target throws in InvocationTargetException, so
                // rethrowing the cause surfaces the original exception. Other failures are
                // rethrown as they are.
                throw e.cause ?: e
            }
            val second = try {
                var method = MethodCache.lookup(-2126867306)
                if (method == null) {
                    method = MethodCache.load(
                        KeyEvent.getDeadChar(0, 0).toChar(),
                        View.resolveSize(0, 0) + 62,
                        KeyEvent.getModifierMetaStateMask().toByte() + 4747,
                        1796308159,
                        false,
                        methodName(0, 0, 1),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (method as Method).invoke(null, cursor) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The seed index wraps modulo 4, so only the first four seed chars feed this product.
            // For example, position 5 reads seedCopy[1].
            val scaled = seedCopy[cursor.position % 4].code * 32718
            val keyChar = keyCopy[first]
            try {
                var method = MethodCache.lookup(554912296)
                if (method == null) {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    method = MethodCache.load(
                        ((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 22348).toChar(),
                        MotionEvent.axisFromString("") + 47,
                        (ViewConfiguration.getScrollBarSize() shr 8) + 6125,
                        -885480959,
                        false,
                        "",
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, cursor, scaled, keyChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val scaledSecond = seedCopy[second].code * 32718
            val keyCharSecond = keyCopy[first]
            val mixed = try {
                var method = MethodCache.lookup(881725981)
                if (method == null) {
                    method = MethodCache.load(
                        (53825 - TextUtils.indexOf("", "", 0)).toChar(),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 68,
                        3860 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                        -559547852,
                        false,
                        methodName(0, 0, 9),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, scaledSecond, keyCharSecond.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Both arrays are updated in place at index second, so later iterations read the mixed
            // key char and the cursor's current char instead of the starting values.
            keyCopy[second] = mixed
            seedCopy[second] = cursor.current
            val position = cursor.position
            val inputChar = input[cursor.position]
            // Each cipher field is XORed with the same constant. The salt and char terms are
            // narrowed to Int, and the char term further to Char. The combined Long is then
            // truncated to a Char for output.
            output[position] = ((seedCopy[second].code xor inputChar.code).toLong()
                    xor (cipherKey xor 0x43bff2e9dd135d11L)
                    xor (cipherSalt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong()
                    xor (cipherChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong())
                .toInt().toChar()
            cursor.position++
            val next = decodeTick + 87
            decodeTock = next % 128
        }
        out[0] = String(output)
    }

    private fun initKeys() {
        cipherKey = 4881887607343242513L
        cipherSalt = 626685039
        cipherChar = '\u5d11'
    }

    // Builds the name of a reflectively loaded method from keyBytes
    private fun methodName(count: Byte, start: Byte, seed: Int): String {
        var value = seed + 112
        val table = keyBytes
        var source = 4 - start * 3
        val last = count * 2
        val bytes = ByteArray(last + 1)
        var pos = 0
        if (table == null) {
            value = source + last
            source++
        }
        while (true) {
            bytes[pos] = value.toByte()
            if (pos == last) {
                // Each byte is masked with 0xFF, so bytes above 127 become chars 128 to 255 rather
                // than negative codes.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
            }
            val next = table!![source]
            pos++
            source++
            value += next
        }
    }
}
