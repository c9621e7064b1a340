/*
 * Holds the SDK's current connection as a StateFlow and moves it between sign-in, token refresh
 * and reload from storage. authorize and refreshToken reach the server through a client built from
 * the connection's base url and ssl pins. Moves into MediaSetState or DefaultAnalyses made through
 * updateState first hand the connection, or null, to PhotoPath.dispatch together with photoPath
 * and releaseSource; DefaultAnalyses also clears photoPath. currentConnection and currentSettings
 * read back from the state, so refreshToken only works after a MediaSetState carrying a refresh
 * token has been published.
 */
package io.unico.internal

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import io.unico.liveness.sdk.network.OzConnection
import io.unico.liveness.sdk.network.Type
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import retrofit2.HttpException
import java.lang.reflect.Method

class OzAbstractMediaOzDocumentPhoto(
    private val releaseSource: ReleaseSource,
    private val photoPath: PhotoPath,
    private val scoreSource: OnDeviceScores,
    private val errorLogger: EventLog,
) {

    /**
     * Starts as AnalysisRequest, so currentConnection returns null until authorize or
     * reportConnection publishes a MediaSetState.
     */
    private val mutableState: MutableStateFlow<OzAbstractMediaCompanion> = MutableStateFlow(OzAbstractMediaCompanion.AnalysisRequest)
    val state: StateFlow<OzAbstractMediaCompanion>
        get() = mutableState

    /**
     *  Stores the given connection, signing in first when it carries credentials, and returns its token
     */
    suspend fun authorize(connection: OzConnection?): OzAttemptsSettings? {
        // A null connection resets to DefaultAnalyses, which dispatches null and clears photoPath,
        // and yields no token.
        if(connection == null) {
            updateState(OzAbstractMediaCompanion.DefaultAnalyses)
            return null
        }
        // The when is used as a value, so it must cover every Type. TOKEN and SIGNATURE
        // connections are stored as given, and only CREDENTIALS goes to the network.
        val authorized = when(connection.type) {
            Type.TOKEN -> connection
            Type.SIGNATURE -> {
                // The telemetry key and kid are pushed into photoPath only when present; the
                // connection itself is stored unchanged.
                connection.telemetryKey?.let {
                    photoPath.setTelemetryKey(it)
                }
                connection.telemetryKid?.let {
                    photoPath.setTelemetryKid(it)
                }
                connection
            }
            Type.CREDENTIALS ->
                runCatching {
                    // Publishes AnalysisRequest while the sign-in call runs, so currentConnection
                    // reads null meanwhile. updateState does not dispatch for this value.
                    updateState(OzAbstractMediaCompanion.AnalysisRequest)
                    // Sends the username and password, wrapped in ArchivePath.MediaSet, to the
                    // client built for this connection.
                    val response = api(connection).send(
                        ArchivePath(
                            ArchivePath.MediaSet(
                                connection.username,
                                connection.password
                            )
                        )
                    )
                    // Builds a TOKEN connection that keeps the base url, username and ssl pins,
                    // passes the original type as the third argument and takes the response's
                    // accessToken and token.
                    OzConnection(
                        connection.baseUrl,
                        Type.TOKEN,
                        connection.type,
                        connection.username,
                        response.accessToken,
                        response.token,
                        sslPins = connection.sslPins
                    )
                }.onFailure {
                    // On failure the stack trace is logged and the state is reset to
                    // DefaultAnalyses, then getOrThrow rethrows so the caller still gets the
                    // error.
                    errorLogger.logError(it.stackTraceToString())
                    updateState(OzAbstractMediaCompanion.DefaultAnalyses)
                }.getOrThrow()
        }
        // Every successful branch ends here, so the stored connection is always dispatched before
        // it is published.
        updateState(OzAbstractMediaCompanion.MediaSetState(authorized))
        // For TOKEN and SIGNATURE this is whatever token the caller supplied, which can be null.
        return authorized.token
    }

    /**
     *  Refreshes the current token with the server and stores the connection with the new one
     */
    @Throws(HttpException::class)
    suspend fun refreshToken(): OzAttemptsSettings? {
        // runCatching wraps the whole refresh, so any failure, including the require check below,
        // is logged, resets the state and is rethrown.
        return runCatching {
            val oldConnection = currentConnection()
            val oldSettings = currentSettings()
            val refreshToken = oldSettings?.refreshToken
            // Throws IllegalArgumentException when no MediaSetState is current, its connection has
            // no settings, or the settings lack a refresh token.
            require(oldConnection != null && oldSettings != null && refreshToken != null) {
                decode("", 19 - PointF.length(0.0F, 0.0F).compareTo(0.0F)).intern()
            }
            // The refresh call sends the old access token plus the refresh token, and only the
            // token field of the response becomes the new settings.
            val newSettings = api(
                oldConnection
            ).refresh(
                oldSettings.accessToken,
                RefreshRequest(refreshToken)
            ).token
            // persists the refreshed connection through the store's dispatch entry point
            val newConnection = oldConnection.copy(token = newSettings)
            // Same argument layout as the MediaSetState branch of updateState: store, source, then
            // the connection to persist.
            val args = arrayOf<Any?>(photoPath, releaseSource, newConnection)
            val uid = Process.myUid()
            val uptime = SystemClock.uptimeMillis().toInt()
            PhotoPath.dispatch(
                -890607962,
                Process.getElapsedCpuTime().toInt(),
                Thread.currentThread().priority,
                uid,
                args,
                uptime,
                890607962
            )
            // Published directly instead of through updateState, which would dispatch the same
            // connection a second time.
            mutableState.value = OzAbstractMediaCompanion.MediaSetState(newConnection)
            newSettings
        }.onFailure {
            // Same failure handling as authorize: log, reset to DefaultAnalyses, rethrow.
            errorLogger.logError(it.stackTraceToString())
            updateState(OzAbstractMediaCompanion.DefaultAnalyses)
        }.getOrThrow()
    }

    /**
     * Restores the state from whatever photoPath loads for releaseSource, without dispatching
     * anything back.
     */
    fun reportConnection() {
        photoPath.loadConnection(releaseSource).let {
            when {
                // A SIGNATURE connection is published even when it has no token; the non-null
                // assertion holds because matching the type implies a non-null load.
                it?.type == Type.SIGNATURE -> { mutableState.value = OzAbstractMediaCompanion.MediaSetState(it!!) }
                // Covers both a null load and a non-signature connection without a token.
                it?.token == null -> {
                    mutableState.value = OzAbstractMediaCompanion.DefaultAnalyses
                }
                else -> {
                    mutableState.value = OzAbstractMediaCompanion.MediaSetState(it)
                }
            }
        }
    }

    /**
     * Null for AnalysisRequest, DefaultAnalyses or any other state that is not a MediaSetState.
     */
    fun currentConnection(): OzConnection? {
        return (state.value as? OzAbstractMediaCompanion.MediaSetState)
            ?.connection
    }

    /**
     * refreshToken reads the access and refresh tokens from this value.
     */
    fun currentSettings(): OzAttemptsSettings? {
        return currentConnection()
            ?.token
    }

    /**
     * Only MediaSetState and DefaultAnalyses dispatch. Any other value is just published, and in
     * every case the dispatch finishes before collectors see the new state.
     */
    private fun updateState(value: OzAbstractMediaCompanion) {
        if (value is OzAbstractMediaCompanion.MediaSetState) {
            val args = arrayOf<Any?>(photoPath, releaseSource, value.connection)
            val uid = Process.myUid()
            val uptime = SystemClock.uptimeMillis().toInt()
            PhotoPath.dispatch(
                -890607962,
                Process.getElapsedCpuTime().toInt(),
                Thread.currentThread().priority,
                uid,
                args,
                uptime,
                890607962
            )
        } else if (value == OzAbstractMediaCompanion.DefaultAnalyses) {
            // Dispatching null, then clearing photoPath, leaves no stored connection behind after
            // a reset.
            val args = arrayOf<Any?>(photoPath, releaseSource, null)
            val uid = Process.myUid()
            val uptime = SystemClock.uptimeMillis().toInt()
            PhotoPath.dispatch(
                -890607962,
                Process.getElapsedCpuTime().toInt(),
                Thread.currentThread().priority,
                uid,
                args,
                uptime,
                890607962
            )
            photoPath.clear()
        }
        mutableState.value = value
    }

    /**
     *  Builds the api client for the connection's base url and ssl pins
     */
    private fun api(connection: OzConnection): ImagePath {
        // A new client is created on every call; nothing is cached between requests.
        return scoreSource.create(connection.baseUrl, errorLogger, connection.sslPins)
    }

    private companion object {
        private val leftAddKey = '\u2315'
        private val leftMixKey = '\u370e'
        private val rightAddKey = '\u8d91'
        private val rightMixKey = '\u3d1a'
        private val nameTable: ByteArray? = ByteArray(0)

        /**
         *  Decodes an encoded string constant, two chars per block in 16 rounds
         */
        private fun decode(data: String, length: Int): String {
            val source = data.toCharArray()
            // The decode position lives in DecodeState and is advanced only by the reflectively
            // loaded call at the end of each block, so the loop ends only if that call moves it
            // forward.
            val state = DecodeState()
            val result = CharArray(source.size)
            state.index = 0
            val block = CharArray(2)
            // Each pass reads source[index] and source[index + 1], so the input length must be
            // even.
            while (state.index < source.size) {
                block[0] = source[state.index]
                block[1] = source[state.index + 1]
                // sum is an Int that starts at 58224 and drops by 40503 after each of the 16
                // rounds.
                var sum = 58224
                repeat(16) {
                    val right = block[1]
                    val left = block[0]
                    // Mixes the left char with sum and with left shifted by 4 plus a key-derived
                    // char; toInt().toChar() keeps only the low 16 bits of the Long.
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (leftAddKey.code.toLong() xor 0x7635331d39ba8be8L).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val newRight = try {
                        // The round method is taken from MethodLoader's cache by id and loaded
                        // only when absent; its arguments are computed from platform calls at run
                        // time.
                        val round = MethodLoader.cached(-1775255603) ?: MethodLoader.load(
                            550 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            TextUtils.getCapsMode("", 0, 0).toChar(),
                            Gravity.getAbsoluteGravity(0, 0) + 37,
                            -574033743,
                            false,
                            methodName(0, -1, 1),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        )
                        (round as Method).invoke(null, right.code, leftMix, leftShift, leftMixKey.code) as Char
                    } catch (e: Throwable) {
                        // Unwrapping the cause surfaces the error raised inside the invoked method
                        // instead of the reflective wrapper.
                        throw e.cause ?: e
                    }
                    // The right half is replaced first, and the second half-round below mixes the
                    // new right value into the left.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (rightAddKey.code.toLong() xor 0x7635331d39ba8be8L).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft = try {
                        val round = MethodLoader.cached(-1775255603) ?: MethodLoader.load(
                            549 - TextUtils.indexOf("", '0'),
                            Color.alpha(0).toChar(),
                            37 - Color.red(0),
                            -574033743,
                            false,
                            methodName(0, -1, 1),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        )
                        (round as Method).invoke(null, currentLeft.code, rightMix, rightShift, rightMixKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // The finished pair is written back at the same index it was read from.
                result[state.index] = block[0]
                result[state.index + 1] = block[1]
                try {
                    // advances the decode position to the next block
                    val advance = MethodLoader.cached(-1130869636) ?: MethodLoader.load(
                        987 - KeyEvent.normalizeMetaState(0),
                        (7196 - View.resolveSize(0, 0)).toChar(),
                        AudioTrack.getMaxVolume().compareTo(0.0F) + 35,
                        -142671104,
                        false,
                        methodName(0, -1, 0),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps the first length chars, so length must not exceed the input size.
            return String(result, 0, length)
        }

        /**
         *  Builds a lookup name from the name table
         */
        private fun methodName(count: Short, offset: Byte, seed: Int): String {
            // Every call shown passes count 0, so length is 0 and the loop writes one byte and
            // returns before it reads the table.
            val length = count * 2
            var index = offset + 4
            var value = seed * 2 + 114
            val table = nameTable
            val bytes = ByteArray(length + 1)
            var position = 0
            // When nameTable is null, the first byte is taken from index and length instead of
            // seed.
            if (table == null) {
                value = -index + length
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == length) {
                    // each byte becomes one char with a zero high byte
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                position++
                value = -table!![index] + value
            }
        }
    }

}
