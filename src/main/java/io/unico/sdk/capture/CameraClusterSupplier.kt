/*
 * Builds a CameraCluster around a ClusterDependency looked up in ServiceRegistry under a name that
 * decode produces at runtime. decode runs an encoded string through CharPermuter, then rewrites
 * each character from index 4 on with a method fetched from MethodCache by id, loading it on a
 * miss under a name from methodName. If the lookup returns null, a second decoded string becomes
 * the suffix of a NotImplementedError message.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Singleton supplier that builds a [CameraCluster] from the [ClusterDependency]
 * registered in the [ServiceRegistry].
 */
object CameraClusterSupplier : Function0<CameraCluster> {

    /**
     * Passed to each reflected per-character call and, XORed with a second constant, used as the
     * CharPermuter key.
     */
    private const val DECODE_KEY = 492247789448182231L

    /**
     * methodName reads it only after its first result byte; with length 0, as in both calls here,
     * it is never indexed.
     */
    private val nameBytes = byteArrayOf()

    /**
     * Lets the object serve wherever a () -> CameraCluster supplier is expected.
     */
    override fun invoke(): CameraCluster {
        return createCluster()
    }

    /**
     * Resolves the registered [ClusterDependency] and wraps it in a new [CameraCluster].
     * Throws [NotImplementedError] when no dependency is registered under the decoded name.
     */
    fun createCluster(): CameraCluster {
        val maxVolume = AudioTrack.getMaxVolume()
        val nameOut = arrayOfNulls<Any>(1)
        // The seed is the sign of the maximum volume minus one, so a positive maximum gives 0 and
        // a zero maximum gives -1.
        decode("", (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1, nameOut)
        val name = (nameOut[0] as String).intern()
        val dependency = ServiceRegistry.resolve(ClusterDependency::class, name)
        // A null result means nothing is registered under the name, and control falls through to
        // the error below.
        if (dependency != null) {
            return CameraCluster(dependency as ClusterDependency)
        }
        val simpleName = ClusterDependency::class.simpleName
        val messageOut = arrayOfNulls<Any>(1)
        // Any long-press timeout below 65536 ms shifts to a seed of 0.
        decode("", ViewConfiguration.getLongPressTimeout() shr 16, messageOut)
        throw NotImplementedError(simpleName + (messageOut[0] as String).intern())
    }

    // Decodes an obfuscated string; the per-character work is done by reflectively loaded methods.
    private fun decode(encoded: String?, seed: Int, out: Array<Any?>) {
        val chars = encoded?.toCharArray()
        val state = DecodeState()
        val decoded = CharPermuter.permute(DECODE_KEY xor 0xb49b19d8221b95a1uL.toLong(), chars, seed)
        state.index = 4
        // The first four characters act only as a repeating key, picked by index % 4, and are
        // dropped from the output at the end.
        while (state.index < decoded.size) {
            state.offset = state.index - 4
            val position = state.index
            val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
            val offset = state.offset.toLong()
            try {
                val charArgs = arrayOf<Any?>(mixed, offset, DECODE_KEY)
                var charMethod = MethodCache.find(661765659)
                // On a cache miss the method is loaded with arguments folded from device readings;
                // for example, a positive scroll friction gives char 0.
                if (charMethod == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val c = ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar()
                    val elapsed = SystemClock.elapsedRealtimeNanos()
                    val length = (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 42
                    val offsetArg = 4491 - (Process.myPid() shr 22)
                    charMethod = MethodCache.load(
                        c, length, offsetArg, -849717710, false, methodName(0, 0, 1),
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    )
                }
                val charValue = (charMethod as Method).invoke(null, *charArgs) as Char
                decoded[position] = charValue

                // Nothing else in this loop changes state.index, so the loop advances and ends
                // only through this reflected call receiving the state.
                val stepArgs = arrayOf<Any?>(state, state)
                var stepMethod = MethodCache.find(588104374)
                if (stepMethod == null) {
                    val c = (35722 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                    val length = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 47
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val offsetArg = 4362 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                    stepMethod = MethodCache.load(
                        c, length, offsetArg, -920245601, false, methodName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (stepMethod as Method).invoke(null, *stepArgs)
            } catch (e: Throwable) {
                // Reflection wraps the called method's exception, so its cause is rethrown to
                // surface the original error.
                throw e.cause ?: e
            }
        }
        // Skips the four key characters.
        out[0] = String(decoded, 4, decoded.size - 4)
    }

    // Builds the name of a reflectively loaded method from the name table.
    private fun methodName(start: Short, length: Byte, base: Byte): String {
        val source = nameBytes
        val last = length * 4
        // The first output byte is base * 51 + 67, and each later byte adds the next source byte
        // to the running value.
        var value = base * 51 + 67
        var sourceIndex = 3 - start * 4
        val result = ByteArray(last + 1)
        var i = 0
        while (true) {
            result[i] = value.toByte()
            // With length 0, last is 0, so a one-byte string returns before source is read.
            if (i == last) {
                return String(result, Charsets.ISO_8859_1)
            }
            sourceIndex++
            val next = source[sourceIndex]
            i++
            value += next
        }
    }
}
