/*
 * Supplies the selfie camera. createCamera asks SdkInjector for a CameraDependency and wraps it in
 * SelfieCameraProvider, or throws NotImplementedError with the type's simple name plus text from
 * decodeText. decodeText passes every stringTable character through a runtime-resolved method,
 * derives an offset from hashKey the same way, then fills its output in reverse from one of three
 * sources chosen by primaryFlag and secondaryFlag. decodeChunk builds names that MethodCache uses
 * to load methods. init resets every field and then loads the tables before any call.
 */
package com.privora.acessobio_android.onboarding

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import io.unico.sdk.capture.CameraDependency
import io.unico.sdk.capture.DecodeCursor
import io.unico.sdk.capture.MethodCache
import io.unico.sdk.capture.SdkInjector
import io.unico.sdk.capture.SelfieCameraProvider
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * invoke is declared to return Any, so callers receive the provider untyped and must cast it
 * themselves.
 */
internal object SelfieCameraProviderFactory : Lambda<Any?>(0), Function0<Any?> {
    private var stringTable = CharArray(0)
    private var hashKey = 1164478222
    /**
     * primaryFlag and secondaryFlag decide which source decodeText reads, and initTables sets them
     * again.
     */
    private var primaryFlag = true
    private var secondaryFlag = true

    private var keyBytes: ByteArray? = ByteArray(0)
    private var keyIndex = 201

    // Counters stepped on every decode call
    private var callCounter = 0
    private var maxRepeat = 1

    // Counters stepped once during initialisation
    private var workingIndex = 0
    private var permitCounter = 1

    // Counters stepped on every invoke call
    private var invokeCounter = 0
    private var invokeSeed = 1

    /**
     * Reassigns every counter and then loads keyBytes and the tables. Each field's value at first
     * use comes from here and the two init functions, not from its declaration.
     */
    init {
        keyIndex = 0
        initKeyBytes()
        callCounter = 0
        maxRepeat = 1
        workingIndex = 0
        permitCounter = 1
        invokeCounter = 0
        invokeSeed = 1
        initTables()
        val nextIndex = workingIndex + 39
        permitCounter = nextIndex % 128
    }

    // Decodes an obfuscated string and stores the result in outArray[0]
    private fun decodeText(keyText: String?, offset: Int, indexes: IntArray?, seed: String?, outArray: Array<Any?>) {
        val firstStep = callCounter + 43
        var nextStep = firstStep % 128
        maxRepeat = nextStep
        if (firstStep % 2 == 0) {
            throw NullPointerException()
        }
        val key = if (seed != null) {
            nextStep += 113
            callCounter = nextStep % 128
            seed.toByteArray(charset(""))
        } else null
        val chars = if (keyText != null) {
            maxRepeat = (callCounter + 59) % 128
            keyText.toCharArray()
        } else null
        val helper = DecodeCursor()

        // mergedTable is a new array the size of stringTable, and stringTable itself is never
        // written here.
        val mergedTable = stringTable.let { arr ->
            val merged = CharArray(arr.size)
            for (i in arr.indices) {
                val b = arr[i]
                val jvmResult = try {
                    // The method is looked up by numeric id. On a miss, loadMethod builds it from
                    // platform-derived values and a name from decodeChunk, using keyIndex's low
                    // three bits. It maps one char code to one char.
                    val m = MethodCache.getCachedMethod(956828070) ?: run {
                        val argHex: Char = (Process.myPid() shr 22).toChar()
                        val defaultSize = View.getDefaultSize(0, 0)
                        val baseRand: Int = 57 - defaultSize

                        val indexOfChar = TextUtils.indexOf("", '0', 0)
                        val timePart: Int = 3571 - indexOfChar

                        val keyShift: Byte = (keyIndex and 7).toByte()
                        val ringOffset: Byte = (-keyShift).toByte()
                        val marker: Boolean = false
                        val nameValue: Int = -752623217
                        val decodeStart: Byte = (ringOffset + 1).toByte()
                        val cipherText: String = decodeChunk(keyShift.toInt(), ringOffset.toShort(), decodeStart)
                        MethodCache.loadMethod(argHex, baseRand, timePart, nameValue, marker, cipherText, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                    }
                    (m as Method).invoke(null, *arrayOf<Any?>(b.code)) as Char
                } catch (t: Throwable) {
                    // Reflection wraps exceptions thrown by the target, so the cause is rethrown
                    // to let callers see the original error.
                    throw t.cause ?: t
                }
                merged[i] = jvmResult
            }
            merged
        }
        val baseOffset = hashKey

        // totalOffset is hashKey passed through another resolved method, and every output
        // character below is lowered by it.
        val totalOffset = try {
            val m = MethodCache.getCachedMethod(-775266764) ?: run {
                val cooked = (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                val argOne: Char = cooked
                val argTwo: Int = TextUtils.getOffsetAfter("", 0) + 42

                val timeoutMs = ViewConfiguration.getKeyRepeatTimeout()
                val argThree: Int = (timeoutMs shr 16) + 5042
                val marker1: Boolean = false
                val isFloating: Int = 1004647965
                val start = (0 - 1).toByte()
                val endOrWhatever = (start + 1).toByte()
                val wrapper: String = decodeChunk(0, start.toShort(), endOrWhatever)
                MethodCache.loadMethod(argOne, argTwo, argThree, isFloating, marker1, wrapper, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
            }
            (m as Method).invoke(null, *arrayOf<Any?>(baseOffset)) as Int
        } catch (t: Throwable) {
            throw t.cause ?: t
        }

        // primaryFlag takes precedence over secondaryFlag, and the indexes path runs only when
        // both are false.
        if (primaryFlag) {
            // decode from key bytes
            helper.length = key!!.size
            val outChars = CharArray(helper.length)
            helper.position = 0
            while (helper.position < helper.length) {
                // The seed byte is signed, so a byte of 0x80 or more lowers the mergedTable index
                // below offset instead of raising it.
                val keyPart = key[helper.length - 1 - helper.position]
                val decoded = (mergedTable[offset + keyPart].code - totalOffset).toChar()
                outChars[helper.position] = decoded
                // Advance gets helper twice and is the only thing in this loop that moves
                // helper.position, so the loop ends only because of it.
                try {
                    val a0 = arrayOf<Any?>(helper, helper)
                    val bib = MethodCache.getCachedMethod(179230874) ?: run {
                        val vol = AudioTrack.getMaxVolume()
                        val num: Char = ((if (vol > 0.0f) 1 else if (vol == 0.0f) 0 else -1) - 1).toChar()

                        val fx = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val deviceFx = if (fx > 0.0f) 1 else if (fx == 0.0f) 0 else -1
                        val defIndex: Int = deviceFx + 60

                        val rnd = 1917 - TextUtils.indexOf("", '0', 0)
                        val checksum: Int = -528142157
                        val cfg: Boolean = false
                        val mime: String = ""
                        MethodCache.loadMethod(num, defIndex, rnd, checksum, cfg, mime, arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (bib as Method).invoke(null, *a0)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            outArray[0] = String(outChars)
            return
        }
        if (secondaryFlag) {
            // decode from chars
            helper.length = chars!!.size
            val outChars = CharArray(helper.length)
            helper.position = 0
            while (helper.position < helper.length) {
                var ch = chars[helper.length - 1 - helper.position]
                // On this path offset is subtracted from the char code, while the seed path adds
                // the byte to offset.
                val decodedCh = mergedTable[(ch.code - offset)]
                val finalCh = (decodedCh.code - totalOffset).toChar()
                outChars[helper.position] = finalCh
                try {
                    val a0 = arrayOf<Any?>(helper, helper)
                    val bib = MethodCache.getCachedMethod(179230874) ?: run {
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val sgnNum = if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1
                        val numArg: Char = (1 - sgnNum).toChar()

                        val fgVal = Color.red(0)
                        val legFg: Int = 60 + fgVal

                        val legRnd: Int = 1917 - TextUtils.lastIndexOf("", '0')
                        val checksum: Int = -528142157
                        val cfg: Boolean = false
                        val mime: String = ""
                        MethodCache.loadMethod(numArg, legFg, legRnd, checksum, cfg, mime, arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (bib as Method).invoke(null, *a0)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            outArray[0] = String(outChars)
            return
        }
        // decode from indexes
        val idxs = indexes!!
        helper.length = idxs.size
        val outChars = CharArray(helper.length)
        helper.position = 0
        // This path moves helper.position itself and calls no resolved method for the advance.
        while (helper.position < helper.length) {
            callCounter = (maxRepeat + 31) % 128
            // Each index has offset subtracted before the lookup, so it must be at least offset
            // and less than offset plus the table size.
            val lookup = idxs[(helper.length - 1 - helper.position)]
            val decodedCh = mergedTable[lookup - offset]
            val finalCh = (decodedCh.code - totalOffset).toChar()
            outChars[helper.position] = finalCh
            helper.position++
        }
        outArray[0] = String(outChars)
        return
    }

    /**
     * Returns a new SelfieCameraProvider on each call once CameraDependency is found. A registered
     * value of another type fails the cast with ClassCastException.
     */
    fun createCamera(): SelfieCameraProvider {
        val go = SdkInjector.find(CameraDependency::class) ?: run {
            val nm = CameraDependency::class.simpleName
            val fx = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val errOut = arrayOfNulls<Any>(1)
            // Only seed is non-null in this call, so building the message relies on primaryFlag
            // being true. The offset is 127 plus the sign of a platform value.
            SelfieCameraProviderFactory.decodeText(null, (if (fx > 0.0f) 1 else if (fx == 0.0f) 0 else -1) + 127, null, "", errOut)
            val tail = (errOut[0] as String).intern()
            throw NotImplementedError(nm + tail)
        }
        return SelfieCameraProvider(go as CameraDependency)
    }

    /**
     * This is the Function0 entry point. It calls createCamera and steps the two invoke counters
     * around it, each kept within 0..127.
     */
    override fun invoke(): Any {
        invokeCounter = (invokeSeed + 77) % 128
        val result = createCamera()
        val nextStep = invokeCounter + 13
        invokeSeed = nextStep % 128
        if (nextStep % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    // Builds a short key string from keyBytes for the reflective method lookup
    private fun decodeChunk(offset: Int, initValue: Short, keyMod: Byte): String {
        var currentByte: Int = 101 - offset * 4
        val sb = keyMod * 2 + 1
        val source = keyBytes
        var sourceIndex: Int = initValue + 4
        val out = ByteArray(sb)
        var counter = 0
        if (source == null) {
            currentByte = sourceIndex + sb
        }
        while (true) {
            // sourceIndex moves ahead before each byte is written, which is why the first entry
            // added is at initValue + 5 rather than initValue + 4.
            sourceIndex++
            val next = counter + 1
            out[counter] = currentByte.toByte()
            if (next == sb) {
                return String(out, Charsets.ISO_8859_1)
            }
            currentByte += source!![sourceIndex]
            counter = next
        }
    }

    /**
     * Resets keyBytes and keyIndex, and init calls it before initTables.
     */
    private fun initKeyBytes() {
        keyBytes = ByteArray(0)
        keyIndex = 201
    }

    /**
     * Restores stringTable, hashKey and both flags, so after init decodeText takes the seed path.
     */
    private fun initTables() {
        stringTable = CharArray(0)
        hashKey = 1164478222
        primaryFlag = true
        secondaryFlag = true
    }
}
