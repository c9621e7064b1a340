/*
 * Supplies the TransformComponent registered in ServiceLocator through one shared function object.
 * Each invoke steps two counters held in the companion, and their parity decides whether the call
 * returns or throws NullPointerException. When nothing is registered, resolveTransform throws
 * NotImplementedError. Its message is built by decryptString, which rewrites chars through methods
 * that MethodCache loads by reflection under names from decodeName.
 */
package io.unico.sdk.capture

import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda
import kotlin.math.sign

/**
 * The private constructor leaves the companion's instance as the only one.
 */
internal class TransformComponentProvider private constructor() : Lambda<TransformComponent>(0), Function0<TransformComponent> {
    override fun invoke(): TransformComponent {
        // Call counters; some parity states end in a NullPointerException
        val i1 = callCounterB + 45
        // From the init state, callCounterB 1 gives 46, which is even, so the call goes on.
        // resolveTransform then leaves callCounterA at 70, and 70 + 55 = 125 is odd, so the
        // component is returned.
        callCounterA = i1 % 128
        if (i1 % 2 != 0) {
            // The odd branch still resolves first, so the counters step and any
            // NotImplementedError comes before the NullPointerException.
            resolveTransform()
            throw NullPointerException()
        }
        val transform = resolveTransform()
        val i2 = callCounterA + 55
        callCounterB = i2 % 128
        if (i2 % 2 == 0) {
            throw NullPointerException()
        }
        return transform
    }

    fun resolveTransform(): TransformComponent {
        val i1 = callCounterA + 47
        callCounterB = i1 % 128

        val o: Any? = ServiceLocator.resolve(TransformComponent::class)
        // A found value is cast, so a registered object of another type fails with
        // ClassCastException.
        if (o != null) {
            val transform = o as TransformComponent
            val i3 = callCounterB + 105
            callCounterA = i3 % 128
            if (i3 % 2 != 0) {
                throw NullPointerException()
            }
            return transform
        }
        // The error message is the type's simple name followed by the text decryptString puts in
        // os[0].
        val simpleName = TransformComponent::class.simpleName
        val indexOf = TextUtils.indexOf("", "", 0)
        val os = arrayOfNulls<Any>(1)
        decryptString("", indexOf, os)
        throw NotImplementedError(simpleName + (os[0] as String).intern())
    }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * XORed into the permutation seed and passed to every char rewrite; initKey sets it.
         */
        private var cipherKey = 0L
        private var decryptCounterA = 0
        private var decryptCounterB = 0
        private var initCounterA = 0
        private var initCounterB = 0
        /**
         * Only the parity of these is tested; each update takes a sum mod 128, keeping them in
         * 0..127.
         */
        private var callCounterA = 0
        private var callCounterB = 0

        @JvmField
        val instance: TransformComponentProvider

        /**
         * The key and the table are set before the instance is built, so no call through it sees
         * them unset.
         */
        init {
            initNameTable()
            decryptCounterA = 0
            decryptCounterB = 1
            initCounterA = 0
            initCounterB = 1
            callCounterA = 0
            callCounterB = 1
            initKey()
            instance = TransformComponentProvider()
            val i = initCounterA + 63
            initCounterB = i % 128
        }

        // Decrypts a string through reflectively loaded helpers; the result goes to os[0]
        private fun decryptString(s: String?, i: Int, os: Array<Any?>) {
            val i2 = decryptCounterB + 53
            decryptCounterA = i2 % 128
            val cs = s?.toCharArray()
            val state = LongCipherState()
            val cs1 = CharPermuter.permute(cipherKey xor 0xB49B19D8221B95A1UL.toLong(), cs, i)
            // The first four permuted chars act as a key block: each later char is XORed with the
            // one at index mod 4 (index 6 with index 2, for example), and the output drops them.
            state.index = 4
            // The loop itself never advances state.index; it ends only if the second reflective
            // call, which receives the state, changes it.
            while (state.index < cs1.size) {
                val i4 = decryptCounterA + 23
                decryptCounterB = i4 % 128
                state.offset = state.index - 4
                val index = state.index
                val l = (cs1[state.index].code xor cs1[state.index % 4].code).toLong()
                val l1 = state.offset.toLong()
                val l2 = cipherKey
                val charValue: Char
                try {
                    // Loads the method only when MethodCache has none; the load arguments are
                    // computed from platform calls.
                    var method: Any? = MethodCache.cachedMethod(661765659)
                    if (method == null) {
                        val c = ExpandableListView.getPackedPositionGroup(0L).toChar()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val i6 = globalActionKeyTimeout.sign + 42
                        val i7 = 4490 - MotionEvent.axisFromString("")
                        val b: Byte = 0
                        val b1: Byte = b
                        // Both names passed here use count 0, so decodeName returns a single byte
                        // without indexing its table.
                        method = MethodCache.loadMethod(
                            c, i6, i7, -849717710, false,
                            decodeName(b.toInt(), b1.toInt(), (b1 - 1).toByte().toInt()),
                            arrayOf<Class<*>>(
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!,
                                Long::class.javaPrimitiveType!!
                            )
                        )
                    }
                    charValue = (method as Method).invoke(null, l, l1, l2) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the method's own exception in InvocationTargetException;
                    // rethrowing the cause surfaces that exception, or the wrapper itself when
                    // there is no cause.
                    throw e.cause ?: e
                }
                cs1[index] = charValue
                try {
                    var method: Any? = MethodCache.cachedMethod(588104374)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val c = (elapsedRealtimeNanos.sign + 35721).toChar()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val i6 = (if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1) + 46
                        val i7 = 4362 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                        val b: Byte = 0
                        val b1 = (b + 1).toByte()
                        method = MethodCache.loadMethod(
                            c, i6, i7, -920245601, false,
                            decodeName(b.toInt(), b1.toInt(), (-b1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val s1 = String(cs1, 4, cs1.size - 4)
            val i4 = decryptCounterB + 41
            decryptCounterA = i4 % 128
            if (i4 % 2 != 0) {
                throw NullPointerException()
            }
            os[0] = s1
        }

        private fun initKey() {
            cipherKey = -4738711747464757263L
        }

        // Builds a helper name from the name table
        private fun decodeName(count: Int, seed: Int, start: Int): String {
            // With count 1, length is 4 and out holds 5 bytes: out[0] is 118 - 51 * seed, and each
            // out[k] adds bs[start + 5] through bs[start + 4 + k], read as ISO-8859-1.
            val length = count * 4
            val bs = nameBytes
            var pos = start + 4
            var value = 118 - seed * 51
            val out = ByteArray(length + 1)
            var outIndex = -1
            if (bs == null) {
                value = pos + length
            }
            while (true) {
                outIndex++
                pos++
                out[outIndex] = value.toByte()
                if (outIndex == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += bs!![pos]
            }
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 91
        }
    }
}
