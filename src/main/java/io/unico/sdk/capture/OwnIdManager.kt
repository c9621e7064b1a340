/*
 * Wraps the OwnId SDK for a login flow. createOwnId stores the login callback, builds a JSON
 * configuration from the session JSON, the language and the environment provider, and creates the
 * OwnId instance. showDialog later opens a LoginDialog with that stored callback, so createOwnId
 * has to run first for the dialog to get a non-null callback and for the availability check to
 * pass. Failures in either path become an ErrorEvent for the error reporter, and showDialog then
 * also calls manualRetry. Every JSON key, fragment tag and error label is built at runtime by the
 * companion's decryptChars and decryptBlocks, which read keys set in the companion's init block.
 */
package io.unico.sdk.capture

import android.content.Context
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
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.fragment.app.FragmentActivity
import com.ownid.sdk.OwnId
import com.ownid.sdk.OwnIdCore
import com.ownid.sdk.OwnIdIntegration
import org.json.JSONObject
import java.lang.reflect.Method
import java.util.Random

/**
 * The five constructor dependencies are each used in one place. ownIdIntegration is returned by
 * ownIdOf, errorReporter receives every caught failure, and handwriting picks the environment
 * entries in the payload. hostToken backs isReady, and surfacePackage is handed to each dialog
 * through setSupport.
 */
class OwnIdManager(
    private val ownIdIntegration: OwnIdIntegration,
    private val errorReporter: ErrorReporter,
    private val handwriting: EnvironmentProvider,
    private val hostToken: ReadinessCheck,
    private val surfacePackage: DialogSupport
) {

    /**
     * Has no members; showDialog only passes it through unchanged to setSessionListener on the
     * dialog.
     */
    interface SessionListener

    /**
     * Every member except onLoading has an empty default body, so an implementer must supply only
     * onLoading. An instance reaches the dialog through LoginDialog.dispatch in showDialog, not
     * through a setter.
     */
    interface DialogCallback {
        fun onError(error: Throwable) {}

        fun onResult(value: String, extra: String?, details: String?) {}

        fun onResult(value: String, extra: String) {}

        fun onLoading(isLoading: Boolean)
    }

    /**
     * Returns true only when OwnId.getInstance() completes without throwing. Any Throwable counts
     * as unavailable, so showDialog can stop before an instance exists.
     */
    private fun isOwnIdAvailable(): Boolean {
        return try {
            OwnId.getInstance()
            true
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Stays null until createOwnId runs; showDialog passes whatever it holds to
     * LoginDialog.create.
     */
    private var callback: LoginCallback? = null

    /**
     * A computed property, so every read asks hostToken again and nothing is cached.
     */
    val isReady get() = hostToken.isReady()

    /**
     * Nothing is thrown to the caller: any failure while building the payload or creating the
     * instance is reported and swallowed. Unlike showDialog, there is no retry callback here.
     */
    fun createOwnId(context: Context, sessionJson: String, language: String, callback: LoginCallback) {
        // Assigned before the try block, so the callback stays stored even when instance creation
        // below fails.
        this.callback = callback
        try {
            val config = buildPayload(sessionJson, language, handwriting)
            val applicationContext: Context = context.applicationContext
            val productName = decryptChars(ExpandableListView.getPackedPositionChild(0L) + 1, "", (4371 - ImageFormat.getBitsPerPixel(0)).toChar(), "\u0000\u0000\u0000\u0000", "").intern()
            // The lambda ignores the OwnIdCore it receives and returns this manager's injected
            // integration through ownIdOf.
            OwnId.createInstanceFromJson(applicationContext, config, productName) { core: OwnIdCore ->
                ownIdOf(this)
            }
        } catch (e: Throwable) {
            // Both ErrorOrigin labels are decoded on demand and only on this failure path.
            errorReporter.report(ErrorEvent(e, ErrorOrigin(
                decryptChars(View.getDefaultSize(0, 0), "", KeyEvent.keyCodeFromString("").toChar(), "\u0000\u0000\u0000\u0000", "").intern(),
                decryptChars(Gravity.getAbsoluteGravity(0, 0), "", Drawable.resolveOpacity(0, 0).toChar(), "\u0000\u0000\u0000\u0000", "").intern())))
        }

    }

    /**
     * Each step sits inside one try block: the availability check, dialog creation, callback
     * hand-off, listener setup and show. Any exception therefore ends in a report plus manualRetry
     * rather than reaching the caller. A null tag becomes an empty string before
     * LoginDialog.create.
     */
    fun showDialog(activity: FragmentActivity, tag: String?, sessionKey: DialogMode, manualRetry: () -> Unit, sessionListener: SessionListener? = null, inference: DialogCallback? = null) {
        try {
            // Precondition: an OwnId instance must already exist. The exception thrown here is
            // caught by this method's own catch, so the caller sees a report and a manualRetry
            // call.
            if (!isOwnIdAvailable()) {
                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                throw IllegalArgumentException(decryptBlocks(intArrayOf(), 33 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).intern())
            }
            // callback is the field set by createOwnId and may still be null if that method never
            // ran.
            LoginDialog.create(tag
                ?: "", callback, sessionKey).apply {
                setSupport(surfacePackage)
                // The dialog callback is handed over through the dialog's dispatcher.
                LoginDialog.dispatchCounter *= 1934847139
                LoginDialog.dispatchMask = -1978773348 * LoginDialog.dispatchMask
                // A fresh Random gives a new value on each call; it is only passed as a dispatch
                // argument.
                val randomValue = Random().nextInt()
                LoginDialog.dispatchSalt *= 160905516
                // The argument array carries the dialog itself and the optional DialogCallback,
                // which may be null.
                LoginDialog.dispatch(LoginDialog.dispatchCounter, 1485395276, arrayOf<Any?>(this, inference), LoginDialog.dispatchMask, -1485395273, randomValue, LoginDialog.dispatchSalt)
                setSessionListener(sessionListener)
                // reportError reports only when throwable is non-null but calls manualRetry in
                // every case, so closing the dialog always leads to manualRetry.
                setOnClosed { throwable -> reportError(this@OwnIdManager, manualRetry, throwable) }
            }.show(activity.supportFragmentManager, decryptBlocks(intArrayOf(), View.combineMeasuredStates(0, 0) + 24).intern())
        } catch (e: Throwable) {
            // Used only through its sign, which selects the shift argument for the second label.
            val threadTime = SystemClock.currentThreadTimeMillis()
            errorReporter.report(ErrorEvent(e, ErrorOrigin(
                decryptChars(ViewConfiguration.getTouchSlop() shr 8, "", TextUtils.getOffsetAfter("", 0).toChar(), "\u0000\u0000\u0000\u0000", "").intern(),
                decryptChars((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1, "", ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 55810).toChar(), "\u0000\u0000\u0000\u0000", "").intern())))
            // Runs after the report, so the caller's retry hook sees the failure already logged.
            manualRetry()
        }
    }

    /**
     * Kotlin runs companion initializers in textual order. The init block therefore sets
     * stringBytes and the keys before any property below is decoded, and it must stay above them.
     */
    companion object {

        /**
         * Byte table read by methodName when it builds the names of reflectively resolved methods.
         */
        private var stringBytes: ByteArray? = null
        /**
         * xorKeyLong, xorKeyInt and xorKeyChar feed the final XOR step of decryptChars, each first
         * XORed with the same 64-bit constant there.
         */
        private var xorKeyLong: Long = 0L
        private var xorKeyInt: Int = 0
        private var xorKeyChar: Char = '\u0000'
        /**
         * Source of the round keys for decryptBlocks, which dereferences it with !!, so it must be
         * assigned before any block decoding.
         */
        private var cipherKeys: IntArray? = null

        init {
            initStringBytes()
            initKeys()
        }

        /**
         * Decoded once when the companion is initialised, after the init block has set the keys.
         */
        private val KEY_LANGUAGE: String = decryptChars(1949888436 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), "", (Process.myPid() shr 22).toChar(), "\u0000\u0000\u0000\u0000", "").intern()
        private val KEY_ENVIRONMENT: String = decryptBlocks(intArrayOf(-1999997565, -1144828035), View.MeasureSpec.getSize(0) + 3).intern()
        /**
         * The first argument is fixed; the second shifts by the sign of the current thread's CPU
         * time.
         */
        private val KEY_OVERRIDE: String = run {
            val threadTime = SystemClock.currentThreadTimeMillis()
            decryptChars(ImageFormat.getBitsPerPixel(0) - 141059612, "", (23555 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(), "\u0000\u0000\u0000\u0000", "").intern()
        }
        private val KEY_SESSION: String = decryptBlocks(intArrayOf(), 4 - Process.getGidForName("")).intern()

        @JvmField
        var STATUS_TEXT: String = run {
            val friction = ViewConfiguration.getScrollFriction()
            decryptChars(1 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1), "", ((ViewConfiguration.getEdgeSlop() shr 16) + 64140).toChar(), "\u0000\u0000\u0000\u0000", "").intern()
        }

        @JvmField
        var ERROR_TEXT: String = decryptBlocks(intArrayOf(), 8 - TextUtils.lastIndexOf("", '0')).intern()

        @JvmField
        var ORIGIN_TEXT: String = decryptChars(Drawable.resolveOpacity(0, 0), "", Color.blue(0).toChar(), "\u0000\u0000\u0000\u0000", "").intern()

        /**
         * Builds the OwnId configuration string. The session JSON is always stored, and
         * put(String, String) keeps it as a string value rather than a nested object. The mock
         * flag is added for any non-DEFAULT environment, the environment entry only when the
         * mapped string is non-empty, and the language only when it is non-empty. Example: DEFAULT
         * with language "" yields an object holding only the session entry.
         */
        private fun buildPayload(sessionJson: String, language: String, handwriting: EnvironmentProvider): String = run {
            // DEFAULT maps to an empty string, which later suppresses the environment entry.
            val handwritingState = when (handwriting.environment()) {
                Environment.PRIMARY -> {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    decryptChars(TextUtils.indexOf("", "", 0, 0) - 1196344314, "", ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 62324).toChar(), "\u0000\u0000\u0000\u0000", "").intern()
                }
                Environment.SECONDARY -> decryptBlocks(intArrayOf(542439602, -752015331), 3 - KeyEvent.keyCodeFromString("")).intern()
                Environment.DEFAULT -> ""
            }
            // Reads the environment a second time instead of reusing the value from the when
            // expression above.
            val useMock = handwriting.environment() != Environment.DEFAULT

            JSONObject().apply {
                put(decryptBlocks(intArrayOf(), 53 - AndroidCharacter.getMirror('0').code).intern(), sessionJson)

                if (useMock) put(decryptChars((ViewConfiguration.getWindowTouchSlop() shr 8) - 141059613, "", ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 23554).toChar(), "\u0000\u0000\u0000\u0000", "").intern(), true)
                // Under DEFAULT handwritingState is empty, so only PRIMARY and SECONDARY add this
                // entry.
                if (handwritingState.isNotEmpty()) put(decryptBlocks(intArrayOf(-1999997565, -1144828035), View.resolveSize(0, 0) + 3).intern(), handwritingState)
                if (language.isNotEmpty()) {
                    val friction = ViewConfiguration.getScrollFriction()
                    put(decryptChars(1949888436 - (ViewConfiguration.getLongPressTimeout() shr 16), "", (1 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar(), "\u0000\u0000\u0000\u0000", "").intern(), language)
                }
            }.toString()
        }

        /**
         * Used as the integration factory in createOwnId; it just returns the manager's injected
         * OwnIdIntegration.
         */
        fun ownIdOf(acessoBioWrapper: OwnIdManager): OwnIdIntegration {
            return acessoBioWrapper.ownIdIntegration
        }

        /**
         * A null throwable skips reporting but not the retry call at the end.
         */
        private fun reportError(acessoBioWrapper: OwnIdManager, manualRetry: () -> Unit, throwable: Throwable?) {
            throwable?.let {
                acessoBioWrapper.errorReporter.report(ErrorEvent(it, ErrorOrigin(
                    decryptChars(-1 - TextUtils.lastIndexOf("", '0'), "", (TextUtils.indexOf("", '0', 0) + 1).toChar(), "\u0000\u0000\u0000\u0000", "").intern(),
                    decryptChars(Color.alpha(0) - 424974839, "", (TextUtils.indexOf("", '0', 0, 0) + 3985).toChar(), "\u0000\u0000\u0000\u0000", "").intern())))
            }
            manualRetry.invoke()
        }

        /**
         * Called from the companion init block before any string is decoded, and read by
         * decryptChars and decryptBlocks.
         */
        internal fun initKeys() {
            xorKeyLong = 4881887607343242513L
            xorKeyInt = -585933551
            xorKeyChar = '\udf05'
            cipherKeys = intArrayOf()
        }

        /**
         * Called first in the companion init block; methodName reads the table it assigns.
         */
        internal fun initStringBytes() {
            stringBytes = byteArrayOf()
        }

        // Builds the name of a reflectively resolved method from the byte table.
        private fun methodName(count: Int, seed: Short, start: Byte): String {
            // With count 0, as every call in this file passes, length is 1. The loop stores (seed
            // + 112) as one byte and returns before reading the table. A larger count gives length
            // = 1 - 3 * count, which is negative, and ByteArray would throw.
            val source = stringBytes
            val length = 1 - count * 3
            // start moves the read position three bytes per unit, and seed offsets the first byte
            // by 112.
            var current = seed + 112
            var position = 4 - start * 3
            val result = ByteArray(length)
            var index = 0
            // When the table is absent, the starting value and position shift before the loop.
            if (source == null) {
                current += length
                position++
            }
            while (true) {
                val next = index + 1
                // toByte keeps the low 8 bits, and ISO_8859_1 maps each byte to exactly one char.
                result[index] = current.toByte()
                if (next == length) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each further byte is a running sum of table entries, starting from the first
                // value.
                current += source!![position]
                position++
                index = next
            }
        }

        // Decodes a string stored as pairs of 32-bit blocks.
        private fun decryptBlocks(data: IntArray, length: Int): String {
            // Works on pairs of ints: each pair is split into four 16-bit chars and recombined
            // into left and right halves. Sixteen rounds then run, each XORing a round key into
            // left and swapping the halves around a value returned by a reflectively resolved
            // method. Four chars are written per pair, and only the first length chars are
            // returned.
            val state = BlockCipherState()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)
            var sourceKeys = cipherKeys
            if (sourceKeys != null) {
                // Each stored key goes through a one-int method looked up in ReflectionCache by
                // id, with a resolve call only on a cache miss.
                val decodedKeys = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    val key = sourceKeys[index]
                    decodedKeys[index] = try {
                        var method: Any? = ReflectionCache.lookup(-774790108)
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val zero: Byte = 0
                            val five = (zero + 5).toByte()
                            method = ReflectionCache.resolve(
                                Drawable.resolveOpacity(0, 0).toChar(),
                                (ViewConfiguration.getTouchSlop() shr 8) + 42,
                                5042 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                1006259213, false, methodName(zero.toInt(), five.toShort(), (five - 5).toByte()),
                                arrayOf<Class<*>>(Int::class.java))
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        // Invoke wraps failures in an InvocationTargetException; rethrowing its
                        // cause lets the caller see the target method's own exception.
                        throw e.cause ?: e
                    }
                }
                sourceKeys = decodedKeys
            }
            // The key count comes from this first decoded copy, and the second pass below fills
            // roundKeys with the same number of entries.
            val keyCount = sourceKeys!!.size
            val roundKeys = IntArray(keyCount)
            var copiedKeys = cipherKeys
            if (copiedKeys != null) {
                val decodedKeys = IntArray(copiedKeys.size)
                for (index in copiedKeys.indices) {
                    val key = copiedKeys[index]
                    decodedKeys[index] = try {
                        var method: Any? = ReflectionCache.lookup(-774790108)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val zero: Byte = 0
                            val five = (zero + 5).toByte()
                            method = ReflectionCache.resolve(
                                TextUtils.indexOf("", "").toChar(),
                                43 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                5042 - Gravity.getAbsoluteGravity(0, 0),
                                1006259213, false, methodName(zero.toInt(), five.toShort(), (five - 5).toByte()),
                                arrayOf<Class<*>>(Int::class.java))
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                copiedKeys = decodedKeys
            }
            // roundKeys holds the second decoded copy. Rounds read indices 0 to 15, and the final
            // step reads indices 16 and 17.
            System.arraycopy(copiedKeys, 0, roundKeys, 0, keyCount)
            state.index = 0
            // Reads data[index] and data[index + 1], so data needs an even size. state.index never
            // changes inside this method; the loop moves on only through the reflective call at
            // the end of each block.
            while (state.index < data.size) {
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                // Shifting right by 16 and toChar keep the high and low halves, so this recombines
                // the original int; for example 0x00010002 becomes chars 1 and 2 and then
                // 0x00010002 again.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // BlockMixer.reverse runs on roundKeys once before and once after each block's
                // rounds.
                BlockMixer.reverse(roundKeys)
                for (round in 0 until 16) {
                    // The new right half comes from the reflective method applied to the mixed
                    // left value. The old right half becomes the next left, a Feistel-style step.
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockMixer.mix(state.left)
                    val next = try {
                        var method: Any? = ReflectionCache.lookup(1241352016)
                        if (method == null) {
                            val distance = PointF.length(0.0f, 0.0f)
                            method = ReflectionCache.resolve(
                                ((if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 13175).toChar(),
                                54 - ((Process.getThreadPriority(0) + 20) shr 6),
                                TextUtils.indexOf("", '0', 0, 0) + 2167, -1546227847, false, "",
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // Swapping once more undoes the swap made by the last round, before the last two
                // round keys are XORed in.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // ushr avoids sign extension, and toChar keeps the low 16 bits either way.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockMixer.reverse(roundKeys)
                // Pair index i writes chars 2i to 2i + 3, so two ints fill exactly four output
                // slots.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                try {
                    // Gets the state object twice; it is the only call in the loop that can change
                    // state.index.
                    var method: Any? = ReflectionCache.lookup(-1891696890)
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val packedPositionAgain = ExpandableListView.getPackedPositionForGroup(0)
                        val zero: Byte = 0
                        method = ReflectionCache.resolve(
                            (6146 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar(),
                            (if (packedPositionAgain < 0L) -1 else if (packedPositionAgain == 0L) 0 else 1) + 44,
                            5659 - View.getDefaultSize(0, 0), 1695881007, false,
                            methodName(zero.toInt(), (zero.toInt() or 8).toShort(), zero),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Trailing chars beyond length, such as padding in the last pair, are dropped.
            return String(output, 0, length)
        }

        // Decodes a string character by character with a rolling key.
        private fun decryptChars(shift: Int, cipherText: String, seed: Char, keyText: String, stateText: String): String {
            // Works on copies of the key and state texts, so the caller's strings never change.
            // The seed is XORed into the first state char and the low 16 bits of shift are added
            // to the third key char. Each cipher char then passes through four reflectively
            // resolved steps before it is XORed into the output.
            val stateSource = stateText.toCharArray()
            val keySource = keyText.toCharArray()
            val cipherChars = cipherText.toCharArray()
            val state = StreamCipherState()
            val stateChars = CharArray(stateSource.size)
            val keyChars = CharArray(keySource.size)
            System.arraycopy(stateSource, 0, stateChars, 0, stateSource.size)
            System.arraycopy(keySource, 0, keyChars, 0, keySource.size)
            stateChars[0] = (stateChars[0].code xor seed.code).toChar()
            keyChars[2] = (keyChars[2].code + shift.toChar().code).toChar()
            val output = CharArray(cipherChars.size)
            state.index = 0
            while (state.index < cipherChars.size) {
                // first and second are indices from the state object. first picks a key char and
                // second picks the state and key slots that get overwritten below.
                val first = try {
                    var method: Any? = ReflectionCache.lookup(1593636688)
                    if (method == null) {
                        val zero: Byte = 0
                        val same: Byte = zero
                        method = ReflectionCache.resolve(
                            ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                            35 - View.resolveSizeAndState(0, 0, 0),
                            4964 - ImageFormat.getBitsPerPixel(0),
                            -1260970119, false, methodName(zero.toInt(), same.toShort(), same),
                            arrayOf<Class<*>>(Any::class.java))
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val second = try {
                    var method: Any? = ReflectionCache.lookup(-2126867306)
                    if (method == null) {
                        val zero: Byte = 0
                        val one = (zero + 1).toByte()
                        method = ReflectionCache.resolve(
                            TextUtils.indexOf("", "", 0).toChar(),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 62,
                            4746 - TextUtils.indexOf("", ""),
                            1796308159, false, methodName(zero.toInt(), one.toShort(), (one - 1).toByte()),
                            arrayOf<Class<*>>(Any::class.java))
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // index % 4 cycles through state slots 0 to 3; index 5, for example, uses slot 1.
                val scaled = stateChars[state.index % 4].code * 32718
                val keyChar = keyChars[first]
                // Feeds the scaled state value and the current key char into the state object; the
                // call returns nothing.
                try {
                    var method: Any? = ReflectionCache.lookup(554912296)
                    if (method == null) {
                        method = ReflectionCache.resolve(
                            (22347 - TextUtils.indexOf("", '0')).toChar(),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 46,
                            TextUtils.getTrimmedLength("") + 6125, -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java))
                    }
                    (method as Method).invoke(null, state, scaled, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledNext = stateChars[second].code * 32718
                // keyChars is not passed to the call above, so this reads the same char as
                // keyChar.
                val nextKeyChar = keyChars[first]
                val mixed = try {
                    var method: Any? = ReflectionCache.lookup(881725981)
                    if (method == null) {
                        val complexValue = TypedValue.complexToFloat(0)
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val zero: Byte = 0
                        method = ReflectionCache.resolve(
                            (53825 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).toChar(),
                            68 - KeyEvent.getDeadChar(0, 0),
                            (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 3858,
                            -559547852, false, methodName(zero.toInt(), (zero.toInt() or 9).toShort(), zero),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java))
                    }
                    (method as Method).invoke(null, scaledNext, nextKeyChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into keyChars and stateChars makes the key roll: later chars see
                // values changed by earlier ones.
                keyChars[second] = mixed
                stateChars[second] = state.value
                val position = state.index
                val cipherChar = cipherChars[state.index]
                // Each stored key is XORed with the same 64-bit constant before use. The result is
                // truncated to int or char where the code converts it, and the output char is the
                // low 16 bits of the combined XOR.
                val combined = (stateChars[second].code xor cipherChar.code).toLong() xor (xorKeyLong xor 0x43bff2e9dd135d11L)
                output[position] = ((xorKeyInt.toLong() xor 0x43bff2e9dd135d11L).toInt().toLong() xor combined
                        xor (xorKeyChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar().code.toLong()).toInt().toChar()
                // Unlike decryptBlocks, this loop moves its own index forward, one char per pass.
                state.index++
            }
            // Output always has exactly as many chars as cipherText.
            return String(output)
        }
    }
}
