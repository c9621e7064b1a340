/*
 * Supplies a zero-argument function that builds the document camera opener. invoke calls
 * createLoader, which pulls four dependencies from ServiceLocator, wraps them in a DocumentOpener,
 * pairs that with a new UnicoCheckCameraViewModel and returns the result inside a
 * DocumentCameraOpenerInjection. When a dependency is missing, decryptString produces the error
 * text at run time from charTable. It uses helper methods looked up through MethodResolver and
 * short name strings that decodeString builds from keyBytes. The companion's init fills keyBytes
 * and charTable before instance is created, because both decoders read them.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

/**
 * Extends Lambda with arity 0 and implements Function0, so the single instance can be passed
 * wherever a no-argument function returning Any is expected; each invoke builds a new opener.
 */
internal class UnicoCheckCameraOpenerDocumentFunction : Lambda<Any>(0), Function0<Any> {
    companion object {
        /**
         * Read by decodeString, whose loop adds each byte to the running value; when this is null,
         * decodeString chooses a different starting value.
         */
        private var keyBytes: ByteArray? = null
        private var seedValue: Int = 0
        /**
         * Source characters for decryptString; offset plus length at every call must stay inside
         * this array, or the charTable read throws.
         */
        private lateinit var charTable: CharArray
        /**
         * Passed unchanged as the third argument to the second per-character method in
         * decryptString.
         */
        private var longSeed: Long = 0L
        /**
         * counterA and counterB set each other modulo 128 inside decryptString's loops, so both
         * stay in 0..127; their values never reach the decoded text.
         */
        private var counterA: Int = 0
        private var counterB: Int = 0
        /**
         * flagA feeds the parity check in init, whose result goes to counterD; flagB feeds the one
         * in invoke, whose result goes to flagC.
         */
        private var flagA: Int = 0
        private var counterD: Int = 0
        private var flagB: Int = 0
        private var flagC: Int = 0

        @JvmField
        val instance: UnicoCheckCameraOpenerDocumentFunction

        /**
         * Runs once when the companion loads: keys and the character table are filled first, then
         * the counters are reset and the singleton is built. With flagA at 0, next is 107,
         * counterD becomes 107, and the odd value skips the throw.
         */
        init {
            initKeys()
            counterA = 0
            counterB = 1
            flagA = 0
            counterD = 1
            flagB = 0
            flagC = 1
            initCharTable()
            instance = UnicoCheckCameraOpenerDocumentFunction()
            val next = flagA + 107
            counterD = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }

        private fun initCharTable() {
            charTable = CharArray(0)
            longSeed = -1950141569108806450L
        }

        private fun initKeys() {
            keyBytes = ByteArray(0)
            seedValue = 29
        }

        // Decodes `length` characters of charTable starting at `offset` into out[0].
        private fun decryptString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            // decoded is the shared cursor; only the method invoked with it as both arguments
            // moves its index, so each loop ends only if that call advances index.
            val decoded = DecodeCursor()
            val decodedChars = LongArray(length)
            decoded.index = 0
            while (decoded.index < length) {
                val step = counterA + 43
                counterB = step % 128
                val index = decoded.index
                val encoded = charTable[offset + index]
                // Each character passes through two reflected static methods: the first turns its
                // code into a Long, the second combines that Long with the position, longSeed and
                // key.
                val mixed = try {
                    // The Method is first fetched by id, and resolve runs only when getCached
                    // returns null; its arguments come from platform calls, and for the later
                    // lookups also from short names built by decodeString.
                    var method = MethodResolver.getCached(-1810219144)
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = MethodResolver.resolve(
                            TextUtils.indexOf("", "", 0).toChar(),
                            50 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            6171 - Color.argb(0, 0, 0, 0),
                            2117195601, false, "", arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps the target's exception in InvocationTargetException, so
                    // rethrowing the cause surfaces the original failure; throwables without a
                    // cause are rethrown unchanged.
                    throw e.cause ?: e
                }
                val value = try {
                    var method = MethodResolver.getCached(-695301508)
                    if (method == null) {
                        method = MethodResolver.resolve(
                            (12150 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                            57 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            KeyEvent.getModifierMetaStateMask().toByte() + 4192,
                            1017471573, false, decodeString(0, 0, 0),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, mixed, index.toLong(), longSeed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Results stay as Long until every position is filled, then the second pass
                // narrows them.
                decodedChars[index] = value
                // Advances the cursor to the next character.
                try {
                    var method = MethodResolver.getCached(-1205485504)
                    if (method == null) {
                        method = MethodResolver.resolve(
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            TextUtils.indexOf("", '0') + 43,
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 5042,
                            1376659561, false, decodeString(0, 1, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, decoded, decoded)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass resets the cursor and calls the same advancing method again,
            // converting each Long through Int to Char, which keeps only the low 16 bits.
            val chars = CharArray(length)
            decoded.index = 0
            while (decoded.index < length) {
                chars[decoded.index] = decodedChars[decoded.index].toInt().toChar()
                try {
                    var method = MethodResolver.getCached(-1205485504)
                    if (method == null) {
                        val cpuTime = Process.getElapsedCpuTime()
                        val floatValue = TypedValue.complexToFloat(0)
                        method = MethodResolver.resolve(
                            ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) - 1).toChar(),
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 42,
                            5042 - (if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1),
                            1376659561, false, decodeString(0, 1, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, decoded, decoded)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val step = counterB + 39
                counterA = step % 128
            }
            // The method returns nothing, so callers read the text from out[0].
            out[0] = String(chars)
        }

        // Builds a short string from keyBytes.
        private fun decodeString(offset: Int, seed: Byte, count: Short): String {
            // position starts at 4 minus three times offset and value at seed plus 115; the output
            // holds 1 minus twice count bytes and ends at index last.
            var position = 4 - offset * 3
            var value = seed + 115
            val doubled = count * 2
            val source = keyBytes
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            // When keyBytes is null, value is replaced by position plus last, and position moves
            // forward by one before the loop.
            if (source == null) {
                var next = position
                next++
                value = position + last
                position = next
                index = 0
            } else {
                index = 0
            }
            // Each pass writes value, returns once index reaches last, and otherwise adds the next
            // source byte to value. With count 0, as in every call here, result has one byte and
            // the first pass returns before source is read.
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned value.
                    return String(result, Charsets.ISO_8859_1)
                }
                index++
                val b = source!![position]
                position++
                value = b + value
            }
        }
    }

    override fun invoke(): Any {
        // flagB is assigned only 0 in this class, so next is 81, which is odd, and the call takes
        // the normal path that returns createLoader's result; flagC gets 81.
        val next = flagB + 81
        flagC = next % 128
        if (next % 2 == 0) {
            createLoader()
            throw NullPointerException()
        }
        return createLoader()
    }

    fun createLoader(): DocumentCameraOpenerInjection {
        // Dependencies are fetched in a fixed order, and the first null stops the build, so only
        // the first missing one is reported.
        val validateDocumentInstance = ServiceLocator.get(DocumentValidator::class)
        if (validateDocumentInstance == null) {
            val simpleName = DocumentValidator::class.simpleName
            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
            val message = arrayOfNulls<Any>(1)
            decryptString(
                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 77,
                (25537 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 28,
                message
            )
            // The error text is the dependency's simple name followed by the decoded message,
            // interned; each of the four calls computes its offset, key and length from platform
            // calls.
            throw NotImplementedError(simpleName + (message[0] as String).intern())
        }
        // The cast follows the null check; an object of another type registered under this key
        // would throw ClassCastException here.
        val validateDocument = validateDocumentInstance as DocumentValidator

        val validateDocumentStrategyInstance = ServiceLocator.get(DocumentValidationStrategy::class)
        if (validateDocumentStrategyInstance == null) {
            val simpleName = DocumentValidationStrategy::class.simpleName
            val message = arrayOfNulls<Any>(1)
            decryptString(
                77 - TextUtils.indexOf("", ""),
                (25537 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                28 - View.MeasureSpec.makeMeasureSpec(0, 0),
                message
            )
            throw NotImplementedError(simpleName + (message[0] as String).intern())
        }
        val validateDocumentStrategy = validateDocumentStrategyInstance as DocumentValidationStrategy

        val stateValidatorInstance = ServiceLocator.get(StateValidator::class)
        if (stateValidatorInstance == null) {
            val simpleName = StateValidator::class.simpleName
            val cpuTime = Process.getElapsedCpuTime()
            val message = arrayOfNulls<Any>(1)
            decryptString(
                77 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 25536).toChar(),
                27 - TextUtils.lastIndexOf("", '0', 0),
                message
            )
            throw NotImplementedError(simpleName + (message[0] as String).intern())
        }
        val stateValidator = stateValidatorInstance as StateValidator

        val documentsNetworkRepositoryInstance = ServiceLocator.get(DocumentsNetworkRepository::class)
        if (documentsNetworkRepositoryInstance == null) {
            val simpleName = DocumentsNetworkRepository::class.simpleName
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val message = arrayOfNulls<Any>(1)
            decryptString(
                ImageFormat.getBitsPerPixel(0) + 78,
                (25538 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                28 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                message
            )
            throw NotImplementedError(simpleName + (message[0] as String).intern())
        }
        val documentsNetworkRepository = documentsNetworkRepositoryInstance as DocumentsNetworkRepository

        // Wires the four dependencies into a DocumentOpener, pairs it with a view model created on
        // each call, and wraps the record in the injection type that inject registers this
        // function under.
        val documentOpener = DocumentOpener(validateDocument, validateDocumentStrategy, stateValidator, documentsNetworkRepository)
        val acessoUnicoCheckCameraViewModel = UnicoCheckCameraViewModel()
        val cameraOpener = DocumentCameraOpenerRecord(documentOpener, acessoUnicoCheckCameraViewModel)
        return DocumentCameraOpenerInjection(cameraOpener)
    }
}
