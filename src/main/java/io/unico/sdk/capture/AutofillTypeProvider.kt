/*
 * Supplies a HavenUseCase on demand. invoke calls resolveAutofillType, which takes the
 * HavenRepository registered in DependencyContainer and wraps it in a new HavenUseCase. When no
 * repository is registered, it throws NotImplementedError, and the message is the class name
 * followed by text built by the companion's decode. The companion initializer must finish first:
 * it fills nameTable and cipherKey before creating the shared instance, because decode reads
 * cipherKey and lookupName reads nameTable.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.ViewConfiguration

import java.lang.reflect.Method

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Zero-argument function object whose constructor is private, so callers reach it only through
 * InstanceHolder.instance.
 */
internal class AutofillTypeProvider private constructor() : Lambda<HavenUseCase>(0), Function0<HavenUseCase> {
    override fun invoke(): HavenUseCase {
        // The counter updates do not feed into the result, which is whatever resolveAutofillType
        // returns.
        val step = invokeCounterA + 105
        invokeCounterB = step % 128
        val type = resolveAutofillType()
        val next = invokeCounterB + 35
        invokeCounterA = next % 128
        return type
    }

    fun resolveAutofillType(): HavenUseCase {
        // When resolve yields null the run block always throws, so the cast only ever sees a
        // non-null value, and an object of another type fails with ClassCastException.
        val sensitivity = (DependencyContainer.resolve(HavenRepository::class) ?: run {
            val simpleName = HavenRepository::class.simpleName
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // length is the sign of elapsedRealtime minus one: any positive uptime gives 1 - 1 =
            // 0, zero gives -1 and a negative value -2.
            val length = (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1
            val decoded = arrayOfNulls<Any>(1)
            // decode returns nothing; its String result is read back from decoded[0] and appended
            // to the class name.
            decode("", length, decoded)
            throw NotImplementedError(simpleName + (decoded[0] as String).intern())
        }) as HavenRepository
        // Each call builds a new HavenUseCase around whatever repository the container returned.
        return HavenUseCase(sensitivity)
    }

    internal companion object InstanceHolder {
        // Byte table read by lookupName
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        // Key for the xor decoding in decode
        private var cipherKey = 0L

        // Counters updated along the control flow; they only steer the parity checks below
        private var decodeCounterA = 0
        private var decodeCounterB = 0
        private var initCounterA = 0
        private var initCounterB = 0
        private var invokeCounterA = 0
        private var invokeCounterB = 0

        @JvmField
        val instance: AutofillTypeProvider

        /**
         * Order matters: nameTable, the counters and cipherKey are all set before instance is
         * created, so later decode calls see them initialised.
         */
        init {
            initNameTable()
            decodeCounterA = 0
            decodeCounterB = 1
            initCounterA = 0
            initCounterB = 1
            invokeCounterA = 0
            invokeCounterB = 1
            initCipherKey()
            instance = AutofillTypeProvider()
            // initCounterB was reset to 1 just above, so step is 40, which is even; the throw
            // below is skipped and initCounterA ends at 40.
            val step = initCounterB + 39
            initCounterA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        // Decodes an obfuscated string into out[0]; every char after the first four is
        // mapped through a reflected method keyed by cipherKey.
        private fun decode(encoded: String?, length: Int, out: Array<Any?>) {
            val source: CharArray?
            if (encoded != null) {
                val step = decodeCounterB + 87
                decodeCounterA = step % 128
                if (step % 2 != 0) {
                    source = encoded.toCharArray()
                    63 / 0
                } else {
                    source = encoded.toCharArray()
                }
            } else {
                source = null
            }
            val state = XorState()
            // The loop below works on the array returned by CharPermuter.permute, not on source;
            // the permutation key is cipherKey xor a fixed constant.
            val chars = CharPermuter.permute(cipherKey xor -0x4b64e627dde46a5fL, source, length)
            // Positions 0 to 3 act as a repeating four-char mask: they are xor'd into every later
            // char and dropped from the final string.
            state.position = 4
            while (state.position < chars.size) {
                val step = decodeCounterA + 125
                decodeCounterB = step % 128
                // offset is the index within the output text, e.g. position 6 gives offset 2.
                state.offset = state.position - 4
                val position = state.position
                val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = cipherKey
                val decodedChar = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = key
                    args[1] = offset
                    args[0] = mixed
                    // The char mapping is looked up by id in MethodRegistry and loaded there when
                    // lookup returns null; it takes three Long arguments in the order mixed,
                    // offset, key.
                    var method = MethodRegistry.lookup(661765659)
                    if (method == null) {
                        val zero: Byte = 0
                        val same: Byte = zero
                        method = MethodRegistry.load(
                            (ViewConfiguration.getGlobalActionKeyTimeout().let { timeout ->
                                if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1
                            } - 1).toChar(),
                            (android.os.Process.myTid() shr 22) + 43,
                            4539 - AndroidCharacter.getMirror('0').code,
                            -849717710, false, lookupName(zero.toInt(), same.toShort(), (same - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java))
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target, so the cause is
                    // rethrown when present and the throwable itself otherwise.
                    throw e.cause ?: e
                }
                // Written in place; since position starts at 4, the mask chars at 0 to 3 are never
                // overwritten.
                chars[position] = decodedChar
                // Advances the state to the next char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // Nothing else in this loop changes state.position, so this reflected call
                    // must advance it for the loop to end.
                    var method = MethodRegistry.lookup(588104374)
                    if (method == null) {
                        val zero: Byte = 0
                        val one = (zero + 1).toByte()
                        method = MethodRegistry.load(
                            (AudioTrack.getMaxVolume().let { volume ->
                                if (volume > 0.0f) 1 else if (volume == 0.0f) 0 else -1
                            } + 35721).toChar(),
                            TextUtils.getOffsetAfter("", 0) + 47,
                            SystemClock.elapsedRealtimeNanos().let { nanos ->
                                if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1
                            } + 4361,
                            -920245601, false, lookupName(zero.toInt(), one.toShort(), (-one).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four mask chars: a 10-char array yields a 6-char string.
            val decoded = String(chars, 4, chars.size - 4)
            val step = decodeCounterA + 51
            decodeCounterB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            out[0] = decoded
        }

        private fun initCipherKey() {
            // Read by decode both for the permutation key and as the third argument of every char
            // mapping.
            cipherKey = 6806121364465948897L
        }

        // Builds a method name from nameTable, one char per byte
        private fun lookupName(length: Int, seed: Short, offset: Int): String {
            // Starting from 118 - seed * 51, each further byte is the previous value minus the
            // next table byte. The name has length * 2 + 1 chars, so for length 0 the loop stores
            // only the start value and returns before reading the table.
            var index = offset + 4
            val table = nameTable
            val last = length * 2
            var value = 118 - seed * 51
            val bytes = ByteArray(last + 1)
            var position = 0
            if (table == null) {
                value += -index
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // Masking with 0xff turns negative bytes into chars 128 to 255 instead of
                    // negative codes.
                    return String(CharArray(bytes.size) { i -> (bytes[i].toInt() and 0xff).toChar() })
                }
                position++
                index++
                value += -table!![index]
            }
        }

        private fun initNameTable() {
            // After this nameTable is non-null, so lookupName never takes its null branch.
            nameTable = byteArrayOf()
            nameTableSeed = 168
        }
    }
}
