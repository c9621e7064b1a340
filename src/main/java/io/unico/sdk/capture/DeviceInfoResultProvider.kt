/*
 * Supplies the registered DeviceInfoResult as a no-argument function: invoke delegates to
 * resolveDeviceInfo, which returns the ServiceLocator entry or throws NotImplementedError. The
 * companion holds the shared instance, four key characters, a name table and paired counters, and
 * sets all of them in its init. The error message's suffix comes from decryptString, which runs
 * each character pair through 16 rounds. The arithmetic of each round is done by helper methods
 * loaded by reflection and cached in MethodCache.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.SystemClock
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.privora.acessobio_android.onboarding.unicoSecuritySDK.dto.DeviceInfoResult
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda
import kotlin.math.sign

/**
 * Extends Lambda with arity 0 and implements Function0, so the companion's instance can be passed
 * wherever a () -> DeviceInfoResult is taken. The private constructor leaves that instance as the
 * only one.
 */
internal class DeviceInfoResultProvider private constructor() : Lambda<DeviceInfoResult>(0), Function0<DeviceInfoResult> {
    override fun invoke(): DeviceInfoResult {
        // Each counter step writes (other counter + constant) % 128, so the counters stay in
        // 0..127; the returned result does not depend on them.
        val i1 = callCounterB + 69
        callCounterA = i1 % 128
        val result = resolveDeviceInfo()
        val i3 = callCounterB + 107
        callCounterA = i3 % 128
        return result
    }

    fun resolveDeviceInfo(): DeviceInfoResult {
        val i1 = callCounterA + 17
        callCounterB = i1 % 128

        // A non-null entry is cast and returned, so an entry of another type fails with
        // ClassCastException.
        val o: Any? = ServiceLocator.resolve(DeviceInfoResult::class)
        if (o != null) {
            val result = o as DeviceInfoResult
            val i3 = callCounterB + 61
            callCounterA = i3 % 128
            return result
        }
        val simpleName = DeviceInfoResult::class.simpleName
        // Shifting right by 16 gives 0 for any velocity below 65536, so the length passed on is 28
        // in that case.
        val i3 = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 28
        val os = arrayOfNulls<Any>(1)
        decryptString("", i3, os)
        // The message is the type's simple name followed by the interned string that decryptString
        // left in os[0].
        throw NotImplementedError(simpleName + (os[0] as String).intern())
    }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var keyA = '\u0000'
        private var keyB = '\u0000'
        private var keyC = '\u0000'
        private var keyD = '\u0000'
        /**
         * Each counter is only ever written as (other + constant) % 128; init starts each pair at
         * 0 and 1.
         */
        private var decryptCounterA = 0
        private var decryptCounterB = 0
        private var initCounterA = 0
        private var initCounterB = 0
        private var callCounterA = 0
        private var callCounterB = 0

        /**
         * Built last in init, after the key characters are set, so every call through it sees the
         * keys.
         */
        @JvmField
        val instance: DeviceInfoResultProvider

        init {
            initNameTable()
            decryptCounterA = 0
            decryptCounterB = 1
            initCounterA = 0
            initCounterB = 1
            callCounterA = 0
            callCounterB = 1
            initKeyChars()
            instance = DeviceInfoResultProvider()
            val i = initCounterA + 7
            initCounterB = i % 128
        }

        // Decrypts character pairs in 16 rounds through reflectively loaded helpers; the result goes to os[0]
        private fun decryptString(s: String?, i: Int, os: Array<Any?>) {
            val chars: CharArray?
            if (s != null) {
                val i2 = decryptCounterB + 57
                decryptCounterA = i2 % 128
                chars = s.toCharArray()
                val i4 = decryptCounterA + 115
                decryptCounterB = i4 % 128
            } else {
                chars = null
            }
            // A null s leaves chars null, so this throws NullPointerException; callers must pass a
            // string.
            val cs = chars!!
            val state = PairCipherState()
            // The output has the input's length, and each processed pair is written back at the
            // same index.
            val cs1 = CharArray(cs.size)
            state.index = 0
            val block = CharArray(2)
            val i2 = decryptCounterB + 65
            decryptCounterA = i2 % 128
            // state.index is advanced only by the helper invoked with state after each pair, so
            // the loop ends only if that helper moves the index past the end. Each pass reads two
            // chars, so the input length must be even.
            while (state.index < cs.size) {
                block[0] = cs[state.index]
                block[1] = cs[state.index + 1]
                // Each of the 16 rounds updates one half of the pair from the other,
                // Feistel-style; sum starts at 58224 and drops by 40503 per round.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val i6 = decryptCounterB + 55
                    decryptCounterA = i6 % 128
                    val c = block[1]
                    val c1 = block[0]
                    val i8 = (c1.code + sum) xor
                            ((c1.code shl 4) + ((keyB.code.toLong() xor 0x5ACE7B475D3AFEE1L).toInt() and 0xFFFF))
                    val i9 = c1.code ushr 5
                    val charValue: Char
                    try {
                        // The helper is looked up by id and loaded only on a miss. On usual
                        // devices (touch slop under 256, fade duration under 65536), the platform
                        // calls below give char 0, 43 and 4491.
                        var method: Any? = MethodCache.cachedMethod(-1909224971)
                        if (method == null) {
                            val c2 = KeyEvent.normalizeMetaState(0).toChar()
                            val i10 = (ViewConfiguration.getWindowTouchSlop() shr 8) + 43
                            val i11 = 4491 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            val b: Byte = 1
                            val b1 = (b - 1).toByte()
                            method = MethodCache.loadMethod(
                                c2, i10, i11, 1679319516, false,
                                decodeName(b.toShort(), b1, b1),
                                arrayOf<Class<*>>(
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        // The helper is static (null receiver). It takes the other half, the two
                        // mixed terms and keyD's code, and returns the new half as a Char.
                        charValue = (method as Method).invoke(null, c.code, i8, i9, keyD.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the helper's exception; rethrowing the cause lets the
                        // original exception reach the caller.
                        throw e.cause ?: e
                    }
                    block[1] = charValue
                    val c2 = block[0]
                    val i10 = (charValue.code + sum) xor
                            ((charValue.code shl 4) + ((keyA.code.toLong() xor 0x5ACE7B475D3AFEE1L).toInt() and 0xFFFF))
                    val i11 = charValue.code ushr 5
                    val c3 = keyC
                    val charValue1: Char
                    try {
                        var method: Any? = MethodCache.cachedMethod(-1909224971)
                        if (method == null) {
                            // These calls also give char 0, 43 and 4491 (group 0 packs to 0, whose
                            // sign is 0), so both lookups ask for the same helper under the same
                            // id.
                            val c4 = ExpandableListView.getPackedPositionGroup(0L).toChar()
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val i12 = 43 - packedPositionForGroup.sign
                            val i13 = 4491 - View.combineMeasuredStates(0, 0)
                            val b: Byte = 1
                            val b1 = (b - 1).toByte()
                            method = MethodCache.loadMethod(
                                c4, i12, i13, 1679319516, false,
                                decodeName(b.toShort(), b1, b1),
                                arrayOf<Class<*>>(
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        charValue1 = (method as Method).invoke(null, c2.code, i10, i11, c3.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = charValue1
                    sum -= 40503
                    round++
                    val i12 = decryptCounterA + 85
                    decryptCounterB = i12 % 128
                }
                cs1[state.index] = block[0]
                cs1[state.index + 1] = block[1]
                try {
                    // After each pair, a second helper is called with state as both arguments. Its
                    // loading values are 26079, 53 and 4589 when thread time is positive, since
                    // AudioTrack's maximum volume is 1.0 and a zero complex value gives fraction
                    // 0.
                    var method: Any? = MethodCache.cachedMethod(1750557486)
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val c = ((if (currentThreadTimeMillis < -1L) -1
                        else if (currentThreadTimeMillis == -1L) 0 else 1) + 26078).toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val i6 = (if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1) + 52
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                        val i7 = 4589 - (if (complexToFraction > 0.0F) 1 else if (complexToFraction == 0.0F) 0 else -1)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = MethodCache.loadMethod(
                            c, i6, i7, -2105767161, false,
                            decodeName(b.toShort(), b1, b1),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first i chars are kept, so i must lie between 0 and the input length or the
            // String constructor throws.
            os[0] = String(cs1, 0, i)
        }

        /**
         * Sets the four key characters the rounds use: keyB and keyA inside the mix terms, keyD
         * and keyC as each helper's last argument.
         */
        private fun initKeyChars() {
            keyA = '\u8f1f'
            keyC = '\u6a6e'
            keyB = '\ud735'
            keyD = '\u9154'
        }

        // Builds a helper name from the name table
        private fun decodeName(count: Short, seed: Byte, length: Byte): String {
            // Reading starts at table position seed * 2 + 4 with value 99 - count. The output has
            // length * 4 + 1 bytes, each the running sum of the previous byte and the next table
            // entry.
            var pos = seed * 2 + 4
            var value = 99 - count
            val size = length * 4
            val bs = nameBytes
            val out = ByteArray(size + 1)
            var outIndex: Int
            if (bs == null) {
                val start = pos
                outIndex = 0
                pos++
                value = start + size
            } else {
                outIndex = 0
            }
            while (true) {
                // With length 0, the first byte is written and returned at once, so the table is
                // never read.
                out[outIndex] = value.toByte()
                if (outIndex == size) {
                    // ISO_8859_1 maps each byte to one char, so the name has exactly size + 1
                    // chars.
                    return String(out, Charsets.ISO_8859_1)
                }
                outIndex++
                val next = bs!![pos]
                pos++
                value += next
            }
        }

        /**
         * With an empty table, decodeName works only for length 0; any longer name would index
         * past the table's end.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 30
        }
    }
}
