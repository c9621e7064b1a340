/*
 * Supplies a LocatedServiceHolder on demand. invoke delegates to createHolder, which decodes a
 * qualifier string, asks ServiceLocator for a LocatedService registered under it, and either wraps
 * the result or throws NotImplementedError with a decoded message. The companion holds shared key
 * data that decodeString and decodeMethodName read, so its init must load keyBytes and keyTable
 * before any decoding runs. decodeString gets its cipher steps as Method objects through
 * MethodLoader, reusing a cached one when present. It then reverses a pair-wise substitution over
 * a character grid laid out in rows of a computed width, and XORs every character.
 */
package io.unico.sdk.capture

import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Zero-argument function object: the arity 0 passed to Lambda matches Function0, and a single
 * shared INSTANCE is created in the companion init.
 */
internal class LocatedServiceHolderLambda : Lambda<LocatedServiceHolder>(0), Function0<LocatedServiceHolder> {

    fun createHolder(): LocatedServiceHolder {
        // decodeString hands back its text through the first slot of this one-element array, not
        // through a return value.
        val qualifierParts = arrayOfNulls<Any>(1)
        decodeString(
            "",
            TextUtils.indexOf("", "", 0) + 10,
            ((Process.myTid() shr 22) + 25).toByte(),
            qualifierParts
        )
        // intern returns the pooled canonical String, so equal qualifiers share one instance.
        val qualifier = (qualifierParts[0] as String).intern()
        val service = ServiceLocator.resolve(LocatedService::class, qualifier)
        // A null result means nothing is registered for this qualifier. Otherwise the cast below
        // requires resolve to have returned a LocatedService.
        if (service != null) {
            return LocatedServiceHolder(service as LocatedService)
        }
        val simpleName = LocatedService::class.simpleName
        val messageParts = arrayOfNulls<Any>(1)
        decodeString(
            "",
            28 - TextUtils.getTrimmedLength(""),
            (TextUtils.getOffsetAfter("", 0) + 95).toByte(),
            messageParts
        )
        // The message is the class simple name followed by a second decoded string. simpleName is
        // nullable, and Kotlin's String?.plus writes the text null in that case.
        throw NotImplementedError(simpleName + (messageParts[0] as String).intern())
    }

    override fun invoke(): LocatedServiceHolder {
        // invokeCounter and invokeMirror change modulo 128 around the call, and neither one
        // affects the holder that is returned.
        val next = invokeCounter + 93
        invokeMirror = next % 128
        val holder = createHolder()
        val after = invokeMirror + 7
        invokeCounter = after % 128
        return holder
    }

    companion object {
        /**
         * decodeMethodName adds these bytes to its running value to form each name character after
         * the first.
         */
        private var keyBytes: ByteArray? = null
        private var keyShift: Int = 0
        /**
         * Encoded character grid. decodeString decodes a local copy of it before any pair lookup.
         */
        private var keyTable: CharArray? = null
        /**
         * Encoded row width of the grid, decoded again on every decodeString call.
         */
        private var keyChar: Char = '\u0000'
        private var decodeCounter: Int = 0
        private var decodeMirror: Int = 0
        private var initCounter: Int = 0
        private var initMirror: Int = 0
        private var invokeMirror: Int = 0
        private var invokeCounter: Int = 0

        @JvmField
        val INSTANCE: LocatedServiceHolderLambda

        init {
            // keyBytes and keyTable are set before INSTANCE exists, so any decoding triggered
            // through the instance finds them loaded.
            initKeyBytes()
            decodeCounter = 0
            decodeMirror = 1
            initCounter = 0
            initMirror = 1
            invokeMirror = 0
            invokeCounter = 1
            initKeyTable()
            INSTANCE = LocatedServiceHolderLambda()
            // initCounter was just set to 0, so next is 53, which is odd, and the throw below is
            // skipped. Changing these constants could make class initialization fail.
            val next = initCounter + 53
            initMirror = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }

        internal fun initKeyTable() {
            keyTable = charArrayOf()
            keyChar = '\u107d'
        }

        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyShift = 75
        }

        /**
         * Decodes a pair-wise enciphered string of the given length into out[0], using the
         * key table and the cipher steps that are loaded by reflection.
         */
        private fun decodeString(encoded: String, length: Int, shift: Byte, out: Array<Any?>) {
            // These counter updates feed nothing that the decoded string depends on.
            var counter = decodeCounter + 15
            decodeMirror = counter % 128
            val source = encoded.toCharArray()
            val state = BioMaskSilhouette()
            var table = keyTable
            // If keyTable were null, the table would stay null and the first table lookup would
            // fail on its non-null assertion.
            if (table != null) {
                counter = decodeMirror + 55
                decodeCounter = counter % 128
                val size = table.size
                val decodedTable = CharArray(size)
                for (i in 0 until size) {
                    val encodedChar = table[i]
                    val decodedChar = try {
                        val args = arrayOf<Any?>(encodedChar.code)
                        // The cache is checked by id first, so MethodLoader.load runs only while
                        // no Method is cached under that id.
                        var method = MethodLoader.cached(-1364678661)
                        if (method == null) {
                            method = MethodLoader.load(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                                TextUtils.getCapsMode("", 0, 0) + 4965,
                                1149456338, false, decodeMethodName(0, 0, 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by its target in
                        // InvocationTargetException. Rethrowing the cause passes the original
                        // exception to the caller.
                        throw e.cause ?: e
                    }
                    decodedTable[i] = decodedChar
                }
                // Only this local copy is decoded. keyTable keeps its encoded form, so every call
                // repeats this work.
                table = decodedTable
            }
            // The same single-character step as the table loop decodes keyChar. Its code becomes
            // the grid width used for all index arithmetic below.
            val keyCharValue = try {
                val args = arrayOf<Any?>(keyChar.code)
                var method = MethodLoader.cached(-1364678661)
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val loadChar = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar()
                    val loadOffset = View.MeasureSpec.getMode(0) + 35
                    val complexValue = TypedValue.complexToFloat(0)
                    val loadLength = 4965 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)
                    method = MethodLoader.load(
                        loadChar, loadOffset, loadLength,
                        1149456338, false, decodeMethodName(0, 0, 0),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val width = keyCharValue.code
            val result = CharArray(length)
            val pairLimit: Int
            // An odd trailing character is only shifted back
            if (length % 2 != 0) {
                pairLimit = length - 1
                result[pairLimit] = (source[pairLimit].code - shift).toChar()
            } else {
                pairLimit = length
            }
            if (pairLimit > 1) {
                state.index = 0
                while (state.index < pairLimit) {
                    state.first = source[state.index]
                    state.second = source[state.index + 1]
                    // A pair of identical characters bypasses the grid, and each of its two
                    // characters is just shifted back.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - shift).toChar()
                        result[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // The state object is passed in nine argument slots and the width in four.
                        // The returned int is compared against state.start to choose the branch.
                        val position = try {
                            val args = arrayOf<Any?>(
                                state, state, width, state, state, width, state,
                                state, width, state, state, width, state
                            )
                            var method = MethodLoader.cached(917655396)
                            if (method == null) {
                                method = MethodLoader.load(
                                    Drawable.resolveOpacity(0, 0).toChar(),
                                    View.MeasureSpec.getSize(0) + 45,
                                    ImageFormat.getBitsPerPixel(0) + 5127,
                                    -593909939, false, decodeMethodName(0, 1, 0),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // In this branch the first output index comes from a second reflective
                        // step, and the second is computed from state fields.
                        if (position == state.start) {
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, width, width, state, state,
                                    width, width, state, width, state
                                )
                                var method = MethodLoader.cached(-472137171)
                                if (method == null) {
                                    method = MethodLoader.load(
                                        TextUtils.indexOf("", "").toChar(),
                                        (KeyEvent.getMaxKeyCode() shr 16) + 60,
                                        ((Process.getThreadPriority(0) + 20) shr 6) + 1572,
                                        166734340, false, "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Int::class.java, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Index is row times width plus column. With width 5, row 2 and column
                            // 4, this gives 14.
                            val secondIndex = state.secondRow * width + state.start
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same-row pairs move each column one place left with wraparound.
                            counter = decodeCounter + 103
                            decodeMirror = counter % 128
                            // Adding width - 1 before the modulo avoids a negative column. With
                            // width 5, column 0 becomes (0 + 4) % 5 = 4.
                            state.startdefault = (state.startdefault + width - 1) % width
                            state.start = (state.start + width - 1) % width
                            val firstIndex = state.firstRow * width + state.startdefault
                            val secondIndex = state.secondRow * width + state.start
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            // Pairs in different rows keep their rows and swap columns: the first
                            // takes the second's column and the second takes the first's.
                            val firstIndex = state.firstRow * width + state.start
                            val secondIndex = state.secondRow * width + state.startdefault
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                }
            }
            for (i in 0 until length) {
                // Each character is XORed with the same constant. XOR is its own inverse, so
                // applying it twice restores the input.
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        /** Builds the name of a reflectively loaded cipher step from the key bytes. */
        private fun decodeMethodName(countSeed: Byte, valueSeed: Short, offsetSeed: Byte): String {
            // With countSeed 0 the length is 1, so the loop below writes one byte and returns
            // before any keyBytes entry is read.
            val length = 1 - countSeed * 4
            val bytes = keyBytes
            var offset = 3 - offsetSeed * 3
            var value = 122 - valueSeed * 57
            val result = ByteArray(length)
            var index: Int
            // When keyBytes is null, offset is folded into the starting value. A name longer than
            // one byte would then fail at the non-null assertion in the loop.
            if (bytes == null) {
                value += offset
                index = 0
            } else {
                index = 0
            }
            while (true) {
                // offset is incremented before each read, so the first byte added from keyBytes is
                // at offset plus one.
                val next = index + 1
                result[index] = value.toByte()
                offset++
                if (next == length) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has as many
                    // characters as length.
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each later character is the previous value plus the next key byte. The Int is
                // truncated to a byte when it is stored.
                value += bytes!![offset]
                index = next
            }
        }
    }
}
