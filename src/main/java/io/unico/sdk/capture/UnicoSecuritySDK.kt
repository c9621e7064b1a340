/*
 * Resolves the registered SecurityComponent and, when none is registered, throws
 * NotImplementedError with a message suffix decoded at runtime. decrypt permutes a character array
 * with CharPermuter and then rewrites each character through two static helpers that MethodCache
 * loads by reflection, naming them with methodName. The shared mutable state (the name byte table,
 * the key and several counters kept modulo 128) is set in the init block, which must run before
 * decrypt or methodName read it.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import java.lang.reflect.Method

object UnicoSecuritySDK {
    /**
     * Byte table that methodName subtracts from to build reflective method names.
     */
    private var methodNameBytes: ByteArray? = null
    private var methodNameBase: Int = 0
    /**
     * Key for the decoding helpers, set by initKey and also mixed into the CharPermuter seed.
     */
    private var decryptKey: Long = 0L
    private var decryptCounter: Int = 0
    private var decryptCounterNext: Int = 0
    private var initCounter: Int = 0
    private var initCounterNext: Int = 0
    private var lookupCounterNext: Int = 0
    private var lookupCounter: Int = 0

    /**
     * initMethodNameBytes and initKey run first so the table and key exist before any other member
     * reads them.
     */
    init {
        initMethodNameBytes()
        decryptCounter = 0
        decryptCounterNext = 1
        initCounter = 0
        initCounterNext = 1
        lookupCounterNext = 0
        lookupCounter = 1
        initKey()
        val m = initCounter + 85
        initCounterNext = m % 128
        val m2 = m % 2
    }

    /**
     * Returns the [SecurityComponent] registered in [ComponentRegistry].
     */
    @JvmStatic
    fun getSecurityComponent(): SecurityComponent {
        val m3 = 2 % 2
        // Each counter update adds a constant and keeps the sum modulo 128, so the stored value
        // stays in 0..127.
        val m = lookupCounter + 9
        lookupCounterNext = m % 128
        val m2 = m % 2
        // A non-null result is returned unchanged after the counter updates.
        val component = ComponentRegistry.resolve(SecurityComponent::class)
        if (component != null) {
            val m4 = lookupCounterNext + 39
            var m5 = m4 % 128
            lookupCounter = m5
            val m6 = m4 % 2
            val result = component as SecurityComponent
            m5 += 39
            lookupCounterNext = m5 % 128
            val m7 = m5 % 2
            return result
        }
        val simpleName = SecurityComponent::class.simpleName
        // For a slop below 65536 the shift gives 0, so length is 1.
        val length = (ViewConfiguration.getEdgeSlop() shr 16) + 1
        val out = arrayOfNulls<Any>(1)
        decrypt("", length, out)
        // The message is the simple class name followed by the interned decoded text.
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    // Decodes an obfuscated string into out[0], calling the per-character helpers through reflection.
    private fun decrypt(encoded: String?, length: Int, out: Array<Any?>) {
        val m3 = 2 % 2
        val m = decryptCounter + 65
        decryptCounterNext = m % 128
        // Starting from decryptCounter 0, m is 65, which is odd, so decoding continues and
        // decryptCounterNext becomes 65.
        if (m % 2 == 0) {
            throw NullPointerException()
        }
        val chars = encoded?.toCharArray()
        val state = DecryptState()
        val result = CharPermuter.permute(decryptKey xor 0xb49b19d8221b95a1uL.toLong(), chars, length)
        state.index = 4
        // The first four characters are not decoded; they act as a rolling key, with index 5
        // paired with index 1 through index % 4.
        while (state.index < result.size) {
            val m4 = decryptCounterNext + 51
            decryptCounter = m4 % 128
            val m5 = m4 % 2
            state.position = state.index - 4
            val index = state.index
            val value = (result[state.index].code xor result[state.index % 4].code).toLong()
            val position = state.position.toLong()
            val key = decryptKey
            try {
                // The helper is looked up in MethodCache first and loaded only on a miss.
                var decodeChar = MethodCache.find(661765659)
                if (decodeChar == null) {
                    val c = (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                    val m6 = 43 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                    val m7 = 4491 - TextUtils.indexOf("", "", 0)
                    val b: Byte = 0
                    val b1: Byte = b
                    decodeChar = MethodCache.load(
                        c, m6, m7, -849717710, false, methodName(b, b1.toInt(), b1.toShort()),
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    )
                }
                // Each character is replaced by the helper's result for the xored value, its
                // position after the prefix and the key.
                result[index] = (decodeChar as Method).invoke(null, value, position, key) as Char

                // The second helper receives the loop state twice and must advance state.index,
                // because the loop never increments it directly.
                var advance = MethodCache.find(588104374)
                if (advance == null) {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val c = ((if (currentThreadTimeMillis < -1L) -1
                    else if (currentThreadTimeMillis == -1L) 0 else 1) + 35721).toChar()
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val m6 = 47 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                    val m7 = 4362 - TextUtils.getCapsMode("", 0, 0)
                    val b: Byte = 0
                    val b1 = (b + 1).toByte()
                    advance = MethodCache.load(
                        c, m6, m7, -920245601, false, methodName(b, b1.toInt(), (b1 - 1).toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                // Reflection wraps helper exceptions, so the underlying cause is rethrown when one
                // is present.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }
        // Only the decoded characters after the four-character prefix go into out[0].
        out[0] = String(result, 4, result.size - 4)
    }

    @JvmStatic
    internal fun initKey() {
        decryptKey = 6826497611993996968L
    }

    // Builds the name of a reflectively loaded method from methodNameBytes.
    private fun methodName(b: Byte, i: Int, s: Short): String {
        val bytes = methodNameBytes
        // With s = 0, last is 0, so out holds one byte and the loop returns on its first pass
        // without reading the table.
        var pos = 3 - b * 3
        var value = 118 - i * 51
        val last = s * 3
        val out = ByteArray(last + 1)
        var count = -1
        // A null table shifts the starting value down by last.
        if (bytes == null) {
            value += -last
        }
        while (true) {
            count++
            out[count] = value.toByte()
            pos++
            if (count == last) {
                // Each byte becomes one char with a zero high byte.
                return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
            }
            value += -bytes!![pos]
        }
    }

    @JvmStatic
    internal fun initMethodNameBytes() {
        // Both values are set once and read later by methodName.
        methodNameBytes = byteArrayOf()
        methodNameBase = 157
    }
}
