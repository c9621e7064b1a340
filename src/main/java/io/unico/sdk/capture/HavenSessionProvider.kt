/*
 * Supplies a device-profiling session id for the environment that the EnvironmentSource currently
 * reports. PROD maps to the SDK's PROD type, and both UAT and DEV map to its UAT type. A flag,
 * read through a ShortcutResolver fetched lazily from ServiceRegistry, gates each request; when
 * the flag is off, no SDK call is made. The SDK instance is kept between calls and is replaced
 * only when the environment differs from the one recorded at the last rebuild. The companion
 * helpers build the flag key and the error text at runtime through reflectively loaded methods.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import br.com.makrosystems.haven.HavenSDK
import br.com.makrosystems.haven.deviceprofiling.enums.EnvTypes
import java.lang.reflect.Method

/** @suppress */
class HavenSessionProvider(
    private val handwritingBounds: EnvironmentSource,
    private var havenSdk: HavenSDK) : SessionIdProvider {

    /**
     * Resolved on first use inside initSession. If nothing is registered, it raises
     * NotImplementedError, whose message starts with the resolver's simple class name followed by
     * the decoded text.
     */
    private val shortcutResolver: ShortcutResolver by lazy {
        val instance = ServiceRegistry.lookup(ShortcutResolver::class)
            ?: throw NotImplementedError(
                ShortcutResolver::class.simpleName + decodeMessage(
                    13 - (KeyEvent.getMaxKeyCode() shr 16),
                    "",
                    28 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    false,
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 285
                ).intern()
            )
        instance as ShortcutResolver
    }
    /**
     * Environment that the current havenSdk was built for. It starts as PROD, so the
     * constructor-supplied instance serves PROD until the environment changes, while a first call
     * in UAT or DEV builds a new instance.
     */
    private var lastPackageName: SdkEnvironment = SdkEnvironment.PROD

    override fun getSessionId(): String? {
        return when (handwritingBounds.currentEnvironment()) {
            SdkEnvironment.PROD -> initSession(EnvTypes.PROD)
            SdkEnvironment.UAT -> initSession(EnvTypes.UAT)
            // DEV has no SDK type of its own and shares the UAT one.
            SdkEnvironment.DEV -> initSession(EnvTypes.UAT)
        }
    }

    private fun initSession(env: EnvTypes): String? {
        // Only an explicit false from the flag lookup returns null here, and in that case the SDK
        // is never touched.
        if (shortcutResolver.resolveFlag(decodeKey("", KeyEvent.keyCodeFromString("") + 1).intern(), false) == false) return null

        // A new SDK instance is only built when the environment changed since the last call
        if (lastPackageName != handwritingBounds.currentEnvironment()) {
            havenSdk = HavenSDK(env)
            // The environment is read again after construction and stored, so the next call reuses
            // this instance until the source reports a different value.
            lastPackageName = handwritingBounds.currentEnvironment()
        }

        // initSDK(true) runs on every request, including when the instance is reused.
        return havenSdk.DeviceProfiling.initSDK(true).sessionID
    }

    private companion object {
        const val KEY_SEED = -4395501285269168468L
        const val MESSAGE_SEED = 1068980731
        val KEY_NAME_TABLE = byteArrayOf()
        val MESSAGE_NAME_TABLE = byteArrayOf()

        // Decodes an encoded key; characters past the first four are transformed through reflectively loaded methods
        fun decodeKey(encoded: String, mode: Int): String {
            // The characters are permuted with the mode and a seed derived from KEY_SEED before
            // the per-character pass.
            val chars = encoded.toCharArray()
            val cursor = KeyCursor()
            val decoded = CharPermuter.permute(KEY_SEED xor 0xb49b19d8221b95a1uL.toLong(), chars, mode)
            // The first four permuted characters act as the key. The loop starts at 4, so they are
            // never rewritten, and they are dropped from the result.
            cursor.position = 4
            while (cursor.position < decoded.size) {
                cursor.offset = cursor.position - 4
                val index = cursor.position
                // At position 6, for example, the character is combined with decoded[2] and the
                // offset is 2.
                val mixed = (decoded[cursor.position].code xor decoded[cursor.position % 4].code).toLong()
                val offset = cursor.offset.toLong()
                val seed = KEY_SEED
                try {
                    // Each method is looked up by numeric id first and is loaded only when the
                    // lookup returns null.
                    var method = MethodCache.find(661765659)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val elapsedSign = if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val uptimeSign = if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1
                        method = MethodCache.load(
                            (1 - elapsedSign).toChar(),
                            uptimeSign + 42,
                            4491 - ExpandableListView.getPackedPositionType(0L),
                            -849717710,
                            false,
                            keyMethodName(0, 0, 0),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                        )
                    }
                    decoded[index] = (method as Method).invoke(null, mixed, offset, seed) as Char
                } catch (e: Throwable) {
                    // Rethrows the underlying cause of a reflective failure when there is one,
                    // otherwise the throwable itself.
                    throw e.cause ?: e
                }
                // The loop has no increment of its own, so cursor.position moves only through this
                // call, which receives the cursor as both arguments.
                try {
                    var method = MethodCache.find(588104374)
                    if (method == null) {
                        method = MethodCache.load(
                            (35721 - Process.getGidForName("")).toChar(),
                            View.resolveSize(0, 0) + 47,
                            -16772854 - Color.rgb(0, 0, 0),
                            -920245601,
                            false,
                            keyMethodName(0, 1, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Requires at least four characters after permutation; the result holds only the
            // characters from index 4 onward.
            return String(decoded, 4, decoded.size - 4)
        }

        // Decodes an encoded message: shifts and transforms each character, then optionally rotates and reverses the result
        fun decodeMessage(rotation: Int, encoded: String, length: Int, reverse: Boolean, shift: Int): String {
            val chars = encoded.toCharArray()
            val cursor = MessageCursor()
            // The output size comes from length, not from the encoded text, so encoded must hold
            // at least length characters.
            var decoded = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                cursor.current = chars[cursor.index]
                // The shift is added before the seeded transform below is applied to the same
                // character.
                decoded[cursor.index] = (shift + cursor.current.code).toChar()
                val index = cursor.index
                val value = decoded[index]
                val seed = MESSAGE_SEED
                try {
                    var method = MethodCache.find(-800889433)
                    if (method == null) {
                        method = MethodCache.load(
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                            61 - ExpandableListView.getPackedPositionGroup(0L),
                            1450 - Drawable.resolveOpacity(0, 0),
                            979930510,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    decoded[index] = (method as Method).invoke(null, value.code, seed) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // As in decodeKey, cursor.index advances only through this reflective call.
                try {
                    var method = MethodCache.find(470427367)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val lengthSign = if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1
                        val maxVolume = AudioTrack.getMaxVolume()
                        val volumeSign = if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1
                        method = MethodCache.load(
                            lengthSign.toChar(),
                            57 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            volumeSign + 3571,
                            -165556530,
                            false,
                            messageMethodName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation. For example, length 5 with rotation 2 turns abcde into
            // cdeab: the first two characters move to the end and the rest shift to the front.
            if (rotation > 0) {
                cursor.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - cursor.rotation, cursor.rotation)
                System.arraycopy(copy, cursor.rotation, decoded, 0, length - cursor.rotation)
            }
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = decoded[length - cursor.index - 1]
                    // This reversal loop also advances only through the reflective call, which
                    // uses the same id as the forward pass.
                    try {
                        var method = MethodCache.find(470427367)
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val packedSign = if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1
                            method = MethodCache.load(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                56 - packedSign,
                                3572 - View.resolveSize(0, 0),
                                -165556530,
                                false,
                                messageMethodName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Reversal is applied after rotation, so the two steps combine in that order.
                decoded = reversed
            }
            return String(decoded)
        }

        // Builds the name of a reflectively loaded method used by decodeKey
        fun keyMethodName(first: Int, second: Int, third: Int): String {
            // The output length is 1 - 3 * first. With first = 0 the array holds one byte and the
            // method returns right after writing it, because position equals last.
            val span = first * 3
            val table = KEY_NAME_TABLE
            var value = 118 - second * 51
            var index = third * 2 + 4
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var position = 0
            while (true) {
                // Each later byte is the previous value minus a table entry, read from index 4 + 2
                // * third onward. ISO-8859-1 maps each byte to one character.
                bytes[position] = value.toByte()
                if (position == last) return String(bytes, Charsets.ISO_8859_1)
                position++
                value += -table[index]
                index++
            }
        }

        // Builds the name of a reflectively loaded method used by decodeMessage
        fun messageMethodName(first: Int, second: Int, third: Int): String {
            // The output length is 1 - 4 * third. Each later byte adds a table entry, read from
            // index 4 + 3 * first onward.
            val span = third * 4
            var index = first * 3 + 4
            var value = 73 - second * 4
            val table = MESSAGE_NAME_TABLE
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) return String(bytes, Charsets.ISO_8859_1)
                position++
                value += table[index]
                index++
            }
        }
    }
}
