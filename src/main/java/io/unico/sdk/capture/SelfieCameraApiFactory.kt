/*
 * Acts as a no-argument function producing a SelfieCameraApi: invoke calls build, which first gets
 * a message suffix from decryptString, then looks up six locale and config sources in
 * DependencyRegistry and wraps them in LocaleTypesImpl. A missing source throws
 * NotImplementedError carrying the type's simple name plus that suffix. decryptString relies on
 * cipherKey and keyBytes, which the init block sets first, and on two step methods fetched from
 * MethodCache by id. The result always uses CaptureMode.DEFAULT.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

// Builds the selfie camera API from the dependencies held in DependencyRegistry.
internal object SelfieCameraApiFactory: () -> SelfieCameraApi {

    /**
     * Seeds are only ever set to 0 here, so each turn, (seed + constant) % 128, is fixed; see
     * invoke for a trace.
     */
    private var cipherSeed = 0
    private var cipherTurn = 1
    private var initSeed = 0
    private var initTurn = 1
    private var invokeSeed = 0
    private var invokeTurn = 1
    private var cipherKey: Long = 0L
    private var keyOffset: Int = 0; private var keyBytes: ByteArray? = null

    /**
     * Runs on the object's first use, so keyBytes and cipherKey are set before any build; initTurn
     * ends as (0 + 97) % 128 = 97.
     */
    init {
        init0()
        cipherSeed = 0; cipherTurn = 1; initSeed = 0
        initTurn = 1; invokeSeed = 0; invokeTurn = 1
        initCipherKey(); initTurn = (initSeed + 97) % 128
    }

    private fun init0() {
        keyBytes = byteArrayOf()
        keyOffset = 227
    }

    // Builds a method name from keyBytes for the reflective cipher steps.
    private fun decodeBytes(
        countByte: Byte,
        startByte: Byte,
        seedByte: Byte
   ): String {
        // Both calls in decryptString pass countByte 0, so scaled and last are 0: one byte, value,
        // is stored and the loop returns on its first pass without reading keyBytes.
        var value = seedByte * 51 + 67
        val source = keyBytes
        val scaled = countByte * 4
        var index = 3 - startByte * 2
        val bytes = ByteArray(1 - scaled)
        val last = 0 - scaled
        if (source == null) {
            value += last
        }
        var position = 0
        while (true) {
            bytes[position] = value.toByte()
            index++
            if (position == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            value += source!![index]
            position++
        }
    }

    // Decodes an encoded string literal and stores the result in out[0].
    private fun decryptString(
        encoded: String?,
        offset: Int,
        out: Array<Any?>
   ) {
        val chars: CharArray?
        if (encoded != null) {
            // cipherSeed stays 0, so turn is 45, odd, and the throwing branch is skipped;
            // cipherTurn ends as 17.
            val turn = cipherSeed + 45
            cipherTurn = turn % 128
            if (turn % 2 == 0) {
                encoded.toCharArray()
                throw NullPointerException()
            }
            chars = encoded.toCharArray()
            cipherTurn = (cipherSeed + 17) % 128
        } else {
            chars = null
        }
        val state = CipherState()
        val result: CharArray = CharPermuter.permute(cipherKey xor -0x4b64e627dde46a5fL, chars, offset)
        // Chars 0 to 3 serve as the XOR block for the rest (index % 4, so index 9 pairs with index
        // 1) and are dropped from the output.
        state.index = 4
        // The second resolved step advances state.index.
        while (state.index < result.size) {
            state.position = state.index - 4
            val slot = state.index
            val mixed = (result[state.index].code xor result[state.index % 4].code).toLong()
            val position = state.position.toLong()
            val key = cipherKey
            val decoded: Char = try {
                // The step is read by its fixed id; only a null result leads to resolving it from
                // the computed key values, a decodeBytes name and the parameter types.
                var step = MethodCache.cached(661765659)
                if (step == null) {
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val nameChar = ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) - 1).toChar()
                    val nameLength = 43 - KeyEvent.normalizeMetaState(0)
                    val minVolume = AudioTrack.getMinVolume()
                    val nameOffset = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 4491
                    // The resolved step is invoked with a null receiver, as a static method, given
                    // the XORed code, the position and the key, and returns the decoded Char.
                    step = MethodCache.resolve(nameChar, nameLength, nameOffset, -849717710, false,
                        decodeBytes(0, 0, 1),
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE))
                }
                (step as Method).invoke(null, mixed, position, key) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps the step's own exception in InvocationTargetException;
                // rethrowing the cause surfaces that exception, while other failures pass on
                // unchanged.
                throw e.cause ?: e
            }
            // Writes touch only slots 4 and up, so the block that later XORs read stays as
            // CharPermuter produced it.
            result[slot] = decoded
            try {
                // The loop has no other increment, so it ends only once this step moves
                // state.index to result.size or beyond.
                var step = MethodCache.cached(588104374)
                if (step == null) {
                    val nameChar = (35722 - TextUtils.getCapsMode("", 0, 0)).toChar()
                    val nameLength = TextUtils.getOffsetAfter("", 0) + 47
                    val nameOffset = View.resolveSizeAndState(0, 0, 0) + 4362
                    step = MethodCache.resolve(nameChar, nameLength, nameOffset, -920245601, false,
                        decodeBytes(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java))
                }
                (step as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Drops the four-char block: a 10-char permuted array yields 6 chars, handed back to the
        // caller through out[0].
        out[0] = String(result, 4, result.size - 4)
    }

    override fun invoke(): SelfieCameraApi {
        // invokeSeed stays 0, so turn is 83, odd, and build's api is returned without the throw.
        invokeTurn = (invokeSeed + 11) % 128
        val api = build()
        val turn = invokeSeed + 83
        invokeTurn = turn % 128
        if (turn % 2 == 0) {
            throw NullPointerException()
        }
        return api
    }

    fun build(): SelfieCameraApi {

        val obf: Array<Any?> = arrayOfNulls(1)
        // The offset is the negated low byte of the meta-state mask; the interned result serves
        // only as the error-message suffix below.
        decryptString("", -KeyEvent.getModifierMetaStateMask().toByte().toInt(), obf)
        val suffix: String = (obf[0] as String).intern()

        // Read without using the value.
        val start = LocaleTypesImpl.start


        // Lookups stop at the first missing type: with no LocaleStateSource registered, its name
        // plus suffix is thrown and the focus source is never looked up.
        val contextSourceEntry: Any = DependencyRegistry.lookup(LocaleContextSource::class) ?: throw NotImplementedError(LocaleContextSource::class.simpleName + suffix)
        val contextSource: LocaleContextSource = contextSourceEntry as LocaleContextSource
        val configSourceEntry: Any = DependencyRegistry.lookup(CaptureConfigSource::class) ?: throw NotImplementedError(CaptureConfigSource::class.simpleName + suffix)
        val configSource: CaptureConfigSource = configSourceEntry as CaptureConfigSource
        val transformSourceEntry: Any = DependencyRegistry.lookup(LocaleTransformSource::class) ?: throw NotImplementedError(LocaleTransformSource::class.simpleName + suffix)
        val transformSource: LocaleTransformSource = transformSourceEntry as LocaleTransformSource
        val boundsSourceEntry: Any = DependencyRegistry.lookup(LocaleBoundsSource::class) ?: throw NotImplementedError(LocaleBoundsSource::class.simpleName + suffix)
        val boundsSource: LocaleBoundsSource = boundsSourceEntry as LocaleBoundsSource
        val stateSourceEntry: Any = DependencyRegistry.lookup(LocaleStateSource::class) ?: throw NotImplementedError(LocaleStateSource::class.simpleName + suffix)
        val stateSource: LocaleStateSource = stateSourceEntry as LocaleStateSource
        val focusSourceEntry: Any = DependencyRegistry.lookup(LocaleFocusSource::class) ?: throw NotImplementedError(LocaleFocusSource::class.simpleName + suffix)
        val focusSource: LocaleFocusSource = focusSourceEntry as LocaleFocusSource
        val localeTypes: LocaleTypes = LocaleTypesImpl(contextSource, configSource, transformSource, boundsSource, stateSource, focusSource)
        // The shared config comes from a separate CaptureConfigSource lookup and is handed to
        // SelfieCameraApiImpl beside localeTypes.
        val sharedConfigEntry: Any = DependencyRegistry.lookup(CaptureConfigSource::class) ?: throw NotImplementedError(CaptureConfigSource::class.simpleName + suffix)
        val sharedConfig = sharedConfigEntry as CaptureConfigSource
        val captureMode = CaptureMode.DEFAULT
        return SelfieCameraApiImpl(localeTypes, sharedConfig, captureMode)

    }


    private fun initCipherKey() {
        cipherKey = 973446705073697404L
    }


}
