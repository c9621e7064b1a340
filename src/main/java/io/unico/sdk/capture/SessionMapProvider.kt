/*
 * Acts as a zero-argument factory for SessionMap. A SessionMapSource from ServiceLocator is paired
 * with a decoded, interned string. When no source is registered, NotImplementedError is thrown
 * with the type's name and decoded text. decode takes a buffer from CharPermuter keyed by
 * cipherKey and rewrites each char from index 4 on through methods fetched from MethodCache. init
 * runs initKeys first, so cipherKey is set before any decode.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object SessionMapProvider : () -> SessionMap {

    private var keyOffset = 0
    private var keyBytes: ByteArray? = null

    // Branch counters of the obfuscated control flow
    private var decodeTick = 0
    private var decodeTock = 1
    private var initTick = 0
    private var initTock = 1
    private var invokeTock = 0
    private var invokeTick = 1

    private var cipherKey = 0L

    init {
        keyBytes = byteArrayOf()
        keyOffset = 161
        initKeys()
        val step = initTick + 9
        initTock = step % 128
    }

    /**
     * Both parity checks read invokeTick, which starts at 1 and is never reassigned here. So step
     * is 48 and next is 10; both are even, and the map is returned.
     */
    override fun invoke(): SessionMap {
        val step = invokeTick + 47
        invokeTock = step % 128
        val map = createSessionMap()
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        val next = invokeTick + 9
        invokeTock = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return map
    }

    fun createSessionMap(): SessionMap {
        val source = ServiceLocator.resolveOrNull(SessionMapSource::class)
        if (source != null) {
            val typedSource = source as SessionMapSource
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val out = arrayOfNulls<Any>(1)
            // For a non-negative thread clock reading, compareTo(-1L) is 1, so the length passed
            // is 0.
            decode("", currentThreadTimeMillis.compareTo(-1L) - 1, out)
            return SessionMap(typedSource, (out[0] as String).intern())
        }
        val simpleName = SessionMapSource::class.simpleName
        val out = arrayOfNulls<Any>(1)
        // Any tap timeout below 65536, shifted right by 16, gives 0.
        decode("", ViewConfiguration.getTapTimeout() shr 16, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    // Decodes an obfuscated string; each character goes through reflectively loaded methods
    private fun decode(encoded: String?, length: Int, out: Array<Any?>) {
        val chars: CharArray?
        if (encoded != null) {
            val step = decodeTick + 103
            decodeTock = step % 128
            if (step % 2 == 0) {
                encoded.toCharArray()
                throw NullPointerException()
            }
            chars = encoded.toCharArray()
        } else {
            chars = null
        }
        val cursor = DecodeCursor()
        // The key argument is cipherKey XORed with a fixed 64-bit constant. The first four chars
        // of the returned buffer feed the mixing and are dropped from the result.
        val buffer = CharPermuter.permute(cipherKey xor 0xb49b19d8221b95a1uL.toLong(), chars, length)
        cursor.index = 4
        // cursor.index is not changed in this loop body, so the loop relies on the second
        // reflected call to move it forward.
        while (cursor.index < buffer.size) {
            val step = decodeTock + 1
            decodeTick = step % 128
            cursor.offset = cursor.index - 4
            val position = cursor.index
            // Each char is XORed with one of the first four chars, picked by index modulo 4; for
            // example, index 6 uses buffer[2]. The reflected method then turns this, the offset
            // from 4 and cipherKey into the decoded char.
            val mixed = (buffer[cursor.index].code xor buffer[cursor.index % 4].code).toLong()
            val offset = cursor.offset.toLong()
            val key = cipherKey
            val decoded = try {
                var method = MethodCache.lookup(661765659)
                if (method == null) {
                    method = MethodCache.load(
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                        44 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                        4491 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                        -849717710,
                        false,
                        methodName(0, 0, 1),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                    )
                }
                (method as Method).invoke(null, mixed, offset, key) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps target exceptions in InvocationTargetException, so
                // rethrowing the cause surfaces the original exception.
                throw e.cause ?: e
            }
            buffer[position] = decoded
            try {
                var method = MethodCache.lookup(588104374)
                if (method == null) {
                    method = MethodCache.load(
                        (35723 - SystemClock.uptimeMillis().compareTo(0L)).toChar(),
                        48 - android.os.Process.getElapsedCpuTime().compareTo(0L),
                        ExpandableListView.getPackedPositionChild(0L) + 4363,
                        -920245601,
                        false,
                        methodName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        out[0] = String(buffer, 4, buffer.size - 4)
    }

    private fun initKeys() {
        cipherKey = 2288998188442941741L
    }

    // Builds the name of a reflectively loaded method from keyBytes
    private fun methodName(start: Int, count: Byte, seed: Short): String {
        var value = seed * 51 + 67
        var source = 3 - start * 2
        val last = count * 3
        val table = keyBytes
        val bytes = ByteArray(last + 1)
        var pos = -1
        if (table == null) {
            value += last
        }
        while (true) {
            pos++
            bytes[pos] = value.toByte()
            if (pos == last) {
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
            }
            source++
            value += table!![source]
        }
    }
}
