/*
 * Supplies CaptureUseCase instances by passing the CaptureRepository from ServiceLocator to the
 * CaptureUseCase constructor. If no repository is found, create throws NotImplementedError with
 * the repository's simple name plus text from decode. decode works on pairs of characters and runs
 * 16 rounds per pair. In each round, each half is rebuilt from the other half, a running sum, a
 * mask and a key char through a reflected four-Int method. After each pair a second reflected
 * method advances the shared BlockCipherState. The static initializer sets keyBytes and the four
 * key chars before INSTANCE exists.
 */
package io.unico.sdk.capture

import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration

import java.lang.reflect.Method

import kotlin.NotImplementedError
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection

internal class CaptureUseCaseFactory private constructor() : Lambda<CaptureUseCase>(0), Function0<CaptureUseCase> {
    override fun invoke(): CaptureUseCase {
        val base = 2 % 2
        // invokeMirror starts at 1, and each call adds 103 and then 95 modulo 128, an even total,
        // so endStep stays odd and useCase is returned. On the first call invokeCounter becomes
        // 104 and invokeMirror becomes 71.
        val step = invokeMirror + 103
        invokeCounter = step % 128
        val stepParity = step % 2
        val useCase = create()
        val endStep = invokeCounter + 95
        invokeMirror = endStep % 128
        if (endStep % 2 == 0) {
            throw NullPointerException()
        }
        return useCase
    }

    fun create(): CaptureUseCase {
        // A null lookup result selects the error path; a non-null one is cast to
        // CaptureRepository, and the cast throws if the object is of another type.
        val repository = ServiceLocator.get(Reflection.getOrCreateKotlinClass(CaptureRepository::class.java))
        if (repository != null) {
            return CaptureUseCase(repository as CaptureRepository)
        }
        val simpleName = Reflection.getOrCreateKotlinClass(CaptureRepository::class.java).simpleName
        // Any maximum drawing cache size below 16 MiB shifts to 0, so key is 28; decode uses it as
        // the number of characters kept.
        val key = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 28
        val out = arrayOfNulls<Any>(1)
        decode("", key, out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        private var keyBytes: ByteArray? = null
        private var keyShift = 0
        /**
         * Key and mask chars set by initKeys: firstKey and firstMask feed the first half-step of
         * every round, and secondKey and secondMask feed the second.
         */
        private var firstKey = '\u0000'
        private var secondKey = '\u0000'
        private var secondMask = '\u0000'
        private var firstMask = '\u0000'
        private var decodeCounter = 0
        private var decodeMirror = 0
        private var initCounter = 0
        private var initMirror = 0
        private var invokeCounter = 0
        private var invokeMirror = 0

        @JvmField
        val INSTANCE: CaptureUseCaseFactory

        init {
            initKeyBytes()
            decodeCounter = 0
            decodeMirror = 1
            initCounter = 0
            initMirror = 1
            invokeCounter = 0
            invokeMirror = 1
            initKeys()
            INSTANCE = CaptureUseCaseFactory()
            // initCounter was set to 0 just above, so step is 49, which is odd, and class
            // initialization finishes with initMirror at 49.
            val step = initCounter + 49
            initMirror = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Decodes an encoded string two characters at a time and stores the first count characters in out[0].
        private fun decode(data: String?, count: Int, out: Array<Any?>) {
            val base = 2 % 2
            val step = decodeCounter + 103
            decodeMirror = step % 128
            val stepParity = step % 2
            // A null data leaves chars null, and the !! on the next line but one throws
            // NullPointerException.
            val chars = data?.toCharArray()
            val state = BlockCipherState()
            // result has the full input length, but only the first count chars are kept at the
            // end.
            val result = CharArray(chars!!.size)
            state.index = 0
            val block = CharArray(2)
            // The input length must be even, since each pass reads chars[index + 1]; state.index
            // changes only through the reflected call made after each pair is written.
            while (state.index < chars.size) {
                val blockStep = decodeCounter + 91
                decodeMirror = blockStep % 128
                val blockParity = blockStep % 2
                block[0] = chars[state.index]
                block[1] = chars[state.index + 1]
                // sum starts at 58224 and drops by 40503 each round, so over 16 rounds it falls by
                // 648048 in total, ending at -589824.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val roundStep = decodeMirror + 111
                    decodeCounter = roundStep % 128
                    val roundParity = roundStep % 2
                    val right = block[1]
                    val left = block[0]
                    // mixed XORs left plus sum with left shifted up by 4 plus the low 16 bits of
                    // firstMask XOR a fixed constant; shifted is left moved down by 5 bits.
                    val mixed = (left.code + sum) xor ((left.code shl 4)
                            + (firstMask.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val key = firstKey
                    val newRight = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = shifted
                        args[1] = mixed
                        // The reflected method receives the old right half, both mixes and
                        // firstKey, and its Char result becomes the new right half.
                        args[0] = right.code
                        var method = ReflectionLoader.cached(-1909224971)
                        if (method == null) {
                            // View.resolveSizeAndState(0, 0, 0) is 0 and
                            // Gravity.getAbsoluteGravity(0, 0) is 0, so first is char 0 and second
                            // is 43.
                            val first = View.resolveSizeAndState(0, 0, 0).toChar()
                            val second = 43 - Gravity.getAbsoluteGravity(0, 0)
                            val third = 4491 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val low: Byte = -1
                            val high = (-low).toByte()
                            method = ReflectionLoader.load(first, second, third, 1679319516, false,
                                buildName(low.toInt(), high.toInt(), (high - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val current = block[0]
                    // The second half-step uses the new right half just stored, so the halves must
                    // be updated in this order within a round.
                    val mixedNext = (newRight.code + sum) xor ((newRight.code shl 4)
                            + (secondMask.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
                    val shiftedNext = newRight.code ushr 5
                    val keyNext = secondKey
                    val newLeft = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = keyNext.code
                        args[2] = shiftedNext
                        args[1] = mixedNext
                        args[0] = current.code
                        var method = ReflectionLoader.cached(-1909224971)
                        if (method == null) {
                            val first = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            val second = View.MeasureSpec.makeMeasureSpec(0, 0) + 43
                            val third = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 4491
                            val low: Byte = -1
                            val high = (-low).toByte()
                            method = ReflectionLoader.load(first, second, third, 1679319516, false,
                                buildName(low.toInt(), high.toInt(), (high - 1).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java))
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                    round++
                }
                // After 16 rounds the pair is written back to the same two positions it was read
                // from.
                result[state.index] = block[0]
                result[state.index + 1] = block[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionLoader.cached(1750557486)
                    if (method == null) {
                        val first = (26079 - (Process.myPid() shr 22)).toChar()
                        val second = 53 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        val third = 4588 - TextUtils.indexOf("", '0', 0)
                        val low: Byte = -1
                        val high = (low + 1).toByte()
                        method = ReflectionLoader.load(first, second, third, -2105767161, false,
                            buildName(low.toInt(), high.toInt(), high.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // count must not exceed the input length, or this String constructor throws
            // StringIndexOutOfBoundsException; with count 28 the first 28 chars are kept.
            out[0] = String(result, 0, count)
        }

        /**
         * Sets the two key chars and two mask chars that decode reads in every round; the static
         * initializer calls it before decode can run.
         */
        internal fun initKeys() {
            secondMask = '\u3ac0'
            secondKey = '\u9f12'
            firstMask = '\u4aa5'
            firstKey = '\uf1a4'
        }

        /**
         * The first byte is 99 - offset, and each later byte subtracts the next keyBytes value,
         * reading from start + 5 onward. The length is 1 - count * 3, and every call here passes
         * count 0, so one byte is returned before keyBytes is read.
         */
        private fun buildName(start: Int, offset: Int, count: Int): String {
            val source = keyBytes
            val size = 1 - count * 3
            var position = start + 4
            var value = 99 - offset
            val result = ByteArray(size)
            var index: Int
            if (source == null) {
                value = position + -value
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                if (next == size) {
                    return String(result, Charsets.ISO_8859_1)
                }
                position++
                value += -source!![position]
                index = next
            }
        }

        /**
         * Fills keyBytes and keyShift; the static initializer calls it first so buildName never
         * sees keyBytes unset.
         */
        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyShift = 169
        }
    }
}
