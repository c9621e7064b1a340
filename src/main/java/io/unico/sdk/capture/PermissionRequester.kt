/*
 * Requests one Android runtime permission through the AndroidX Activity Result API and routes the
 * answer to one of two callbacks. requestPermission registers a RequestPermission launcher on the
 * activity, builds the permission name with decodeString, then launches it, and the result lambda
 * passes the boolean to onPermissionResult. decodeString runs a 16-round cipher over pairs of
 * chars. Its round steps and its cursor advance are methods looked up through MethodCache, under
 * names built by methodName.
 */
@file:JvmName("PermissionRequester")

package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.util.TypedValue
import android.view.ViewConfiguration
import androidx.activity.result.contract.ActivityResultContracts
import io.unico.webapp.presentation.WebAppActivity
import java.lang.reflect.Method

/**
 * Byte source that methodName reads only when a name longer than one byte is asked for.
 */
private val nameBytes: ByteArray? = byteArrayOf()
private val nameKey = 221
private var decodeState = 0
private var decodeStateNext = 1
private var callState = 0
private var callStateNext = 1
private val key0 = '\u2cbc'
private val key1 = '\u6519'
private val key2 = '\u0c88'
private val key3 = '\uf84a'

fun requestPermission(activity: WebAppActivity, onGranted: () -> Unit, onDenied: () -> Unit) {
    // registerForActivityResult must run before the activity reaches STARTED, or AndroidX throws
    // IllegalStateException, so callers have to invoke this early, for example from onCreate.
    val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        onPermissionResult(onGranted, onDenied, isGranted)
    }
    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    // The sign of the boot clock is subtracted from 26, so a positive reading gives 25;
    // decodeString keeps only that many chars.
    val length = 26 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
    // The requested permission name is decoded at runtime
    launcher.launch(decodeString("", length).intern())
    callState = (callStateNext + 57) % 128
}

private fun onPermissionResult(onGranted: () -> Unit, onDenied: () -> Unit, isGranted: Boolean) {
    callState = (callStateNext + 103) % 128
    // Exactly one callback runs per result; because the granted path returns early, the counter
    // update below runs only after a denial.
    if (isGranted) {
        onGranted()
        return
    }
    onDenied()
    callStateNext = (callState + 119) % 128
}

// Builds the name of a reflected method from nameBytes
private fun methodName(offset: Byte, start: Int, lengthSeed: Byte): String {
    // The output holds 1 - 4*lengthSeed bytes and the loop writes positions 0 through last, so
    // lengthSeed must be zero or negative; with 0 the single byte offset + 98 is returned before
    // source is ever read.
    var index = start * 2 + 4
    val source = nameBytes
    val scaledLength = lengthSeed * 4
    var value = offset + 98
    val output = ByteArray(1 - scaledLength)
    val last = 0 - scaledLength
    var position = -1
    // A null source skips one index and shifts the starting value by last.
    if (source == null) {
        index++
        value += last
    }
    while (true) {
        position++
        output[position] = value.toByte()
        if (position == last) {
            return String(output, Charsets.ISO_8859_1)
        }
        // Each further byte is the previous one plus the next delta from source.
        val step = source!![index]
        index++
        value += step
    }
}

// Decodes an obfuscated string two chars at a time in 16 rounds, the round steps being reflected methods
private fun decodeString(encoded: String, length: Int): String {
    val source = encoded.toCharArray()
    val cursor = CharCursor()
    val decoded = CharArray(source.size)
    cursor.position = 0
    val block = CharArray(2)
    decodeState = (decodeStateNext + 97) % 128
    // encoded must have an even length since each pass reads a pair, and the loop ends only when
    // the reflected call at the bottom moves cursor.position forward.
    while (cursor.position < source.size) {
        block[0] = source[cursor.position]
        block[1] = source[cursor.position + 1]
        // sum starts at 58224 and drops by 40503 per round in Int arithmetic.
        var sum = 58224
        var round = 0
        while (round < 16) {
            decodeStateNext = (decodeState + 53) % 128
            val right = block[1]
            val left = block[0]
            // The left half is mixed as (left + sum) xor ((left shl 4) + a 16-bit key taken from
            // key2 xored with the long constant); the reflected method folds this with right,
            // leftShift and key3 into the new right half.
            val leftMix = (left.code + sum) xor
                ((left.code shl 4) + (key2.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
            val leftShift = left.code ushr 5
            val newRight = try {
                var method = MethodCache.get(-1909224971)
                if (method == null) {
                    method = MethodCache.load(
                        (-1 - android.os.Process.getGidForName("")).toChar(),
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 43,
                        Color.red(0) + 4491,
                        1679319516,
                        false,
                        methodName(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, right.code, leftMix, leftShift, key3.code) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so the cause is
                // rethrown to expose the original exception.
                throw e.cause ?: e
            }
            block[1] = newRight
            val currentLeft = block[0]
            // The same mix is applied to the new right half, this time with key0, and the
            // reflected call uses key1 to produce the new left half.
            val rightMix = (newRight.code + sum) xor
                ((newRight.code shl 4) + (key0.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code)
            val rightShift = newRight.code ushr 5
            val newLeft = try {
                var method = MethodCache.get(-1909224971)
                if (method == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    method = MethodCache.load(
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                        (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 42,
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 4491,
                        1679319516,
                        false,
                        methodName(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                    )
                }
                (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, key1.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            block[0] = newLeft
            sum -= 40503
            round++
        }
        // The finished pair is stored before the cursor moves.
        decoded[cursor.position] = block[0]
        decoded[cursor.position + 1] = block[1]
        try {
            // The loaded method gets the cursor as both arguments and is the only step that
            // advances it.
            var method = MethodCache.get(1750557486)
            if (method == null) {
                val complexToFloat = TypedValue.complexToFloat(0)
                // 221 and 3 is 1, so nameOffset is 1 and nameLength is 0, which makes methodName
                // return a one-byte name of value 99.
                val nameOffset = (nameKey and 3).toByte()
                val nameLength = (nameOffset - 1).toByte()
                method = MethodCache.load(
                    ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 26079).toChar(),
                    53 - (android.os.Process.myPid() shr 22),
                    4589 - (android.os.Process.myTid() shr 22),
                    -2105767161,
                    false,
                    methodName(nameOffset, nameLength.toInt(), nameLength),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
            }
            (method as Method).invoke(null, cursor, cursor)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    // Only the first length chars are kept; a length above the decoded size throws an
    // IndexOutOfBoundsException.
    return String(decoded, 0, length)
}
