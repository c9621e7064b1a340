/*
 * Builds a request payload whose fields carry Gson @SerializedName keys: an API key, package name,
 * language, feature list, fingerprints, optional RaspV2 and Session objects, and a mobile-tech
 * string. SdkRequest, RaspV2 and Session each override equals, hashCode and toString: fields are
 * compared and hashed in declaration order, and text is formed by joining a label before each
 * field value. Labels and the default mobile-tech text are built at run time by private decoder
 * routines in each companion object. These routines read tables and keys that the companion init
 * blocks assign, and they call helper Methods obtained from ReflectedMethods, so each companion's
 * setters must run before its decoders. Every class also keeps static counters, stored modulo 128
 * and shared by all its instances, that its methods update as they run.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

// -1, 0 or 1 depending on how value compares with pivot.
private fun compareSign(value: Long, pivot: Long): Int = if (value < pivot) -1 else if (value == pivot) 0 else 1

// 1, 0 or -1 depending on the sign of value; NaN gives -1.
private fun compareSign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

/**
 * Only code inside this class can call the private constructor. When mobileTech is omitted, its
 * default is rebuilt by decodeShifted on every construction rather than copied from
 * defaultMobileTech, and the two use different argument expressions. RaspV2 and Session default to
 * null, and the other nullable fields must be passed explicitly.
 */
class SdkRequest private constructor(
    @SerializedName("apiKey") @JvmField var apiKey: String,
    @SerializedName("packgeName") @JvmField var packageName: String,
    @SerializedName("language") @JvmField var language: String,
    @SerializedName("features") @JvmField var features: List<String>,
    @SerializedName("fingerprint") @JvmField var fingerprint: String?,
    @SerializedName("detailedFingerprint") @JvmField var detailedFingerprint: DetailedFingerprint?,
    @SerializedName("detailedDiscoveryFingerprint") @JvmField var detailedDiscoveryFingerprint: DetailedDiscoveryFingerprint?,
    @SerializedName("raspV2") @JvmField var raspV2: RaspV2? = null,
    @SerializedName("session") @JvmField var session: Session? = null,
    @SerializedName("mobileTech") @JvmField var mobileTech: String = decodeShifted(
        6 - TextUtils.getTrimmedLength(""),
        "",
        (ViewConfiguration.getFadingEdgeLength() shr 16) + 7,
        false,
        162 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
    ).intern()
) : RequestPayload {

    /**
     * Fields are compared with Kotlin ==, which is null-safe and calls the nested classes' own
     * equals, in this order: apiKey, packageName, language, features, fingerprint,
     * detailedFingerprint, detailedDiscoveryFingerprint, raspV2, session, mobileTech. The first
     * field that differs ends the check with false, and true is returned only after all ten match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val counter = objectCounter + 109
            objectToggle = counter % 128
            return true
        }
        if (other !is SdkRequest) {
            return false
        }
        // Assigned only on the mismatch branches that fall through to the shared exit at the end.
        // The other mismatches return directly without touching the counters.
        val counter: Int
        if (apiKey != other.apiKey) {
            counter = objectToggle + 39
        } else if (packageName != other.packageName) {
            counter = objectToggle + 41
        } else {
            if (language != other.language) {
                return false
            }
            if (features != other.features) {
                counter = objectToggle + 49
            } else {
                if (fingerprint != other.fingerprint) {
                    return false
                }
                if (detailedFingerprint != other.detailedFingerprint) {
                    return false
                }
                // Unlike the checks before it, this one tests for equality, so the remaining three
                // comparisons are nested inside it. A mismatch here skips them and reaches the
                // shared false exit.
                if (detailedDiscoveryFingerprint == other.detailedDiscoveryFingerprint) {
                    if (raspV2 != other.raspV2) {
                        return false
                    }
                    if (session != other.session) {
                        return false
                    }
                    if (mobileTech != other.mobileTech) {
                        return false
                    }
                    return true
                }
                counter = objectToggle + 7
            }
        }
        objectCounter = counter % 128
        return false
    }

    /**
     * Folds field hashes as h = h * 31 + next in equals' order, and a null field contributes 0.
     * Tracing the multiplications, apiKey ends up weighted by 31^9 and mobileTech by 1. For
     * example, with apiKey hashing to 1 and every other field to 0, the result is 31^9, which
     * wraps silently in Int arithmetic. Objects that equals treats as equal get the same hash,
     * provided the nested hashCodes agree with their equals.
     */
    override fun hashCode(): Int {
        val counter = objectCounter + 71
        objectToggle = counter % 128
        val base = (((apiKey.hashCode() * 31 + packageName.hashCode()) * 31
                + language.hashCode()) * 31 + features.hashCode()) * 31
        val fingerprint = this.fingerprint
        // Starts at 0 so that a null session adds nothing. Only a non-null session overwrites it.
        var sessionHash = 0
        val withFingerprint = (base + (fingerprint?.hashCode() ?: 0)) * 31
        val detailedFingerprint = this.detailedFingerprint
        val detailedHash: Int
        if (detailedFingerprint == null) {
            val next = objectToggle + 63
            objectCounter = next % 128
            detailedHash = 0
        } else {
            detailedHash = detailedFingerprint.hashCode()
            val next = objectCounter + 55
            objectToggle = next % 128
        }
        // Here and in the next few steps, the running sum is multiplied by 31 only after the
        // current field has been added. This is why each later field carries one power of 31 less.
        val withDetailed = (withFingerprint + detailedHash) * 31
        val discovery = detailedDiscoveryFingerprint
        val withDiscovery = (withDetailed + (discovery?.hashCode() ?: 0)) * 31
        val raspV2 = this.raspV2
        val withRasp = (withDiscovery + (raspV2?.hashCode() ?: 0)) * 31
        val session = this.session
        if (session == null) {
            val next = objectCounter + 101
            objectToggle = next % 128
        } else {
            sessionHash = session.hashCode()
        }
        // mobileTech is non-null, so its hash is added unconditionally as the final term with no
        // further multiplication.
        return (withRasp + sessionHash) * 31 + mobileTech.hashCode()
    }

    /**
     * Each field value is preceded by a label built fresh on every call and interned, so repeated
     * calls share one String instance per distinct label. Nullable values render as the text
     * "null": String + null and Any?.toString() both give "null".
     */
    override fun toString(): String {
        val prefix = decodeShifted(
            View.combineMeasuredStates(0, 0) + 3, "", Color.green(0) + 44, true,
            Process.getGidForName("") + 190
        ).intern()
        val apiKeyText = apiKey
        val packageNameLabel = decodeShifted(
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 5, "",
            compareSign(Process.getElapsedCpuTime(), 0L) + 13, true,
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 177
        ).intern()
        val packageNameText = packageName
        val languageLabel = decodeShifted(
            57 - AndroidCharacter.getMirror('0').code, "", Color.alpha(0) + 11, true,
            TextUtils.indexOf("", "") + 177
        ).intern()
        val languageText = language
        // decodeIndexed takes its characters from charTable, starting at the index given as the
        // last argument. The first argument is the label length, and the middle argument is a char
        // key passed to the mixing helper.
        val featuresLabel = decodeIndexed(
            (Process.myTid() shr 22) + 11,
            (27160 - compareSign(TypedValue.complexToFraction(0, 0.0f, 0.0f))).toChar(),
            Color.red(0)
        ).intern()
        // List.toString renders the elements in brackets separated by commas, so the order of
        // features shows up directly in the output.
        val featuresText = features.toString()
        val fingerprintLabel = decodeIndexed(
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 14,
            (36937 - TextUtils.getTrimmedLength("")).toChar(),
            12 - compareSign(SystemClock.currentThreadTimeMillis(), -1L)
        ).intern()
        val fingerprintText = fingerprint
        val detailedLabel = decodeIndexed(
            (ViewConfiguration.getPressedStateDuration() shr 16) + 22,
            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
            compareSign(ExpandableListView.getPackedPositionForChild(0, 0), 0L) + 26
        ).intern()
        // detailedFingerprint is nullable. This call uses Kotlin's Any?.toString, so a null value
        // becomes "null" instead of throwing.
        val detailedText = detailedFingerprint.toString()
        val discoveryLabel = decodeShifted(
            18 - KeyEvent.getModifierMetaStateMask().toByte(), "",
            (ViewConfiguration.getJumpTapTimeout() shr 16) + 31, false,
            compareSign(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 188
        ).intern()
        val discoveryText = detailedDiscoveryFingerprint.toString()
        val raspLabel = decodeIndexed(
            7 - (ViewConfiguration.getTapTimeout() shr 16),
            (48 - AndroidCharacter.getMirror('0').code).toChar(),
            47 - compareSign(TypedValue.complexToFloat(0))
        ).intern()
        val raspText = raspV2.toString()
        val sessionLabel = decodeIndexed(
            10 - KeyEvent.normalizeMetaState(0),
            (38480 - View.MeasureSpec.getSize(0)).toChar(),
            TextUtils.getCapsMode("", 0, 0) + 54
        ).intern()
        val sessionText = session.toString()
        val mobileTechLabel = decodeIndexed(
            ((Process.getThreadPriority(0) + 20) shr 6) + 13,
            (compareSign(TypedValue.complexToFloat(0)) + 985).toChar(),
            (ViewConfiguration.getPressedStateDuration() shr 16) + 64
        ).intern()
        // The text is joined in declaration order, with every label immediately before its value.
        // The trailing empty string does not change the result.
        val text = prefix + apiKeyText + packageNameLabel + packageNameText + languageLabel + languageText +
                featuresLabel + featuresText + fingerprintLabel + fingerprintText + detailedLabel + detailedText +
                discoveryLabel + discoveryText + raspLabel + raspText + sessionLabel + sessionText +
                mobileTechLabel + mobileTech + ""
        val counter = objectCounter + 103
        objectToggle = counter % 128
        return text
    }

    /**
     * Shared decoder state for SdkRequest: nameTable feeds methodName, charTable and longKey feed
     * decodeIndexed, and charKey feeds decodeShifted. The decode, init and object counter pairs
     * are reset in init and then updated modulo 128 by the methods that use them.
     */
    companion object {
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        private var charTable: CharArray? = null
        private var charKey = 0
        private var longKey = 0L
        private var decodeCounter = 0
        private var decodeToggle = 0
        private var initCounter = 0
        private var initToggle = 0
        private var objectCounter = 0
        private var objectToggle = 0

        @Deprecated("")
        @JvmField
        var defaultMobileTech: String

        /**
         * The order matters. decodeShifted calls methodName, which reads nameTable, and it reads
         * charKey, which initDecoderKeys sets. Both setters must therefore run before
         * defaultMobileTech is computed at the end of this block.
         */
        init {
            initNameTable()
            decodeCounter = 0
            decodeToggle = 1
            initCounter = 0
            initToggle = 1
            objectCounter = 0
            objectToggle = 1
            initDecoderKeys()
            val rotation = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 6
            val length = (ViewConfiguration.getTapTimeout() shr 16) + 7
            val offset = 163 - compareSign(SystemClock.uptimeMillis(), 0L)
            defaultMobileTech = decodeShifted(rotation, "", length, false, offset).intern()
            val counter = initCounter + 59
            initToggle = counter % 128
            if (counter % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Setting these again resets all three decoder inputs. Any label built afterwards uses the
         * new values.
         */
        @JvmStatic
        internal fun initDecoderKeys() {
            charKey = 1068980576
            charTable = charArrayOf()
            longKey = 4886073442470438862L
        }

        /**
         * Assigns the table that methodName reads when it builds names longer than one byte.
         */
        @JvmStatic
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableSeed = 173
        }

        // Each character goes through reflectively loaded helpers; the index advances inside the state object.
        private fun decodeIndexed(length: Int, key: Char, start: Int): String {
            // The loop never increments state.index itself. The reflected helper invoked with
            // (state, state) at the end of each pass is what moves it forward, and without that
            // call the loop would not end.
            val state = IndexState()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                // Reads charTable at start + position with !!, so charTable must already be
                // assigned. It must also hold at least start + length entries, otherwise an index
                // exception is thrown.
                val source = charTable!![start + position]
                val mapped = try {
                    // cached returns a previously stored Method or null, and the Elvis operator
                    // calls load only in the null case. The Method is invoked as a static method,
                    // so the first argument to invoke is null.
                    val method = ReflectedMethods.cached(-1810219144) ?: ReflectedMethods.load(
                        compareSign(TypedValue.complexToFraction(0, 0.0f, 0.0f)).toChar(),
                        compareSign(ViewConfiguration.getScrollFriction()) + 48,
                        (ViewConfiguration.getTapTimeout() shr 16) + 6171,
                        2117195601, false, "",
                        arrayOf<Class<*>>(Int::class.java)
                    )
                    (method as Method).invoke(null, source.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps the helper's exceptions in InvocationTargetException.
                    // Rethrowing the cause lets callers see the helper's own exception, and the
                    // original Throwable is rethrown when it has no cause.
                    throw e.cause ?: e
                }
                val offset = position.toLong()
                val currentKey = longKey
                // The mixing helper receives four values: the mapped char value, its position, the
                // current longKey, and the key char code. The same input char can therefore
                // produce different output at different positions.
                val mixed = try {
                    val method = ReflectedMethods.cached(-695301508) ?: ReflectedMethods.load(
                        (-16765066 - Color.rgb(0, 0, 0)).toChar(),
                        compareSign(SystemClock.elapsedRealtime(), 0L) + 56,
                        4191 - compareSign(PointF.length(0.0f, 0.0f)),
                        1017471573, false, methodName(0, 0, 0x2a),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                    )
                    (method as Method).invoke(null, mapped, offset, currentKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The full 64-bit result is kept here and reduced to a char only in the second
                // pass.
                values[position] = mixed
                try {
                    val method = ReflectedMethods.cached(-1205485504) ?: ReflectedMethods.load(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                        View.getDefaultSize(0, 0) + 42,
                        TextUtils.getTrimmedLength("") + 5042,
                        1376659561, false, methodName(0, 0, 0x2b),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass keeps the low 16 bits of each stored Long. For example, 0x10041
            // becomes 65601 as an Int and then the char 0x41. Here too, the reflected helper
            // advances the index.
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                chars[state.index] = values[state.index].toInt().toChar()
                try {
                    val method = ReflectedMethods.cached(-1205485504) ?: ReflectedMethods.load(
                        (-1 - MotionEvent.axisFromString("")).toChar(),
                        -16777174 - Color.rgb(0, 0, 0),
                        5042 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        1376659561, false, methodName(0, 0, 0x2b),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val counter = decodeToggle + 43
                decodeCounter = counter % 128
            }
            val result = String(chars)
            val counter = decodeCounter + 97
            decodeToggle = counter % 128
            return result
        }

        // Shifts and key-maps each character, then optionally rotates and reverses the result.
        private fun decodeShifted(rotation: Int, source: String?, length: Int, reverse: Boolean, offset: Int): String {
            // A null source becomes a null array, which fails at the !! on the first pass whenever
            // length is positive. With length 0 the loop body never runs.
            val sourceChars = source?.toCharArray()
            val state = ShiftDecodeState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // source must hold at least length characters, otherwise an index exception is
                // thrown.
                state.current = sourceChars!![state.index]
                // Adds offset to the source char code and truncates the sum to 16 bits. For
                // example, offset 3 turns 'A' (65) into 'D' (68), and the reflected helper then
                // maps that shifted char together with charKey.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val shifted = result[position]
                val key = charKey
                val decoded = try {
                    val method = ReflectedMethods.cached(-800889433) ?: ReflectedMethods.load(
                        (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                        60 - ExpandableListView.getPackedPositionChild(0L),
                        (Process.myTid() shr 22) + 1450,
                        979930510, false, "",
                        arrayOf<Class<*>>(Int::class.java, Int::class.java)
                    )
                    (method as Method).invoke(null, shifted.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = decoded
                // This helper advances state.index. The same cached Method is used again in the
                // reverse loop below.
                try {
                    val method = ReflectedMethods.cached(470427367) ?: ReflectedMethods.load(
                        (compareSign(SystemClock.currentThreadTimeMillis(), -1L) - 1).toChar(),
                        57 - compareSign(TypedValue.complexToFloat(0)),
                        3572 - compareSign(PointF.length(0.0f, 0.0f)),
                        -165556530, false, methodName(0, 0, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation places. For "abcde" with rotation 2, the copy's first two
            // chars "ab" go to the end and "cde" moves to the front, giving "cdeab". rotation must
            // not exceed length, or the negative copy length makes System.arraycopy throw.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal happens after the rotation, so with both enabled "abcde" and rotation 2
            // yields "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        val method = ReflectedMethods.cached(470427367) ?: ReflectedMethods.load(
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                            57 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            3572 - Drawable.resolveOpacity(0, 0),
                            -165556530, false, methodName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val counter = decodeCounter + 65
                    decodeToggle = counter % 128
                }
                val counter = decodeToggle + 33
                decodeCounter = counter % 128
                result = reversed
            }
            return String(result)
        }

        /**
         * Builds count * 4 + 1 bytes. The first byte is seed + 73, and it also gets the start
         * position added when nameTable is null. Each later byte adds nameTable[position] to the
         * previous value, stepping position forward one at a time. With count 0, as every shown
         * call passes, the loop stores one byte and returns before it ever reads the table. The
         * bytes are truncated with toByte and read as ISO-8859-1, one char per byte.
         */
        private fun methodName(count: Short, start: Byte, seed: Byte): String {
            val table = nameTable
            // The table position starts at 4 - start * 3, so start 0 begins reading at index 4.
            var position = 4 - start * 3
            var value = seed + 73
            val last = count * 4
            val out = ByteArray(last + 1)
            val index: Int
            if (table == null) {
                val next = position + 1
                value = position + value
                position = next
                index = 0
            } else {
                index = 0
            }
            var cursor = index
            while (true) {
                out[cursor] = value.toByte()
                if (cursor == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                cursor++
                val step = table!![position]
                position++
                value = step + value
            }
        }
    }

    /**
     * Holds four nullable strings that Gson serializes under the keys shown. The fields are
     * private vals, so outside code reaches them only through serialization, equals, hashCode and
     * toString.
     */
    class RaspV2(
        @SerializedName("emulatorDetector") private val emulatorDetector: String?,
        @SerializedName("virtualEnvironment") private val virtualEnvironment: String?,
        @SerializedName("isDebuggable") private val isDebuggable: String?,
        @SerializedName("rootDetector") private val rootDetector: String?
    ) {

        /**
         * Compares emulatorDetector, virtualEnvironment, isDebuggable and rootDetector in that
         * order with null-safe ==. An identical reference returns true before any field is
         * checked.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is RaspV2) {
                val counter = objectCounter + 31
                objectToggle = counter % 128
                if (counter % 2 == 0) {
                    throw NullPointerException()
                }
                return false
            }
            if (emulatorDetector != other.emulatorDetector) {
                val counter = objectToggle + 95
                objectCounter = counter % 128
            } else {
                if (virtualEnvironment != other.virtualEnvironment) {
                    val counter = objectCounter + 87
                    objectToggle = counter % 128
                    return counter % 2 == 0
                }
                if (isDebuggable != other.isDebuggable) {
                    return false
                }
                if (rootDetector == other.rootDetector) {
                    val counter = objectCounter + 123
                    objectToggle = counter % 128
                    if (counter % 2 == 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    return true
                }
                val counter = objectCounter + 17
                objectToggle = counter % 128
            }
            return false
        }

        /**
         * Combines the four field hashes with factor 31, treating null as 0. emulatorDetector is
         * weighted by 31^3 and rootDetector by 1. For example, if only rootDetector is non-null,
         * the result equals rootDetector.hashCode().
         */
        override fun hashCode(): Int {
            val emulatorDetector = this.emulatorDetector
            // Stays 0 when rootDetector is null, so a null contributes nothing to the sum.
            var rootHash = 0
            val emulatorHash: Int
            if (emulatorDetector == null) {
                val counter = objectCounter + 97
                objectToggle = counter % 128
                emulatorHash = 0
            } else {
                emulatorHash = emulatorDetector.hashCode()
            }
            val withEmulator = emulatorHash * 31
            val virtualEnvironment = this.virtualEnvironment
            val withVirtual = (withEmulator + (virtualEnvironment?.hashCode() ?: 0)) * 31
            val isDebuggable = this.isDebuggable
            val withDebuggable = (withVirtual + (isDebuggable?.hashCode() ?: 0)) * 31
            val rootDetector = this.rootDetector
            if (rootDetector == null) {
                val counter = objectCounter + 105
                objectToggle = counter % 128
            } else {
                rootHash = rootDetector.hashCode()
            }
            return withDebuggable + rootHash
        }

        /**
         * Each label comes from decodeKeyed and is interned. Null fields appear as "null" in the
         * joined text.
         */
        override fun toString(): String {
            val prefix = decodeKeyed(
                ImageFormat.getBitsPerPixel(0) + 1, "", TextUtils.indexOf("", "", 0, 0).toChar(),
                "\u0000\u0000\u0000\u0000", ""
            ).intern()
            val emulatorText = emulatorDetector
            val virtualLabel = decodeKeyed(
                -2002925991 - compareSign(TypedValue.complexToFloat(0)), "",
                View.combineMeasuredStates(0, 0).toChar(), "\u0000\u0000\u0000\u0000", ""
            ).intern()
            val virtualText = virtualEnvironment
            val debuggableLabel = decodeKeyed(
                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 143954968, "",
                (38230 - Color.red(0)).toChar(), "\u0000\u0000\u0000\u0000", ""
            ).intern()
            val debuggableText = isDebuggable
            val rootLabel = decodeKeyed(
                View.getDefaultSize(0, 0) - 1086334356, "",
                (54713 - Gravity.getAbsoluteGravity(0, 0)).toChar(), "\u0000\u0000\u0000\u0000", ""
            ).intern()
            val text = prefix + emulatorText + virtualLabel + virtualText + debuggableLabel + debuggableText +
                    rootLabel + rootDetector + ""
            val counter = objectToggle + 33
            objectCounter = counter % 128
            if (counter % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            return text
        }

        companion object {
            private var byteTable: ByteArray? = null
            private var byteTableSeed = 0
            private var nameTable: ByteArray? = null
            private var nameTableSeed = 0
            private var decodeCounter = 0
            private var decodeToggle = 0
            private var objectCounter = 0
            private var objectToggle = 0
            private var longKey = 0L
            private var intKey = 0
            private var charKey = '\u0000'

            /**
             * nameTable is set first because decodeKeyed calls methodName. The byte table and the
             * three keys are then assigned before any toString or invokeWithDecodedString call can
             * use them.
             */
            init {
                initNameTable()
                decodeCounter = 0
                decodeToggle = 1
                initByteTable()
                objectCounter = 0
                objectToggle = 1
                longKey = 4881887607343242513L
                intKey = -585933551
                charKey = '\u3b49'
            }

            // Decodes a string and hands it to a reflectively resolved method of ReflectionTarget's static instance.
            @JvmStatic
            fun invokeWithDecodedString(first: Long, second: Long) {
                // Reads a public static field of ReflectionTarget through reflection. The object
                // it holds becomes the receiver of the method invoked at the end.
                val target = ReflectionTarget::class.java.getField("").get(null)
                val value = decodeKeyed(
                    KeyEvent.normalizeMetaState(0) - 1044743499, "",
                    (49052 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                    "\u0000\u0000\u0000\u0000", ""
                ).intern()
                val counter = objectToggle + 89
                objectCounter = counter % 128
                val next = objectCounter + 69
                objectToggle = next % 128
                try {
                    val arguments = arrayOf<Any?>(value)
                    // The single marker value, one less than byteTable[8], is passed as all three
                    // decodeBytes arguments. The method name therefore depends entirely on
                    // byteTable's contents.
                    val marker = (byteTable!![8] - 1).toByte()
                    val name = decodeBytes(marker.toInt(), marker.toInt(), marker.toShort())
                    // The method is looked up with a single String parameter. isAccessible is set
                    // to true so that invoke also works when the method is not public.
                    val method = ReflectionTarget::class.java.getDeclaredMethod(name, String::class.java)
                    method.isAccessible = true
                    method.invoke(target, *arguments)
                } catch (e: Throwable) {
                    // As elsewhere in this file, the InvocationTargetException wrapper is removed,
                    // so the invoked method's own exception reaches the caller.
                    throw e.cause ?: e
                }
            }

            /**
             * byteTable is read by decodeBytes and by invokeWithDecodedString.
             */
            @JvmStatic
            internal fun initByteTable() {
                byteTable = byteArrayOf()
                byteTableSeed = 25
            }

            /**
             * nameTable is read by methodName whenever it builds a name longer than one byte.
             */
            @JvmStatic
            internal fun initNameTable() {
                nameTable = byteArrayOf()
                nameTableSeed = 23
            }

            // Mixes a four-char state and a key through reflectively loaded helpers, XOR-ing each data char.
            private fun decodeKeyed(keyShift: Int, data: String?, seed: Char, keyText: String?, stateText: String?): String {
                val counter = decodeToggle + 87
                decodeCounter = counter % 128
                // toCharArray returns new arrays. The mixing below works on its own copies made
                // from these, so the keyText and stateText strings are never modified.
                val stateChars = stateText?.toCharArray()
                val keyChars: CharArray?
                if (keyText != null) {
                    val next = decodeToggle + 79
                    decodeCounter = next % 128
                    keyChars = keyText.toCharArray()
                } else {
                    keyChars = null
                }
                val dataChars: CharArray?
                if (data != null) {
                    val next = decodeToggle + 3
                    decodeCounter = next % 128
                    if (next % 2 != 0) {
                        data.toCharArray()
                        throw NullPointerException()
                    }
                    dataChars = data.toCharArray()
                } else {
                    dataChars = null
                }
                val state = MixDecodeState()
                // stateText, keyText and data are all dereferenced with !!. A null in any of them
                // ends the call with a NullPointerException.
                val stateLength = stateChars!!.size
                val mixState = CharArray(stateLength)
                val keyLength = keyChars!!.size
                val mixKey = CharArray(keyLength)
                System.arraycopy(stateChars, 0, mixState, 0, stateLength)
                System.arraycopy(keyChars, 0, mixKey, 0, keyLength)
                // seed is XOR-ed into the first state char, so stateText must hold at least one
                // char.
                mixState[0] = (mixState[0].code xor seed.code).toChar()
                // keyShift is cut to 16 bits before being added to key char 2, so keyText needs at
                // least three chars. For example, keyShift 65537 becomes char 1 and adds 1.
                mixKey[2] = (mixKey[2].code + keyShift.toChar().code).toChar()
                val outLength = dataChars!!.size
                val out = CharArray(outLength)
                state.index = 0
                while (state.index < outLength) {
                    // keyIndex and stateIndex come from helpers that read state. They are then
                    // used to index mixKey and mixState, so the helpers' results must fall inside
                    // those arrays.
                    val keyIndex = try {
                        val method = ReflectedMethods.cached(1593636688) ?: ReflectedMethods.load(
                            (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            compareSign(PointF.length(0.0f, 0.0f)) + 35,
                            4966 - compareSign(ViewConfiguration.getScrollFriction()),
                            -1260970119, false, methodName(0, 0, 9),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                        (method as Method).invoke(null, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val stateIndex = try {
                        val method = ReflectedMethods.cached(-2126867306) ?: ReflectedMethods.load(
                            View.getDefaultSize(0, 0).toChar(),
                            62 - (Process.myPid() shr 22),
                            4746 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            1796308159, false, methodName(0, 0, 8),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                        (method as Method).invoke(null, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The state slot cycles with index % 4 through the first four slots, so
                    // stateText must be longer than the largest index % 4 that the data length
                    // reaches.
                    val product = mixState[state.index % 4].code * 32718
                    val keyChar = mixKey[keyIndex]
                    try {
                        val method = ReflectedMethods.cached(554912296) ?: ReflectedMethods.load(
                            (22347 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            46 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            View.getDefaultSize(0, 0) + 6125,
                            -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                        (method as Method).invoke(null, state, product, keyChar.code)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The char written back to the state comes from state.value, which this method
                    // never assigns. Only the helpers that receive state can change it.
                    val stateProduct = mixState[stateIndex].code * 32718
                    val nextKeyChar = mixKey[keyIndex]
                    val mixedChar = try {
                        val method = ReflectedMethods.cached(881725981) ?: ReflectedMethods.load(
                            (ExpandableListView.getPackedPositionChild(0L) + 53826).toChar(),
                            68 - (ViewConfiguration.getEdgeSlop() shr 16),
                            compareSign(ViewConfiguration.getZoomControlsTimeout(), 0L) + 3858,
                            -559547852, false, methodName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                        (method as Method).invoke(null, stateProduct, nextKeyChar.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mixKey[stateIndex] = mixedChar
                    mixState[stateIndex] = state.value
                    val position = state.index
                    val dataChar = dataChars[state.index]
                    // The three key terms are the same on every pass, so together they form one
                    // fixed value XOR-ed into each result. Each result also XORs the updated state
                    // char with the data char, and only its low 16 bits survive the final toChar.
                    val mixed = (mixState[stateIndex].code xor dataChar.code).toLong() xor
                            (longKey xor 0x43bff2e9dd135d11L) xor
                            (intKey.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor
                            (charKey.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()
                    out[position] = mixed.toInt().toChar()
                    // This loop advances the index itself, unlike decodeIndexed and decodeShifted,
                    // which rely on a reflected helper to do it.
                    state.index++
                    val next = decodeCounter + 19
                    decodeToggle = next % 128
                }
                return String(out)
            }

            /**
             * Builds count * 4 + 1 bytes. The first byte is 121 - seed, minus the size when
             * nameTable is null, and each later byte subtracts the next table entry. With count 0,
             * as every shown call passes, it returns that single byte before reading the table.
             */
            private fun methodName(count: Int, start: Int, seed: Short): String {
                var position = 3 - start * 3
                val size = count * 4 + 1
                var value = 121 - seed
                val table = nameTable
                val out = ByteArray(size)
                var index = 0
                if (table == null) {
                    value += -size
                }
                while (true) {
                    // position is incremented before the table is read, so the first entry used is
                    // at index 4 - start * 3.
                    position++
                    val next = index + 1
                    out[index] = value.toByte()
                    if (next == size) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    value += -table!![position]
                    index = next
                }
            }

            /**
             * Produces 16 - lengthShift * 3 bytes, so lengthShift must keep that size at 1 or
             * more. With a table present, byte 0 is seed * 3 + 111. Each later byte equals the
             * previous byte minus byteTable[p] minus 2, with p starting at start * 2 + 4 and
             * rising by one per byte.
             */
            private fun decodeBytes(start: Int, lengthShift: Int, seed: Short): String {
                var value = start * 2 + 4
                val size = 16 - lengthShift * 3
                val table = byteTable
                var step = seed * 3 + 111
                val out = ByteArray(size)
                var index: Int
                var position: Int
                var finished = false
                if (table == null) {
                    index = 0
                    position = value
                } else {
                    position = value
                    value = step
                    index = 0
                    out[index] = value.toByte()
                    if (++index == size) {
                        finished = true
                    } else {
                        step = table[position].toInt()
                    }
                }
                if (!finished) {
                    while (true) {
                        // For example, if the previous byte is 100 and the table byte is 5, the
                        // next byte is 93. The stored value wraps through toByte.
                        value = value + -step - 2
                        position++
                        out[index] = value.toByte()
                        if (++index == size) {
                            break
                        }
                        step = table!![position].toInt()
                    }
                }
                return String(out, Charsets.ISO_8859_1)
            }
        }
    }

    /**
     * Wraps a single non-null sdkSessionId. Gson serializes it under the key shown, and equals,
     * hashCode and text output all depend on that id alone.
     */
    class Session(
        @SerializedName("sdkSessionId") private val sdkSessionId: String
    ) {

        override fun equals(other: Any?): Boolean {
            val counter = objectCounter + 111
            var toggled = counter % 128
            objectToggle = toggled
            if (this === other) {
                toggled += 7
                objectCounter = toggled % 128
                return toggled % 2 == 0
            }
            // Any object that is not a Session compares unequal. Two Sessions compare equal only
            // when their ids are equal strings.
            if (other !is Session) {
                return false
            }
            if (sdkSessionId != other.sdkSessionId) {
                val next = objectCounter + 41
                objectToggle = next % 128
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            val counter = objectToggle + 43
            objectCounter = counter % 128
            // The hash is the id string's own hash, so Sessions with equal ids hash alike.
            val hash = sdkSessionId.hashCode()
            val next = objectToggle + 123
            objectCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return hash
        }

        override fun toString(): String {
            val layout = intArrayOf()
            // The decoded label comes first, followed by the raw session id. The trailing empty
            // string does not change the result.
            val text = decodeMasked(layout, "", true).intern() + sdkSessionId + ""
            val counter = objectCounter + 99
            objectToggle = counter % 128
            return text
        }

        companion object {
            private var nameTable: ByteArray? = null
            private var nameTableSeed = 0
            private var decodeCounter = 0
            private var decodeToggle = 0
            private var objectCounter = 0
            private var objectToggle = 0
            private var charTable: CharArray? = null

            /**
             * Sets nameTable before charTable. decodeMasked needs both: methodName reads
             * nameTable, and the slice is copied from charTable.
             */
            init {
                initNameTable()
                decodeCounter = 0
                decodeToggle = 1
                objectCounter = 0
                objectToggle = 1
                charTable = charArrayOf()
            }

            @JvmStatic
            internal fun initNameTable() {
                nameTable = byteArrayOf()
                nameTableSeed = 166
            }

            // layout holds start, length, subtrahend and rotation; mask bytes pick which helper maps each char.
            private fun decodeMasked(layout: IntArray, mask: String?, reverse: Boolean): String {
                val counter = decodeToggle + 95
                decodeCounter = counter % 128
                val maskBytes = if (mask != null) (mask as java.lang.String).getBytes("") else null
                val state = MaskDecodeState()
                val start = layout[0]
                val length = layout[1]
                val subtrahend = layout[2]
                val rotation = layout[3]
                // When charTable is set, every char is mapped through the helper into a new array.
                // The stored charTable itself is left unchanged.
                var table = charTable
                if (table != null) {
                    val next = decodeCounter + 77
                    decodeToggle = next % 128
                    val size = table.size
                    val mapped = CharArray(size)
                    for (index in 0 until size) {
                        val source = table[index]
                        mapped[index] = try {
                            val method = ReflectedMethods.cached(928090163) ?: ReflectedMethods.load(
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                                TextUtils.indexOf("", '0') + 121,
                                Color.blue(0) + 3927,
                                -579182566, false, methodName(0, 1, 0),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                            (method as Method).invoke(null, source.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = mapped
                }
                var chars = CharArray(length)
                // Copies length chars starting at start, which must lie inside the table. If
                // charTable is null, the copy throws a NullPointerException.
                System.arraycopy(table, start, chars, 0, length)
                if (maskBytes != null) {
                    val next = decodeToggle + 103
                    decodeCounter = next % 128
                    val masked = CharArray(length)
                    state.index = 0
                    var previous = '\u0000'
                    while (state.index < length) {
                        val step = decodeCounter + 123
                        decodeToggle = step % 128
                        // A mask byte of exactly 1 selects one helper, and any other value selects
                        // the second helper. mask must supply at least length bytes.
                        if (maskBytes[state.index].toInt() == 1) {
                            val position = state.index
                            val source = chars[state.index]
                            masked[position] = try {
                                val method = ReflectedMethods.cached(856258116) ?: ReflectedMethods.load(
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                    46 - compareSign(SystemClock.uptimeMillis(), 0L),
                                    TextUtils.getTrimmedLength("") + 2027,
                                    -652042643, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                                (method as Method).invoke(null, source.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            val position = state.index
                            val source = chars[state.index]
                            masked[position] = try {
                                val method = ReflectedMethods.cached(943679430) ?: ReflectedMethods.load(
                                    (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar(),
                                    TextUtils.getCapsMode("", 0, 0) + 84,
                                    compareSign(AudioTrack.getMinVolume()) + 252,
                                    -770404369, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                                (method as Method).invoke(null, source.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        previous = masked[state.index]
                        try {
                            val method = ReflectedMethods.cached(-1063815567) ?: ReflectedMethods.load(
                                compareSign(PointF.length(0.0f, 0.0f)).toChar(),
                                63 - View.MeasureSpec.getMode(0),
                                compareSign(PointF.length(0.0f, 0.0f)) + 5318,
                                717004376, false, methodName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    chars = masked
                }
                // Rotates left by rotation places, the same way decodeShifted does: "abcde" with
                // rotation 2 becomes "cdeab". rotation must not exceed length.
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                    val next = decodeCounter + 81
                    decodeToggle = next % 128
                }
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = chars[length - state.index - 1]
                        state.index++
                    }
                    chars = reversed
                }
                if (subtrahend > 0) {
                    state.index = 0
                    while (state.index < length) {
                        chars[state.index] = (chars[state.index].code - layout[2]).toChar()
                        state.index++
                    }
                }
                return String(chars)
            }

            /**
             * Builds length * 2 + 1 bytes. The first byte is 105 - shift, plus the extra byte
             * count when nameTable is null. Each later byte adds nameTable[4 - start * 4 + k] for
             * k = 0, 1 and so on. With length 0 it returns after the first byte without reading
             * the table.
             */
            private fun methodName(start: Byte, shift: Short, length: Byte): String {
                val last = length * 2
                var value = 105 - shift
                var position = 3 - start * 4
                val table = nameTable
                val out = ByteArray(last + 1)
                var index = 0
                if (table == null) {
                    value += last
                }
                while (true) {
                    out[index] = value.toByte()
                    position++
                    val next = index + 1
                    if (index == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    value += table!![position]
                    index = next
                }
            }
        }
    }
}
