/*
 * Supplies CaptureConfiguration objects to the service locator and builds the message of the error
 * raised when no CaptureSettings is registered. The init block fills the key bytes and the encoded
 * character table, then seeds the step counters. invoke hands off to create, which either wraps
 * the registered settings or throws. The message text comes from decodeString, which turns a slice
 * of encodedChars into characters through methods fetched from ReflectionCache. buildName produces
 * the name strings passed to those method lookups.
 */
package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

internal object ConfigurationProvider : () -> CaptureConfiguration {
    private var keyBytes: ByteArray? = null
    private var keyTag: Int = 0
    private var decodeKey: Long = 0L
    private lateinit var encodedChars: CharArray

    // State of the obfuscated control flow
    private var decodeState: Int = 0
    private var decodeSeed: Int = 0
    private var initState: Int = 0
    private var initSeed: Int = 0
    private var invokeState: Int = 0
    private var invokeSeed: Int = 0

    /**
     * initKeyBytes has to run before anything calls buildName, because buildName reads keyBytes.
     */
    init {
        initKeyBytes()
        decodeState = 0
        decodeSeed = 1
        initState = 0
        initSeed = 1
        invokeState = 0
        invokeSeed = 1
        initStrings()
        // With initSeed at 1, step is 94, so initState becomes 94.
        val step = initSeed + 93
        initState = step % 128
    }

    override fun invoke(): CaptureConfiguration {
        // With invokeSeed at 1, step is 40, which is even, so the branch is skipped and the result
        // of create() is returned.
        val step = invokeSeed + 39
        invokeState = step % 128
        if (step % 2 != 0) {
            create()
            throw NullPointerException()
        }
        return create()
    }

    fun create(): CaptureConfiguration {
        // Settings registered in the locator take priority; the cast relies on that registration
        // holding a CaptureSettings.
        val configuration = ServiceLocator.getOrNull(CaptureSettings::class)
        if (configuration != null) {
            return CaptureConfiguration(configuration as CaptureSettings)
        }
        // When no settings are registered, the error message is the settings class name followed
        // by decoded text.
        val simpleName = CaptureSettings::class.simpleName
        val offset = 71 - View.MeasureSpec.makeMeasureSpec(0, 0)
        val key = TextUtils.indexOf("", "").toChar()
        val length = 29 - android.os.Process.getElapsedCpuTime().compareTo(0L)
        val out = arrayOfNulls<Any>(1)
        decodeString(offset, key, length, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    // Decodes length characters of the encoded table, starting at offset, into out[0]
    private fun decodeString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
        try {
            val state = DecodeState()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                val encoded = encodedChars[offset + position]
                // Each reflected method is looked up by its cache id first, and only loaded when
                // the cache has nothing for that id.
                val mixMethod = ReflectionCache.cachedMethod(-1810219144)
                    ?: ReflectionCache.loadMethod(
                        View.resolveSize(0, 0).toChar(),
                        49 - Drawable.resolveOpacity(0, 0),
                        6171 - TextUtils.indexOf("", "", 0, 0),
                        2117195601, false, "", arrayOf<Class<*>>(Int::class.java)
                    )
                val mixed = (mixMethod as Method).invoke(null, encoded.code) as Long
                val decodeMethod = ReflectionCache.cachedMethod(-695301508)
                    ?: ReflectionCache.loadMethod(
                        (View.combineMeasuredStates(0, 0) + 12150).toChar(),
                        57 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        (ViewConfiguration.getTapTimeout() shr 16) + 4191,
                        1017471573, false, buildName(0, 0, 0),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                    )
                // Each value is computed from the mixed character code, its position, decodeKey
                // and the key character.
                values[position] = (decodeMethod as Method).invoke(null, mixed, position.toLong(), decodeKey, key.code) as Long
                val advanceMethod = ReflectionCache.cachedMethod(-1205485504)
                    ?: ReflectionCache.loadMethod(
                        View.getDefaultSize(0, 0).toChar(),
                        43 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                        AndroidCharacter.getMirror('0').code + 4994,
                        1376659561, false, buildName(0, 1, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                (advanceMethod as Method).invoke(null, state, state)
            }

            // The second pass keeps only the low 16 bits of each long as a char, then builds the
            // string from those chars.
            val chars = CharArray(length)
            state.index = 0
            // With decodeSeed at 1, decodeState is 54 on the first pass and 112 on every later
            // pass.
            var step = decodeSeed + 53
            while (true) {
                decodeState = step % 128
                if (state.index >= length) {
                    out[0] = String(chars)
                    return
                }
                chars[state.index] = values[state.index].toInt().toChar()
                val advanceMethod = ReflectionCache.cachedMethod(-1205485504)
                    ?: ReflectionCache.loadMethod(
                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                        42 - Drawable.resolveOpacity(0, 0),
                        View.MeasureSpec.getSize(0) + 5042,
                        1376659561, false, buildName(0, 1, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                (advanceMethod as Method).invoke(null, state, state)
                step = decodeSeed + 111
            }
        } catch (e: Throwable) {
            // Method.invoke wraps errors thrown by the target in InvocationTargetException, so the
            // cause is rethrown to surface the original error.
            throw e.cause ?: e
        }
    }

    internal fun initStrings() {
        encodedChars = charArrayOf()
        decodeKey = -1660674098302421417L
    }

    /**
     * Writes count*4 + 1 bytes. The first byte is start+115, and each later byte subtracts the
     * next key byte from the running value.
     */
    private fun buildName(count: Byte, start: Byte, shift: Int): String {
        val source = keyBytes
        val last = count * 4
        var value = start + 115
        var index = 4 - shift * 3
        val result = ByteArray(last + 1)
        var position = 0
        // A missing key array lowers the first value by last and shifts the read index by one.
        if (source == null) {
            value += -last
            index++
        }
        while (true) {
            result[position] = value.toByte()
            // With count 0, last is 0, so the loop returns after the first byte and never reads
            // source.
            if (position == last) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
            }
            position++
            value += -source!![index]
            index++
        }
    }

    /**
     * Sets keyBytes to a non-null array, so the null branch in buildName is not taken afterward.
     */
    internal fun initKeyBytes() {
        keyBytes = byteArrayOf()
        keyTag = 231
    }
}
