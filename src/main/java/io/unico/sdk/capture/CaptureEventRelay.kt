/*
 * Forwards capture events to a listener: a success is passed on with its result, and a failure is
 * first reported and then passed on with its reason's code. A failure report pairs an Exception
 * named after the reason with two detail strings built by decodeString. The companion's init fills
 * nameBytes and keyTable, then builds the two legacy strings. decodeString reads both tables
 * through mapKeys and decodeName, so those tables must be set before its first call. Methods are
 * resolved reflectively, cached, and any exception they throw is unwrapped and rethrown.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Keeps the source it subscribes to and the reporter that failures go to; neither is replaced
 * after construction.
 */
class CaptureEventRelay(private val eventSource: CaptureEventSource, private val errorReporter: ErrorReporter) {

    /**
     * Each call adds one subscription. Events that are neither Success nor Failure are dropped
     * without calling the listener, and for a failure the report is sent before the listener runs.
     */
    fun observe(listener: (CaptureOutcome) -> Unit) {
        eventSource.subscribe { event ->
            if (event is CaptureEvent.Success) {
                listener(CaptureOutcome.Success(event.result()))
            } else if (event is CaptureEvent.Failure) {
                reportFailure(event)
                listener(CaptureOutcome.Failure(event.reason().code()))
            }
        }
    }

    private fun reportFailure(failure: CaptureEvent.Failure) {
        // The reason's name becomes the message of a plain Exception, which is used as the
        // reported cause.
        val cause: Throwable = Exception(failure.reason().name)
        val firstOut = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 18 - TextUtils.lastIndexOf("", '0'), firstOut)
        val firstDetail = (firstOut[0] as String).intern()
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // The sign of the fraction, as -1, 0 or 1, is added to 28 to give the second length.
        val secondLength = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 28
        val secondOut = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), secondLength, secondOut)
        val secondDetail = (secondOut[0] as String).intern()
        errorReporter.report(CaptureError(cause, ErrorDetails(firstDetail, secondDetail)))
    }

    companion object {
        /**
         * Read with !! by mapKeys and decodeName, so it must be assigned before either of them
         * runs.
         */
        private var nameBytes: ByteArray? = null
        private var keyTable: IntArray? = null

        /**
         * Assigned once in the companion's init and interned.
         */
        @Deprecated("")
        @JvmField
        var legacyText: String

        @Deprecated("")
        @JvmField
        var legacyShortText: String

        /**
         * The tables are filled first because decodeString goes on to read both of them.
         */
        init {
            initNameBytes()
            initKeyTable()
            val longOut = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), 76 - AndroidCharacter.getMirror('0').code, longOut)
            legacyText = (longOut[0] as String).intern()
            val shortOut = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), TextUtils.indexOf("", '0', 0, 0) + 20, shortOut)
            legacyShortText = (shortOut[0] as String).intern()
        }

        // Decodes an obfuscated string: each pair of ints is one block run through a
        // 16-round Feistel network keyed by the mapped key table.
        private fun decodeString(encoded: IntArray, length: Int, out: Array<Any?>) {
            // state holds the two halves and the block index. It is passed to the reflective
            // calls, which receive the same object.
            val state = CipherState()
            val block = CharArray(4)
            // Each input int yields two chars, so the buffer holds twice as many chars as there
            // are input ints.
            val chars = CharArray(encoded.size * 2)
            var keys = keyTable
            if (keys != null) {
                keys = mapKeys(keys)
            }
            // keys!! throws when keyTable is unset. Only its size is kept here, and roundKeys is
            // filled from a second mapping of keyTable.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            var mappedKeys = keyTable
            if (mappedKeys != null) {
                mappedKeys = mapKeys(mappedKeys)
            }
            System.arraycopy(mappedKeys, 0, roundKeys, 0, keyCount)
            state.index = 0
            while (state.index < encoded.size) {
                // Each int is split into its high and low 16 bits. For 0x00410042 the chars are
                // 0x0041 and 0x0042, and left is rebuilt as (0x41 shl 16) + 0x42.
                block[0] = (encoded[state.index] shr 16).toChar()
                block[1] = encoded[state.index].toChar()
                block[2] = (encoded[state.index + 1] shr 16).toChar()
                block[3] = encoded[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // The keys are reversed here and reversed again after the block, so every block
                // starts from the same key order.
                BlockMixer.reverse(roundKeys)
                // Each round uses keys 0 to 15, and 16 and 17 follow after the loop, so roundKeys
                // needs at least 18 entries.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockMixer.mix(state.left)
                    val next = try {
                        // The cache is checked first, and resolve runs only on a miss. Its
                        // arguments are built partly from platform values.
                        val method = (MethodResolver.cached(1241352016) ?: run {
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            MethodResolver.resolve(
                                ((if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 13174).toChar(),
                                (ViewConfiguration.getScrollBarSize() shr 8) + 54,
                                2166 - KeyEvent.normalizeMetaState(0),
                                -1546227847,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java)
                            )
                        }) as Method
                        method.invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the target, so the underlying
                        // cause is rethrown when there is one.
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // This swap undoes the last round's exchange before the two final keys are xored
                // in.
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(roundKeys)
                // The output position is twice the input index, because each input int gives two
                // chars.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                // The loop body never changes state.index, so progress through encoded depends on
                // this call.
                try {
                    val method = (MethodResolver.cached(-1891696890) ?: run {
                        val uptime = SystemClock.uptimeMillis()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val seed = (nameBytes!![3] + 1).toByte()
                        MethodResolver.resolve(
                            (Color.green(0) + 6146).toChar(),
                            (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 43,
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 5658,
                            1695881007,
                            false,
                            decodeName(seed, seed.toInt(), seed.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }) as Method
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so length must not exceed twice encoded.size.
            out[0] = String(chars, 0, length)
        }

        // Maps every entry of the key table through a reflectively resolved method.
        private fun mapKeys(keys: IntArray): IntArray {
            // Each entry is passed alone to the resolved method. An exception from any entry ends
            // the whole mapping.
            val mapped = IntArray(keys.size)
            for (index in keys.indices) {
                mapped[index] = try {
                    val method = (MethodResolver.cached(-774790108) ?: run {
                        val seed = nameBytes!![3]
                        val negated = (-seed).toByte()
                        MethodResolver.resolve(
                            ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            42 - Gravity.getAbsoluteGravity(0, 0),
                            Gravity.getAbsoluteGravity(0, 0) + 5042,
                            1006259213,
                            false,
                            decodeName((seed + 1).toByte(), negated.toInt(), (negated - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }) as Method
                    method.invoke(null, keys[index]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return mapped
        }

        private fun initKeyTable() {
            keyTable = intArrayOf()
        }

        // Builds a method name from the name byte table; each character is a running difference.
        private fun decodeName(offsetSeed: Byte, valueSeed: Int, lengthSeed: Int): String {
            // source starts at 4 - 4*offsetSeed, value starts at 120 - 3*valueSeed, and the buffer
            // holds 1 - 4*lengthSeed bytes. For lengthSeed -1 that gives 5 bytes, at positions 0
            // to 4. A positive lengthSeed gives a negative array size.
            var source = 4 - offsetSeed * 4
            val bytes = nameBytes
            var value = 120 - valueSeed * 3
            val scaled = lengthSeed * 4
            val buffer = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            // When nameBytes is null, value becomes source minus value, and source moves forward
            // by one.
            if (bytes == null) {
                value = source++ + -value
            }
            while (true) {
                position++
                buffer[position] = value.toByte()
                // Returns once the last slot is written. ISO-8859-1 maps each byte to exactly one
                // char.
                if (position == last) {
                    return String(buffer, Charsets.ISO_8859_1)
                }
                // Each next value is the previous one minus the table byte at source, which then
                // advances.
                val delta = bytes!![source]
                source++
                value += -delta
            }
        }

        private fun initNameBytes() {
            nameBytes = byteArrayOf()
        }
    }
}
