/*
 * Registers the capture layer's factories with ServiceLocator, keyed by KClass: CaptureDataSource,
 * CaptureRepository, CaptureUseCase and CaptureService through register, and CaptureHelper through
 * registerSingle. The companion's static initializer first fills keyBytes and seed, then runs
 * decode to produce the interned identifier string. decode reads the input one character at a time
 * and hands a shared CipherState to methods obtained from ReflectionLoader. It masks each returned
 * Long with the seed, then narrows the values to characters. The counter pairs are stepped modulo
 * 128 around these calls.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.ViewConfiguration

import java.lang.reflect.Method

import kotlin.jvm.internal.Reflection

/**
 * The five capture types are bound by the inject call, so lookups made before it runs find nothing
 * from this module.
 */
class CaptureModule : InjectionModule {
    override fun inject() {
        val base = 2 % 2
        // injectMirror is set to 1 in the static initializer and not written anywhere else in this
        // class, so step is 92 here and injectCounter ends each call at 100.
        val step = injectMirror + 91
        injectCounter = step % 128
        val stepParity = step % 2
        ServiceLocator.register(Reflection.getOrCreateKotlinClass(CaptureDataSource::class.java), CaptureDataSourceFactory.INSTANCE)
        ServiceLocator.register(Reflection.getOrCreateKotlinClass(CaptureRepository::class.java), CaptureRepositoryFactory.INSTANCE)
        ServiceLocator.register(Reflection.getOrCreateKotlinClass(CaptureUseCase::class.java), CaptureUseCaseFactory.INSTANCE)
        // CaptureHelper is the only type here registered through registerSingle; the other four go
        // through register.
        ServiceLocator.registerSingle(Reflection.getOrCreateKotlinClass(CaptureHelper::class.java), CaptureHelperFactory.INSTANCE)
        ServiceLocator.register(Reflection.getOrCreateKotlinClass(CaptureService::class.java), CaptureServiceFactory.INSTANCE)
        val endStep = injectMirror + 99
        injectCounter = endStep % 128
        val endParity = endStep % 2
    }

    companion object {
        /**
         * Source bytes for buildName; the static initializer sets them before decode can reach
         * buildName.
         */
        private var keyBytes: ByteArray? = null
        private var keyShift = 0
        /**
         * Input to decode's XOR mask; initSeed must run before decode, or every value would be
         * masked with the fixed constant alone.
         */
        private var seed = 0L
        private var decodeCounter = 0
        private var decodeMirror = 0
        private var initCounter = 0
        private var initMirror = 0
        private var injectCounter = 0
        private var injectMirror = 0

        /**
         * Set once by the static initializer to the interned output of decode; as a JvmField var
         * it is a public mutable static field.
         */
        @java.lang.Deprecated
        @JvmField
        var identifier: String

        init {
            // initKeyBytes and initSeed run before decode because decode reads seed directly and
            // reads keyBytes through buildName.
            initKeyBytes()
            decodeCounter = 0
            decodeMirror = 1
            initCounter = 0
            initMirror = 1
            injectCounter = 0
            injectMirror = 1
            initSeed()
            // PointF.length(0, 0) is the length of a zero vector, so the sign term is 0 and key is
            // 8147.
            val length = PointF.length(0.0f, 0.0f)
            val key = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 8147
            val out = arrayOfNulls<Any>(1)
            decode("", key, out)
            // intern returns the canonical String instance for the decoded text; the cast relies
            // on decode having stored a String in out[0].
            identifier = (out[0] as String).intern()
            // initMirror was set to 1 just above, so step is 98 and initCounter ends at 98.
            val step = initMirror + 97
            initCounter = step % 128
            val stepParity = step % 2
        }

        // Decodes an encoded string with the given key and stores the result in out[0].
        private fun decode(data: String?, key: Int, out: Array<Any?>) {
            val base = 2 % 2
            val step = decodeCounter + 101
            decodeMirror = step % 128
            val stepParity = step % 2
            // A null data leaves chars null, and the !! below then throws NullPointerException
            // before the loop starts.
            val chars = data?.toCharArray()
            // A single CipherState carries key and index across every reflected call for this
            // string.
            val state = CipherState()
            state.key = key
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            // Nothing in this loop increments state.index directly, so progress depends on the
            // second reflected call, which receives state, moving it forward.
            while (state.index < chars.size) {
                // position is captured before the reflected calls so that each value lands in the
                // slot of the character that was read, even after state.index moves.
                val position = state.index
                val current = chars[state.index]
                val value = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    args[0] = current.code
                    // The cache is checked first, and load builds the Method only on a miss; every
                    // character uses the same id.
                    var method = ReflectionLoader.cached(-404186546)
                    if (method == null) {
                        // Thread priorities lie between -20 and 19, so the sum is 0 to 39 and the
                        // shift by 6 makes it 0, which fixes first at char code 26079.
                        val first = (((Process.getThreadPriority(0) + 20) shr 6) + 26079).toChar()
                        // AudioTrack.getMinVolume returns 0.0f, so the sign term is 0 and second
                        // is 53.
                        val minVolume = AudioTrack.getMinVolume()
                        val second = 53 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        val third = 4589 - TextUtils.getOffsetBefore("", 0)
                        val low: Byte = 0
                        val high: Byte = low
                        method = ReflectionLoader.load(first, second, third, 230912615, false,
                            buildName(low.toShort(), high.toInt(), high.toInt()),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException,
                    // so the cause is rethrown to surface the original error; e itself is rethrown
                    // when it has no cause.
                    throw e.cause ?: e
                }
                // Each returned Long is XORed with seed XOR a fixed 64-bit constant; XOR is its
                // own inverse, so applying the same mask again restores the returned value.
                values[position] = value xor (seed xor 0xAD85E53BF184FD41uL.toLong())
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionLoader.cached(1803544494)
                    if (method == null) {
                        method = ReflectionLoader.load((ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            TextUtils.indexOf("", '0', 0) + 53,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 2114, -2125197433, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass reuses the same state, resetting index to 0 and again relying on the
            // reflected call to advance it.
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val loopStep = decodeCounter + 13
                decodeMirror = loopStep % 128
                val loopParity = loopStep % 2
                // toInt followed by toChar keeps only the low 16 bits of each masked Long.
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionLoader.cached(1803544494)
                    if (method == null) {
                        val first = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        // convertQuartSecToDecDegrees(0) is 0.0, so second is 52. Color.rgb(0, 0,
                        // 0) is opaque black, -16777216 as an Int, so third is 2114. Both loads
                        // for id 1803544494 therefore ask for third 2114.
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = ReflectionLoader.load(first,
                            52 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            Color.rgb(0, 0, 0) + 16779330, -2125197433, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val endStep = decodeMirror + 39
                decodeCounter = endStep % 128
                val endParity = endStep % 2
            }
            // The result is returned only through out, and the caller reads out[0].
            out[0] = String(result)
        }

        /**
         * Sets the 64-bit seed that decode folds into its mask; called from the static initializer
         * before decode.
         */
        internal fun initSeed() {
            seed = 4396829541911629529L
        }

        /**
         * The first byte is base * 4 + 108, and each later byte adds the next keyBytes value to
         * the running total, reading from 4 - start * 4. The array holds 1 - count * 4 bytes, so
         * count must be zero or negative. With count 0 exactly one byte is written, and the method
         * returns before keyBytes is read.
         */
        private fun buildName(start: Short, count: Int, base: Int): String {
            var position = 4 - start * 4
            val span = count * 4
            var value = base * 4 + 108
            val source = keyBytes
            val result = ByteArray(1 - span)
            val last = 0 - span
            var index: Int
            // With keyBytes null, the start position is added into value and then skipped;
            // otherwise value starts unchanged.
            if (source == null) {
                val previous = position
                index = 0
                position++
                value += previous
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to one char with a code from 0 to 255.
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                val next = source!![position]
                position++
                value += next
            }
        }

        /**
         * Fills keyBytes and keyShift; the static initializer calls it first so buildName never
         * sees keyBytes unset.
         */
        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyShift = 61
        }
    }
}
