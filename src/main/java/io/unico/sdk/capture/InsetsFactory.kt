/*
 * Supplies the SDK's CaptureDependency as a no-argument function object: invoke delegates to
 * provide, which asks ServiceLocator for a registered CaptureDependency and returns it. When none
 * is registered, provide builds a message from the class's simple name plus text from decodeChars
 * and throws NotImplementedError. decodeChars transforms a char buffer two chars at a time,
 * calling functions that MethodCache creates by numeric id and that are invoked by reflection,
 * with decryptString supplying the name argument for each create call. The init block sets the
 * data bytes and key chars before any call can read them, and step counters in fields are rolled
 * forward modulo 128 on every call.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.Process
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object InsetsFactory : () -> CaptureDependency {
    /**
     * Round keys hold char 0 until initKeys runs in the init block; decodeChars reads them in
     * every round.
     */
    private var firstRoundKey: Char = 0.toChar()
    private var firstRoundArgKey: Char = 0.toChar()
    private var secondRoundArgKey: Char = 0.toChar()
    private var secondRoundKey: Char = 0.toChar()
    /**
     * Read only by decryptString, and only past the first output byte; dataSeed feeds an argument
     * when decodeChars creates its advance method.
     */
    private var dataBytes: ByteArray? = null
    private var dataSeed: Int = 0
    /**
     * Step counters stay in 0..127 because each update takes the sum modulo 128; their parity
     * chooses branches in init, decodeChars and provide.
     */
    private var decodeStep = 0
    private var blockStep = 1
    private var initStep = 0
    private var initBase = 1
    private var invokeStep = 0
    private var provideStep = 1

    init {
        // Data must be set before the keys and before any decoding, since decryptString and
        // decodeChars read these fields.
        initDataBytes()
        initKeys()
        val step = initBase + 9
        initStep = step % 128
        if (step % 2 != 0) {
            val unused = 46 / 0
        }
    }

    // Decodes pairs of chars in 16 rounds each; the round function is loaded by reflection.
    private fun decodeChars(hashCode: String?, number_of_reps: Int, onlyExercices: Array<Any?>) {
        val source: Any?
        if (hashCode != null) {
            val step = blockStep + 17
            decodeStep = step % 128
            if (step % 2 != 0) {
                source = hashCode.toCharArray()
                val unused = 18 / 0
            } else {
                source = hashCode.toCharArray()
            }
        } else {
            source = hashCode
        }
        // The buffer is read in pairs at index and index + 1, so its length must be even.
        val v = source as CharArray
        val i = DecodeState()
        val nombre = CharArray(v.size)
        i.index = 0
        val ch = CharArray(2)
        while (i.index < v.size) {
            val step = decodeStep + 119
            blockStep = step % 128
            ch[0] = v[i.index]
            ch[1] = v[i.index + 1]
            // Per-pair round constant: starts at 58224 and drops by 40503 after each of the 16
            // rounds, so each round mixes a different value.
            var enableCrashReport = 58224
            var weight = 0
            while (weight < 16) {
                val countCalories = ch[1]
                val birthDate = ch[0]
                // Kotlin's infix xor binds looser than +, so this is (char + constant) xor ((char
                // shl 4) + key term). The key term keeps the low 16 bits of the xored key through
                // toChar.
                val newCountCalories = birthDate.code + enableCrashReport xor (birthDate.code shl 4) +
                        (firstRoundKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code
                val shiftedBirthDate = birthDate.code ushr 5
                val newBirthDate: Char
                try {
                    // The reflected round function is created once and then reused from
                    // MethodCache under this id.
                    var method = MethodCache.cached(-1909224971)
                    if (method == null) {
                        val b: Byte = 0
                        val b1 = (b - 1).toByte()
                        method = MethodCache.create(
                            (-1 - MotionEvent.axisFromString("")).toChar(),
                            43 - Color.green(0),
                            View.MeasureSpec.getSize(0) + 4491,
                            1679319516,
                            false,
                            decryptString(b.toInt(), b1.toInt(), (b1 + 1).toByte()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    newBirthDate = (method as Method).invoke(
                        null, countCalories.code, newCountCalories, shiftedBirthDate, firstRoundArgKey.code
                    ) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the callee's exception in an InvocationTargetException,
                    // so rethrowing the cause surfaces the original error.
                    throw e.cause ?: e
                }
                // The second half of the round uses the new ch[1], so the two updates must stay in
                // this order.
                ch[1] = newBirthDate
                val secondBirthDate = ch[0]
                val mixedSecond = newBirthDate.code + enableCrashReport xor (newBirthDate.code shl 4) +
                        (secondRoundKey.code.toLong() xor 0x5ace7b475d3afee1L).toInt().toChar().code
                val shiftedSecond = newBirthDate.code ushr 5
                val newSecondBirthDate: Char
                try {
                    var method = MethodCache.cached(-1909224971)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val sign = if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1
                        val b: Byte = 0
                        val b1 = (b - 1).toByte()
                        method = MethodCache.create(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                            sign + 43,
                            (ViewConfiguration.getTouchSlop() shr 8) + 4491,
                            1679319516,
                            false,
                            decryptString(b.toInt(), b1.toInt(), (b1 + 1).toByte()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    newSecondBirthDate = (method as Method).invoke(
                        null, secondBirthDate.code, mixedSecond, shiftedSecond, secondRoundArgKey.code
                    ) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                ch[0] = newSecondBirthDate
                enableCrashReport -= 40503
                weight++
            }
            // Each pair is written back at the same position it was read from, so the output lines
            // up with the input.
            nombre[i.index] = ch[0]
            nombre[i.index + 1] = ch[1]
            // Advances the decode position.
            try {
                var method = MethodCache.cached(1750557486)
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val sign = if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1
                    val b = (dataSeed and 5).toByte()
                    val b1 = (-b).toByte()
                    method = MethodCache.create(
                        (26079 - Color.red(0)).toChar(),
                        sign + 52,
                        ExpandableListView.getPackedPositionType(0L) + 4589,
                        -2105767161,
                        false,
                        decryptString(b.toInt(), b1.toInt(), (b1 + 1).toByte()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, i, i)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first number_of_reps chars become the result, returned through the single-slot
        // array.
        onlyExercices[0] = String(nombre, 0, number_of_reps)
    }

    private fun initDataBytes() {
        dataBytes = ByteArray(0)
        dataSeed = 139
    }

    private fun initKeys() {
        secondRoundKey = '\u9d4e'
        secondRoundArgKey = '\u2798'
        firstRoundKey = '\udbcd'
        firstRoundArgKey = '\ue219'
    }

    private fun decryptString(offset: Int, length: Int, key: Byte): String {
        // Output length is 1 - key * 4; the callers pass key 0, which gives one char, and the loop
        // returns before reading dataBytes.
        val resultLength = 1 - key * 4
        var i = length + 4
        val dataBytes = dataBytes
        var keyEffective = offset + 98
        val resultBytes = ByteArray(resultLength)
        var resultIndex = 0

        if (dataBytes == null) {
            keyEffective = -keyEffective + i
        }

        while (true) {
            i++
            val nextIndex = resultIndex + 1
            // The first byte is the start value itself; each later byte first subtracts the next
            // data byte from the running value.
            resultBytes[resultIndex] = keyEffective.toByte()
            if (nextIndex == resultLength) {
                // Masking with 0xff maps each byte to a char in 0..255 instead of a sign-extended
                // negative value.
                return String(CharArray(resultLength) { (resultBytes[it].toInt() and 0xff).toChar() })
            }
            // Reads start at index length + 5 and move forward one byte per output byte.
            keyEffective = -dataBytes!![i] + keyEffective
            resultIndex = nextIndex
        }
    }

    /**
     * Wraps provide and rolls both step counters forward around the call.
     */
    override fun invoke(): CaptureDependency {
        val step = provideStep + 101
        invokeStep = step % 128
        val insets = provide()
        val nextStep = invokeStep + 39
        provideStep = nextStep % 128
        return insets
    }

    fun provide(): CaptureDependency {
        val step = invokeStep + 61
        provideStep = step % 128
        val resolved: Any?
        if (step % 2 == 0) {
            // A null result means no CaptureDependency has been registered with ServiceLocator.
            resolved = ServiceLocator.resolve(CaptureDependency::class)
            val unused = 68 / 0
        } else {
            resolved = ServiceLocator.resolve(CaptureDependency::class)
        }
        if (resolved == null) {
            val simpleName = CaptureDependency::class.simpleName
            val elapsedCpuTime = Process.getElapsedCpuTime()
            // Message length is 29 minus the sign of the elapsed CPU time, so a positive CPU time
            // gives 28 chars.
            val length = 29 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
            val decoded = arrayOfNulls<Any>(1)
            decodeChars("", length, decoded)
            // The simple name comes first, followed by the decoded suffix, which is interned.
            throw NotImplementedError(simpleName + (decoded[0] as String).intern())
        }
        // Past the null check, the resolved object is cast to CaptureDependency; an object of
        // another type would throw ClassCastException here.
        val insets = resolved as CaptureDependency
        val nextStep = provideStep + 43
        invokeStep = nextStep % 128
        if (nextStep % 2 != 0) {
            val unused = 4 / 5
        }
        return insets
    }
}
