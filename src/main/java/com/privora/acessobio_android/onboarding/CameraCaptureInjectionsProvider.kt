/*
 * Builds the CameraCaptureInjections bundle from four collaborators registered in
 * DependencyContainer: a capture session provider, a camera setup provider, a settings provider
 * and a camera opener. invoke delegates to invoke_2, which resolves them in that order and throws
 * NotImplementedError at the first one missing. The error message joins the type's simple name to
 * a string that decode produces. decode walks its input one character at a time, updating copies
 * of a key and a table through methods that DynamicMethods supplies at runtime, with names built
 * by methodName from nameTable. init calls initKeys first, because decode folds the three xor
 * fields it sets into every output character.
 */
package com.privora.acessobio_android.onboarding

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import io.unico.sdk.capture.CameraCaptureInjections
import io.unico.sdk.capture.CameraSetupProvider
import io.unico.sdk.capture.CaptureSessionProvider
import io.unico.sdk.capture.CaptureSettingsProvider
import io.unico.sdk.capture.CipherState
import io.unico.sdk.capture.DependencyContainer
import io.unico.sdk.capture.DynamicMethods
import com.privora.acessobio_android.onboarding.camera.UnicoCheckCameraOpener
import java.lang.reflect.Method
import kotlin.NotImplementedError
import kotlin.jvm.internal.Lambda

/**
 * A Kotlin object, so one shared instance exists. Extending Lambda and Function0 lets it be passed
 * wherever a no-argument factory of CameraCaptureInjections is expected.
 */
object CameraCaptureInjectionsProvider : Lambda<CameraCaptureInjections>(0), Function0<CameraCaptureInjections> {
    // Byte table used to build reflective method names
    private val nameTable: ByteArray? = byteArrayOf()
    private var nameSeed: Int = 236
    /**
     * These three fields are written only by initKeys, and each decode output character is XORed
     * with all three.
     */
    private var xorKeyLong: Long = 0L
    private var xorKeyChar: Char = '\u0000'
    private var xorKeyInt: Int = 0

    // Control-flow counters
    private var decodeCounter: Int = 0
    /**
     * Each counter is stepped modulo 128 from non-negative sums, so its value stays within 0..127.
     */
    private var decodeState: Int = 1
    private var initCounter: Int = 0
    private var initState: Int = 1
    private var invokeState: Int = 0
    private var invokeCounter: Int = 1

    /**
     * This runs once, on first access to the object. initKeys must come before any decode call,
     * since decode reads the fields it sets.
     */
    init {
        initKeys()
        val step = initCounter + 3
        initState = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    // Decodes an obfuscated string into result[0]; the mixing steps are resolved reflectively at runtime.
    private fun decode(offset: Int, input: String?, keyMask: Char, table: String?, key: String?, result: Array<Any?>) {
        val keyStep = decodeCounter + 45
        decodeState = keyStep % 128
        val keyChars: CharArray?
        if (keyStep % 2 == 0) {
            @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
            val trap = 40 / 0
            keyChars = key?.toCharArray()
        } else {
            keyChars = key?.toCharArray()
        }
        val tableChars: CharArray? = if (table != null) {
            val tableStep = decodeCounter + 55
            decodeState = tableStep % 128
            table.toCharArray()
        } else {
            null
        }
        val inputChars: CharArray? = if (input != null) {
            val inputStep = decodeState + 5
            decodeCounter = inputStep % 128
            if (inputStep % 2 != 0) {
                input.toCharArray()
                throw NullPointerException()
            }
            input.toCharArray()
        } else {
            null
        }
        val state = CipherState()
        val keyLength = keyChars!!.size
        // These are working copies. The loop rewrites entries of both arrays, so later iterations
        // see the changed values.
        val keyCopy = CharArray(keyLength)
        val tableLength = tableChars!!.size
        val tableCopy = CharArray(tableLength)
        System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
        System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
        // keyMask changes only the first key character, and offset changes only the third table
        // character, before the loop starts.
        keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
        tableCopy[2] = (tableCopy[2].code + offset.toChar().code).toChar()
        val inputLength = inputChars!!.size
        val output = CharArray(inputLength)
        // The loop counter lives in state rather than in a local variable, because the resolved
        // methods receive state and may read or change it. state.currentChar is read back after
        // them.
        state.index = 0
        while (state.index < inputLength) {
            val loopStep = decodeCounter + 71
            decodeState = loopStep % 128
            val tableIndex = try {
                // The method is first looked up by its numeric id. Only on a miss does
                // DynamicMethods.resolve build it, from values computed by platform calls and a
                // name from methodName. It is then invoked statically with state and must return
                // an Int, which serves as the table index for this step.
                var method = DynamicMethods.lookup(1593636688)
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    method = DynamicMethods.resolve(
                        (ExpandableListView.getPackedPositionChild(0L) + 1).toChar(),
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 35,
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 4965,
                        -1260970119, false, methodName((-1).toByte(), 0.toShort(), 0),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException. Rethrowing the cause surfaces the target's own
                // exception, and any other failure is rethrown as it is.
                throw e.cause ?: e
            }
            // The second resolved method gives keyIndex, which is the position in both arrays that
            // this step rewrites.
            val keyIndex = try {
                var method = DynamicMethods.lookup(-2126867306)
                if (method == null) {
                    val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                    method = DynamicMethods.resolve(
                        KeyEvent.normalizeMetaState(0).toChar(),
                        TextUtils.indexOf("", '0', 0) + 63,
                        4746 - (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1),
                        1796308159, false, methodName((-1).toByte(), 0.toShort(), 1),
                        arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // index % 4 cycles through the first four key characters, so index 6 reads keyCopy[2].
            // The character code is multiplied by 32718 before it is handed on.
            val scaledKey = keyCopy[state.index % 4].code * 32718
            val tableChar = tableCopy[tableIndex]
            // The third method is called only for its effect on state, and its return value is
            // dropped. It takes state, the scaled key character and the table character.
            try {
                var method = DynamicMethods.lookup(554912296)
                if (method == null) {
                    val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val pointLength = PointF.length(0.0f, 0.0f)
                    method = DynamicMethods.resolve(
                        (22349 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1)).toChar(),
                        Color.rgb(0, 0, 0) + 16777262,
                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 6125,
                        -885480959, false, "",
                        arrayOf<Class<*>>(Any::class.java, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, state, scaledKey, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val mixedKey = keyCopy[keyIndex].code * 32718
            val mixedTableChar = tableCopy[tableIndex]
            // The fourth method takes only integers, the scaled key character at keyIndex and the
            // table character. It returns the character that is written back into tableCopy.
            val nextChar = try {
                var method = DynamicMethods.lookup(881725981)
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    method = DynamicMethods.resolve(
                        (53825 - TextUtils.getTrimmedLength("")).toChar(),
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 68,
                        Color.green(0) + 3859,
                        -559547852, false, methodName((-1).toByte(), 0.toShort(), 9),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, mixedKey, mixedTableChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Both arrays are updated before the XOR below. So the key character used for output
            // is the state.currentChar that the calls above left behind.
            tableCopy[keyIndex] = nextChar
            keyCopy[keyIndex] = state.currentChar
            val position = state.index
            val inputChar = inputChars[state.index]
            // The output XORs the updated key character, the input character and the three key
            // fields, each first XORed with the same 64-bit constant. The long field keeps 64
            // bits, the int field is cut to 32 bits and the char field to 16 bits. The final
            // toInt().toChar() keeps only the low 16 bits of the whole result.
            output[position] = (keyCopy[keyIndex].code.toLong() xor inputChar.code.toLong()
                    xor (xorKeyLong xor 0x43bff2e9dd135d11L)
                    xor (xorKeyInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong()
                    xor (xorKeyChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
        }
        // The string is stored only after the loop completes, so if any step throws, result[0]
        // keeps its previous value.
        result[0] = String(output)
    }

    /**
     * This is the Function0 entry point. It returns invoke_2's result unchanged and steps
     * invokeState before and after the call.
     */
    override fun invoke(): CameraCaptureInjections {
        val entryStep = invokeCounter + 35
        invokeState = entryStep % 128
        val injections = invoke_2()
        val exitStep = invokeCounter + 3
        invokeState = exitStep % 128
        return injections
    }

    /**
     * Resolves the four collaborators in a fixed order and stops at the first missing one. Each
     * non-null value is cast with as, so a registration of the wrong type fails with
     * ClassCastException rather than NotImplementedError.
     */
    fun invoke_2(): CameraCaptureInjections {
        val resolvedSession = DependencyContainer.resolve(CaptureSessionProvider::class)
        if (resolvedSession == null) {
            val simpleName = CaptureSessionProvider::class.simpleName
            val result = arrayOfNulls<Any>(1)
            decode(ViewConfiguration.getKeyRepeatTimeout() shr 16, "",
                (18870 - Color.red(0)).toChar(), "\u0000\u0000\u0000\u0000", "", result)
            // The message is the missing type's simple name followed by the decoded text. intern
            // returns the canonical copy of that text.
            throw NotImplementedError(simpleName + (result[0] as String).intern())
        }
        val sessionProvider = resolvedSession as CaptureSessionProvider
        val resolvedSetup = DependencyContainer.resolve(CameraSetupProvider::class)
        if (resolvedSetup == null) {
            val simpleName = CameraSetupProvider::class.simpleName
            val result = arrayOfNulls<Any>(1)
            decode(ViewConfiguration.getKeyRepeatTimeout() shr 16, "",
                (18870 - View.combineMeasuredStates(0, 0)).toChar(), "\u0000\u0000\u0000\u0000", "", result)
            throw NotImplementedError(simpleName + (result[0] as String).intern())
        }
        val setupProvider = resolvedSetup as CameraSetupProvider
        val resolvedSettings = DependencyContainer.resolve(CaptureSettingsProvider::class)
        if (resolvedSettings == null) {
            val simpleName = CaptureSettingsProvider::class.simpleName
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val result = arrayOfNulls<Any>(1)
            decode(-1 - MotionEvent.axisFromString(""), "",
                ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 18869).toChar(),
                "\u0000\u0000\u0000\u0000", "", result)
            throw NotImplementedError(simpleName + (result[0] as String).intern())
        }
        val settingsProvider = resolvedSettings as CaptureSettingsProvider
        val resolvedOpener = DependencyContainer.resolve(UnicoCheckCameraOpener::class)
        if (resolvedOpener == null) {
            val simpleName = UnicoCheckCameraOpener::class.simpleName
            val result = arrayOfNulls<Any>(1)
            decode(Color.green(0), "",
                (18870 - KeyEvent.keyCodeFromString("")).toChar(), "\u0000\u0000\u0000\u0000", "", result)
            throw NotImplementedError(simpleName + (result[0] as String).intern())
        }
        val opener = resolvedOpener as UnicoCheckCameraOpener
        // A new bundle is built on each call, from the four resolved values in the order they were
        // resolved.
        return CameraCaptureInjections(sessionProvider, setupProvider, settingsProvider, opener)
    }

    /**
     * Sets the three xor fields that decode reads. Within this object, only init calls it.
     */
    internal fun initKeys() {
        xorKeyLong = 4881887607343242513L
        xorKeyInt = 154077369
        xorKeyChar = '\u5d11'
    }

    // Builds a method name from the byte table
    private fun methodName(start: Byte, halfLength: Short, seed: Int): String {
        var current = seed + 112
        var position = start + 4
        val count = halfLength * 2
        val table = nameTable
        val bytes = ByteArray(count + 1)
        var index: Int
        if (table == null) {
            index = 0
            current += count
        } else {
            index = 0
        }
        while (true) {
            bytes[index] = current.toByte()
            // The byte at index count is written before this check, which is why the array holds
            // count + 1 bytes.
            if (index == count) {
                @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
                return java.lang.String(bytes, 0).toString()
            }
            index++
            position++
            current += table!![position]
        }
    }
}
