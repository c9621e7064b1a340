/*
 * Runs a face capture through the JalleLor SDK and reports each session state to the caller's
 * callback as a CaptureResult. capture either opens a new session from a device id and session
 * config read from the key-value store, or observes a session the SDK already holds. launchSession
 * cancels any earlier observer, then collects the session's state on the IO scope and passes each
 * value through the state mapper. The store keys are not literals: the companion's decode rebuilds
 * them from a character table and a seed, using helper methods fetched through MethodCache and
 * invoked by reflection.
 */
package io.unico.sdk.capture

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration

import com.jallelor.sdk.api.JalleLor
import com.jallelor.sdk.api.exception.SessionCannotBeStartedTwiceException

import java.lang.reflect.Method

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class JalleLorFaceCapture(
    private val context: Context,
    private val inflater: SessionStateMapper,
    private val shortcuts: KeyValueStore,
) : FaceCapture {

    companion object {
        //@formatter:off
        @JvmStatic
        private fun initKeys() {
            // Runs from the companion's init block, so the key table and seed are set before
            // decodeBytes or decode can read them.
            keyBytes = byteArrayOf()
            keySeed = 220
        }

        // Builds a reflective method name from the key table.
        @JvmStatic
        private fun decodeBytes(size: Short, offset: Short, seed: Short): String {
            // Produces size * 3 + 1 bytes. The first byte is 101 - seed * 4, and each later byte
            // is the previous one minus the next key byte. Because index is incremented before
            // use, the first key byte read is at 4 - offset * 2. For size 0, last is 0, so the
            // loop writes one byte and returns before touching the key table.
            var index = 3 - offset * 2
            val bytes = keyBytes
            var value = 101 - seed * 4
            val last = size * 3
            val result = ByteArray(last + 1)
            var i = -1
            if (bytes == null) {
                value = index + -last
            }

            while (true) {
                index++
                i++
                result[i] = value.toByte()
                // This String constructor uses a high byte of zero, so each char takes the
                // unsigned value of its byte.
                if (i == last) return java.lang.String(result, 0).toString()
                value += -bytes!![index]
            }
        }

        // Restores an obfuscated string into out[0]; helper methods are resolved reflectively.
        @JvmStatic
        private fun decode(chars: String?, offset: Int, codes: IntArray?, source: String?, out: Array<Any?>) {
            // Each decode path asserts non-null only on its own input, so the inputs belonging to
            // the other paths may be null.
            val bytes = if (source != null) (source as java.lang.String).getBytes("") else null
            val charArray = chars?.toCharArray()
            val cursor = DecodeCursor()
            var table = charTable

            // When a table exists, each entry is first passed through a reflectively loaded
            // Int-to-Char method. The remapped copy replaces table for the rest of this call, and
            // charTable itself is not written back.
            if (table != null) {
                val round = stateA + 79
                // The round counters are kept modulo 128, so they stay in 0..127.
                stateB = round % 128
                val length: Int
                val mapped: CharArray
                if (round % 2 == 0) {
                    length = table.size
                    mapped = CharArray(length)
                } else {
                    length = table.size
                    mapped = CharArray(length)
                }
                for (i in 0 until length) {
                    val step = stateB + 87
                    stateA = step % 128
                    val c = table[i]
                    val value = try {
                        // A Method is looked up by id and loaded only when the lookup returns
                        // null. The load arguments are computed from system values at call time.
                        var method = MethodCache.find(956828070)
                        if (method == null) {
                            method = MethodCache.load(
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                                57 - Color.argb(0, 0, 0, 0),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 3572,
                                -752623217,
                                false,
                                decodeBytes(0.toShort(), 0.toShort(), 1.toShort()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                            )
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures in InvocationTargetException, so the
                        // underlying cause is rethrown when there is one.
                        throw e.cause ?: e
                    }
                    mapped[i] = value
                }
                table = mapped
            }

            // The seed subtracted from every output char comes from invoking a second reflective
            // method on seedValue.
            val seed = try {
                var method = MethodCache.find(-775266764)
                if (method == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    method = MethodCache.load(
                        View.combineMeasuredStates(0, 0).toChar(),
                        42 - TextUtils.getCapsMode("", 0, 0),
                        5043 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        1004647965,
                        false,
                        decodeBytes(0.toShort(), 0.toShort(), 0.toShort()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                    )
                }
                (method as Method).invoke(null, seedValue) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // This path wins whenever both flags are set. It reads the source bytes back to front:
            // output position i uses byte length-1-i, shifted by offset into the table, minus
            // seed.
            if (useLookupDecode) {
                cursor.length = bytes!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                // Nothing else in this loop changes cursor.index, so the loop ends only if the
                // reflective call advances it.
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (table!![bytes[cursor.length - 1 - cursor.index] + offset].code - seed).toChar()
                    try {
                        var method = MethodCache.find(179230874)
                        if (method == null) {
                            val friction = ViewConfiguration.getScrollFriction()
                            val realtime = SystemClock.elapsedRealtime()
                            method = MethodCache.load(
                                ((if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) - 1).toChar(),
                                59 - TextUtils.indexOf("", '0', 0, 0),
                                1919 - (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1),
                                -528142157,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            // Same reversed walk as above, but over chars, with offset subtracted from each char
            // code before it indexes the table.
            if (useDirectDecode) {
                val round = stateA + 89
                stateB = round % 128
                val result: CharArray
                if (round % 2 == 0) {
                    cursor.length = charArray!!.size
                    result = CharArray(cursor.length)
                } else {
                    cursor.length = charArray!!.size
                    result = CharArray(cursor.length)
                }
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (table!![charArray[cursor.length - 1 - cursor.index].code - offset].code - seed).toChar()
                    try {
                        var method = MethodCache.find(179230874)
                        if (method == null) {
                            method = MethodCache.load(
                                TextUtils.getOffsetAfter("", 0).toChar(),
                                60 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                1918 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                -528142157,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            // Fallback used when neither flag is set. It advances the index in place; with three
            // codes, result[0] comes from codes[2] and result[2] from codes[0].
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                val step = stateB + 57
                stateA = step % 128
                result[cursor.index] =
                    (table!![codes[cursor.length - 1 - cursor.index] - offset].code - seed).toChar()
                cursor.index++
                val next = stateB + 107
                stateA = next % 128
            }
            out[0] = String(result)
        }

        /**
         * Key table read by decodeBytes. When it is null, decodeBytes starts from a different
         * value.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed: Int = 0

        private var stateA: Int = 0
        private var stateB: Int = 1
        /**
         * Table indexed by every decode path. A per-call remapped copy is used and never stored
         * back.
         */
        private var charTable: CharArray? = CharArray(0)
        /**
         * Input to the reflective method that yields the decode seed.
         */
        private var seedValue: Int = 1164478400
        /**
         * Path selectors for decode; useLookupDecode is checked first.
         */
        private var useDirectDecode: Boolean = true
        private var useLookupDecode: Boolean = true

        /**
         * Companion initialization fills the key fields before capture can call decode.
         */
        init {
            initKeys()
        }
        //@formatter:on
    }

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others in scope.
     * capture does nothing once this job is no longer active.
     */
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + supervisorJob)
    /**
     * Observer coroutine for the current session, replaced on each launchSession call.
     */
    private var job: Job? = null

    override fun capture(callback: (CaptureResult<Any?>) -> Unit) {
        if (supervisorJob.isActive) {
            // With no SDK session, a coroutine reads the device id and config under decoded keys
            // and opens a session. It runs asynchronously, so the check below can still find no
            // session.
            if (JalleLor.getSession() == null) scope.launch {
                val tokenKey = arrayOfNulls<Any>(1)
                decode(null, Color.blue(0) + 127, null, "", tokenKey)
                // The decoded key is interned before lookup. A stored value that is not a String
                // fails this cast.
                val deviceId = shortcuts.get((tokenKey[0] as String).intern()) as String?
                val configKey = arrayOfNulls<Any>(1)
                decode(null, TextUtils.lastIndexOf("", '0', 0) + 128, null, "", configKey)
                val config = shortcuts.get((configKey[0] as String).intern()) as SessionConfig?
                val sessionUrl = config?.sessionToken

                // A missing session token is reported before a missing device id, so when both are
                // absent the caller gets MISSING_URL.
                when {
                    sessionUrl == null -> callback(
                        CaptureResult.Failure(CaptureError.MISSING_URL)
                    )
                    deviceId == null -> callback(
                        CaptureResult.Failure(CaptureError.MISSING_TOKEN)
                    )
                    else -> openSession(sessionUrl, deviceId, callback)
                }
            }

            // An existing session is only observed here; it is not started again.
            val session = JalleLor.getSession()
            if (session != null) {
                launchSession(session, callback)
            }
        }
    }

    @Throws(SessionCannotBeStartedTwiceException::class)
    private fun openSession(token: String, deviceId: String, callback: (CaptureResult<Any?>) -> Unit) {
        // The session is built with an empty certificate list. It is then handed to launchSession
        // with its start method, so start runs inside the new observer coroutine just before state
        // collection begins.
        JalleLor.createSession(
            context,
            token,
            deviceId,
            JalleLor.Options().apply {
                certificates = emptyList()
            }
        ).let {
            launchSession(it, callback, it::start)
        }
    }

    // Replaces any running session observer with one for the given session.
    private fun launchSession(session: JalleLor.Session, callback: (CaptureResult<Any?>) -> Unit, startSession: (() -> Unit)? = null) {
        // Cancelling first means states from a previous session stop reaching callbacks once that
        // collector is cancelled.
        job?.cancel()
        job = scope.launch {
            // start and collect both run on the IO dispatcher, so callback is invoked from a
            // background thread, not the main thread.
            startSession?.invoke()
            session.state.collect { state ->
                callback(inflater.map(state))
            }
        }
    }
}
