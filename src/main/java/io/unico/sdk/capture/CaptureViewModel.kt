/*
 * Loads a transaction's menu from the repository on the injected dispatcher and publishes loading,
 * loaded or failed states through LiveData. When biometrics are requested, one query parameter is
 * appended to the menu's deep link and the result is stored as the enrollment link; otherwise the
 * raw deep link is published. The parameter's name and value are built at run time by
 * ParameterDecoder, which turns stored character tables into strings through helper methods
 * fetched from ReflectionCache. The companion holds a second, block-based string decoder whose
 * results are computed once, when the companion is initialised.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import io.unico.sdk.capture.MenuCaptureResult as CaptureResult
import io.unico.sdk.capture.MenuCaptureState as CaptureState
import java.lang.reflect.Method
import kotlin.math.sign

class CaptureViewModel(
    private val repository: MenuCaptureRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {


    /**
     * Only this class writes the state; observers get the read-only view below.
     */
    private val _state: MutableLiveData<CaptureState> = MutableLiveData()
    val state: LiveData<CaptureState> = _state

    /**
     * The job runs in viewModelScope, so it is cancelled when the ViewModel is cleared. postValue
     * is used throughout because the dispatcher need not be the main thread.
     */
    fun loadMenu(txId: TransactionId, useBiometric: Boolean) = viewModelScope.launch(dispatcher) {
        // postValue delivers on the main thread, and if Loading and the result are posted before
        // it runs, observers see only the last value.
        _state.postValue(
            CaptureState.Loading
        )
        val response = repository.fetchMenu(txId)

        // Anything that is not Success is cast to Failure below, so a third result type would
        // throw ClassCastException there.
        if (response is CaptureResult.Success) {
            if (useBiometric) {
                val deepLink = response.data.deepLink
                // The first decoded string becomes the parameter name and the second its value.
                // Both are interned, and Uri.Builder encodes them when building.
                val enrolmentUri = Uri.parse(deepLink).buildUpon()
                    .appendQueryParameter(
                        ParameterDecoder.decode(
                            ViewConfiguration.getKeyRepeatTimeout() shr 16,
                            (View.MeasureSpec.makeMeasureSpec(0, 0) + 48513).toChar(),
                            (ViewConfiguration.getTouchSlop() shr 8) + 3
                        ).intern(),
                        ParameterDecoder.decode(
                            51 - AndroidCharacter.getMirror('0').code,
                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 31331).toChar(),
                            4 - ExpandableListView.getPackedPositionGroup(0L)
                        ).intern()
                    )
                    .build().let { enrolmentUri -> enrolmentUri.toString() }

                // copy keeps every other field and replaces only enrollmentLink; deepLink itself
                // is left unchanged.
                val menuResponseData = response.data.copy(enrollmentLink = enrolmentUri)
                _state.postValue(CaptureState.MenuLoaded(menuResponseData))
            } else {
                // On this path ParameterDecoder never runs; the link is published exactly as
                // received.
                val enrolmentUri = response.data.deepLink
                _state.postValue(CaptureState.LinkLoaded(enrolmentUri))
            }
        } else {
            val error = (response as CaptureResult.Failure).error
            _state.postValue(CaptureState.Failed(error))
        }
    }

    // Decodes the strings used while building the enrolment link
    private object ParameterDecoder {
        private val lookupNameBytes: ByteArray = byteArrayOf()
        private val encodedChars: CharArray = charArrayOf()
        private const val CHAR_KEY = -7327058334935106125L

        /**
         * Each output char comes from two passes. The first pass reads length chars of
         * encodedChars starting at offset and turns each into a Long through one helper. It then
         * mixes that Long with the position, CHAR_KEY and key through a second helper, and calls a
         * third helper with the cursor. The second pass narrows each Long to a char. A length of 0
         * returns an empty string.
         */
        fun decode(offset: Int, key: Char, length: Int): String {
            val cursor = CharCursor()
            val values = LongArray(length)
            cursor.index = 0
            // cursor.index is never incremented in this loop; progress depends on the helper
            // invoked with the cursor at the end of each iteration.
            while (cursor.index < length) {
                val position = cursor.index
                val encodedChar = encodedChars[offset + position]
                val charValue = unwrapping {
                    // The cached Method is looked up by id first, and resolve runs only on a miss.
                    // The invoke uses a null receiver, so the target is treated as static.
                    val method = ReflectionCache.find(-1810219144) ?: ReflectionCache.resolve(
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        49 - View.combineMeasuredStates(0, 0),
                        6171 - (ViewConfiguration.getTapTimeout() shr 16),
                        2117195601, false, "",
                        arrayOf<Class<*>>(Int::class.java)
                    )
                    (method as Method).invoke(null, encodedChar.code) as Long
                }
                values[position] = unwrapping {
                    val method = ReflectionCache.find(-695301508) ?: ReflectionCache.resolve(
                        ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 12150).toChar(),
                        ExpandableListView.getPackedPositionType(0L) + 57,
                        View.resolveSizeAndState(0, 0, 0) + 4191,
                        1017471573, false, decodeLookupName(-1, 1, 0),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                    )
                    (method as Method).invoke(null, charValue, position.toLong(), CHAR_KEY, key.code) as Long
                }
                unwrapping {
                    val method = ReflectionCache.find(-1205485504) ?: ReflectionCache.resolve(
                        Color.green(0).toChar(),
                        42 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        5042 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        1376659561, false, decodeLookupName(-1, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, cursor, cursor)
                }
            }
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                // toInt().toChar() keeps only the low 16 bits of each computed value.
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                unwrapping {
                    val method = ReflectionCache.find(-1205485504) ?: ReflectionCache.resolve(
                        (1 - Process.getElapsedCpuTime().sign).toChar(),
                        41 - TextUtils.indexOf("", '0'),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 5042,
                        1376659561, false, decodeLookupName(-1, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, cursor, cursor)
                }
            }
            return String(chars)
        }

        /**
         * Produces third*2+1 bytes. The first byte is 116 - second, and each following byte adds
         * the next entry of lookupNameBytes, starting at index first+5. When third is 0, last is
         * 0, so the result is a single byte taken from second alone and the table is never read.
         */
        private fun decodeLookupName(first: Byte, second: Byte, third: Short): String {
            var value = 116 - second
            var index = first + 4
            val last = third * 2
            val bytes = lookupNameBytes
            val out = ByteArray(last + 1)
            var position = 0
            while (true) {
                out[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to the char of the same unsigned value, so
                    // negative bytes become chars 128–255.
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                position++
                value += bytes[index]
            }
        }
    }

    companion object {
        private val nameBytes: ByteArray = byteArrayOf()
        private val cipherKeys: IntArray = intArrayOf()

        private val QUERY_PARAMETER_VALUE = decodeBlocks(
            intArrayOf(-819594779, 157923506),
            5 - SystemClock.elapsedRealtimeNanos().sign
        ).intern()
        private val QUERY_PARAMETER_NAME = decodeBlocks(
            intArrayOf(1378461179, 1689712855),
            3 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        ).intern()

        // Decodes a string held as pairs of 32-bit blocks, using the key table
        private fun decodeBlocks(encoded: IntArray, length: Int): String {
            val block = BlockState()
            val chars = CharArray(4)
            val out = CharArray(encoded.size * 2)
            // The key table is decoded twice; the first copy only sets the table size
            val checkedKeys = IntArray(cipherKeys.size)
            for (index in cipherKeys.indices) {
                checkedKeys[index] = unwrapping {
                    val method = ReflectionCache.find(-774790108) ?: ReflectionCache.resolve(
                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                        41 - ExpandableListView.getPackedPositionChild(0L),
                        ExpandableListView.getPackedPositionForChild(0, 0).sign + 5043,
                        1006259213, false, decodeName(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                    (method as Method).invoke(null, cipherKeys[index]) as Int
                }
            }
            val roundKeys = IntArray(checkedKeys.size)
            val decodedKeys = IntArray(cipherKeys.size)
            for (index in cipherKeys.indices) {
                decodedKeys[index] = unwrapping {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val method = ReflectionCache.find(-774790108) ?: ReflectionCache.resolve(
                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                        41 - ExpandableListView.getPackedPositionForChild(0, 0).sign,
                        5042 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        1006259213, false, decodeName(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                    (method as Method).invoke(null, cipherKeys[index]) as Int
                }
            }
            // All three arrays are sized from cipherKeys, so the whole decoded table is copied.
            System.arraycopy(decodedKeys, 0, roundKeys, 0, checkedKeys.size)
            block.position = 0
            while (block.position < encoded.size) {
                // Each int is split into its high and low 16-bit halves and then recombined; for
                // example, 0x12345678 gives chars 0x1234 and 0x5678, which rebuild 0x12345678.
                chars[0] = (encoded[block.position] shr 16).toChar()
                chars[1] = encoded[block.position].toChar()
                chars[2] = (encoded[block.position + 1] shr 16).toChar()
                chars[3] = encoded[block.position + 1].toChar()
                block.left = (chars[0].code shl 16) + chars[1].code
                block.right = (chars[2].code shl 16) + chars[3].code
                BlockMixer.reverse(roundKeys)
                for (round in 0 until 16) {
                    block.left = block.left xor roundKeys[round]
                    val mixed = BlockMixer.mix(block.left)
                    val next = unwrapping {
                        val method = ReflectionCache.find(1241352016) ?: ReflectionCache.resolve(
                            (TextUtils.getTrimmedLength("") + 13175).toChar(),
                            Process.getGidForName("") + 55,
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 2166,
                            -1546227847, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                        )
                        (method as Method).invoke(null, block, mixed, block, block) as Int
                    }
                    block.left = block.right
                    block.right = next
                }
                // The swap undoes the last round's exchange. The two XORs then read indices 16 and
                // 17, so roundKeys needs at least 18 entries.
                val swap = block.left
                block.left = block.right
                block.right = swap
                block.right = block.right xor roundKeys[16]
                block.left = block.left xor roundKeys[17]
                // ushr takes the high half without sign extension, and toChar keeps the low half.
                chars[0] = (block.left ushr 16).toChar()
                chars[1] = block.left.toChar()
                chars[2] = (block.right ushr 16).toChar()
                chars[3] = block.right.toChar()
                BlockMixer.reverse(roundKeys)
                // out holds two chars per encoded int; each block fills four slots starting at
                // position*2.
                out[block.position * 2] = chars[0]
                out[block.position * 2 + 1] = chars[1]
                out[block.position * 2 + 2] = chars[2]
                out[block.position * 2 + 3] = chars[3]
                unwrapping {
                    val method = ReflectionCache.find(-1891696890) ?: ReflectionCache.resolve(
                        (TextUtils.lastIndexOf("", '0', 0, 0) + 6147).toChar(),
                        SystemClock.elapsedRealtimeNanos().sign + 43,
                        TextUtils.lastIndexOf("", '0', 0, 0) + 5660,
                        1695881007, false, decodeName(0, 0, 1),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, block, block)
                }
            }
            // Only the first length chars are kept, so length must not exceed encoded.size*2.
            return String(out, 0, length)
        }

        /**
         * Produces second*3+1 bytes. The first byte is third*3+117, and each following byte
         * subtracts the next nameBytes entry, starting at index 4 - first*2.
         */
        private fun decodeName(first: Byte, second: Byte, third: Int): String {
            val bytes = nameBytes
            var index = 4 - first * 2
            val last = second * 3
            var value = third * 3 + 117
            val out = ByteArray(last + 1)
            var position = 0
            while (true) {
                out[position] = value.toByte()
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                position++
                value += -bytes[index]
                index++
            }
        }
    }
}

// Reflective calls rethrow the underlying cause of a failure when there is one
private inline fun <T> unwrapping(block: () -> T): T =
    try {
        block()
    } catch (e: Throwable) {
        // Method.invoke wraps exceptions thrown by its target in InvocationTargetException, and
        // this rethrows the wrapped cause. Any other Throwable with a non-null cause is also
        // replaced by that cause, while one without a cause is rethrown as is.
        throw e.cause ?: e
    }
