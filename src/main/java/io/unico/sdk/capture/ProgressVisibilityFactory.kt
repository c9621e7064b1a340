/*
 * Creates CaptureFlowStarter instances from the CaptureFlow that ServiceLocator has cached; the
 * shared instance is the factory CaptureFlowModule registers. invoke forwards to create, which
 * wraps the cached flow or otherwise throws NotImplementedError with a decoded suffix on the
 * message. The companion's decode permutes its input with CharPermuter. From index 4 onward, it
 * XORs each character with one of the first four and passes the result through a reflectively
 * resolved mix helper, and a second helper advances a CipherCursor.
 */
package io.unico.sdk.capture

import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.NotImplementedError
import java.lang.reflect.Method

internal class ProgressVisibilityFactory : () -> CaptureFlowStarter {
    companion object {
        private val cipherKey = -4737295169887060252L
        private val nameBytes = byteArrayOf()
        private val nameSeed = 163

        val instance = ProgressVisibilityFactory()

        // Decodes an obfuscated string literal; the mixing steps are looked up by reflection.
        private fun decode(text: String, offset: Int): String {
            val input = text.toCharArray()
            val cursor = CipherCursor()
            // The permutation key is cipherKey XOR a fixed constant, computed again on each call.
            val chars = CharPermuter.permute(cipherKey xor 0xb49b19d8221b95a1UL.toLong(), input, offset)
            // The first four characters serve only as a running key and are dropped from the
            // result, so the decoded string is four characters shorter than the permuted array.
            cursor.position = 4
            while (cursor.position < chars.size) {
                // offset trails position by 4, so position 7 gives offset 3; offset is passed to
                // the mix helper as its step argument.
                cursor.offset = cursor.position - 4
                val index = cursor.position
                val mixed = (chars[cursor.position].code xor chars[cursor.position % 4].code).toLong()
                val step = cursor.offset.toLong()
                val key = cipherKey
                try {
                    var mixMethod = MethodResolver.cached(661765659)
                    if (mixMethod == null) {
                        mixMethod = MethodResolver.resolve(
                            (-1 - MotionEvent.axisFromString("")).toChar(),
                            43 - Drawable.resolveOpacity(0, 0),
                            4491 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            -849717710, false, methodName(0, 0, 0),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                        )
                    }
                    chars[index] = (mixMethod as Method).invoke(null, mixed, step, key) as Char
                    var advanceMethod = MethodResolver.cached(588104374)
                    if (advanceMethod == null) {
                        val marker = (35722 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                        val nameLength = TextUtils.indexOf("", "") + 47
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        // nameOffset is 4363 minus the sign of the global-action key timeout, so a
                        // positive timeout gives 4362.
                        val nameOffset = 4363 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
                        // With nameSeed 163, nameSeed and 5 is 1, so first is 1 and second is 0;
                        // because size is 0, methodName's loop does not run.
                        val first = (nameSeed and 5).toByte()
                        val second = (first - 1).toByte()
                        advanceMethod = MethodResolver.resolve(
                            marker, nameLength, nameOffset,
                            -920245601, false, methodName(first.toInt(), second.toInt(), second.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four leading key characters; a permuted array shorter than four would give
            // a negative length and make the constructor throw.
            return String(chars, 4, chars.size - 4)
        }

        // Builds the name of a reflectively resolved method from the name table.
        private fun methodName(first: Int, second: Int, size: Int): String {
            val bytes = nameBytes
            // value starts at 118 - 51*first and source at 3 - 4*second. Here source is
            // incremented before it is read, and out holds 4*size + 1 bytes.
            var value = 118 - first * 51
            var source = 3 - second * 4
            val last = size * 4
            val out = ByteArray(last + 1)
            var index = 0
            out[index] = value.toByte()
            while (index != last) {
                source++
                value += bytes[source]
                index++
                out[index] = value.toByte()
            }
            return String(out, Charsets.ISO_8859_1)
        }
    }

    /**
     * Lets the instance serve as a plain () -> CaptureFlowStarter factory.
     */
    override operator fun invoke(): CaptureFlowStarter = create()

    fun create(): CaptureFlowStarter {
        // Each call returns a new starter that wraps whatever CaptureFlow ServiceLocator currently
        // has cached.
        val flow = ServiceLocator.getCachedMethod(CaptureFlow::class)
        if (flow != null) {
            return CaptureFlowStarter(flow as CaptureFlow)
        }
        // A missing CaptureFlow is a hard failure, and the error message begins with CaptureFlow's
        // simple name.
        throw NotImplementedError(CaptureFlow::class.simpleName + decode("", -Process.getGidForName("")).intern())
    }
}
