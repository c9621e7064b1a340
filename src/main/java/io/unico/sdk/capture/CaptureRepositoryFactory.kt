/*
 * Supplies CaptureRepository instances by wrapping the CaptureDataSource from ServiceLocator in
 * CaptureRepositoryImpl. When no data source is found, create throws NotImplementedError whose
 * message is the data source's simple name plus text from decode. decode builds its output in
 * reverse input order. For each element it shifts the code by offset, looks it up in a character
 * table and subtracts a shift obtained from a reflected method keyed by tableKey. The useBytes and
 * useChars flags choose which input it reads. The static initializer prepares keyBytes and the
 * table state before INSTANCE is created.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.NotImplementedError
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection

internal class CaptureRepositoryFactory private constructor() : Lambda<CaptureRepository>(0), Function0<CaptureRepository> {
    override fun invoke(): CaptureRepository {
        val base = 2 % 2
        // invokeCounter is set to 0 in the static initializer and never written afterwards, so
        // step is always 25, which is odd, and the first branch is skipped.
        val step = invokeCounter + 25
        invokeMirror = step % 128
        if (step % 2 == 0) {
            create()
            throw NullPointerException()
        }
        val repository = create()
        // endStep is 0 + 5 = 5, which is odd, so invoke returns the repository built by create.
        val endStep = invokeCounter + 5
        invokeMirror = endStep % 128
        if (endStep % 2 == 0) {
            throw NullPointerException()
        }
        return repository
    }

    fun create(): CaptureRepository {
        // A null lookup result selects the error path below; a non-null result is cast to
        // CaptureDataSource and wrapped.
        val dataSource = ServiceLocator.get(Reflection.getOrCreateKotlinClass(CaptureDataSource::class.java))
        if (dataSource != null) {
            return CaptureRepositoryImpl(dataSource as CaptureDataSource) as CaptureRepository
        }
        // The message begins with the data source's simple class name, which names the missing
        // dependency.
        val simpleName = Reflection.getOrCreateKotlinClass(CaptureDataSource::class.java).simpleName
        // getMaximumDrawingCacheSize is a byte count, so any size below 16 MiB shifts to 0, giving
        // key 127, which decode uses as its offset.
        val key = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 127
        val out = arrayOfNulls<Any>(1)
        // data and codes are null, so this call relies on useBytes being set, which makes decode
        // read only the bytes of encoded.
        decode(null, key, null, "", out)
        throw NotImplementedError(simpleName + (out[0] as String).intern())
    }

    companion object {
        private var keyBytes: ByteArray? = null
        private var keyShift = 0
        /**
         * Lookup table indexed by shifted input codes. Each decode passes it through a reflected
         * method into a local copy and leaves this field as it is.
         */
        private var charTable: CharArray? = null
        /**
         * useBytes is tested before useChars, so when both are true, as initTable sets them, the
         * byte path is taken.
         */
        private var useBytes = false
        private var useChars = false
        /**
         * Argument to a reflected method whose Int result is subtracted from every looked-up char.
         */
        private var tableKey = 0
        private var decodeCounter = 0
        private var decodeMirror = 0
        private var initCounter = 0
        private var initMirror = 0
        private var invokeCounter = 0
        private var invokeMirror = 0

        @JvmField
        val INSTANCE: CaptureRepositoryFactory

        init {
            // initKeyBytes and initTable run before INSTANCE is constructed, so decode and
            // buildName see their state from the first invoke.
            initKeyBytes()
            decodeCounter = 0
            decodeMirror = 1
            initCounter = 0
            initMirror = 1
            invokeCounter = 0
            invokeMirror = 1
            initTable()
            INSTANCE = CaptureRepositoryFactory()
            // initCounter was reset to 0 just above, so step is 23 and initMirror becomes 23.
            val step = initCounter + 23
            initMirror = step % 128
            val stepParity = step % 2
        }

        // Decodes a string by mapping reversed codes through the character table and stores it in out[0].
        private fun decode(data: String?, offset: Int, codes: IntArray?, encoded: String?, out: Array<Any?>) {
            // raw starts as encoded and becomes its ISO-8859-1 bytes, one byte per char, when
            // encoded is present.
            var raw: Any? = encoded
            val base = 2 % 2
            if (encoded != null) {
                val step = decodeMirror + 9
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    raw = encoded.toByteArray(Charsets.ISO_8859_1)
                    val fault = 95 / 0
                } else {
                    raw = encoded.toByteArray(Charsets.ISO_8859_1)
                }
                val endStep = decodeCounter + 101
                decodeMirror = endStep % 128
                val endParity = endStep % 2
            }
            // bytes stays null when encoded is null, and chars stays null when data is null; each
            // path below applies !! to the input it reads.
            val bytes = raw as ByteArray?
            val chars = data?.toCharArray()
            // One TableCipherState holds the length and position shared with the reflected step
            // method.
            val state = TableCipherState()
            var table = charTable
            // Each table char goes through a reflected Int-to-Char method, and the results form
            // mapped, which replaces table for this call only.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val step = decodeMirror + 37
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        val current = table[index]
                        val value = try {
                            val args = arrayOf<Any?>(current.code)
                            // The Method cached under this id is reused, and load runs only on a
                            // miss; the char code is the single Int argument.
                            var method = ReflectionLoader.cached(956828070)
                            if (method == null) {
                                val first = (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                                val second = TextUtils.indexOf("", "") + 57
                                val third = 3571 - TextUtils.indexOf("", '0')
                                val low: Byte = 0
                                val high: Byte = low
                                method = ReflectionLoader.load(first, second, third, -752623217, false,
                                    buildName(low, high, high.toInt()), arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[index] = value
                        continue
                    }
                    val current = table[index]
                    val value = try {
                        val args = arrayOf<Any?>(current.code)
                        var method = ReflectionLoader.cached(956828070)
                        if (method == null) {
                            val first = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            val second = 57 - TextUtils.getOffsetAfter("", 0)
                            val third = 3572 - View.MeasureSpec.getMode(0)
                            val low: Byte = 0
                            val high: Byte = low
                            method = ReflectionLoader.load(first, second, third, -752623217, false,
                                buildName(low, high, high.toInt()), arrayOf<Class<*>>(Int::class.java))
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                    index++
                }
                table = mapped
            }
            // The shift is computed once per call from tableKey and then applied to every output
            // char.
            val key = tableKey
            val shift = try {
                val args = arrayOf<Any?>(key)
                var method = ReflectionLoader.cached(-775266764)
                if (method == null) {
                    // Color.alpha(0) is 0, so first is char 0; Gravity.getAbsoluteGravity(0, 0) is
                    // 0, so third is 5042.
                    val first = Color.alpha(0).toChar()
                    val second = 42 - TextUtils.getTrimmedLength("")
                    val third = 5042 - Gravity.getAbsoluteGravity(0, 0)
                    val low: Byte = 0
                    val high = (low + 1).toByte()
                    method = ReflectionLoader.load(first, second, third, 1004647965, false,
                        buildName(low, high, (high - 1).toByte().toInt()), arrayOf<Class<*>>(Int::class.java))
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Byte path: result char i comes from bytes[length - 1 - i], so the output runs in
            // reverse; for 3 bytes, position 0 reads bytes[2] and position 2 reads bytes[0].
            if (useBytes) {
                state.length = bytes!!.size
                val result = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    // Bytes are signed, so a byte above 0x7F is negative, and adding offset has to
                    // bring it into the table's index range before the lookup.
                    result[state.position] = (table!![bytes[state.length - 1 - state.position] + offset].code - shift).toChar()
                    // state.position is not incremented in this loop; the reflected call that
                    // receives state has to advance it for the loop to finish.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionLoader.cached(179230874)
                        if (method == null) {
                            // uptimeMillis is positive once the device has been up, so the sign
                            // term minus 1 gives first char 0; getMinVolume is 0.0f, so second is
                            // 60.
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val minVolume = AudioTrack.getMinVolume()
                            method = ReflectionLoader.load(
                                ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toChar(),
                                60 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                TextUtils.indexOf("", "") + 1918, -528142157, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Char path: the same reversal as the byte path, except that offset is subtracted from
            // each char code instead of added.
            if (useChars) {
                val step = decodeMirror + 5
                decodeCounter = step % 128
                val result: CharArray
                if (step % 2 != 0) {
                    state.length = chars!!.size
                    result = CharArray(state.length)
                } else {
                    state.length = chars!!.size
                    result = CharArray(state.length)
                }
                state.position = 0
                while (state.position < state.length) {
                    val loopStep = decodeCounter + 65
                    decodeMirror = loopStep % 128
                    val loopParity = loopStep % 2
                    // For a length of 2, position 0 uses chars[1] and position 1 uses chars[0],
                    // each then mapped through table and reduced by shift.
                    result[state.position] = (table!![chars[state.length - 1 - state.position].code - offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionLoader.cached(179230874)
                        if (method == null) {
                            // getPackedPositionType(0L) is 0 and Color.argb(0, 0, 0, 0) is 0, so
                            // first is char 0 and second is 60, matching the byte path's load.
                            val first = ExpandableListView.getPackedPositionType(0L).toChar()
                            val second = 60 - Color.argb(0, 0, 0, 0)
                            val minVolume = AudioTrack.getMinVolume()
                            method = ReflectionLoader.load(first, second,
                                1918 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), -528142157,
                                false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Used when neither flag is set: codes are read in reverse with offset subtracted, and
            // position is advanced here, so this loop makes no reflected calls.
            var index = 0
            state.length = codes!!.size
            val result = CharArray(state.length)
            while (true) {
                state.position = index
                if (state.position >= state.length) {
                    break
                }
                result[state.position] = (table!![codes[state.length - 1 - state.position] - offset].code - shift).toChar()
                index = state.position + 1
            }
            out[0] = String(result)
        }

        /**
         * Fills the state decode reads: charTable, tableKey, and both flags, which are set to
         * true.
         */
        internal fun initTable() {
            charTable = charArrayOf()
            tableKey = 1164478407
            useChars = true
            useBytes = true
        }

        /**
         * The first byte is base * 4 + 97, and each later byte subtracts the next keyBytes value,
         * reading from start * 2 + 4. The length is 1 - span * 4, and every call here passes span
         * 0, so one byte is returned and keyBytes is not read.
         */
        private fun buildName(span: Byte, base: Byte, start: Int): String {
            var position = start * 2 + 4
            val source = keyBytes
            val initial = base * 4 + 97
            val width = span * 4
            val result = ByteArray(1 - width)
            val last = 0 - width
            var index = -1
            var value: Int
            if (source == null) {
                // With keyBytes null, value becomes the start position minus initial, and position
                // moves past the start.
                value = -initial + position++
                index = -1
            } else {
                value = initial
            }
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                val next = source!![position]
                position++
                value = -next + value
            }
        }

        /**
         * Fills keyBytes and keyShift; the static initializer calls it first so buildName never
         * sees keyBytes unset.
         */
        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyShift = 211
        }
    }
}
