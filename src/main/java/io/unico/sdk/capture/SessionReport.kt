/*
 * Sends a session report and decodes stored text through reflected methods. decryptText permutes
 * the input with a key derived from decodeKey, then walks the buffer from index 4. For each char,
 * a method found or registered in MethodRegistry yields the decoded char, and a second method is
 * handed the shared DecoderState. buildLookupKey builds the names under which those methods are
 * registered, reading lookupBytes.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import java.lang.reflect.Method

// Sends a report with code 3 for this session's id and the given category, if a client is set.
internal suspend fun CaptureSessionState.sendReport(category: String) {
    // A null client ends the call without reporting.
    val client = client() ?: return
    client.report(sessionId(), null, 3, category)
}

/**
 * Read on every decode, both XORed into the permutation key and passed to the per-char method.
 */
private var decodeKey = 635302641267858786L
private var lookupBytes: ByteArray? = ByteArray(0)

// Builds the name of a method that is resolved through MethodRegistry.
private fun buildLookupKey(
    offsetBase: Int,
    keyStart: Int,
    lengthMarker: Short,
): String {
    // The result has keyStart * 3 + 1 bytes: the first is chainAcc, and each later byte subtracts
    // the next lookupBytes entry from ki on. With keyStart 0, one byte is written and the method
    // returns before reading lookupBytes.
    var chainAcc = 118 - lengthMarker * 51
    val storedKey = lookupBytes
    val keyLength = keyStart * 3
    var ki = offsetBase * 2 + 4
    val out = ByteArray(keyLength + 1)

    var idx = 0
    if (storedKey == null) {
        chainAcc -= keyLength
        ki++
    }

    while (true) {
        out[idx] = chainAcc.toByte()
        if (idx == keyLength) {
            // This constructor takes each char as (0 shl 8) or (byte and 0xff), so every char
            // falls in 0..255.
            return java.lang.String(out, 0).toString()
        }
        idx++
        chainAcc -= storedKey!![ki]
        ki++
    }
}

// Decodes an obfuscated string; the result is stored in output[0].
private fun decryptText(cipher: String?, iv: Int, output: Array<Any?>) {
    val input = cipher?.toCharArray()
    val state = DecoderState()
    val buffer = CharPermuter.permute(decodeKey xor -0x4b64e627dde46a5fL, input, iv)

    // Chars 0..3 are never overwritten and act as the per-char key prefix.
    state.index = 4
    while (state.index < buffer.size) {
        state.position = state.index - 4
        val target = state.index
        // Index 6 is XORed with buffer[2], because 6 % 4 is 2.
        val ksByte = (buffer[state.index].code xor buffer[state.index % 4].code).toLong()
        val position = state.position.toLong()
        val key = decodeKey

        val decoded: Char = try {
            val args = arrayOf<Any?>(ksByte, position, key)
            // The method is registered only when the lookup misses, so later chars reuse the
            // cached one.
            var method = MethodRegistry.find(661765659)
            if (method == null) {
                val maxVolume = AudioTrack.getMaxVolume()
                val first = ((when {
                    maxVolume > 0.0f -> 1
                    maxVolume == 0.0f -> 0
                    else -> -1
                }) - 1).toChar()
                val second = 43 - (Process.myPid() shr 22)
                val third = 4491 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                val seed: Byte = 0
                method = MethodRegistry.register(
                    first, second, third, -849717710, false,
                    buildLookupKey(seed.toInt(), seed.toInt(), seed.toShort()),
                    arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE),
                )
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            // Rethrowing the cause lets the invoked method's own exception propagate instead of
            // the reflection wrapper.
            throw e.cause ?: e
        }
        buffer[target] = decoded

        try {
            // The loop never increments state.index itself, so it only advances if this call
            // changes the state.
            val args = arrayOf<Any?>(state, state)
            var method = MethodRegistry.find(588104374)
            if (method == null) {
                val first = (TextUtils.indexOf("", "", 0) + 35722).toChar()
                val second = (ViewConfiguration.getWindowTouchSlop() shr 8) + 47
                val third = 4362 - (Process.myPid() shr 22)
                val seed: Byte = 0
                method = MethodRegistry.register(
                    first, second, third, -920245601, false,
                    buildLookupKey(seed.toInt(), seed.toInt(), (seed + 1).toShort()),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                )
            }
            (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // The four-char prefix is dropped, so a 10-char buffer yields 6 chars.
    val decrypted = String(buffer, 4, buffer.size - 4)

    output[0] = decrypted
}
