// SuspendLambda and throwOnFailure are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import io.unico.liveness.dorothy.presentation.DorothyActivity
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope

/**
 * Runs one step of a suspending block that shows the capture flow's try-again screen on the
 * controller's DorothyActivity, with a retry action that calls restartCapture on the same
 * controller. invoke casts its untyped arguments and hands them to createAndInvoke, which builds a
 * fresh instance through create and runs invokeSuspend on it with a successful Unit result.
 * Resuming with any label other than 0 throws IllegalStateException, whose message comes from
 * decryptString. decryptString builds a substitution table from charTable and charKey through
 * reflected methods looked up in MethodCache, and decodeString produces those methods' names from
 * encodedBytes. Every entry point first adds a constant to one companion step counter and stores
 * the sum modulo 128 in the other, and several then throw NullPointerException when that sum is
 * odd.
 */
internal class ShowTryAgainCoroutine(private val `this$0`: CaptureFlowController, completion: Continuation<Any?>) :
    SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Nothing in this class changes label, so every instance built by create runs the try-again
     * path.
     */
    private var label = 0

    public final override fun invokeSuspend(result: Result<Any?>): Any? {
        val entry = stepCounterB + 43
        stepCounterA = entry % 128
        if (this.label == 0) {
            // A failed Result rethrows its exception here, before the screen is shown.
            result.throwOnFailure()
            val activity: DorothyActivity = CaptureFlowController.getDorothyActivity(`this$0`)
            val host = `this$0`
            // The retry lambda captures the controller itself, so a tap restarts capture on the
            // same controller that supplied the activity.
            activity.showTryAgainScreen { host.restartCapture() }
            val exit = stepCounterB + 55
            stepCounterA = exit % 128
            // The screen is already showing at this point, so this throw happens after the UI call
            // rather than instead of it.
            if (exit % 2 != 0) {
                throw NullPointerException()
            }
            return Unit
        }
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // The sign of the scroll friction shifts the length by one: a positive friction gives 47,
        // zero gives 48 and a negative one gives 49.
        val decodedLength = 48 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
        // makeMeasureSpec(0, 0) packs size 0 with mode 0 into 0, so the offset becomes 37 as a
        // byte.
        val offset = (View.MeasureSpec.makeMeasureSpec(0, 0) + 37).toByte()
        val out = arrayOfNulls<Any>(1)
        decryptString("", decodedLength, offset, out)
        // decryptString writes its output into out[0], and that string is interned and used as the
        // exception message.
        throw IllegalStateException((out[0] as String).intern())
    }

    /**
     * Passing arguments that are not a CoroutineScope and a Continuation fails here with
     * ClassCastException.
     */
    override fun invoke(scopeArg: Any?, continuationArg: Any?): Any? {
        val entry = stepCounterB + 119
        stepCounterA = entry % 128
        val scope = scopeArg as CoroutineScope
        @Suppress("UNCHECKED_CAST")
        val continuation = continuationArg as Continuation<Unit>
        if (entry % 2 != 0) {
            // On an odd entry sum, the coroutine still runs once before NullPointerException is
            // thrown, so the try-again screen can appear even though the call fails.
            createAndInvoke(scope, continuation)
            throw NullPointerException()
        }
        val value = createAndInvoke(scope, continuation)
        val exit = stepCounterB + 65
        stepCounterA = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    private fun createAndInvoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val entry = stepCounterB + 37
        stepCounterA = entry % 128
        // The copy returned by create starts at label 0, and Result.success(Unit) lets
        // throwOnFailure pass, so this call always reaches the screen-showing branch.
        val value = (create(scope, continuation) as ShowTryAgainCoroutine).invokeSuspend(Result.success<Any?>(Unit))
        val exit = stepCounterA + 79
        stepCounterB = exit % 128
        return value
    }

    @Suppress("UNCHECKED_CAST")
    final override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The value argument is not kept. The copy carries only the controller and the completion.
        val continuation = ShowTryAgainCoroutine(`this$0`, completion as Continuation<Any?>) as Continuation<Unit>
        val exit = stepCounterA + 13
        stepCounterB = exit % 128
        return continuation
    }

    companion object {
        /**
         * charKey is passed through a reflected method in decryptString to produce keyCode, which
         * serves as the width of the lookup grid.
         */
        private var charKey: Char = '\u107e'
            @JvmStatic
            get() = field
            @JvmStatic
            set(value) {
                field = value
            }
        /**
         * Each char of charTable is mapped through the same reflected method before it is used as
         * the lookup table. When charTable is null, the table stays null.
         */
        private var charTable: CharArray? = CharArray(0)
            @JvmStatic
            get() = field
            @JvmStatic
            set(value) {
                field = value
            }
        // Counters driving the opaque branch predicates of decryptString.
        private var counterA: Int = 0
            @JvmStatic
            get() = field
            @JvmStatic
            set(value) {
                field = value
            }
        private var counterB: Int = 1
            @JvmStatic
            get() = field
            @JvmStatic
            set(value) {
                field = value
            }
        // Counters driving the opaque branch predicates of the coroutine entry points.
        private var stepCounterA: Int = 0
            @JvmStatic
            get() = field
            @JvmStatic
            set(value) {
                field = value
            }
        private var stepCounterB: Int = 1
            @JvmStatic
            get() = field
            @JvmStatic
            set(value) {
                field = value
            }
        /**
         * encodedBytes is the byte source that decodeString reads.
         */
        private var encodedBytes: ByteArray? = ByteArray(0)
            @JvmStatic
            get() = field
            @JvmStatic
            set(value) {
                field = value
            }
        private var keyBase: Int = 223
            @JvmStatic
            get() = field
            @JvmStatic
            set(value) {
                field = value
            }

        /**
         * Rebuilds a string of the given length from str. Pairs of chars are mapped through a
         * grid-shaped table, chars in equal pairs and a trailing odd char are shifted down by
         * offset, and then every char is XORed with a constant before the result goes into out[0].
         */
        private fun decryptString(str: String?, length: Int, offset: Byte, out: Array<Any?>) {
            // When str is null, chars is null, and the first chars!! read throws
            // NullPointerException.
            val chars = str?.toCharArray()
            val silhouette = BioMaskSilhouette()
            var table = charTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (index in table.indices) {
                    val decodedChar: Char
                    try {
                        val args = arrayOf<Any?>(table[index].code)
                        // A Method is fetched from MethodCache by its numeric id. Only on a cache
                        // miss is it loaded, with a name built by decodeString and a single int
                        // parameter.
                        var method = MethodCache.getMethod(-1364678661)
                        if (method == null) {
                            val loadKey = (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val loadLength = 35 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            val loadOffset = TextUtils.indexOf("", "", 0) + 4965
                            val nameCount: Byte = 0
                            val nameSeed: Byte = nameCount
                            method = MethodCache.loadMethod(loadKey, loadLength, loadOffset, 1149456338, false,
                                decodeString(nameCount.toInt(), nameSeed.toInt(), (nameSeed - 1).toByte()),
                                arrayOf<Class<*>>(Integer.TYPE))
                        }
                        decodedChar = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException, so the cause is rethrown to let the target's
                        // own exception reach the caller.
                        throw e.cause ?: e
                    }
                    decoded[index] = decodedChar
                }
                table = decoded
            }
            val keyCode: Int
            try {
                val args = arrayOf<Any?>(charKey.code)
                var method = MethodCache.getMethod(-1364678661)
                if (method == null) {
                    val loadKey = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                    val loadLength = 35 - View.getDefaultSize(0, 0)
                    val loadOffset = (ViewConfiguration.getPressedStateDuration() shr 16) + 4965
                    val nameCount: Byte = 0
                    val nameSeed: Byte = nameCount
                    method = MethodCache.loadMethod(loadKey, loadLength, loadOffset, 1149456338, false,
                        decodeString(nameCount.toInt(), nameSeed.toInt(), (nameSeed - 1).toByte()),
                        arrayOf<Class<*>>(Integer.TYPE))
                }
                // keyCode is the row width used below: a cell in row r and column c sits at index
                // r * keyCode + c of the table.
                keyCode = ((method as Method).invoke(null, *args) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val pairEnd: Int
            // With an odd length, the last char has no partner, so it is only shifted by offset
            // and the pair loop stops before it. For example, a length of 7 gives pairEnd 6.
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = (chars!![pairEnd].code - offset).toChar()
            } else {
                pairEnd = length
            }
            // Pairs are only processed when there are at least two chars. A length of 1 skips
            // straight to the XOR pass.
            if (pairEnd > 1) {
                counterB = (counterA + 125) % 128
                silhouette.pos = 0
                while (silhouette.pos < pairEnd) {
                    val step = counterB + 5
                    counterA = step % 128
                    // On an odd step, both halves are read from the same position, so they compare
                    // equal and the pair takes the offset-shift branch.
                    if (step % 2 != 0) {
                        silhouette.first = chars!![silhouette.pos]
                        silhouette.second = chars[silhouette.pos]
                    } else {
                        silhouette.first = chars!![silhouette.pos]
                        silhouette.second = chars[silhouette.pos + 1]
                    }
                    if (silhouette.first == silhouette.second) {
                        result[silhouette.pos] = (silhouette.first.code - offset).toChar()
                        result[silhouette.pos + 1] = (silhouette.second.code - offset).toChar()
                    } else {
                        val firstIndex: Int
                        try {
                            // The reflected method takes silhouette and keyCode and returns an
                            // index. It can also fill silhouette's row, cols, start and
                            // startdefault, which the branches below read.
                            val args = arrayOf<Any?>(silhouette, silhouette, keyCode, silhouette, silhouette, keyCode,
                                silhouette, silhouette, keyCode, silhouette, silhouette, keyCode, silhouette)
                            var method = MethodCache.getMethod(917655396)
                            if (method == null) {
                                val loadKey = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val loadLength = 46 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                                val loadOffset = 5126 - Color.blue(0)
                                val nameCount: Byte = 0
                                val nameSeed = (nameCount + 1).toByte()
                                method = MethodCache.loadMethod(loadKey, loadLength, loadOffset, -593909939, false,
                                    decodeString(nameCount.toInt(), nameSeed.toInt(), (-nameSeed).toByte()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java, Integer.TYPE, Any::class.java,
                                        Any::class.java, Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE,
                                        Any::class.java, Any::class.java, Integer.TYPE, Any::class.java))
                            }
                            firstIndex = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When firstIndex equals silhouette.start, the first output char comes
                        // from a second reflected call, and the second one comes from row cols at
                        // column start.
                        if (firstIndex == silhouette.start) {
                            val secondIndex: Int
                            try {
                                val args = arrayOf<Any?>(silhouette, silhouette, keyCode, keyCode, silhouette,
                                    silhouette, keyCode, keyCode, silhouette, keyCode, silhouette)
                                var method = MethodCache.getMethod(-472137171)
                                if (method == null) {
                                    method = MethodCache.loadMethod(View.resolveSize(0, 0).toChar(),
                                        (ViewConfiguration.getScrollBarSize() shr 8) + 60,
                                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1572, 166734340,
                                        false, "",
                                        arrayOf<Class<*>>(Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE,
                                            Any::class.java, Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java,
                                            Integer.TYPE, Any::class.java))
                                }
                                secondIndex = (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // For example, with cols 2, keyCode 5 and start 3, nextIndex is 2 * 5
                            // + 3 = 13.
                            val nextIndex = silhouette.cols * keyCode + silhouette.start
                            result[silhouette.pos] = table!![secondIndex]
                            result[silhouette.pos + 1] = table!![nextIndex]
                        } else if (silhouette.row == silhouette.cols) {
                            counterA = (counterB + 9) % 128
                            // Adding keyCode - 1 modulo keyCode moves one column left and wraps
                            // around. With keyCode 5, column 0 becomes 4 and column 3 becomes 2.
                            silhouette.startdefault = (silhouette.startdefault + keyCode - 1) % keyCode
                            silhouette.start = (silhouette.start + keyCode - 1) % keyCode
                            val rowIndex = silhouette.row * keyCode + silhouette.startdefault
                            val colIndex = silhouette.cols * keyCode + silhouette.start
                            result[silhouette.pos] = table!![rowIndex]
                            result[silhouette.pos + 1] = table!![colIndex]
                        } else {
                            // In the remaining case, the two chars swap columns: the row of the
                            // first char is paired with start, and the row of the second char is
                            // paired with startdefault.
                            val rowIndex = silhouette.row * keyCode + silhouette.start
                            val colIndex = silhouette.cols * keyCode + silhouette.startdefault
                            result[silhouette.pos] = table!![rowIndex]
                            result[silhouette.pos + 1] = table!![colIndex]
                        }
                    }
                    silhouette.pos += 2
                }
            }
            var index = 0
            while (index < length) {
                // This XOR pass covers every position, including the trailing odd char and the
                // offset-shifted pairs.
                result[index] = (result[index].code xor 13722).toChar()
                index++
                counterB = (counterA + 95) % 128
            }
            out[0] = String(result)
        }

        // Decodes a reflected method name from encodedBytes.
        private fun decodeString(count: Int, seed: Int, shift: Byte): String {
            // Builds count * 3 + 1 bytes. The first byte comes from seed, and each later byte is
            // the previous value minus the next byte of encodedBytes, read from index shift + 5
            // onward.
            var index = shift + 4
            val bytes = encodedBytes
            // For example, a count of 2 gives last 6, so seven bytes are produced and encodedBytes
            // indices shift + 5 through shift + 10 are read.
            val last = count * 3
            var value = 122 - seed * 57
            val decoded = ByteArray(last + 1)
            var position = 0
            // When encodedBytes is null, the starting value is recomputed from index. Any step
            // past the first byte then fails at bytes!!.
            if (bytes == null) {
                value = -value + index
            }
            while (true) {
                decoded[position] = value.toByte()
                index++
                val nextPosition = position + 1
                // The check runs after each byte is stored, so a count of 0 returns a one-byte
                // string without reading encodedBytes.
                if (position == last) {
                    return String(decoded, Charsets.ISO_8859_1)
                }
                // Bytes are sign-extended before the subtraction, and only the low 8 bits of value
                // survive the toByte above.
                value = -bytes!![index] + value
                position = nextPosition
            }
        }
    }
}
