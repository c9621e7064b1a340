/*
 * Turns a failure into an OzException and passes it to a status listener's onError from inside a
 * coroutine. invoke picks the exception by error type: an OzException passes through unchanged,
 * the SSL and two error-code types get fixed codes and text built by decode, HTTP errors are read
 * from their JSON body, and anything else goes to the supplied mapper. decode builds text by
 * running character pairs through a square letter table. That table's letters and width come from
 * reflectively loaded methods cached in MethodCache, whose names methodName assembles from a byte
 * table.
 */
package io.unico.internal

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.exceptions.OzException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException
import java.lang.reflect.Method
import javax.net.ssl.SSLPeerUnverifiedException

/** Reports [error] to [listener] as an [OzException]. */
internal class `OzDispatcher$dispatchError$1`(
    private val listener: StatusListener<*>?,
    private val error: Throwable,
    private val errorMapper: Function1<Throwable, OzException>
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is never used. The when takes the first branch that matches, so an error
     * fitting more than one type gets the earlier mapping.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // With a null listener nothing runs: the error is dropped and errorMapper is never called.
        this.listener?.let { statusListener ->
            statusListener.onError(
                when (val error = error) {
                    is SSLPeerUnverifiedException -> OzException(
                        decode(
                            "",
                            (44 - (ViewConfiguration.getTapTimeout() shr 16)).toByte(),
                            Color.blue(0) + 38
                        ).intern()
                    )
                    is OzException -> error
                    is ErrorCode8Exception -> OzException(
                        8,
                        decode(
                            "",
                            (Color.argb(0, 0, 0, 0) + 5).toByte(),
                            TextUtils.getOffsetAfter("", 0) + 114
                        ).intern()
                    )
                    is ErrorCode7Exception -> OzException(
                        7,
                        decode(
                            "",
                            (68 - ((Process.getThreadPriority(0) + 20) shr 6)).toByte(),
                            KeyEvent.getModifierMetaStateMask().toByte() + 111
                        ).intern()
                    )
                    is HttpException -> runCatching {
                        // string() reads the error body once. A missing response or body gives
                        // null, so the message falls back to error.message(). A failed cast to
                        // Gson or a JSON parse failure is caught by runCatching, which yields
                        // OzException(error) instead.
                        val errorBody = error.response()?.errorBody()?.string()?.let { json ->
                            val memory = Runtime.getRuntime().totalMemory().toInt()
                            // These values are only passed as arguments to JsonProvider.dispatch.
                            // cpuTime is read before the call, while the other CPU-time argument
                            // is read again when the argument list is built.
                            val cpuTime = Process.getElapsedCpuTime().toInt()
                            (JsonProvider.dispatch(
                                -229630729,
                                arrayOfNulls<Any>(0),
                                Process.getElapsedCpuTime().toInt(),
                                memory,
                                Process.myTid(),
                                229630730,
                                cpuTime
                            ) as Gson).fromJson(json, ErrorBody::class.java)
                        }
                        // When a body was parsed, the message is its code, then the separator,
                        // then its message. For example, code "E1" and message "bad" give "E1",
                        // the separator and "bad" joined in that order.
                        val message = errorBody?.let {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            // For any non-negative thread time the sign expression yields 1, so
                            // the key is 47. The length is 2 because getMode(0) is 0.
                            val separator = decode(
                                "",
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 46).toByte(),
                                2 - View.MeasureSpec.getMode(0)
                            ).intern()
                            it.errorCode() + separator + it.errorMessage() + ""
                        } ?: error.message()
                        // The HTTP status code becomes the OzException code, whichever message was
                        // chosen.
                        OzException(error.code(), message)
                    }.getOrDefault(OzException(error))
                    else -> errorMapper.invoke(error)
                }
            )
        }
    }

    /**
     * Holds the tables and constants that decode and methodName share. These methods keep no state
     * between calls apart from what MethodCache holds.
     */
    private companion object {
        /**
         * Read by methodName as a run of increments that are added to a running value, one byte
         * per output character after the first.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private const val nameBase: Int = 198
        /**
         * The letter square used by decode. When it is null, the per-letter transform is skipped
         * and table stays null.
         */
        private val alphabet: CharArray? = charArrayOf()
        /**
         * Passed through the same reflective method as the letters, and the char it returns gives
         * the square's width.
         */
        private const val encodedWidth: Char = '\u4e62'

        /** Runs [block] and rethrows the cause of a failed reflective call in place of its wrapper. */
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                // Every reflective call in decode runs inside this wrapper.
                block()
            } catch (e: Throwable) {
                // A reflective call wraps the callee's failure, and this rethrows the underlying
                // cause. A throwable with no cause is rethrown as it is.
                throw e.cause ?: e
            }

        /**
         * Decodes an obfuscated string: the characters are taken in pairs through a square of
         * [alphabet] letters, then every character is XOR-ed with a fixed mask.
         */
        private fun decode(encoded: String, key: Byte, length: Int): String {
            // Characters are read from this array by position up to length, not up to the input's
            // own size.
            val input = encoded.toCharArray()
            // The same state object is passed by reference into the reflective calls. The rows and
            // columns read after those calls are not assigned in this method beforehand.
            val state = CipherState()
            var table = alphabet
            if (table != null) {
                val size = table.size
                // Built as a fresh array, so alphabet itself is never changed.
                val transformed = CharArray(size)
                var i = 0
                while (i < size) {
                    val c = table[i]
                    transformed[i] = unwrapped {
                        // The method is looked up in MethodCache by its id and loaded only on a
                        // miss, so later letters reuse the cached Method.
                        var method = MethodCache.lookup(-1372773649)
                        if (method == null) {
                            val zero: Byte = 0
                            method = MethodCache.load(
                                KeyEvent.normalizeMetaState(0) + 656,
                                (MotionEvent.axisFromString("") + 1).toChar(),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 34,
                                -439718509,
                                false,
                                methodName(zero.toShort(), zero, zero.toShort()),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    }
                    // Every letter in alphabet goes through the same method, one at a time.
                    i++
                }
                // From here on, lookups use the transformed letters instead of alphabet.
                table = transformed
            }
            // Square positions are flattened as row * width + column, so this value sets the
            // stride of every index below.
            val width = unwrapped {
                var method = MethodCache.lookup(-1372773649)
                if (method == null) {
                    val zero: Byte = 0
                    method = MethodCache.load(
                        View.MeasureSpec.getMode(0) + 656,
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        34 - TextUtils.getTrimmedLength(""),
                        -439718509,
                        false,
                        methodName(zero.toShort(), zero, zero.toShort()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, encodedWidth.code) as Char
            }.code
            // The output length comes from the length argument.
            val output = CharArray(length)
            val pairLength: Int
            // An odd length leaves the last character out of the pairs, and it is shifted only by
            // key. For example, length 5 gives pairLength 4 and output[4] = input[4] - key.
            if (length % 2 != 0) {
                pairLength = length - 1
                output[pairLength] = (input[pairLength].code - key).toChar()
            } else {
                pairLength = length
            }
            // Pairs are handled two characters at a time, starting from index 0.
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    state.first = input[state.index]
                    state.second = input[state.index + 1]
                    // When both characters of a pair are the same, each is shifted by key and the
                    // table is not consulted.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - key).toChar()
                        output[state.index + 1] = (state.second.code - key).toChar()
                    } else {
                        // The reflective helper returns a column, which is compared with
                        // state.secondColumn to choose the case.
                        val column = unwrapped {
                            val args = arrayOf<Any?>(
                                state, state, width, state, state, width, state,
                                state, width, state, state, width, state
                            )
                            var method = MethodCache.lookup(-664208674)
                            if (method == null) {
                                val nameStart = (nameBase and 0xb).toByte()
                                val nameOffset = (nameStart - 2).toByte()
                                method = MethodCache.load(
                                    2794 - Color.alpha(0),
                                    View.resolveSize(0, 0).toChar(),
                                    Process.getGidForName("") + 35,
                                    -1819298398,
                                    false,
                                    methodName(nameStart.toShort(), nameOffset, nameOffset.toShort()),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        }
                        // Same-column case: the first index comes from a reflective helper, and
                        // the second is computed directly. With width 5, secondRow 2 and
                        // secondColumn 3, the second index is 13.
                        if (column == state.secondColumn) {
                            val firstIndex = unwrapped {
                                val args = arrayOf<Any?>(
                                    state, state, width, width, state, state,
                                    width, width, state, width, state
                                )
                                var method = MethodCache.lookup(269150110)
                                if (method == null) {
                                    val threadTime = SystemClock.currentThreadTimeMillis()
                                    val nameStart: Byte = 1
                                    val nameOffset = (nameStart - 1).toByte()
                                    method = MethodCache.load(
                                        (ViewConfiguration.getEdgeSlop() shr 16) + 3353,
                                        ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 7555).toChar(),
                                        38 - ExpandableListView.getPackedPositionType(0L),
                                        1542301922,
                                        false,
                                        methodName(nameStart.toShort(), nameOffset, nameOffset.toShort()),
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Int::class.java, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            }
                            val secondIndex = state.secondRow * width + state.secondColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table!![secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same-row case: each column moves one step left and wraps around.
                            // With width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            val firstIndex = state.firstRow * width + state.firstColumn
                            val secondIndex = state.secondRow * width + state.secondColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table!![secondIndex]
                        } else {
                            // Different row and column: the two columns are swapped. With width 5
                            // and positions (1,2) and (3,4), the indices are 1*5+4 = 9 and 3*5+2 =
                            // 17.
                            val firstIndex = state.firstRow * width + state.secondColumn
                            val secondIndex = state.secondRow * width + state.firstColumn
                            output[state.index] = table!![firstIndex]
                            output[state.index + 1] = table!![secondIndex]
                        }
                    }
                    // Moves to the next pair, which keeps index even and below pairLength.
                    state.index += 2
                }
            }
            // The XOR mask is applied to every output character, including those from the
            // key-shift branches.
            for (i in 0 until length) {
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            return String(output)
        }

        /** Builds the name of a reflectively loaded method from [nameBytes]. */
        private fun methodName(start: Short, offset: Byte, count: Short): String {
            // Each result byte is the running value: it starts at start + 104, and each later byte
            // adds the next nameBytes entry.
            var value = start + 104
            val bytes = nameBytes
            // With an offset of 0, reading starts at index 4. With an offset of 1, it starts at
            // index 0.
            var position = 4 - offset * 4
            // The name has count * 3 + 1 characters. With a count of 0, the loop returns after the
            // first byte and never reads nameBytes.
            val last = count * 3
            val result = ByteArray(last + 1)
            var index = 0
            if (bytes == null) {
                value = position + last
                position++
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xff maps each byte to a char from 0 to 255, so bytes above 127
                    // are not sign-extended.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                index++
                value += bytes!![position]
                position++
            }
        }
    }
}
