/*
 * Supplies the KeyValueStore that DefaultRequestBuilder reads stored metadata from: invoke calls
 * create, which returns the store registered with the ServiceLocator or throws NotImplementedError
 * with the type's simple name and a decoded suffix. decode uses the same prefix-XOR scheme as
 * DefaultRequestBuilder's, with its own decoderKey. Parity counters wrap each call, and the throws
 * they guard are skipped while the counters keep their parity.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import java.lang.reflect.Method
import kotlin.NotImplementedError

/**
 * Implementing () -> KeyValueStore lets the object be handed straight to lazy; its counters are
 * shared by every caller.
 */
internal object ShortcutsFactory : () -> KeyValueStore {
    private var decodeTable: ByteArray? = byteArrayOf()
    private var decoderKey: Long = 3760934019461913177L

    // Integrity counters; the "even" ones only ever hold even values, the "odd" ones odd values.
    private var decodeGuardEven = 0
    private var decodeGuardOdd = 1
    private var initGuardEven = 0
    private var initGuardOdd = 1
    private var callGuardEven = 0
    private var callGuardOdd = 1

    init {
        // (1 + 69) % 128 gives 70, which keeps initGuardEven even.
        initGuardEven = (initGuardOdd + 69) % 128
    }

    public fun create(): KeyValueStore {
        // callGuardEven starts at 0, so entry is 39, which is odd, and the first throw is skipped.
        val entry = callGuardEven + 39
        callGuardOdd = entry % 128
        if (entry % 2 == 0) {
            ServiceLocator.resolve(KeyValueStore::class)
            throw NullPointerException()
        }
        val resolved = ServiceLocator.resolve(KeyValueStore::class)
        if (resolved != null) {
            val shortcuts = resolved as KeyValueStore
            // check is odd plus 99, which is even, so the second throw is skipped as well.
            val check = callGuardOdd + 99
            callGuardEven = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
            return shortcuts
        }
        val simpleName = KeyValueStore::class.simpleName
        // The seed is the red component of color 0 and selects the permutation used by decode.
        val seed = Color.red(0)
        throw NotImplementedError(simpleName + decode("", seed).intern())
    }

    override fun invoke(): KeyValueStore {
        val entry = callGuardEven + 109
        callGuardOdd = entry % 128
        // create runs before the parity check, so its NotImplementedError reaches lazy callers
        // unchanged.
        val shortcuts = create()
        if (entry % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        // create leaves callGuardEven even, so exit is odd and the throw is skipped.
        val exit = callGuardEven + 83
        callGuardOdd = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        return shortcuts
    }

    // Decodes a protected string constant through methods loaded at runtime.
    private fun decode(text: String?, seed: Int): String {
        val chars = text?.toCharArray()
        val state = DecodeState()
        // CharPermuter gets decoderKey XORed with the same constant that DefaultRequestBuilder
        // uses, while the per-char method gets decoderKey unmixed.
        val result = CharPermuter.permute(decoderKey xor 0xb49b19d8221b95a1uL.toLong(), chars, seed)
        state.position = 4
        // The loop relies on the second loaded method to advance state.position, because nothing
        // here increments it.
        while (state.position < result.size) {
            decodeGuardEven = (decodeGuardOdd + 5) % 128
            state.offset = state.position - 4
            val index = state.position
            // Each payload char is XORed with prefix char position % 4, so the four prefix chars
            // are reused in turn.
            val mixed = (result[state.position].code xor result[state.position % 4].code).toLong()
            val offset = state.offset.toLong()
            val key = decoderKey
            val decoded = try {
                val method = MethodCache.get(661765659) ?: run {
                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val uptimeMillis = SystemClock.uptimeMillis()
                    MethodCache.load(
                            (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toChar(),
                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 42,
                            View.getDefaultSize(0, 0) + 4491,
                            -849717710,
                            false,
                            decodeName(0, 0, 0),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    )
                }
                (method as Method).invoke(null, mixed, offset, key) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            result[index] = decoded
            try {
                // The name comes from decodeName(0, 1, 0), not (0, 0, 0), so it starts from a
                // different value.
                val method = MethodCache.get(588104374) ?: MethodCache.load(
                        (TextUtils.indexOf("", '0', 0, 0) + 35723).toChar(),
                        TextUtils.lastIndexOf("", '0') + 48,
                        (android.os.Process.myPid() shr 22) + 4362,
                        -920245601,
                        false,
                        decodeName(0, 1, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Leaves out the four-char prefix and keeps only the decoded payload.
        val decodedText = String(result, 4, result.size - 4)
        decodeGuardEven = (decodeGuardOdd + 83) % 128
        return decodedText
    }

    // Builds the name of a runtime-loaded method from the byte table.
    private fun decodeName(first: Int, second: Int, third: Int): String {
        // The name has first * 4 + 1 bytes, and each later byte subtracts the next table byte from
        // the previous value. With first = 0, the single start byte is returned before the table
        // is read.
        var index = 4 - third * 4
        val table = decodeTable
        var value = 118 - second * 51
        val size = first * 4 + 1
        val bytes = ByteArray(size)
        var position = 0
        if (table == null) {
            // A null table negates the start value, adds size to it and moves the start index up
            // by one.
            value = -value + size
            index++
        }
        while (true) {
            val next = position + 1
            bytes[position] = value.toByte()
            if (next == size) {
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            value = -table!![index] + value
            index++
            position = next
        }
    }

}
