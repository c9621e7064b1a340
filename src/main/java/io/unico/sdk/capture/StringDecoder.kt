/*
 * Acts as the CaptureGateway factory: invoke resolves CaptureGatewayImpl from DependencyContainer
 * and returns it, and when nothing is registered it throws NotImplementedError whose message is
 * the class's simple name followed by a string produced by decode. decode maps each character
 * through a method fetched from MethodCache and called by reflection with decodeKey, then may
 * rotate and reverse the result. The counter and parity fields are mutable state of this
 * singleton, rewritten modulo 128 on each call, and they choose which branches invoke and
 * createGateway take. init fills decodeBytes and decodeKey, which methodName and decode read.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

import kotlin.NotImplementedError

internal object StringDecoder : Function0<CaptureGateway> {

    /**
     * Byte steps read by methodName; init sets it to an empty array, so methodName's null branch
     * is not reached after init.
     */
    private var decodeBytes: ByteArray? = null
    private var decodeSeed = 0
    /**
     * Passed as the second argument to the reflective per-character call in decode.
     */
    private var decodeKey = 0
    private var decodeCounter = 0
    private var decodeParity = 0
    private var initCounter = 0
    private var initParity = 0
    private var invokeCounter = 0
    private var invokeParity = 0

    /**
     * Resets decodeCounter, initCounter and invokeCounter to 0 and the parity fields to 1 before
     * the first invoke; initParity then ends as (0 + 17) % 128 = 17.
     */
    init {
        initDecodeData()
        decodeCounter = 0
        decodeParity = 1
        initCounter = 0
        initParity = 1
        invokeCounter = 0
        invokeParity = 1
        initDecodeKey()
        initParity = (initCounter + 17) % 128
    }

    override fun invoke(): CaptureGateway {
        // Parity counters guard branches that are never taken
        val next = invokeCounter + 55
        invokeParity = next % 128
        if (next % 2 == 0) {
            createGateway()
            throw NullPointerException()
        }
        return createGateway()
    }

    // Resolves the registered gateway implementation from the container
    private fun createGateway(): CaptureGateway {
        val instance = DependencyContainer.resolve(CaptureGatewayImpl::class)
        // On success the check reuses invokeParity: on the first call current is 55 and next is
        // 86, which is even so nothing is thrown, and invokeCounter becomes (55 + 125) % 128 = 52,
        // the value the next invoke starts from.
        if (instance != null) {
            val current = invokeParity
            val next = current + 31
            invokeCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            invokeCounter = (current + 125) % 128
            return instance as CaptureGatewayImpl
        }
        // Reached only when the container returns null; the message is built before throwing so
        // that it names the missing type.
        val simpleName = CaptureGatewayImpl::class.simpleName
        val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val shift = (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 28
        val length = 28 - (ViewConfiguration.getEdgeSlop() shr 16)
        val offset = ExpandableListView.getPackedPositionType(0L) + 136
        val result = arrayOfNulls<Any>(1)
        // result is a one-slot array because decode hands back its text through result[0] rather
        // than a return value.
        decode(shift, "", length, true, offset, result)
        throw NotImplementedError(simpleName + (result[0] as String).intern())
    }

    // Decodes an obfuscated string into result[0]
    private fun decode(
        shift: Int,
        encoded: String,
        length: Int,
        reverse: Boolean,
        offset: Int,
        result: Array<Any?>
    ) {
        // Each character is shifted by offset, passed with decodeKey to a reflectively loaded
        // two-int method whose Char result replaces it, and then a second reflective call receives
        // state.
        val source = encoded.toCharArray()
        val state = DecodeState()
        var chars = CharArray(length)
        state.index = 0
        decodeParity = (decodeCounter + 31) % 128
        // No statement in this loop body increments state.index itself, so the loop's progress
        // depends on what the reflective call does with state.
        while (state.index < length) {
            decodeParity = (decodeCounter + 41) % 128
            state.current = source[state.index]
            chars[state.index] = (offset + state.current.code).toChar()
            val position = state.index
            val value = chars[position]
            val key = decodeKey
            val decoded: Char
            try {
                // MethodCache.find is tried first and load only on a miss, so the arguments for
                // load are computed only when no method is cached for this id.
                var method = MethodCache.find(-800889433)
                if (method == null) {
                    method = MethodCache.load(
                        KeyEvent.keyCodeFromString("").toChar(),
                        61 - (Process.myPid() shr 22), Color.blue(0) + 1450, 979930510, false, "",
                        arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                    )
                }
                decoded = (method as Method).invoke(null, value.code, key) as Char
            } catch (error: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException; rethrowing the cause surfaces the target's own
                // exception, falling back to the throwable itself when it has no cause.
                throw error.cause ?: error
            }
            chars[position] = decoded
            try {
                var method = MethodCache.find(470427367)
                if (method == null) {
                    val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val nanos = SystemClock.elapsedRealtimeNanos()
                    method = MethodCache.load(
                        Gravity.getAbsoluteGravity(0, 0).toChar(),
                        57 - packedGroup.compareTo(0L), 3573 - nanos.compareTo(0L), -165556530, false,
                        methodName(0, 0, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, state, state)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }
        // Rotates left by shift: copy[shift until length] moves to the front and copy[0 until
        // shift] to the end, so with length 5 and shift 2, abcde becomes cdeab; a shift larger
        // than length makes arraycopy throw.
        if (shift > 0) {
            state.shift = shift
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
            System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
        }
        // Builds a new array in reverse order, so cdeab becomes baedc, running the same reflective
        // call on state for each position.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                try {
                    var method = MethodCache.find(470427367)
                    if (method == null) {
                        val realtime = SystemClock.elapsedRealtime()
                        method = MethodCache.load(
                            (realtime.compareTo(0L) - 1).toChar(),
                            105 - AndroidCharacter.getMirror('0').code, 3572 - Color.argb(0, 0, 0, 0),
                            -165556530, false, methodName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            chars = reversed
        }
        val text = String(chars)
        decodeCounter = (decodeParity + 21) % 128
        // result[0] receives the finished String, which createGateway casts and interns.
        result[0] = text
    }

    private fun initDecodeKey() {
        decodeKey = 1068980500
    }

    // Builds a method name from the decode bytes
    private fun methodName(first: Byte, second: Short, third: Short): String {
        // With all arguments 0, index is 4, size is 1 and value is 73; a size of 1 makes the loop
        // write one byte and return before it reads decodeBytes.
        var index = 4 - second * 2
        val size = 1 - first * 2
        var value = 73 - third * 2
        val bytes = decodeBytes
        val out = ByteArray(size)
        var count: Int
        if (bytes == null) {
            val current = index
            index++
            value = size + current
            count = 0
        } else {
            count = 0
        }
        // Each pass stores value as a byte, then adds the next byte of decodeBytes to value; the
        // string is returned once size bytes are written, decoded as ISO-8859-1 so each byte maps
        // to one char.
        while (true) {
            val next = count + 1
            out[count] = value.toByte()
            if (next == size) {
                return String(out, Charsets.ISO_8859_1)
            }
            val step = bytes!![index]
            index++
            value += step
            count = next
        }
    }

    /**
     * Runs first in init, before the counters are reset and before the key is set.
     */
    private fun initDecodeData() {
        decodeBytes = byteArrayOf()
        decodeSeed = 66
    }
}
