/*
 * Holds a Gson-mapped response, with equality and hashing based only on its data payload. toString
 * gets its prefix from decode. decode permutes an encoded literal with a seed-derived key, then
 * rewrites each character from index 4 onward through static methods that are resolved by
 * reflection and cached. The companion's init fills the key table that buildString reads before
 * either runs.
 */
package io.unico.sdk.capture

import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class DataResponse {

    /**
     * Gson fills this from the JSON data member and leaves it null when that member is absent.
     */
    @SerializedName("data")
    private var dataValue: ResponsePayload? = null

    val data: ResponsePayload?
        get() = dataValue


    override fun equals(other: Any?): Boolean {
        if (this === other) return true;
        if (other !is DataResponse) return false

        if (dataValue != other.dataValue) return false

        return true
    }

    override fun hashCode(): Int {
        // A null payload hashes to 0 through Kotlin's nullable hashCode, consistent with equals
        // treating two null payloads as equal.
        return dataValue.hashCode()
    }

    override fun toString(): String {
        val os = arrayOfNulls<Any>(1)
        decode("", ViewConfiguration.getTouchSlop() shr 8, os)
        // decode leaves its decoded text in os[0], and the payload's string form, or "null" when
        // absent, follows it.
        return (os[0] as String).intern() + dataValue + ""
    }

    companion object {
        private var keyTable: ByteArray? = null
        private var keySeed: Int = 0
        private var tokenBase = 0
        private var tokenIndex = 1
        /**
         * This is XORed with a fixed constant to key the permutation, and it is passed unchanged
         * to every per-character call.
         */
        private var seedKey = -7603582608899509961L

        init {
            initKeys()
        }

        // Decodes an encoded string literal and stores the result in os[0].
        private fun decode(s: String, slot: Int, os: Array<Any?>) {
            val cs = s.toCharArray()
            val intent = DecodeState()
            val cs1 = CharPermuter.permute(seedKey xor -0x4b64e627dde46a5fL, cs, slot)
            // The first four characters are key material: each later character is XORed with
            // cs1[idx % 4], and the final string skips them.
            intent.index = 4
            while (intent.index < cs1.size) {
                tokenBase = (tokenIndex + 79) % 128
                intent.offset = intent.index - 4
                val idx = intent.index
                val mixed = cs1[idx].code.toLong() xor cs1[idx % 4].code.toLong()
                val position = intent.offset.toLong()
                val key = seedKey
                cs1[idx] = try {
                    // This is resolved only when the cache has no entry for the id.
                    var method = MethodCache.lookup(661765659)
                    if (method == null) {
                        val c = TextUtils.getCapsMode("", 0, 0).toChar()
                        val i6 = TextUtils.getOffsetBefore("", 0) + 43
                        val i7 = 4491 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodCache.resolve(
                            c, i6, i7, -849717710, false,
                            buildString(b, b1.toShort(), b1.toShort()),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        )
                    }
                    (method as Method).invoke(null, mixed, position, key) as Char
                } catch (e: Throwable) {
                    // rethrowFrom returns Nothing, so the try expression still yields a Char for
                    // the assignment.
                    rethrowFrom(e)
                }
                // The resolved routine advances the decoding position.
                try {
                    // The shown loop never changes index itself, so ending the loop depends on
                    // this call.
                    var method = MethodCache.lookup(588104374)
                    if (method == null) {
                        val c = (TextUtils.indexOf("", "", 0, 0) + 35722).toChar()
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val i6 = 47 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                        val i7 = KeyEvent.getDeadChar(0, 0) + 4362
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodCache.resolve(
                            c, i6, i7, -920245601, false,
                            buildString(b, b1.toShort(), (b1 + 1).toByte().toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, intent, intent)
                } catch (e: Throwable) {
                    rethrowFrom(e)
                }
            }
            os[0] = String(cs1, 4, cs1.size - 4)
        }

        // Rethrows the underlying cause of a reflective call failure when there is one.
        private fun rethrowFrom(err: Throwable): Nothing {
            // Method.invoke wraps a thrown exception in InvocationTargetException, so the
            // routine's own exception is rethrown. Failures without a cause are rethrown as they
            // are.
            val cause = err.cause
            if (cause != null) {
                throw cause
            }
            throw err
        }

        // Builds a method name from the key table, one byte per character.
        private fun buildString(b: Byte, s: Short, s1: Short): String {
            val bs = keyTable
            val i = b * 2
            val i1 = s * 4 + 4
            var i2 = 118 - s1 * 51
            val bs1 = ByteArray(1 - i)
            val i3 = 0 - i
            var i4: Int
            var idx = i1
            if (bs == null) {
                i4 = 0
                i2 = idx + i2
                idx++
            } else {
                i4 = 0
            }
            while (true) {
                bs1[i4] = i2.toByte()
                if (i4 == i3) {
                    return String(CharArray(bs1.size) { (bs1[it].toInt() and 0xff).toChar() })
                }
                i4++
                i2 += bs!![idx].toInt()
                idx++
            }
        }

        /**
         * This runs from the companion's init, before decode or buildString can use keyTable.
         */
        private fun initKeys() {
            keyTable = ByteArray(0)
            keySeed = 158
        }
    }
}
