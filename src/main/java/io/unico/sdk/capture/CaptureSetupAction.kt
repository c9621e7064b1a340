/*
 * Supplies CapturePresenter instances to the service locator: invoke delegates to create, which
 * builds a state store seeded with CaptureState.Initial, resolves CaptureSource, CaptureConfig and
 * CaptureEnvironment, and wires them into a CaptureInteractorImpl wrapped in a presenter. When a
 * dependency does not resolve, create appends a string produced by decryptInto to the type's
 * simple name and throws NotImplementedError. decryptInto walks the data chars through four
 * Methods obtained from MethodCache, all sharing one CipherState whose index and value they read
 * and update. The key fields and sequence counters are object-wide state that init sets once, so
 * initKeys and initKeyValues run before any decoding.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

internal object CaptureSetupAction : () -> CapturePresenter {
    /**
     * Byte source for decodeString, which reads it only when its x argument is nonzero.
     */
    private var keyBytes: ByteArray? = null
    private var keyOffset = 0

    /**
     * keyLong, keyInt and keyChar are XOR operands applied to every output char in decryptInto;
     * initKeyValues assigns them.
     */
    private var keyLong: Long = 0L
    private var keyInt: Int = 0
    private var keyChar: Char = '\u0000'

    // Counters that drive the opaque branch checks.
    private var sequenceA = 0
    private var sequenceB = 0
    private var sequenceC = 0
    private var sequenceD = 0
    private var sequenceE = 0
    private var sequenceF = 0


    /**
     * Runs once on first access, in this order: initKeys, then counter seeds, then initKeyValues.
     * With sequenceD = 1, sequence is 44, so sequenceC becomes 44 and the odd check does not
     * throw.
     */
    init {
        initKeys()
        sequenceA = 0
        sequenceB = 1
        sequenceC = 0
        sequenceD = 1
        sequenceE = 0
        sequenceF = 1
        initKeyValues()
        val sequence = sequenceD + 43
        sequenceC = sequence % 128
        if (sequence % 2 != 0) {
            throw NullPointerException()
        }
    }


    /**
     * Nothing but init assigns sequenceF, so it stays 1: sequence is 94 and sequence2 is 98, which
     * is even, so the presenter is returned and sequenceE ends at 98.
     */
    override fun invoke(): CapturePresenter {
        val sequence = sequenceF + 93
        sequenceE = sequence % 128
        val presenter = create()
        val sequence2 = sequenceF + 97
        sequenceE = sequence2 % 128
        if (sequence2 % 2 != 0) {
            throw NullPointerException()
        }
        return presenter
    }

    /**
     * Each call builds a new store and interactor; dependencies resolve in the order source,
     * config, environment, so the first one missing decides which error is thrown.
     */
    fun create(): CapturePresenter {
        val state = CaptureState.Initial
        val stateStore: CaptureStateStore = CaptureStateStoreImpl(state)
        // The run branch executes only when resolve returns null and always throws, so the cast
        // only ever sees a non-null result.
        val source = (ServiceLocator.resolve(CaptureSource::class) ?: run {
            val simpleName = CaptureSource::class.simpleName
            // indexOf on an empty string finds nothing and returns -1, so offset is 0.
            val offset = TextUtils.indexOf("", '0', 0) + 1
            val key = (1692 - ImageFormat.getBitsPerPixel(0)).toChar()
            val result = arrayOfNulls<Any>(1)
            // decryptInto writes its decoded string into result[0], which is cast to String and
            // appended to the type name.
            decryptInto(offset, "", key, "", "", result)
            throw NotImplementedError(simpleName + (result[0] as String).intern())
        }) as CaptureSource
        val config = (ServiceLocator.resolve(CaptureConfig::class) ?: run {
            val simpleName = CaptureConfig::class.simpleName
            // lastIndexOf on an empty string likewise returns -1, giving offset 0.
            val offset = TextUtils.lastIndexOf("", '0', 0, 0) + 1
            val key = ((ViewConfiguration.getLongPressTimeout() shr 16) + 1693).toChar()
            val result = arrayOfNulls<Any>(1)
            decryptInto(offset, "", key, "", "", result)
            throw NotImplementedError(simpleName + (result[0] as String).intern())
        }) as CaptureConfig
        val environment = (ServiceLocator.resolve(CaptureEnvironment::class) ?: run {
            val simpleName = CaptureEnvironment::class.simpleName
            val minVolume = AudioTrack.getMinVolume()
            // The offset is the sign of minVolume: 1, 0 or -1.
            val offset = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
            val key = (1693 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
            val result = arrayOfNulls<Any>(1)
            decryptInto(offset, "", key, "", "", result)
            throw NotImplementedError(simpleName + (result[0] as String).intern())
        }) as CaptureEnvironment
        // The presenter receives only the interactor; the store, source, config and environment
        // reach it through this constructor.
        val interactor: CaptureInteractor = CaptureInteractorImpl(stateStore, source, config, environment)
        return CapturePresenter(interactor)
    }

    // Decodes an obfuscated string and stores it in result[0].
    private fun decryptInto(offset: Int, data: String?, key: Char, table: String?, mask: String?, result: Array<Any?>) {
        // Works on copies: mask becomes the key buffer and table the swap table, so the caller's
        // strings are never altered.
        val maskChars: CharArray?
        if (mask != null) {
            maskChars = mask.toCharArray()
            val sequence = sequenceA + 79
            sequenceB = sequence % 128
        } else {
            maskChars = null
        }
        val tableChars = table?.toCharArray()
        val dataChars: CharArray?
        if (data != null) {
            val sequence = sequenceA + 109
            sequenceB = sequence % 128
            dataChars = data.toCharArray()
            val sequence2 = sequenceB + 105
            sequenceA = sequence2 % 128
        } else {
            dataChars = null
        }
        val state = CipherState()
        // mask, table and data must be non-null; a null one fails at these !! dereferences with a
        // NullPointerException.
        val length = maskChars!!.size
        val keys = CharArray(length)
        val tableLength = tableChars!!.size
        val swapTable = CharArray(tableLength)
        System.arraycopy(maskChars, 0, keys, 0, length)
        System.arraycopy(tableChars, 0, swapTable, 0, tableLength)
        // Only keys[0] is mixed with key and only swapTable[2] is shifted by offset, so mask needs
        // at least one char and table at least three.
        keys[0] = (keys[0].code xor key.code).toChar()
        swapTable[2] = (swapTable[2].code + offset).toChar()
        val dataLength = dataChars!!.size
        val output = CharArray(dataLength)
        state.index = 0
        // Each pass writes output[state.index]; the methods get state itself, so they can read and
        // change index and value between steps.
        while (state.index < dataLength) {
            val sequence = sequenceB + 9
            sequenceA = sequence % 128
            val tableIndex = try {
                // On a null lookup, defineMethod builds the Method from the numeric arguments and
                // a one-char name from decodeString, taking a single Object parameter.
                val method = (MethodCache.lookupMethod(1593636688) ?: run {
                    val first = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                    val second = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35
                    // The length of (0, 0) is 0.0, so the sign term is 0 and third is 4965.
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val third = 4965 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                    val b: Byte = 0
                    val b1 = (b - 1).toByte()
                    MethodCache.defineMethod(first, second, third, -1260970119, false,
                        decodeString(b.toShort(), b1.toShort(), (b1 + 1).toByte().toInt()),
                        arrayOf<Class<*>>(Any::class.java))
                }) as Method
                method.invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val keyIndex = try {
                val method = (MethodCache.lookupMethod(-2126867306) ?: run {
                    val first = (KeyEvent.getMaxKeyCode() shr 16).toChar()
                    val second = 62 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    val third = 4746 - View.resolveSizeAndState(0, 0, 0)
                    val b: Byte = 0
                    val b1 = (b - 1).toByte()
                    MethodCache.defineMethod(first, second, third, 1796308159, false,
                        decodeString(b.toShort(), b1.toShort(), (-b1).toByte().toInt()),
                        arrayOf<Class<*>>(Any::class.java))
                }) as Method
                method.invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The key char is picked by state.index % 4, so it cycles through keys[0] to keys[3]
            // and needs at least four mask chars.
            val scrambled = keys[state.index % 4].code * 32718
            val tableChar = swapTable[tableIndex]
            try {
                val method = (MethodCache.lookupMethod(554912296) ?: run {
                    val first = (22348 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    MethodCache.defineMethod(first,
                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 45,
                        (ViewConfiguration.getTapTimeout() shr 16) + 6125, -885480959, false, "",
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java))
                }) as Method
                // Called for its effect on state: state.value is stored into keys[keyIndex] a few
                // lines below.
                method.invoke(null, state, scrambled, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val mixed = keys[keyIndex].code * 32718
            val swapped = swapTable[tableIndex]
            val charValue = try {
                val method = (MethodCache.lookupMethod(881725981) ?: run {
                    val first = (53825 - Color.alpha(0)).toChar()
                    val second = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 68
                    val third = ExpandableListView.getPackedPositionGroup(0L) + 3859
                    val b: Byte = 0
                    val b1 = (b - 1).toByte()
                    MethodCache.defineMethod(first, second, third, -559547852, false,
                        decodeString(b.toShort(), b1.toShort(), (b1.toInt() and 9).toByte().toInt()),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java))
                }) as Method
                method.invoke(null, mixed, swapped.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Both buffers are rewritten at keyIndex after the reads above, so each later pass
            // sees chars derived from earlier ones; reordering these steps changes every following
            // output char.
            swapTable[keyIndex] = charValue
            keys[keyIndex] = state.value
            val position = state.index
            val dataChar = dataChars[state.index]
            // The data char is XORed with the updated key char and with three terms, each built
            // from keyLong, keyInt or keyChar XORed with the same 64-bit constant; the toInt and
            // toChar conversions keep only the low 32 or 16 bits before the final 16-bit char.
            output[position] = ((keys[keyIndex].code xor dataChar.code).toLong()
                    xor (keyLong xor 0x43bff2e9dd135d11L)
                    xor (keyInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong()
                    xor (keyChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
            val sequence2 = sequenceB + 105
            sequenceA = sequence2 % 128
        }
        // The whole output array becomes one String in result[0], with one char per data char.
        result[0] = String(output)
    }

    /**
     * Called from init after the counters are seeded, so these values are in place before any
     * create call can reach decryptInto.
     */
    private fun initKeyValues() {
        keyLong = 6571317795074657807L
        keyInt = -585933551
        keyChar = '\u5d11'
    }

    // Builds a reflective method name from keyBytes.
    private fun decodeString(x: Short, y: Short, z: Int): String {
        // The first byte is z + 112, or y + 4 + x * 3 when keyBytes is null; each later byte adds
        // keyBytes[position], starting at index y + 5.
        var value = z + 112
        // Every call shown passes x = 0, so last is 0 and the loop writes one byte and returns on
        // its first pass without reading keyBytes.
        val last = x * 3
        var position = y + 4
        val bytes = keyBytes
        val result = ByteArray(last + 1)
        if (bytes == null) {
            value = position + last
        }
        var index = 0
        while (true) {
            result[index] = value.toByte()
            if (index == last) {
                return String(result, Charsets.ISO_8859_1)
            }
            index++
            position++
            value += bytes!![position]
        }
    }

    /**
     * Runs first in init; keyBytes becomes a non-null empty array, so decodeString starts from z +
     * 112.
     */
    private fun initKeys() {
        keyBytes = ByteArray(0)
        keyOffset = 185
    }

}
