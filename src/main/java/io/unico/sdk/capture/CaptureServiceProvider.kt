/*
 * Builds a CaptureService by resolving a data source, storage and settings from
 * DependencyContainer, then wrapping them in a repository, a use case and the service. invoke
 * delegates to create. When a dependency is absent, create builds an error text through decode and
 * throws NotImplementedError. The companion holds mutable keys, byte tables and step counters that
 * decode and decodeName read. Its init block fills them before creating the shared instance, so
 * initTable and initKeys run before any call to create.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Cria o [CaptureService] a partir das dependencias registradas no [DependencyContainer]
 */
internal class CaptureServiceProvider private constructor() : () -> CaptureService {

    /**
     * Cria o [CaptureService]
     * @return [CaptureService] instanciado
     */
    override fun invoke(): CaptureService {
        // invokeStep is only ever assigned 0 in this class, so step is 101 and invokeState becomes
        // 101. The second check also sees 101, which is odd, so the service built by create is
        // returned.
        val ignored = 2 % 2
        val step = invokeStep + 101
        invokeState = step % 128
        val parity = step % 2
        val service = create()
        val nextStep = invokeStep + 101
        invokeState = nextStep % 128
        if (nextStep % 2 == 0) {
            throw NullPointerException()
        }
        return service
    }

    /**
     * Resolve as dependencias e monta o [CaptureService]
     * @return [CaptureService] instanciado
     * @throws NotImplementedError quando alguma dependencia nao esta registrada no [DependencyContainer]
     */
    fun create(): CaptureService {
        val companion = CaptureRepositoryImpl.Companion

        // resolve yields a nullable value. On null, the run block always throws, so the cast only
        // runs on a registered object, and it throws ClassCastException if that object is not a
        // CaptureDataSource.
        val dataSource = (DependencyContainer.resolve(CaptureDataSource::class) ?: run {
            val simpleName = CaptureDataSource::class.simpleName
            // Each decode argument combines a platform call with a constant. decode writes its
            // text into out[0] rather than returning it.
            val mask = TextUtils.getOffsetBefore("", 0).toByte()
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val offset = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1715113037
            val delta = (KeyEvent.getModifierMetaStateMask().toByte() + 109).toShort()
            val seed = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 2097344564
            val lengthKey = -100 - TextUtils.lastIndexOf("", '0', 0)
            val out = arrayOfNulls<Any>(1)
            decode(mask, offset, delta, seed, lengthKey, out)
            // simpleName is nullable, and Kotlin's String?.plus turns a null receiver into the
            // text null. intern returns the pooled instance of the decoded text.
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }) as CaptureDataSource

        // The dependencies are checked in a fixed order: data source, then storage, then settings.
        // Only the first missing one is reported, because its block throws before the next lookup.
        val storage = (DependencyContainer.resolve(CaptureStorage::class) ?: run {
            val simpleName = CaptureStorage::class.simpleName
            val mask = (ViewConfiguration.getEdgeSlop() shr 16).toByte()
            val cpuTime = Process.getElapsedCpuTime()
            val offset = 1715113038 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)
            val delta = (Color.red(0) + 108).toShort()
            val seed = Color.blue(0) + 2097344564
            val lengthKey = -99 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
            val out = arrayOfNulls<Any>(1)
            decode(mask, offset, delta, seed, lengthKey, out)
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }) as CaptureStorage

        // The settings lookup follows the same resolve-or-throw pattern, with its own decode
        // arguments.
        val settings = (DependencyContainer.resolve(CaptureSettings::class) ?: run {
            val simpleName = CaptureSettings::class.simpleName
            val mask = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toByte()
            val offset = Process.getGidForName("") + 1715113038
            val delta = (View.MeasureSpec.makeMeasureSpec(0, 0) + 108).toShort()
            val seed = 2097344564 - (ViewConfiguration.getTapTimeout() shr 16)
            val lengthKey = -99 - (ViewConfiguration.getWindowTouchSlop() shr 8)
            val out = arrayOfNulls<Any>(1)
            decode(mask, offset, delta, seed, lengthKey, out)
            throw NotImplementedError(simpleName + (out[0] as String).intern())
        }) as CaptureSettings

        // The repository needs all three resolved dependencies. The use case wraps the repository
        // and the service wraps the use case, so a new CaptureService is built on every call.
        val repository: CaptureRepository = CaptureRepositoryImpl(dataSource, storage, settings)
        val useCase: CaptureUseCase = CaptureUseCaseImpl(repository)
        return CaptureService(useCase)
    }

    companion object {

        /**
         * Every use widens a value to Long, XORs it with this mask and narrows it back to Int,
         * Byte or Short. Only the low bits that survive the narrowing affect each result.
         */
        private const val KEY_MASK = -0x621c367ec24af0bbL

        /**
         * This table is read by decodeName as the source of additive steps. initTable sets it to
         * an empty array.
         */
        private var table: ByteArray? = null
        private var tableSeed = 0
        private var indexKey = 0
        /**
         * This array is set by initKeys. decode converts local copies of it and never writes back
         * to the field.
         */
        private var encodedBytes: ByteArray? = null
        private var baseKey = 0
        private var blockKey = 0
        private var encodedShorts: ShortArray? = null
        /**
         * These counters are advanced by constant steps and reduced modulo 128, so each stays in
         * 0..127 after its first update.
         */
        private var decodeState = 0
        private var decodeStep = 0
        private var initState = 0
        private var initStep = 0
        private var invokeStep = 0
        private var invokeState = 0

        /**
         * Instancia unica do [CaptureServiceProvider], registrada pelo [CaptureServiceInjector]
         */
        @JvmField
        val instance: CaptureServiceProvider

        /**
         * The order matters. The table, counters and keys must be set before instance is assigned,
         * so the provider registered by CaptureServiceInjector never runs create with default
         * keys.
         */
        init {
            initTable()
            decodeState = 0
            decodeStep = 1
            initState = 0
            initStep = 1
            invokeStep = 0
            invokeState = 1
            initKeys()
            instance = CaptureServiceProvider()
            val step = initStep + 125
            initState = step % 128
            val parity = step % 2
        }

        /**
         * Decodifica uma string ofuscada e a grava em out[0]
         */
        private fun decode(mask: Byte, offset: Int, delta: Short, seed: Int, lengthKey: Int, out: Array<Any?>) {
            // decode keeps its position, current character and previous character in a
            // DecoderState, and it appends the output to builder.
            val ignored = 2 % 2
            val state = DecoderState()
            val builder = StringBuilder()
            val currentBaseKey = baseKey
            // The length comes from a static Method found in MethodCache or loaded through it.
            // That method is invoked with lengthKey and baseKey and returns an Int.
            var length = try {
                // busca o metodo em cache ou o carrega
                val cached = MethodCache.find(1072556651)
                ((cached ?: MethodCache.load(
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                    52 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 2114,
                    -708443582,
                    false,
                    "",
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                )) as Method).invoke(null, lengthKey, currentBaseKey) as Int
            } catch (e: Throwable) {
                // Reflection wraps a thrown exception, so the cause is rethrown when there is one.
                // Callers then see the original exception.
                throw e.cause ?: e
            }
            // sem tamanho valido, o tamanho vem da tabela de bytes ou de shorts
            val adjust = if (length == -1) 1 else 0
            // A length of -1 means the length must be read from the encoded tables. adjust also
            // shifts the start position by one later on.
            if (adjust != 0) {
                val step = decodeStep + 11
                decodeState = step % 128
                var bytes: ByteArray?
                if (step % 2 != 0) {
                    bytes = encodedBytes
                    val trap = 87 / 0
                } else {
                    bytes = encodedBytes
                }
                // Each byte is passed through a second reflected method, which takes an int and
                // returns a Byte. The converted array is built element by element with the same
                // size.
                if (bytes != null) {
                    val size = bytes.size
                    val converted = ByteArray(size)
                    for (k in 0 until size) {
                        val raw = bytes[k]
                        val value = try {
                            var method = MethodCache.find(-1642681439)
                            if (method == null) {
                                val nanos = SystemClock.elapsedRealtimeNanos()
                                val c = (1 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar()
                                val nameSize = ((Process.getThreadPriority(0) + 20) shr 6) + 44
                                val nameOffset = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 4248
                                val first: Byte = 0
                                val second = (first + 1).toByte()
                                method = MethodCache.load(
                                    c,
                                    nameSize,
                                    nameOffset,
                                    1950172040,
                                    false,
                                    decodeName(first.toShort(), second.toInt(), (second - 1).toByte().toShort()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                                )
                            }
                            (method as Method).invoke(null, raw.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[k] = value
                    }
                    val nextStep = decodeStep + 125
                    decodeState = nextStep % 128
                    if (nextStep % 2 != 0) {
                        val unit = 4 / 4
                    }
                    // Only the local reference is replaced. The field keeps its original contents.
                    bytes = converted
                }
                // With byte data, a reflected call maps offset and indexKey to an index. The
                // length is the masked byte at that index plus the masked baseKey, narrowed to a
                // byte, so it lies in -128..127.
                if (bytes != null) {
                    val source = encodedBytes
                    val currentIndexKey = indexKey
                    val index = try {
                        val cached = MethodCache.find(1072556651)
                        ((cached ?: MethodCache.load(
                            View.getDefaultSize(0, 0).toChar(),
                            Color.alpha(0) + 52,
                            2113 - MotionEvent.axisFromString(""),
                            -708443582,
                            false,
                            "",
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )) as Method).invoke(null, offset, currentIndexKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    length = ((source!![index].toLong() xor KEY_MASK).toInt().toByte()
                            + (baseKey.toLong() xor KEY_MASK).toInt()).toByte().toInt()
                } else {
                    // Without byte data, the length comes from the short table at offset plus the
                    // masked indexKey, narrowed to a short.
                    length = ((encodedShorts!![offset + (indexKey.toLong() xor KEY_MASK).toInt()].toLong()
                            xor KEY_MASK).toInt().toShort()
                            + (baseKey.toLong() xor KEY_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding, so builder stays empty and that is what
            // out[0] receives.
            if (length > 0) {
                val step = decodeStep + 103
                decodeState = step % 128
                val parity = step % 2
                // Reading starts at offset + length - 2 + adjust, plus the masked indexKey, and
                // the loop decrements the position. Characters are therefore taken from the end of
                // the run toward its start.
                state.position = offset + length - 2 + (indexKey.toLong() xor KEY_MASK).toInt() + adjust
                val currentBlockKey = blockKey
                // A reflected method receives the state, seed, blockKey and builder, and it
                // returns the builder. state.current is then appended as the first character.
                val result = try {
                    var method = MethodCache.find(2054698948)
                    if (method == null) {
                        val c = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val nameSize = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val nameOffset = (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 4326
                        val first: Byte = 0
                        val second: Byte = first
                        method = MethodCache.load(
                            c,
                            nameSize,
                            nameOffset,
                            -1873551379,
                            false,
                            decodeName(first.toShort(), second.toInt(), second.toShort()),
                            arrayOf<Class<*>>(
                                Any::class.java,
                                Int::class.javaPrimitiveType!!,
                                Int::class.javaPrimitiveType!!,
                                Any::class.java
                            )
                        )
                    }
                    (method as Method).invoke(null, state, seed, currentBlockKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(state.current)
                // Each next character is built from previous.code plus ((encoded value + delta),
                // narrowed, XOR mask). The output therefore depends on every character before it,
                // and state.previous must be updated after each append.
                state.previous = state.current
                // Only whether this converted copy is null matters below, since it chooses between
                // reading bytes and reading shorts.
                var bytes = encodedBytes
                if (bytes != null) {
                    val size = bytes.size
                    val converted = ByteArray(size)
                    for (k in 0 until size) {
                        converted[k] = (bytes[k].toLong() xor KEY_MASK).toInt().toByte()
                    }
                    bytes = converted
                }
                val usesBytes = if (bytes != null) 1 else 0
                // count starts at 1 because one character is already in the builder. For length 4,
                // the loop runs at counts 1, 2 and 3 and adds three characters, for four in all.
                state.count = 1
                val loopStep = decodeState + 45
                decodeStep = loopStep % 128
                val loopParity = loopStep % 2
                while (state.count < length) {
                    val charStep = decodeState + 89
                    var charState = charStep % 128
                    decodeStep = charState
                    if (charStep % 2 == 0) {
                        val trap = 98 / 0
                    }
                    if (usesBytes == 0) {
                        // The short path narrows value + delta to a Short before the XOR. The byte
                        // path narrows it to a Byte, so overflow wraps at different widths.
                        val value = (encodedShorts!![state.position--].toLong() xor KEY_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                    } else {
                        charState += 3
                        decodeState = charState % 128
                        val c: Char
                        if (charState % 2 != 0) {
                            val source = encodedBytes
                            val position = state.position
                            state.position = position / 0
                            val value = (source!![position] / -7069585433118306491L).toInt().toByte()
                            c = (state.previous.code shl ((value / delta).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            // The postfix decrement reads the current position first and then
                            // moves one element back.
                            val value = (encodedBytes!![state.position--].toLong() xor KEY_MASK).toInt().toByte()
                            c = (state.previous.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                        }
                        state.current = c
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // The result is handed back through the array slot. The string is empty when length
            // was not positive.
            out[0] = builder.toString()
        }

        @JvmStatic
        internal fun initKeys() {
            // These keys are read by decode through the KEY_MASK XOR. encodedBytes becomes an
            // empty array here, so decode's byte paths see a non-null array of size zero.
            indexKey = -1536132283
            baseKey = 1035276071
            blockKey = -1085800279
            encodedBytes = byteArrayOf()
        }

        private fun decodeName(start: Short, base: Int, size: Short): String {
            // The output bytes form a running sum that starts at base + 110, and table entries are
            // added one at a time. The buffer holds 1 - 4 * size bytes, and the loop ends when
            // index reaches last.
            var value = base + 110
            var cursor = 4 - start * 4
            val scaledSize = size * 4
            val source = table
            val buffer = ByteArray(1 - scaledSize)
            val last = 0 - scaledSize
            var index: Int
            // When table is null, value and cursor are shifted before the loop. When it is set,
            // only index is reset.
            if (source == null) {
                var next = cursor
                next++
                value = cursor + last
                cursor = next
                index = 0
            } else {
                index = 0
            }
            while (true) {
                // With size 0 the buffer holds one byte and last is 0, so the loop returns at once
                // without reading source.
                buffer[index] = value.toByte()
                if (index == last) {
                    // cada byte vira um caractere (byte & 0xff)
                    return String(buffer, Charsets.ISO_8859_1)
                }
                index++
                val b = source!![cursor]
                cursor++
                value = b + value
            }
        }

        @JvmStatic
        internal fun initTable() {
            // decodeName reads table, so this must run before any call that reaches decodeName.
            // The companion init block calls it first.
            table = byteArrayOf()
            tableSeed = 77
        }
    }
}
