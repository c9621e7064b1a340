/*
 * Builds 32-character digit strings that hide a random prime or non-prime number, runs them
 * through a TextEncoder, and stores or returns the result. All dispatch passes through
 * callCompositeHiddenMethod. It mixes six integers into a selector and picks one of three
 * branches: return the encoded non-prime string, return the encoder, or save an encoded prime
 * string in the key-value store. encode and compositeToken reach their results by calling that
 * dispatcher. The mutable code fields are shared state: several methods multiply them in place
 * before each dispatch. The encoder and the store are resolved once, lazily, through the supplier
 * objects.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import java.math.BigInteger
import java.util.NoSuchElementException
import java.util.Random
import kotlin.jvm.JvmStatic
import kotlin.math.sign

object RandomTokenProvider {

    /**
     * decrypt reads keySeed at call time. It is XORed with a constant for the permutation step and
     * passed unchanged to the per-character helper.
     */
    private var keySeed = 2797513336615655275L
    /**
     * decodeBytes reads this table. Because the array is empty, a call only completes when it
     * reads no entry, which means a length of 0.
     */
    private var stringTable: ByteArray? = byteArrayOf()
    /**
     * These codes are shared mutable state. encode, compositeToken and saveTokenViaDispatch
     * multiply some of them in place, with wrapping Int overflow, so the dispatcher receives
     * different values on each call.
     */
    @JvmField var askPermissionCode = -330401228
    @JvmField var startCode = 1295167982
    @JvmField var inferenceCode3 = 1422108334
    @JvmField var errorCode = 1902072942
    @JvmField var listenerCode = -726122102
    @JvmField var timeoutCode = -509183428

    // Builds a short string from a seed and the byte table.
    private fun decodeBytes(index: Int, length: Short, offset: Byte): String {
        var seed = index * 51 + 67
        val baseLength = length * 4
        val original = stringTable
        var bytePos = 4 - offset * 2
        val output = ByteArray(baseLength + 1)
        var i = -1
        if (original == null) {
            seed += -bytePos
            bytePos++
            i = -1
        }
        while (true) {
            i += 1
            output[i] = seed.toByte()
            // The check comes after the write, so the final byte is always stored before the
            // string is built as ISO-8859-1.
            if (i == baseLength) return String(output, Charsets.ISO_8859_1)
            seed += -original!![bytePos]
            bytePos++
        }
    }

    // Decodes an obfuscated string through reflectively loaded helpers.
    private fun decrypt(encoded: String?, offset: Int): String {
        val source = encoded?.toCharArray()
        val state = CharCipherState()
        // The first four characters of the permuted array act as a key. Each later character is
        // XORed with key character position % 4, mapped with its index and keySeed by a reflective
        // helper, and written back. The returned string drops the four key characters.
        val chars = CharPermuter.permute(keySeed xor 0xb49b19d8221b95a1uL.toLong(), source, offset)
        state.position = 4
        // Nothing in this loop increments state.position. The loop ends only because the second
        // helper, called with state, advances it.
        while (state.position < chars.size) {
            state.index = state.position - 4
            val position = state.position
            val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
            val index = state.index.toLong()
            val seed = keySeed
            val decoded: Char
            try {
                // MethodCache.load runs only when lookup returns nothing for the id, so after the
                // first pass the cached Method is reused.
                val method = MethodCache.lookup(661765659) ?: MethodCache.load(
                    (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                    (Process.myTid() shr 22) + 43,
                    4492 - Process.getElapsedCpuTime().sign,
                    -849717710,
                    false,
                    decodeBytes(1, 0, 0),
                    arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                )
                decoded = (method as Method).invoke(null, mixed, index, seed) as Char
            } catch (e: Throwable) {
                // This unwraps the reflection wrapper, so callers see the helper's own exception
                // rather than the invocation wrapper.
                throw e.cause ?: e
            }
            chars[position] = decoded
            try {
                val method = MethodCache.lookup(588104374) ?: MethodCache.load(
                    (35723 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar(),
                    Process.getGidForName("") + 48,
                    4363 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                    -920245601,
                    false,
                    decodeBytes(0, 0, 0),
                    arrayOf<Class<*>>(Any::class.java, Any::class.java)
                )
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(chars, 4, chars.size - 4)
    }

    /**
     * Both properties call their supplier on first access and keep the result. Later reads return
     * the same instance.
     */
    private val keyValueStore by lazy(ShortcutsSupplier)
    private val textEncoder by lazy(CryptoBridgeSupplier)

    /**
     * The first call triggers ShortcutsSupplier, which throws NotImplementedError if no
     * KeyValueStore is registered.
     */
    fun listenerShortcuts(): KeyValueStore {
        return keyValueStore
    }

    // Routes to a helper chosen by an arithmetic selector over the arguments.
    @JvmStatic
    fun callCompositeHiddenMethod(
        args: Array<Any?>,
        salt: Int,
        selectorBase: Int,
        mixA: Int,
        mixB: Int,
        selectorOffset: Int,
        mixC: Int
    ): Any? {
        // Every step uses 32-bit wrapping arithmetic, and the masks and linearSquared feed both
        // hashed and selector. The branch therefore depends on the exact combination of all six
        // integers, not on any one of them.
        val maskA = (selectorOffset or mixA).inv()
        val maskB = selectorBase.inv() or mixA.inv()
        val maskC = maskB.inv() or selectorOffset
        val maskD = (mixA or selectorBase).inv() or (selectorOffset.inv() or selectorBase).inv() or
            (maskB or selectorOffset).inv()
        val linear = selectorBase + selectorOffset + salt + -101282902 * mixB + -829309908 * mixC
        val linearSquared = linear * linear
        val hashed = selectorBase * 1745018779 + 1790267665 + selectorOffset * 1745018779 + maskA * -58 +
            maskC * -116 + maskD * 58 + salt * 1745018721 + mixB * -1587019414 + mixC * -1871011668 +
            linearSquared * 1017511936
        val selector = selectorBase * 42798203 - 224002048 + 42798203 * selectorOffset + -1233194106 * maskA +
            1828579084 * maskC + 1233194106 * maskD + -1190395904 * salt + 1710751744 * mixB +
            -1643118592 * mixC + -1134166016 * linearSquared + hashed * hashed * -1139146752
        // Selector 1 returns the encoded non-prime string, 2 returns the TextEncoder, and any
        // other value saves a token and returns null.
        return when (selector) {
            1 -> encodedComposite(args)
            2 -> encoderValue(args)
            else -> {
                (args[0] as Number).toLong()
                (args[1] as Number).toLong()
                saveToken(decrypt("", 1 - ViewConfiguration.getScrollFriction().compareTo(0.0f)).intern())
                null
            }
        }
    }

    /**
     * args is ignored. The first call resolves the encoder through CryptoBridgeSupplier.
     */
    private fun encoderValue(args: Array<Any?>): Any? {
        return textEncoder
    }

    /**
     * args is ignored, and each call draws a fresh random number.
     */
    private fun encodedComposite(args: Array<Any?>): Any? {
        return encode(compositeDigits())
    }

    private fun putPackedValue(low: Long, high: Long) {
        // The high word is shifted into the upper 32 bits and XORed in. For example, low=5 and
        // high=1 give 0x100000005. A negative low sign-extends and flips the upper bits.
        val packed = low xor (high shl 32)
        val store = listenerShortcuts()
        val key = decrypt("", ExpandableListView.getPackedPositionGroup(0L)).intern()
        try {
            val converter = String::class.java.getMethod(decrypt("", TextUtils.indexOf("", "")).intern(), Long::class.java)
            converter.isAccessible = true
            val converted = converter.invoke(null, packed)
            val setter = KeyValueStore::class.java.getMethod("", String::class.java, Any::class.java)
            setter.isAccessible = true
            setter.invoke(store, key, converted)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * These three methods ignore their parameters. They differ only in the platform call that
     * yields the decrypt offset for the key.
     */
    private fun saveTokenByDegreesKey(first: Long, second: Long) {
        saveToken(decrypt("", CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).intern())
    }

    private fun saveTokenByTapKey(first: Long, second: Long) {
        saveToken(decrypt("", ViewConfiguration.getTapTimeout() shr 16).intern())
    }

    private fun saveTokenByClockKey(first: Long, second: Long) {
        saveToken(decrypt("", SystemClock.elapsedRealtimeNanos().sign - 1).intern())
    }

    private fun saveTokenViaDispatch(value: Long, time: Long) {
        // The thread priority becomes the mixA input of the selector.
        val priority = Thread.currentThread().priority
        // The codes are updated before dispatch, so repeated calls pass new values. value and time
        // travel in args, where the fallback branch reads them.
        timeoutCode *= -1771917555
        listenerCode *= 678067930
        errorCode *= -1173843244
        callCompositeHiddenMethod(
            arrayOf(value, time),
            timeoutCode,
            2007548841,
            priority,
            listenerCode,
            -2007548841,
            errorCode
        )
    }

    private fun encode(input: String): String? {
        // startCode and askPermissionCode are advanced in place before they are used as selector
        // inputs.
        startCode *= -1878680793
        val mix = startCode
        val uptime = SystemClock.uptimeMillis().toInt()
        askPermissionCode = -1265812012 * askPermissionCode
        // The cast expects the dispatcher to return the encoder; a String or null result makes it
        // throw.
        val encoder = callCompositeHiddenMethod(
            arrayOf(),
            uptime,
            -661177477,
            mix,
            askPermissionCode,
            661177479,
            Random().nextInt()
        ) as TextEncoder
        // A null from the encoder passes straight through. saveToken turns it into an empty
        // string.
        return encoder.encode(EncodeRequest(input))
    }

    private fun primeDigits(): String {
        return formatNumber(
            randomSmallPrime()
        )
    }

    private fun compositeDigits(): String {
        return this.formatNumber(randomComposite())
    }

    // Embeds the number's length and digits between random digits, padded to 32 characters.
    private fun formatNumber(value: BigInteger): String {
        val digits = value.toString()
        val buffer = StringBuffer()
        repeat(7) { buffer.append(randomDigit()) }
        val prefix = randomDigit()
        buffer.append(prefix)
        repeat(prefix) { buffer.append(randomDigit()) }
        buffer.append(digits.length); buffer.append(digits)
        // Values here are at most 2^29 = 536870912, which has 9 digits. The count is therefore one
        // character, and the longest body is 7+1+9+1+9=27, which always fits before padding.
        while (buffer.length < 32) buffer.append(randomDigit())
        return buffer.toString()
    }

    /**
     * status is the store key. The value is a freshly encoded prime string, so each call
     * overwrites the previous entry for that key.
     */
    fun saveToken(status: String) {
        val listener = listenerShortcuts()
        var errorMsg = encode(primeDigits())
        if (errorMsg == null) errorMsg = ""
        listener.put(status, errorMsg)
    }

    private fun randomDigit(): Int {
        // Both ends are inclusive, giving 0 through 9, via the default Kotlin random source.
        return IntRange(0, 9).random()
    }

    private fun randomSmallPrime(): BigInteger {
        // nextProbablePrime on a 29-bit value can land above 2^29. Such candidates are skipped and
        // a new one is drawn. The sequence never ends because the supplier never returns null.
        val max = BigInteger.valueOf(1L).shiftLeft(29)
        for (candidate in generateSequence(PrimeSupplier)) {
            if (candidate <= max) return candidate
        }
        throw NoSuchElementException(decrypt("", Color.argb(0, 0, 0, 0)).intern())
    }

    private fun randomComposite(): BigInteger {
        for (candidate in generateSequence(BigIntegerSupplier)) {
            // A false result from isProbablePrime(100) is returned. Since the candidates range
            // over 0 to 2^29-1, the value can also be 0 or 1, not only composites.
            if (!candidate.isProbablePrime(100)) return candidate
        }
        throw NoSuchElementException(decrypt("", -1 - TextUtils.indexOf("", '0', 0, 0)).intern())
    }

    @JvmStatic
    fun compositeToken(): String {
        // inferenceCode3 is advanced before dispatch. The cast throws if the selected branch
        // returns the encoder or null instead of a String.
        val uptime = SystemClock.uptimeMillis().toInt()
        inferenceCode3 *= -2142535294
        return callCompositeHiddenMethod(
            arrayOf(),
            Thread.activeCount(),
            525239530,
            uptime,
            inferenceCode3,
            -525239529,
            SystemClock.elapsedRealtime().toInt()
        ) as String
    }
}
