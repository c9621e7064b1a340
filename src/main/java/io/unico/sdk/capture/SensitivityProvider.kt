/*
 * Supplies a HavenRepository on demand. invoke runs resolveSensitivity, which fetches a
 * CaptureClient and a HavenSDK from DependencyContainer and combines them into a new
 * HavenRepositoryImpl. For each missing dependency it throws NotImplementedError, with the class
 * name followed by text from the companion's decode. The companion initializer sets nameTable, the
 * counters and charKey before creating the shared instance that callers use. decode shifts each
 * source char by base, maps it through a reflected method keyed by charKey, rotates the result
 * left by rotation places and can then reverse it.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration

import br.com.makrosystems.haven.HavenSDK

import java.lang.reflect.Method

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Zero-argument function object with a private constructor; the only instance is
 * InstanceHolder.instance.
 */
internal class SensitivityProvider private constructor() : Lambda<HavenRepository>(0), Function0<HavenRepository> {
    override fun invoke(): HavenRepository {
        val step = invokeCounterB + 113
        invokeCounterA = step % 128
        if (step % 2 != 0) {
            resolveSensitivity()
            throw NullPointerException()
        }
        // The counter steps leave the result untouched; invoke returns exactly what
        // resolveSensitivity produced.
        val sensitivity = resolveSensitivity()
        val next = invokeCounterB + 3
        invokeCounterA = next % 128
        return sensitivity
    }

    fun resolveSensitivity(): HavenRepository {
        // CaptureClient is resolved before HavenSDK, so when both are missing the error names
        // CaptureClient.
        val client = (DependencyContainer.resolve(CaptureClient::class) ?: run {
            val simpleName = CaptureClient::class.simpleName
            val minVolume = AudioTrack.getMinVolume()
            // rotation is 4 minus the sign of the minimum volume: a positive minimum gives 3, zero
            // gives 4 and a negative one 5.
            val rotation = 4 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
            val length = TextUtils.indexOf("", '0') + 29
            val base = TextUtils.indexOf("", '0') + 245
            val decoded = arrayOfNulls<Any>(1)
            decode(rotation, "", length, false, base, decoded)
            throw NotImplementedError(simpleName + (decoded[0] as String).intern())
        }) as CaptureClient
        val sdk = (DependencyContainer.resolve(HavenSDK::class) ?: run {
            val simpleName = HavenSDK::class.simpleName
            val maxVolume = AudioTrack.getMaxVolume()
            // Same scheme as above with 5: a positive maximum volume gives a rotation of 4.
            val rotation = 5 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            // A positive elapsedRealtimeNanos gives length 29 - 1 = 28.
            val length = 29 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
            // With a measure spec of 0 (UNSPECIFIED), View.resolveSizeAndState returns the given
            // size 0, so base is 244.
            val base = 244 - View.resolveSizeAndState(0, 0, 0)
            val decoded = arrayOfNulls<Any>(1)
            decode(rotation, "", length, false, base, decoded)
            throw NotImplementedError(simpleName + (decoded[0] as String).intern())
        }) as HavenSDK
        // Each call builds a new HavenRepositoryImpl from whatever the container returned for the
        // two types.
        return HavenRepositoryImpl(client, sdk)
    }

    internal companion object InstanceHolder {
        // Byte table read by lookupName
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        // Key passed to the reflected char mapping in decode
        private var charKey = 0

        // Counters updated along the control flow; they only steer the parity checks below
        private var decodeCounterA = 0
        private var decodeCounterB = 0
        private var initCounterA = 0
        private var initCounterB = 0
        private var invokeCounterA = 0
        private var invokeCounterB = 0

        @JvmField
        val instance: SensitivityProvider

        /**
         * nameTable, the counters and charKey are set before instance is created, so decode and
         * lookupName find them ready.
         */
        init {
            initNameTable()
            decodeCounterA = 0
            decodeCounterB = 1
            initCounterA = 0
            initCounterB = 1
            invokeCounterA = 0
            invokeCounterB = 1
            initCharKey()
            instance = SensitivityProvider()
            // With initCounterB reset to 1, step is 80, which is even, so the branch below is not
            // entered.
            val step = initCounterB + 79
            initCounterA = step % 128
            if (step % 2 != 0) {
                92 / 0
            }
        }

        // Decodes an obfuscated string into out[0]: shifts each char, maps it through a reflected
        // method, then optionally rotates and reverses the result.
        private fun decode(rotation: Int, encoded: String?, length: Int, reverse: Boolean, base: Int, out: Array<Any?>) {
            // A null encoded makes source null, and for any length above 0 the first source!! read
            // throws NullPointerException.
            val source = encoded?.toCharArray()
            val state = RotationState()
            // result holds exactly length chars, so source must have at least length chars or the
            // read at source[index] fails.
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val step = decodeCounterA + 47
                decodeCounterB = step % 128
                state.current = source!![state.index]
                // Worked example: base 244 and a source char with code 10 give code 254 before the
                // reflected mapping.
                result[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val shifted = result[position]
                val key = charKey
                val decodedChar = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = shifted.code
                    // The mapping takes two Int arguments, the shifted code and charKey, and is
                    // loaded from MethodRegistry only when lookup by id returns null.
                    var method = MethodRegistry.lookup(-800889433)
                    if (method == null) {
                        method = MethodRegistry.load(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                            android.os.Process.getGidForName("") + 62,
                            1451 - ViewConfiguration.getScrollFriction().let { friction ->
                                if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1
                            },
                            979930510, false, "", arrayOf<Class<*>>(Int::class.java, Int::class.java))
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Unwraps the target's exception from the reflective wrapper when a cause
                    // exists.
                    throw e.cause ?: e
                }
                result[position] = decodedChar
                // Advances the state to the next char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // Nothing else changes state.index, so this call must advance it or the while
                    // loop never ends; the reverse loop below looks up the same method id.
                    var method = MethodRegistry.lookup(470427367)
                    if (method == null) {
                        val zero: Byte = 0
                        val same: Byte = zero
                        method = MethodRegistry.load(
                            AndroidCharacter.getMirror('0') - 48,
                            57 - Drawable.resolveOpacity(0, 0),
                            CdmaCellLocation.convertQuartSecToDecDegrees(0).let { degrees ->
                                if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
                            } + 3572,
                            -165556530, false, lookupName(zero.toInt(), same, same.toShort()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val next = decodeCounterA + 67
                decodeCounterB = next % 128
            }
            // Left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab", since
            // copy[0..1] moves to the end and copy[2..4] to the front. A rotation larger than
            // length gives arraycopy a negative index and throws.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Both calls in resolveSensitivity pass false, so they never reach this branch.
            if (reverse) {
                val step = decodeCounterB + 45
                decodeCounterA = step % 128
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // Fills reversed from the end of result: index 0 takes result[length - 1].
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        // As in the main loop, only this reflected call moves state.index forward.
                        var method = MethodRegistry.lookup(470427367)
                        if (method == null) {
                            val zero: Byte = 0
                            val same: Byte = zero
                            method = MethodRegistry.load(
                                Color.red(0).toChar(),
                                Gravity.getAbsoluteGravity(0, 0) + 57,
                                3572 - (android.os.Process.myTid() shr 22),
                                -165556530, false, lookupName(zero.toInt(), same, same.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            // The finished string goes to out[0], where callers read it.
            out[0] = String(result)
        }

        private fun initCharKey() {
            // Set once here and passed as the second argument of every char mapping in decode.
            charKey = 1068980640
        }

        // Builds a method name from nameTable, one char per byte
        private fun lookupName(seed: Int, offset: Byte, length: Short): String {
            // Starting from seed * 3 + 73, each further byte is the running value plus the next
            // table byte. The name has length * 2 + 1 chars, so length 0 returns one char from the
            // start value without touching the table.
            val table = nameTable
            val last = length * 2
            var index = offset * 4 + 4
            var value = seed * 3 + 73
            val bytes = ByteArray(last + 1)
            var position = 0
            if (table == null) {
                // Only reached if nameTable is null, which never holds once initNameTable has run
                // in the companion initializer.
                value += index
                index++
            }
            while (true) {
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // The 0xff mask keeps bytes above 127 as chars 128 to 255 rather than negative
                    // codes.
                    return String(CharArray(bytes.size) { i -> (bytes[i].toInt() and 0xff).toChar() })
                }
                value += table!![index]
                index++
                position = next
            }
        }

        private fun initNameTable() {
            // Leaves nameTable non-null, so lookupName skips its null branch.
            nameTable = byteArrayOf()
            nameTableSeed = 155
        }
    }
}
