/*
 * Resolves the CaptureComponent registered in DependencyRegistry; when none is registered it
 * throws NotImplementedError, whose message is the class's simple name followed by a suffix
 * produced by decrypt. decrypt walks the encoded characters and, at each position, calls helper
 * methods obtained through MethodCache that share one CipherState, then folds the state and the
 * three seed fields into an output character. buildName produces the method names handed to
 * MethodCache, starting from nameBytes. The init block sets nameBytes and the seeds when the
 * object is first accessed, so they are in place before provide or decrypt can run.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

// Supplies the CaptureComponent registered in the DependencyRegistry
internal object LocationInSurfaceProvider : () -> CaptureComponent {

    /**
     * Returns the registry's instance cast to CaptureComponent, so anything else registered under
     * that key fails with ClassCastException; invoke delegates here, so the object can also be
     * called as a function.
     */
    fun provide(): CaptureComponent {
        val resolved = DependencyRegistry.resolve(CaptureComponent::class)
        if (resolved != null) {
            return resolved as CaptureComponent
        }
        val simpleName = CaptureComponent::class.simpleName
        val suffix = decrypt(
            ViewConfiguration.getFadingEdgeLength() shr 16, "",
            (6660 - Color.argb(0, 0, 0, 0)).toChar(), "\u0000\u0000\u0000\u0000", ""
        )
        throw NotImplementedError(simpleName + suffix.intern())
    }

    override fun invoke(): CaptureComponent {
        return provide()
    }

    /**
     * Each seed field is XORed with this mask before use in decrypt, so the stored values are
     * never used directly.
     */
    private const val SEED_MASK = 0x43bff2e9dd135d11L

    private var nameBytes: ByteArray? = null
    private var longSeed: Long = 0L
    private var intSeed: Int = 0
    private var charSeed: Char = '\u0000'

    /**
     * Kotlin runs property initializers and init blocks in textual order, so these calls overwrite
     * the field defaults declared above.
     */
    init {
        initVars()
        initDecode()
    }

    private fun initVars() {
        nameBytes = byteArrayOf()
    }

    private fun initDecode() {
        longSeed = 4881887607343242513L
        intSeed = -585933551
        charSeed = '\u3bed'
    }

    // Decodes a string using a 4-char key, a table and reflectively loaded helpers
    private fun decrypt(offset: Int, encoded: String, mask: Char, table: String, key: String): String {
        // The key and table are copied into fresh arrays because the loop overwrites entries of
        // both.
        val keySource = key.toCharArray()
        val tableSource = table.toCharArray()
        val encodedChars = encoded.toCharArray()
        val state = CipherState()
        val keyLength = keySource.size
        val keyChars = CharArray(keyLength)
        val tableLength = tableSource.size
        val tableChars = CharArray(tableLength)
        System.arraycopy(keySource, 0, keyChars, 0, keyLength)
        System.arraycopy(tableSource, 0, tableChars, 0, tableLength)
        // This needs a key of at least one char and a table of at least three chars, otherwise
        // these writes throw ArrayIndexOutOfBoundsException.
        keyChars[0] = (keyChars[0].code xor mask.code).toChar()
        tableChars[2] = tableChars[2] + offset
        val encodedLength = encodedChars.size
        val output = CharArray(encodedLength)
        state.index = 0
        while (state.index < encodedLength) {
            // Each helper is first looked up by a fixed id and loaded only on a miss; an exception
            // from the reflective call arrives wrapped, so its cause is rethrown in place of the
            // wrapper.
            val tableIndex = try {
                var method: Any? = MethodCache.lookup(1593636688)
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    method = MethodCache.loadMethod(
                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                        KeyEvent.keyCodeFromString("") + 35,
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 4965,
                        -1260970119, false, buildName(0, 0, 0),
                        arrayOf<Class<*>?>(Any::class.java)
                    )
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val keyIndex = try {
                var method: Any? = MethodCache.lookup(-2126867306)
                if (method == null) {
                    val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    method = MethodCache.loadMethod(
                        ((if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1) - 1).toChar(),
                        62 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 4745,
                        1796308159, false, buildName(0, 1, 0),
                        arrayOf<Class<*>?>(Any::class.java)
                    )
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The key index cycles with period four, for example position 5 reads keyChars[1], so
            // a key shorter than four chars fails here.
            val keyProduct = keyChars[state.index % 4].code * 32718
            val tableChar = tableChars[tableIndex]
            try {
                var method: Any? = MethodCache.lookup(554912296)
                if (method == null) {
                    method = MethodCache.loadMethod(
                        (22348 - View.resolveSize(0, 0)).toChar(),
                        (KeyEvent.getMaxKeyCode() shr 16) + 46,
                        -16771091 - Color.rgb(0, 0, 0),
                        -885480959, false, "",
                        arrayOf<Class<*>?>(Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, state, keyProduct, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val mixProduct = keyChars[keyIndex].code * 32718
            val mixTableChar = tableChars[tableIndex]
            val mixedChar = try {
                var method: Any? = MethodCache.lookup(881725981)
                if (method == null) {
                    val elapsed = SystemClock.elapsedRealtime()
                    method = MethodCache.loadMethod(
                        ((ViewConfiguration.getPressedStateDuration() shr 16) + 53825).toChar(),
                        69 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                        View.combineMeasuredStates(0, 0) + 3859,
                        -559547852, false, buildName(0, 9, 0),
                        arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, mixProduct, mixTableChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Writing the mixed char and the state's value back means every later position depends
            // on all earlier ones, so characters cannot be decoded out of order.
            tableChars[keyIndex] = mixedChar
            keyChars[keyIndex] = state.value
            val position = state.index
            val encodedChar = encodedChars[state.index]
            // The long seed is unmasked inside this expression, so longSeed is never stored in its
            // unmasked form.
            val mixed = keyChars[keyIndex].code.toLong() xor encodedChar.code.toLong() xor (longSeed xor SEED_MASK)
            // Only the low 16 bits of the combined XOR survive the final toChar conversion.
            output[position] = ((intSeed.toLong() xor SEED_MASK).toInt().toLong() xor mixed xor
                    (charSeed.code.toLong() xor SEED_MASK).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
        }
        return String(output)
    }

    // Builds a reflective method name from the name bytes
    private fun buildName(first: Byte, second: Byte, third: Byte): String {
        // With first = 0 the output has one byte and last is 0, so the loop stores current and
        // returns at once; for example buildName(0, 9, 0) sets current to 121 and returns a
        // one-char string with code 121.
        var current = second + 112
        val shift = first * 4
        var position = 4 - third * 3
        val source = nameBytes
        val out = ByteArray(1 - shift)
        val last = 0 - shift
        var index: Int
        // When nameBytes is null, current and position are reset, and the loop never reads the
        // array in that case only if it exits on its first pass.
        if (source == null) {
            current = last + -position
            position++
            index = 0
        } else {
            index = 0
        }
        while (true) {
            out[index] = current.toByte()
            if (index == last) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
            }
            // For longer names each next byte is the previous value minus the next entry of
            // nameBytes, and bytes wrap when cast.
            val step = source!![position]
            index++
            current += -step
            position++
        }
    }
}
