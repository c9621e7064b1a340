/*
 * Supplies the RequestClient behind DefaultRequestBuilder's lazy heading property: invoke
 * delegates to create, which returns the client registered with the ServiceLocator or throws
 * NotImplementedError naming the missing type. Its decode rebuilds the error text by shifting each
 * char and passing it through an int transform loaded by reflection. It then rotates the chars and
 * can reverse them. Parity counters are advanced around each call, and the throws they guard are
 * skipped while the even counters hold even values and the odd counters hold odd ones.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.NotImplementedError

/**
 * Implementing () -> RequestClient lets the object be passed straight to lazy; being an object,
 * its counters and decoderKey are shared process-wide.
 */
internal object HeadingFactory : () -> RequestClient {
    private var decodeTable: ByteArray? = byteArrayOf()
    private var decoderKey = 1068980497

    // Integrity counters; the "even" ones only ever hold even values, the "odd" ones odd values.
    private var decodeGuardEven = 0
    private var decodeGuardOdd = 1
    private var initGuardEven = 0
    private var initGuardOdd = 1
    private var callGuardEven = 0
    private var callGuardOdd = 1

    init {
        // initGuardEven is 0, so exit is 93, which is odd, and the throw is skipped.
        val exit = initGuardEven + 93
        initGuardOdd = exit % 128
        if (exit % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    override fun invoke(): RequestClient {
        val entry = callGuardEven + 97
        callGuardOdd = entry % 128
        // create runs before the parity check, so a missing client raises NotImplementedError
        // unchanged.
        val heading = create()
        if (entry % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        val exit = callGuardOdd + 41
        callGuardEven = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        return heading
    }

    fun create(): RequestClient {
        val entry = callGuardOdd + 73
        callGuardEven = entry % 128
        // While parity holds, entry is odd plus 73, which is even, so this branch is skipped.
        if (entry % 2 != 0) {
            ServiceLocator.resolve(RequestClient::class)
            throw NullPointerException()
        }
        val resolved = ServiceLocator.resolve(RequestClient::class)
        if (resolved != null) {
            // callGuardEven is even here, so check is odd and the throw is skipped.
            val check = callGuardEven + 23
            callGuardOdd = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
            return resolved as RequestClient
        }
        val simpleName = RequestClient::class.simpleName
        val rotation = 7 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val length = 28 - Color.blue(0)
        val shift = 131 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
        // The message is the type's simple name followed by the decoded text, and intern returns
        // the pooled instance of that string.
        throw NotImplementedError(simpleName + decode(rotation, "", length, false, shift).intern())
    }

    // Decodes a protected string constant: shifts, transforms, rotates and optionally reverses the characters.
    private fun decode(rotation: Int, text: String?, length: Int, reverse: Boolean, shift: Int): String {
        // A null text throws NullPointerException at the first read; otherwise it must hold at
        // least length chars.
        val chars = text?.toCharArray()
        val state = ShiftState()
        var result = CharArray(length)
        state.index = 0
        // The loop relies on the second loaded method to advance state.index through the shared
        // ShiftState.
        while (state.index < length) {
            state.current = chars!![state.index]
            // Each char is first offset by shift and the sum is truncated to 16 bits by toChar,
            // for example shift 3 on code 65 gives 68.
            result[state.index] = (shift + state.current.code).toChar()
            val index = state.index
            val value = result[index]
            val key = decoderKey
            val decoded = try {
                // The first transform takes the shifted code and decoderKey as two ints and
                // returns the replacement char; it is loaded once and cached under its id.
                val method = MethodCache.get(-800889433) ?: MethodCache.load(
                        (android.os.Process.getGidForName("") + 1).toChar(),
                        AndroidCharacter.getMirror('0').code + 13,
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 1450,
                        979930510,
                        false,
                        "",
                        arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                )
                (method as Method).invoke(null, value.code, key) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            result[index] = decoded
            try {
                val method = MethodCache.get(470427367) ?: MethodCache.load(
                        (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                        57 - KeyEvent.normalizeMetaState(0),
                        3572 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        -165556530,
                        false,
                        decodeName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            decodeGuardOdd = (decodeGuardEven + 49) % 128
        }
        // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab, because
        // copy[0..2) goes to the end and copy[2..5) goes to the front.
        if (rotation > 0) {
            state.rotation = rotation
            // The copy is needed because the two moves would otherwise overwrite chars that are
            // still to be read.
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
            System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
        }
        // Reversal fills a fresh array, and result is swapped to it only after every char is
        // placed.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            decodeGuardEven = (decodeGuardOdd + 37) % 128
            while (state.index < length) {
                // decodeGuardEven is even here, so turn is odd and the else branch runs while
                // parity holds.
                val turn = decodeGuardEven + 47
                decodeGuardOdd = turn % 128
                if (turn % 2 == 0) {
                    reversed[state.index] = result[state.index * length]
                    try {
                        val method = MethodCache.get(470427367) ?: run {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            MethodCache.load(
                                    (AndroidCharacter.getMirror('0').code - 48).toChar(),
                                    57 - TextUtils.indexOf("", ""),
                                    3573 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                    -165556530,
                                    false,
                                    decodeName(0, 0, 0),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // Mirrors the index: with length 4, index 0 takes result[3] and index 3 takes
                    // result[0].
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val method = MethodCache.get(470427367) ?: run {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            MethodCache.load(
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                                    ExpandableListView.getPackedPositionChild(0L) + 58,
                                    (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 3572,
                                    -165556530,
                                    false,
                                    decodeName(0, 0, 0),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            result = reversed
        }
        return String(result)
    }

    // Builds the name of a runtime-loaded method from the byte table.
    private fun decodeName(first: Int, second: Int, third: Int): String {
        // The name holds second * 4 + 1 bytes; starting at index first * 2 + 4, each byte after
        // the first adds the next table byte to the previous value.
        val last = second * 4
        var index = first * 2 + 4
        val table = decodeTable
        var value = 73 - third * 3
        val bytes = ByteArray(last + 1)
        var position = -1
        // A null table moves the start index up by one and adds last to the start value.
        if (table == null) {
            index++
            value = last + value
        }
        while (true) {
            position++
            bytes[position] = value.toByte()
            if (position == last) {
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            val step = table!![index]
            index++
            value += step
        }
    }

}
