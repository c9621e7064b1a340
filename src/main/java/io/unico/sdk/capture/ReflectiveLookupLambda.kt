/*
 * Builds a DefaultCaptureController on demand as a zero-argument function: invoke delegates to
 * create, which pulls a CaptureConfig, CaptureStorage, CaptureTracker and CaptureScheduler from
 * DependencyRegistry and passes them with the stored className. When one is missing, create throws
 * NotImplementedError whose message is that type's simple name followed by text from the
 * companion's decoding routine. That routine runs each input character through two reflectively
 * found static methods, one transforming it and one advancing a shared CipherState, with both
 * methods kept in CipherMethods' cache. The companion's counters are shared by every instance.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * className is handed unchanged to the controller as its second constructor argument.
 */
internal class ReflectiveLookupLambda(private val className: String) :
    Lambda<ReflectiveLookup>(0), Function0<ReflectiveLookup> {

    /**
     * invokeCounter is 1 and is never reassigned in this class, so i1 is always 52, which is even,
     * and the call returns create()'s result; invokeCounterShadow only records 52.
     */
    override fun invoke(): ReflectiveLookup {
        val i1 = invokeCounter + 51
        invokeCounterShadow = i1 % 128
        if (i1 % 2 != 0) {
            create()
            throw NullPointerException()
        }
        return create()
    }

    // Resolves every dependency from the registry and builds the controller.
    fun create(): ReflectiveLookup {
        // Dependencies are resolved in a fixed order and the first missing one aborts, so later
        // ones are then never looked up.
        val config = DependencyRegistry.resolve(CaptureConfig::class)
        if (config == null) {
            val simpleName = CaptureConfig::class.simpleName
            val i = KeyEvent.getModifierMetaStateMask().toByte() + 58230
            val os = arrayOfNulls<Any>(1)
            crossValueOneCoordinateWithValueTwo("", i, os)
            // The decoder writes its string into os[0]; intern returns the pooled copy, which is
            // appended to the missing type's name.
            throw NotImplementedError(simpleName + (os[0] as String).intern())
        }
        val s = className
        val storage = DependencyRegistry.resolve(CaptureStorage::class)
        if (storage == null) {
            val simpleName = CaptureStorage::class.simpleName
            val i = TextUtils.lastIndexOf("", '0') + 58230
            val os = arrayOfNulls<Any>(1)
            crossValueOneCoordinateWithValueTwo("", i, os)
            throw NotImplementedError(simpleName + (os[0] as String).intern())
        }
        val tracker = DependencyRegistry.resolve(CaptureTracker::class)
        if (tracker == null) {
            val simpleName = CaptureTracker::class.simpleName
            val i = 58228 - Process.getGidForName("")
            val os = arrayOfNulls<Any>(1)
            crossValueOneCoordinateWithValueTwo("", i, os)
            throw NotImplementedError(simpleName + (os[0] as String).intern())
        }
        val scheduler = DependencyRegistry.resolve(CaptureScheduler::class)
        if (scheduler == null) {
            val simpleName = CaptureScheduler::class.simpleName
            val i = ((Process.getThreadPriority(0) + 20) shr 6) + 58229
            val os = arrayOfNulls<Any>(1)
            crossValueOneCoordinateWithValueTwo("", i, os)
            throw NotImplementedError(simpleName + (os[0] as String).intern())
        }
        // The casts only narrow values that the checks above have shown are non-null; the argument
        // order is config, className, storage, tracker, scheduler.
        return DefaultCaptureController(
            config as CaptureConfig,
            s,
            storage as CaptureStorage,
            tracker as CaptureTracker,
            scheduler as CaptureScheduler
        )
    }

    private companion object {
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed: Int = 173
        private var decodeCounter: Int = 0
        private var decodeCounterShadow: Int = 1
        private var invokeCounterShadow: Int = 0
        private var invokeCounter: Int = 1
        private var decodeKey: Long = -3106500242093876949L

        // Decodes an obfuscated string through reflectively resolved cipher steps; the result lands in os[0].
        private fun crossValueOneCoordinateWithValueTwo(s: String?, i: Int, os: Array<Any?>) {
            val i1 = decodeCounter + 33
            decodeCounterShadow = i1 % 128
            // A null input throws at once; the output always has the same length as the input.
            val cs = s?.toCharArray() ?: throw NullPointerException()
            // CipherState carries the key and the current index between the reflective calls,
            // which receive it as both of their Object arguments.
            val state = CipherState()
            state.key = i
            val length = cs.size
            val ls = LongArray(length)
            state.index = 0
            val i3 = decodeCounter + 19
            decodeCounterShadow = i3 % 128
            val cs1 = CharArray(length)
            try {
                while (state.index < cs.size) {
                    val index = state.index
                    val c = cs[state.index]
                    // Each cipher method is fetched from CipherMethods' cache by id and is looked
                    // up again, with arguments computed from platform calls, only on a miss.
                    var transform = CipherMethods.cached(-404186546)
                    if (transform == null) {
                        val c1 = (26079 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        val i4 = (ViewConfiguration.getPressedStateDuration() shr 16) + 53
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val i5 = 4590 - currentThreadTimeMillis.compareTo(-1L)
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        transform = CipherMethods.lookup(
                            c1, i4, i5, 230912615, false, decodeMethodName(b.toShort(), b1, b1.toShort()),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    // The transform receives the character code and the state; its Long result is
                    // XORed with decodeKey combined with a fixed mask before being stored at the
                    // current index.
                    val longValue = (transform as Method).invoke(null, c.code, state, state) as Long
                    ls[index] = longValue xor (decodeKey xor 0xAD85E53BF184FD41uL.toLong())
                    var advance = CipherMethods.cached(1803544494)
                    if (advance == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val c1 = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar()
                        val i4 = TextUtils.indexOf("", "", 0) + 52
                        val minVolume = AudioTrack.getMinVolume()
                        advance = CipherMethods.lookup(
                            c1, i4, (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 2114,
                            -2125197433, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                }
                // The second pass resets the index and keeps only the low 16 bits of each stored
                // Long as a char.
                state.index = 0
                while (state.index < cs.size) {
                    cs1[state.index] = ls[state.index].toInt().toChar()
                    var advance = CipherMethods.cached(1803544494)
                    if (advance == null) {
                        advance = CipherMethods.lookup(
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(), Color.rgb(0, 0, 0) + 16777268,
                            TextUtils.lastIndexOf("", '0', 0) + 2115, -2125197433, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                }
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the target in InvocationTargetException, so
                // the cause is rethrown when one is present.
                throw e.cause ?: e
            }
            val s1 = String(cs1)
            // decodeCounter stays even: starting at 0, decodeCounterShadow becomes 19 and i4
            // becomes 110, so decodeCounter is 110 and the result is stored; any even
            // decodeCounter makes i4 even in the same way.
            val i4 = decodeCounterShadow + 91
            decodeCounter = i4 % 128
            if (i4 % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            os[0] = s1
        }

        // Builds a method name from the seed values and the name table.
        private fun decodeMethodName(s: Short, b: Byte, s1: Short): String {
            // The output has b*2+1 bytes; the first is s1*4+108, and each later one adds the
            // nameBytes entry at an index starting from s+5.
            var i = s1 * 4 + 108
            val bs = nameBytes
            var i1 = s + 4
            val i2 = b * 2 + 1
            val bs1 = ByteArray(i2)
            var i3 = 0
            // A null table shifts the starting value by the output length.
            if (bs == null) {
                i = i2 + i
            }
            while (true) {
                i1++
                val i4 = i3 + 1
                bs1[i3] = i.toByte()
                if (i4 == i2) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has as many
                    // characters as bytes.
                    return String(bs1, Charsets.ISO_8859_1)
                }
                i += bs!![i1]
                i3 = i4
            }
        }
    }
}
