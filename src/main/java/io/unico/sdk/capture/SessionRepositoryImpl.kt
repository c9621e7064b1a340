/*
 * Requests a session through the client and, on success, saves names from the response payload to
 * the store before mapping the response to session data. Failures from the client are passed
 * through unchanged, and a null mapping becomes a failure with a fresh RequestError. The companion
 * holds counters shared by all instances, which fetchSession and decodeString rewrite as they run,
 * plus a key and a byte table used to rebuild strings at runtime. decodeString hands its result
 * back through objArr[0], and unscrambleString builds one of the arguments it passes to the
 * reflective resolver.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView
import java.lang.reflect.Method

class SessionRepositoryImpl(private val sessionClient: SessionClient, private val sessionMapper: SessionMapper, private val sessionStore: SessionStore) : SessionRepository {

    /**
     * The three strings go to requestSession unchanged and in the same order. The store is written
     * before mapping, so names stay stored even when mapping then yields null.
     */
    override suspend fun fetchSession(s: String, s1: String, s2: String): RequestResult<SessionData> {
        val i = 2 % 2
        val result = sessionClient.requestSession(s, s1, s2)
        if (result is RequestResult.Success<*>) {
            val i2 = flowSeed + 67
            // flowState becomes (flowSeed + 67) mod 128; with flowSeed at 0 that is 67.
            flowState = i2 % 128
            val i1 = i2 % 2
            // Assumes a Success carries a SessionResponse; any other payload type throws
            // ClassCastException here.
            sessionStore.writeNames((result.data() as SessionResponse).payload().value())
            val sessionData = sessionMapper.map(result.data() as SessionResponse)
            if (sessionData != null) {
                return RequestResult.Success(sessionData)
            }
            return RequestResult.Failure(RequestError())
        }
        // Any result that is not a Success is cast to Failure, and its error is forwarded as is.
        return RequestResult.Failure((result as RequestResult.Failure<*>).error())
    }

    companion object {
        /**
         * sequenceA and sequenceB are rewritten in turn by decodeString, each as a sum reduced mod
         * 128.
         */
        private var sequenceA = 0
        private var sequenceB = 1
        private var flowSeed = 0
        private var flowState = 1
        private var decodeKey = 1068980648
        private var decodeTable: ByteArray? = byteArrayOf()
        private const val decodeMask = 127

        /**
         * Builds 1 - 3b bytes: it starts at 73 - 4*b1 and subtracts successive decodeTable bytes
         * read from index 4 - 3i. The bytes are read as ISO-8859-1, so each byte yields one char.
         * With all arguments 0, as decodeString passes them, it returns after the first byte
         * without reading the table.
         */
        private fun unscrambleString(i: Int, b: Byte, b1: Byte): String {
            var i1 = 73 - b1 * 4
            val i2 = b * 3
            var i3 = 4 - i * 3
            val bs = decodeTable
            val cs = ByteArray(1 - i2)
            val i4 = 0 - i2
            var i5 = 0
            if (bs == null) {
                i1 += -i4
                i3++
            }
            while (true) {
                cs[i5] = i1.toByte()
                // The loop stops when i5 reaches -3b, so b must be 0 or less for the array size to
                // be positive.
                if (i5 == i4) {
                    return String(cs, Charsets.ISO_8859_1)
                }
                i5++
                i1 += -bs!![i3]
                i3++
            }
        }

        // Rebuilds an encoded string: shifts each char, transforms it reflectively, then optionally rotates and reverses the result.
        private fun decodeString(i: Int, s: String?, i2: Int, z: Boolean, i3: Int, objArr: Array<Any?>) {
            val i4 = 2 % 2
            val cs = s?.toCharArray()
            val hashValue = DecodeState()
            var cs2 = CharArray(i2)
            hashValue.index = 0
            // The loop counter is hashValue.index, which this body never increments itself; only
            // the reflective call that receives hashValue can advance it.
            while (hashValue.index < i2) {
                val i5 = sequenceB + 117
                sequenceA = i5 % 128
                val i6 = i5 % 2
                hashValue.current = cs!![hashValue.index]
                // Shifts each source char by i3 before the reflected transform, which takes the
                // shifted code and decodeKey.
                cs2[hashValue.index] = (i3 + hashValue.current.code).toChar()
                val onErrorIndex = hashValue.index
                val c = cs2[onErrorIndex]
                val key = decodeKey
                val charValue: Char
                try {
                    val method = ReflectionCache.lookup(-800889433) ?: ReflectionCache.resolve(TextUtils.getCapsMode("", 0, 0).toChar(), TextUtils.indexOf("", "") + 61, 1449 - KeyEvent.getModifierMetaStateMask().toByte(), 979930510, false, "", arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE))
                    charValue = (method as Method).invoke(null, c.code, key) as Char
                } catch (e: Throwable) {
                    // Reflection wraps thrown errors, so the cause is rethrown to surface the
                    // underlying exception.
                    throw e.cause ?: e
                }
                cs2[onErrorIndex] = charValue
                try {
                    var method = ReflectionCache.lookup(470427367)
                    if (method == null) {
                        val b: Byte = 0
                        val b1: Byte = b
                        method = ReflectionCache.resolve((ExpandableListView.getPackedPositionChild(0L) + 1).toChar(), (android.os.Process.myTid() shr 22) + 57, 3572 - View.resolveSize(0, 0), -165556530, false, unscrambleString(b.toInt(), b1, b1), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, hashValue, hashValue)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by i. With i2 = 5 and i = 2, "abcde" becomes "cdeab". i must not exceed
            // i2, or arraycopy throws.
            if (i > 0) {
                hashValue.offset = i
                val cs3 = CharArray(i2)
                System.arraycopy(cs2, 0, cs3, 0, i2)
                System.arraycopy(cs3, 0, cs2, i2 - hashValue.offset, hashValue.offset)
                System.arraycopy(cs3, hashValue.offset, cs2, 0, i2 - hashValue.offset)
            }
            // Reverses the chars, so "cdeab" becomes "baedc".
            if (z) {
                val i7 = sequenceA + 101
                sequenceB = i7 % 128
                val i8 = i7 % 2
                val cs4 = CharArray(i2)
                hashValue.index = 0
                while (hashValue.index < i2) {
                    cs4[hashValue.index] = cs2[(i2 - hashValue.index) - 1]
                    try {
                        var method = ReflectionCache.lookup(470427367)
                        if (method == null) {
                            val b: Byte = 0
                            val b1: Byte = b
                            method = ReflectionCache.resolve((-16777216 - Color.rgb(0, 0, 0)).toChar(), 56 - TextUtils.indexOf("", '0'), 3572 - Color.blue(0), -165556530, false, unscrambleString(b.toInt(), b1, b1), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, hashValue, hashValue)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                cs2 = cs4
            }
            // The caller must pass an array with at least one slot to receive the result.
            objArr[0] = String(cs2)
            val i9 = sequenceB + 91
            sequenceA = i9 % 128
        }
    }
}
