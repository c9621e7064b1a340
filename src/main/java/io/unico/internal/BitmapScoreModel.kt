/*
 * Scores one Bitmap with a TensorFlow Lite interpreter and builds its model name from a scrambled
 * char array. runInference passes the bitmap to analyzeBitmap, which waits for the interpreter,
 * fits the bitmap to the input tensor's size, runs it and returns the first output float.
 * modelName calls decodeString, which permutes chars with CharPermuter and then rewrites each char
 * after the first four through methods that MethodCache resolves by reflection, with decodeName
 * supplying one lookup argument.
 */
package io.unico.internal

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method
import java.nio.FloatBuffer
import java.util.concurrent.TimeUnit
import org.tensorflow.lite.Interpreter
import io.unico.sdk.capture.CharPermuter

class BitmapScoreModel(config: ModelConfig) :
    InterpreterModel<Bitmap, Float>(config) {

    companion object {

        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Passed to each char transform, and XORed with a constant to seed the permutation.
         */
        private val cipherSeed = 9087003143034660153L
    }

    private val converter = InputConverter()

    override fun runInference(input: Bitmap?): Float {
        return analyzeBitmap(input)
    }

    /**
     * Takes in a single bitmap and returns a result based on TensorFlowLite processor
     */
    private fun analyzeBitmap(input: Bitmap?): Float {
        // Waits at most five seconds for the interpreter; a null interpreter yields the fallback
        // score 1f.
        val interpreter = interpreterFuture()[5, TimeUnit.SECONDS] as Interpreter?
            ?: return 1f
        // Index 2 of the first input tensor's shape is taken as width and index 1 as height.
        val imageWidth = interpreter.getInputTensor(0).shape()[2]
        val imageHeight = interpreter.getInputTensor(0).shape()[1]

        // A null bitmap returns the same 1f fallback, but only after the interpreter wait.
        if (input == null) {
            return 1f
        }

        val results = FloatBuffer.allocate(4)
        // A bitmap larger on either side goes through ImageResizer; otherwise it is stretched
        // without filtering, so 100x100 into a 224x224 tensor becomes 224x224.
        val scaledInput = if (input.height > imageHeight || input.width > imageWidth) {
            ImageResizer.resize(input, imageHeight, imageWidth)
        } else {
            Bitmap.createScaledBitmap(input, imageWidth, imageHeight, false)
        }
        interpreter.run(InputConverter.toInput(scaledInput), results)

        return results[0]
    }

    override fun modelName(): String {
        // getDefaultSize with a zero spec returns its size argument, so length is 0.
        val length = View.getDefaultSize(0, 0)
        val result = arrayOfNulls<Any>(1)
        decodeString("", length, result)
        // Interning makes repeated calls return the same String instance.
        return (result[0] as String).intern()
    }

    /**
     * Decodes [str] into result[0]; every char after the first four is replaced
     * through methods looked up at runtime.
     */
    private fun decodeString(str: String?, length: Int, result: Array<Any?>) {
        val source = str?.toCharArray()
        val state = DecodeState()
        val chars = CharPermuter.permute(cipherSeed xor 0xa1815063ce858fbfUL.toLong(), source, length)
        // Chars 0 to 3 act as a key and are not rewritten.
        state.index = 4
        while (state.index < chars.size) {
            state.offset = state.index - 4
            val position = state.index
            // Each char is XORed with key char index % 4, so index 9 uses chars[1] with offset 5.
            val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
            val offset = state.offset.toLong()
            val seed = cipherSeed
            val decodedChar = try {
                val transform = MethodCache.get(-340906250)
                    ?: MethodCache.resolve(
                        (Process.myTid() shr 22) + 204,
                        (Color.blue(0) + 25867).toChar(),
                        35 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                        -1605803638,
                        false,
                        "",
                        arrayOf<Class<*>>(
                            Long::class.javaPrimitiveType!!,
                            Long::class.javaPrimitiveType!!,
                            Long::class.javaPrimitiveType!!
                        )
                    )
                (transform as Method).invoke(null, mixed, offset, seed) as Char
            } catch (e: Throwable) {
                // Unwraps the reflective call's wrapper so the underlying error propagates.
                throw e.cause ?: e
            }
            // Later steps read only the four key chars and their own slot, so overwriting in place
            // does not change them.
            chars[position] = decodedChar
            try {
                // Nothing else in the loop changes state.index, so termination relies on this call
                // moving it forward.
                val advance = MethodCache.get(2000424273) ?: run {
                    val zero: Byte = 0
                    MethodCache.resolve(
                        1632 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        PointF.length(0f, 0f).compareTo(0f).toChar(),
                        61 - KeyEvent.normalizeMetaState(0),
                        1021002285,
                        false,
                        decodeName(zero.toInt(), zero.toInt(), (zero - 1).toShort()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The four key chars are dropped from the result.
        result[0] = String(
            chars, 4, chars.size - 4
        )
    }

    private fun decodeName(first: Int, second: Int, start: Short): String {
        var value = 68 - first * 2
        val source = nameBytes
        var position = start + 4
        val last = second * 2
        // Produces last + 1 bytes, each derived from the one before.
        val out = ByteArray(last + 1)
        var written = -1
        // With no source bytes, the starting value becomes last minus value.
        if (source == null) {
            value = -value + last
            written = -1
        }
        while (true) {
            written++
            position++
            out[written] = value.toByte()
            if (written == last) {
                // each byte becomes one char with a zero high byte
                return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
            }
            // Each next byte is the previous value minus the source byte at the next position,
            // starting from start + 5.
            value = -source!![position] + value
        }
    }
}
