/*
 * Scores a pair of bitmaps with a TensorFlow Lite model and returns the single float it writes.
 * apply hands the pair to computeSimilarity, which waits for the interpreter from
 * interpreterFuture, stacks both images into one input tensor and reads output[0]. modelName
 * produces its text through decryptBlock, a 16-round block routine over keyWords whose helper
 * steps come from BlockMixer and from methods found through ReflectionCache. The static companion
 * counters are shared across instances, and apply and modelName branch on their parity.
 */
package io.unico.internal

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit
import kotlin.Pair
import org.tensorflow.lite.Interpreter
import io.unico.sdk.capture.BlockMixer

/**
 * Input is a Pair of bitmaps, and the result is one Float score.
 */
class SimilarityConverter(source: InterpreterSource) : InterpreterTask<Pair<Bitmap, Bitmap>, Float>(source) {

    companion object {
        @JvmStatic
        private var keyBytes : ByteArray? = byteArrayOf()
        @JvmStatic
        private val keyOffset = 42
        @JvmStatic
        private var sequenceIndex : Int = 0
        @JvmStatic
        private var nextIndex : Int = 1
        @JvmStatic
        private var flagState : Int = 0
        @JvmStatic
        private var toggleFlag : Int = 1
        /**
         * decryptBlock converts it entry by entry. It needs at least 18 entries, because
         * schedule[16] and schedule[17] are read after the rounds.
         */
        @JvmStatic
        private var keyWords : IntArray? = IntArray(0)


        // Builds a method name from the key bytes; each byte is taken as one Latin-1 character.
        private fun decodeConstant(base: Int, start: Int, size: Byte): String {
            // Output has size * 4 + 1 characters. With size 0, as both calls here pass, one
            // character with code base * 3 + 117 is returned and keyBytes is never indexed.
            val key = keyBytes
            val last = size * 4
            var index = 3 - start * 2
            var value = base * 3 + 117
            val result = ByteArray(last + 1)
            var position = 0
            if (key == null) {
                value = last - index
            }
            while (true) {
                result[position] = value.toByte()
                index++
                if (position == last) {
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                val keyByte = key!![index]
                position++
                value -= keyByte
            }
        }
    }

    /**
     * Single-slot output buffer reused on every run, so calls on one instance share it.
     */
    private val output = floatArrayOf(0.0f)

    private val converter  = BitmapTensorConverter()

    /**
     * The input must be a Pair of two Bitmaps, or the cast throws ClassCastException.
     */
    override fun apply(input: Any?): Any {
        flagState = (toggleFlag + 97) % 128
        val similarity = computeSimilarity(input as Pair<Bitmap, Bitmap>)
        toggleFlag = (flagState + 105) % 128
        // An even toggleFlag after the update makes the call throw NullPointerException instead of
        // returning the score.
        if (toggleFlag % 2 == 0) {
            throw NullPointerException()
        }
        return similarity
    }

    override fun modelName(): String {
        // Parity of flagState + 85 chooses which outputLength is passed to decryptBlock.
        val counter = flagState + 85
        toggleFlag = counter % 128
        val out = arrayOfNulls<Any>(1)
        if (counter % 2 == 0) {
            decryptBlock(intArrayOf(), 34 / TextUtils.lastIndexOf("", '\u000e', 0), out)
        } else {
            decryptBlock(intArrayOf(), 16 - TextUtils.lastIndexOf("", '0', 0), out)
        }
        return (out[0] as String).intern()
    }

    private fun computeSimilarity(pair: Pair<Bitmap, Bitmap>): Float {
        // Future.get throws TimeoutException if no interpreter is ready within five seconds, and
        // that exception is not caught here.
        val interpreter = interpreterFuture().get(5L, TimeUnit.SECONDS) as Interpreter?
        if (interpreter == null) {
            flagState = (toggleFlag + 67) % 128
            flagState = (toggleFlag + 107) % 128
            return 0f
        }
        // Builds a [2][height][width][3] float array sized from the first bitmap; both halves are
        // then replaced below.
        val input = Array(2) {
                Array(pair.first.height) {
                        val width = pair.first.width
                        flagState = (toggleFlag + 37) % 128
                        Array(width) {
                            FloatArray(3)
                        }
                    }
            }
        // Each slot takes the first batch entry of its bitmap's tensor, so the second bitmap keeps
        // its own dimensions.
        input[0] = BitmapTensorConverter.toTensor(pair.first)[0]
        input[1] = BitmapTensorConverter.toTensor(pair.second)[0]

        // Any exception from the model run returns 0f, the same as a missing interpreter.
        return try {
            interpreter.run(input, output)
            output[0]
        } catch (e: Exception) {
            0f
        }
    }

    // Decrypts the encoded words into a string of outputLength characters and stores it in out[0].
    private fun decryptBlock(encoded: IntArray, outputLength: Int, out: Array<Any?>) {
        // media carries position, left and right between this loop and the reflective helpers.
        val media = BlockState()
        val block = CharArray(4)
        // Two characters per encoded int, so four per pair of words.
        val result = CharArray(encoded.size * 2)
        var keys = keyWords
        if (keys != null) {
            val converted = IntArray(keys.size)
            for (index in converted.indices) {
                try {
                    val method = (ReflectionCache.cached(-1316979686) ?: run {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        ReflectionCache.load(332 - ImageFormat.getBitsPerPixel(0), (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar(), 45 - (ViewConfiguration.getTapTimeout() shr 16), -93899930, false, "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                    }) as Method
                    converted[index] = method.invoke(null, keys[index]) as Int
                } catch (e: Throwable) {
                    // Unwraps failures of the reflective call
                    throw e.cause ?: e
                }
            }
            keys = converted
        }
        // keys!! throws NullPointerException when keyWords is null, and its size sets the schedule
        // length.
        val keyCount = keys!!.size
        val schedule = IntArray(keyCount)
        var source = keyWords
        if (source != null) {
            val converted = IntArray(source.size)
            var index = 0
            while (index < source.size) {
                val counter = sequenceIndex + 69
                nextIndex = counter % 128
                if (counter % 2 == 0) {
                    try {
                        val method = (ReflectionCache.cached(-1316979686) ?: run {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val combinedState = View.combineMeasuredStates(0, 0)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            ReflectionCache.load(334 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1), combinedState.toChar(), (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 44, -93899930, false, "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                        }) as Method
                        converted[index] = method.invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index %= 1
                    continue
                }
                try {
                    val method = (ReflectionCache.cached(-1316979686) ?: run {
                        val keyCode = 333 - KeyEvent.keyCodeFromString("")
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        ReflectionCache.load(keyCode, ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1).toChar(), 45 - (ViewConfiguration.getJumpTapTimeout() shr 16), -93899930, false, "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                    }) as Method
                    converted[index] = method.invoke(null, source[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                index++
            }
            source = converted
        }

        System.arraycopy(
                source,
                0,
                schedule,
                0,
                keyCount
        )
        media.position = 0
        while (true) {
            // Each pass consumes encoded[position] and encoded[position + 1], so encoded needs an
            // even length.
            if (media.position < encoded.size) {
                nextIndex = (sequenceIndex + 55) % 128
                block[0] = (encoded[media.position] shr 16).toChar()
                block[1] = encoded[media.position].toChar()
                block[2] = (encoded[media.position + 1] shr 16).toChar()
                block[3] = encoded[media.position + 1].toChar()
                // Splitting into 16-bit chars and recombining keeps the bits: 0xFFFF0001 gives
                // chars 0xFFFF and 0x0001, which rebuild to 0xFFFF0001.
                media.left = (block[0].code shl 16) + block[1].code
                media.right = (block[2].code shl 16) + block[3].code
                // BlockMixer.reverse is applied to schedule before and after each block.
                BlockMixer.reverse(schedule)
                // Each round XORs left with the round key, feeds BlockMixer.mix and the reflective
                // step, then moves right into left and the mixed value into right.
                for (round in 0..15) {
                    sequenceIndex = (nextIndex + 73) % 128
                    media.left = (media.left xor schedule[round])
                    val roundValue = BlockMixer.mix(media.left)
                    val mixed = try {
                        val method = (ReflectionCache.cached(817702019) ?: run {
                            val green = 2099 - Color.green(0)
                            val axis = (MotionEvent.axisFromString("") + 1).toChar()
                            val opacity = Drawable.resolveOpacity(0, 0) + 32
                            ReflectionCache.load(green, axis, opacity, 2069523455, false, decodeConstant(1, 0, 0.toByte()), arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java))
                        }) as Method
                        method.invoke(null, media, roundValue, media, media) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    media.left = media.right
                    media.right = mixed
                }
                // The swap cancels the last round's exchange, and then schedule[16] and
                // schedule[17] are XORed into the halves.
                val tmp = media.left
                media.left = media.right
                media.right = tmp
                media.right = (media.right xor schedule[16])
                media.left = (media.left xor schedule[17])
                block[0] = (media.left ushr 16).toChar()
                block[1] = media.left.toChar()
                block[2] = (media.right ushr 16).toChar()
                block[3] = media.right.toChar()
                BlockMixer.reverse(schedule)
                // Writes result[2p..2p+3] for position p, so a step of 2 per block fills result
                // exactly.
                result[media.position * 2] = block[0]
                result[media.position * 2 + 1] = block[1]
                result[media.position * 2 + 2] = block[2]
                result[media.position * 2 + 3] = block[3]
                try {
                    val advance = (ReflectionCache.cached(-2098456122) ?: run {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        ReflectionCache.load((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 3516, (ViewConfiguration.getScrollBarSize() shr 8).toChar(), ExpandableListView.getPackedPositionChild(0L) + 46, -922003782, false, decodeConstant(0, 0, 0.toByte()), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }) as Method
                    // Only this call moves media.position, so the loop ends only when it reaches
                    // encoded.size.
                    advance.invoke(null, media, media)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                continue
            }
            // outputLength must not exceed result.size, or the String constructor throws.
            out[0] = String(result, 0, outputLength)
            return
        }
    }
}
