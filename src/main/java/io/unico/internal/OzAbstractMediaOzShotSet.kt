/*
 * Stamps every outgoing request with one header whose value is the name of the attempts settings
 * read from documentPhoto, and retries once after a 401. The retry happens only when the 401 body
 * carries error code 6, 7 or 8: the settings are fetched again and the request re-sent with the
 * new value. Refresh failures become one of two domain exceptions. The header name is produced on
 * each request by decryptString, whose per-character helpers are looked up through
 * ReflectionCache.
 */
package io.unico.internal

import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import java.lang.reflect.Method
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.HttpException

class OzAbstractMediaOzShotSet(
    private val documentPhoto: OzAbstractMediaOzDocumentPhotoAttempts,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Settings are read before the first attempt; a null result still sends the header, with
        // an empty value from orEmpty.
        val attempts = documentPhoto.getAnalyses()
        val response = chain.proceed(buildAuthenticatedRequest(chain, attempts))
        // 401 Unauthorized
        if (response.code != 401) {
            return response
        }
        // Any other 401 body skips the retry and is returned to the caller unchanged below.
        if (response.body.isUnauthorizedBody()) {
            return try {
                // The first response is closed only after new settings arrive, so a refresh
                // failure leaves it open; the second reply is returned as is, so there is at most
                // one retry.
                runBlocking { documentPhoto.getAnalyses() }
                    .also { response.close() }
                    .let { refreshedAttempts -> chain.proceed(buildAuthenticatedRequest(chain, refreshedAttempts)) }
            } catch (e: Throwable) {
                // An HttpException whose error body also has code 6, 7 or 8 becomes
                // EventSessionIdException; every other failure becomes ClearActionVideosException.
                if (e is HttpException) {
                    val errorBody = e.response()?.errorBody()
                    if (errorBody.isUnauthorizedBody()) {
                        throw EventSessionIdException()
                    }
                }
                throw ClearActionVideosException()
            }
        }
        return response
    }

    private companion object {
        private val decodeTable: ByteArray = ByteArray(0)
        private val decodeSeed: Int = 121

        /**
         * Combined with a fixed constant in decryptString to form the XOR mask applied to every
         * helper result.
         */
        private val stringKey: Long = -233599552650633324L

        private fun buildAuthenticatedRequest(
            chain: Interceptor.Chain,
            attempts: OzAttemptsSettingsHeader?,
        ): Request {
            // newBuilder keeps the original URL, method and body, and header() replaces any
            // earlier value under the same name instead of appending a second one.
            val builder = chain.request().newBuilder()
            val headerName = arrayOfNulls<Any>(1)
            // The decoded name comes back through the one-slot array rather than as a return
            // value.
            decryptString("", 25247 - (ViewConfiguration.getTapTimeout() shr 16), headerName)
            return builder
                .header((headerName[0] as String).intern(), attempts?.name().orEmpty())
                .build()
        }

        // True when the error body carries one of the codes 6, 7 or 8; any failure counts as false.
        private fun ResponseBody?.isUnauthorizedBody(): Boolean {
            return runCatching {
                val source = this?.source() ?: return false
                // Buffers the whole body, and the clone is read, so the original body stays unread
                // for whoever consumes the response later.
                source.request(Long.MAX_VALUE)

                val buffer = source.buffer.clone()
                val json = buffer.readUtf8()
                val totalMemory = Runtime.getRuntime().totalMemory().toInt()
                val cpuTime = Process.getElapsedCpuTime().toInt()
                // The Gson instance is fetched on each call rather than kept in a field.
                val gson = JsonProvider.dispatch(
                    -229630729, arrayOfNulls<Any>(0), Process.getElapsedCpuTime().toInt(),
                    totalMemory, Process.myTid(), 229630730, cpuTime
                ) as Gson
                gson.fromJson(json, ErrorResponseCode::class.java).code() in arrayOf(
                    6, 7, 8
                )
            }.getOrDefault(false)
        }

        /**
         * Decodes an obfuscated string; the helper methods it needs are resolved reflectively
         * and cached by id.
         */
        @JvmStatic
        private fun decryptString(encrypted: String, key: Int, result: Array<Any?>) {
            // Two passes over the input: the first turns each character into a masked Long, the
            // second narrows those values to characters.
            val chars = encrypted.toCharArray()
            val state = DecryptState()
            state.index = key
            val length = chars.size
            val values = LongArray(length)

            state.position = 0
            // The loop never increments state.position itself; it ends only because the helper
            // cached under 168242369 moves it forward.
            while (state.position < chars.size) {
                val position = state.position
                val char: Char = chars[state.position]

                val value = try {
                    // Looks in the cache first and resolves the helper only on a miss; the Method
                    // is invoked with a null receiver, so it is static.
                    var method: Any? = ReflectionCache.find(369676021)
                    if (method == null) {
                        val id = ExpandableListView.getPackedPositionChild(0L) + 2600
                        val tag = (63772 - AndroidCharacter.getMirror('0').code).toChar()
                        val size = 51 - TextUtils.getOffsetAfter("", 0)
                        val start: Byte = -1
                        val step = (-start).toByte()
                        method = ReflectionCache.resolve(
                            id, tag, size, 1575977353, false,
                            decodeString(start, step, (step - 1).toByte()),
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, char.code, state, state) as Long
                } catch (e: Throwable) {
                    // Rethrows the cause so callers see the helper's own exception instead of the
                    // reflective wrapper.
                    throw e.cause ?: e
                }
                values[position] = value xor (stringKey xor 0x28cec0fb84a5341L)

                try {
                    var method: Any? = ReflectionCache.find(168242369)
                    if (method == null) {
                        val id = 1055 - ExpandableListView.getPackedPositionChild(0L)
                        val tag = (TextUtils.indexOf("", "") + 4323).toChar()
                        val size = 34 - TextUtils.indexOf("", '0', 0)
                        val start: Byte = -1
                        val step = (start + 1).toByte()
                        method = ReflectionCache.resolve(
                            id, tag, size, 1105224637, false,
                            decodeString(start, step, step),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val decoded = CharArray(length)
            state.position = 0
            while (state.position < chars.size) {
                // Only the low 16 bits of each value are kept, so 0x10041 becomes the character
                // 0x0041.
                decoded[state.position] = values[state.position].toInt().toChar()
                try {
                    // Uses the same cache id as the first pass, so after that pass this lookup is
                    // normally a hit.
                    var method: Any? = ReflectionCache.find(168242369)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val id = 1056 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        val tag = (4323 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                        val size = 34 - TextUtils.indexOf("", '0', 0, 0)
                        val start: Byte = -1
                        val step = (start + 1).toByte()
                        method = ReflectionCache.resolve(
                            id, tag, size, 1105224637, false,
                            decodeString(start, step, step),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Written only after both passes finish, so an exception leaves result[0] untouched.
            result[0] = String(decoded)
        }

        // Builds the name of a reflectively resolved helper from the decode table.
        @JvmStatic
        private fun decodeString(start: Byte, step: Byte, count: Byte): String {
            val table: ByteArray = decodeTable
            // The first byte is 109 - step*6, and each later byte adds the next table entry,
            // starting at index start+5.
            var value = 109 - step * 6
            var index = start + 4
            // With count 0 the size is 1, so the loop writes one byte and returns without reading
            // the table.
            val size = count * 3 + 1
            val bytes = ByteArray(size)
            var position = 0
            if (table == null) {
                value = size + value
            }

            while (true) {
                bytes[position] = value.toByte()
                index++
                if (++position == size) {
                    // This constructor sets the high byte of each char to 0, so every byte becomes
                    // a char from 0 to 255.
                    return java.lang.String(bytes, 0) as String
                }
                value += table[index]
            }
        }
    }
}
