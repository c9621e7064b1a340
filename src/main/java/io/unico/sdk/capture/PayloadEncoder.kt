/*
 * Turns capture data into serialized payload strings. Each encode method puts its fields into a
 * map keyed by PayloadKey constants and hands it to the injected PayloadSerializer, with null
 * inputs passed through as null values by safe calls. encodeFull also stamps the current time and
 * fetches an extension section by mutating shared dispatch fields on SessionInfo before
 * dispatching. The companion's decodeAll wraps a string between the WRAPPER key and pieces
 * produced by decrypt, which relies on methods looked up in MethodCache and on names built by
 * methodName.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import java.lang.reflect.Method

/**
 * Keeps no state besides the serializer, so one instance can encode repeatedly, and each call
 * builds a new map.
 */
class PayloadEncoder constructor(private val encoder: PayloadSerializer) {

    /**
     * A null tag still yields all five keys, each mapped to null; entries are converted one by one
     * with toPayload.
     */
    fun encodeTag(tag: SessionInfo?): String {
        return encoder.serialize(mapOf(
            PayloadKey.IDENTIFIER.key to tag?.identifier,
            PayloadKey.NAME.key to tag?.name,
            PayloadKey.TYPE.key to tag?.type,
            PayloadKey.RESOURCES.key to tag?.resources?.toMap(),
            PayloadKey.ENTRIES.key to tag?.entries?.map { it.toPayload() }
        ))
    }

    fun encodeSingle(value: String?): String {
        return encoder.serialize(mapOf(
            PayloadKey.VALUE.key to value
        ))
    }

    fun encodeFull(
        title: String?,
        subtitle: String?,
        tag: SessionInfo?,
        extra: String?,
        infos: List<InfoItem?>?,
        preferences: PreferenceSection?,
        froms: List<SourceItem>?
    ): String {
        // Read once per call, so every full payload carries the time at which it was encoded.
        val timestamp = TimeProvider.now()
        return encoder.serialize(mapOf(
            PayloadKey.TITLE.key to title,
            PayloadKey.SUBTITLE.key to subtitle,
            PayloadKey.TIMESTAMP.key to timestamp,
            PayloadKey.EXTRA.key to extra,
            PayloadKey.ENABLED.key to tag?.enabled,
            PayloadKey.OUTPUT.key to tag?.output?.toMap(),
            PayloadKey.INFOS.key to infos?.map { it?.toMap() },
            PayloadKey.BACKUP.key to tag?.backup?.toMap(),
            PayloadKey.MEDIA.key to tag?.media?.toMap(),
            PayloadKey.SOURCES.key to froms?.map { it.toPayload() },
            PayloadKey.PREFERENCES.key to preferences?.toPayload(),
            PayloadKey.EXTENSION.key to tag?.let { resolveExtension(it) }?.toMap(),
            PayloadKey.LABEL.key to tag?.label,
            PayloadKey.DETAILS.key to tag?.details,
            PayloadKey.FILES.key to tag?.files?.toMap()
        ))
    }

    // Looks up the extension section through the session's dispatch table.
    private fun resolveExtension(tag: SessionInfo): ExtensionSection? {
        val args = arrayOf<Any?>(tag)
        // These shared static fields are updated in place on every call before dispatch, so the
        // values passed depend on how many times this method has already run across all instances.
        SessionInfo.dispatchMask *= 179317357
        val mask = SessionInfo.dispatchMask
        SessionInfo.dispatchOffset *= 1528500681
        val offset = SessionInfo.dispatchOffset
        SessionInfo.dispatchSalt *= 2065665575
        val salt = SessionInfo.dispatchSalt
        SessionInfo.dispatchState = -597449236 * SessionInfo.dispatchState
        // A null result passes the nullable cast, but a non-null result of any other type throws
        // ClassCastException.
        return SessionInfo.dispatch(SessionInfo.dispatchState, salt, mask, offset, args, -843679955, 843679956) as ExtensionSection?
    }

    fun encodeBasic(
        first: String?,
        second: String?,
        third: String?,
        fourth: String?,
        fifth: String?,
        sixth: String?,
        seventh: String?
    ): String {
        // mapOf keeps insertion order, so fifth comes before fourth when iterated. first and
        // second are joined by a template in which null prints as "null", so first null and second
        // "ab" give "nullab".
        return encoder.serialize(mapOf(
            PayloadKey.BASIC_GROUP.key to mapOf(
                PayloadKey.BASIC_THIRD.key to third,
                PayloadKey.BASIC_JOINED.key to "$first$second"
            ),
            PayloadKey.BASIC_FIFTH.key to fifth,
            PayloadKey.BASIC_FOURTH.key to fourth,
            PayloadKey.BASIC_SIXTH.key to sixth,
            PayloadKey.BASIC_SEVENTH.key to seventh
        ))
    }

    /**
     * A null file still produces the FILE key, with a null value.
     */
    fun encodeFile(file: FileRecord?): String {
        return encoder.serialize(
            mapOf(
                PayloadKey.FILE.key to file?.toMap()
            )
        )
    }

    companion object {
        private const val CIPHER_KEY = -6996649779130682008L
        private val nameTable: ByteArray? = byteArrayOf()

        @JvmStatic
        fun decodeAll(s: String?): String {
            val prefixFlag = 1 - (ViewConfiguration.getFadingEdgeLength() shr 16)
            val prefix = decrypt("", prefixFlag).intern()
            val separator = PayloadKey.WRAPPER.key
            val infixFlag = 1 - Gravity.getAbsoluteGravity(0, 0)
            val infix = decrypt("", infixFlag).intern()
            val suffixFlag = KeyEvent.keyCodeFromString("") + 1
            val suffix = decrypt("", suffixFlag).intern()
            // trimMargin strips leading whitespace up to a "|" on each line and drops a blank
            // first or last line; a null s is inserted as the text "null".
            return "$prefix$separator$infix$s$suffix".trimMargin()
        }

        // Decodes an encoded string with the cipher key; each character goes through reflectively resolved steps.
        private fun decrypt(encoded: String, flag: Int): String {
            val state = CipherState()
            val chars = CharPermuter.permute(CIPHER_KEY xor -0x4b64e627dde46a5fL, encoded.toCharArray(), flag)
            // The first four characters act as a key block: decoding starts at index 4, and the
            // returned string leaves them out.
            state.position = 4
            while (state.position < chars.size) {
                state.offset = state.position - 4
                val index = state.position
                // Each character is XORed with a key block character chosen by position % 4, so
                // position 9 uses chars[1]; the key block is never overwritten, so earlier writes
                // never change later inputs.
                val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = CIPHER_KEY
                val decoded = try {
                    // The method is looked up under a fixed ID, and the platform-derived arguments
                    // below are computed only when that lookup returns null.
                    var method = MethodCache.lookup(661765659)
                    if (method == null) {
                        val edge = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                        val length = (ViewConfiguration.getJumpTapTimeout() shr 16) + 43
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        // For a non-negative thread time the seed is 4491, and for a thread time
                        // of exactly -1 it is 4492.
                        val seed = 4492 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        method = MethodCache.resolve(
                            edge,
                            length,
                            seed,
                            -849717710,
                            false,
                            methodName(1, 0, 0),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        )
                    }
                    (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Reflective invoke wraps failures, so the underlying cause is rethrown when
                    // there is one, and the wrapper itself otherwise.
                    throw e.cause ?: e
                }
                chars[index] = decoded
                try {
                    var method = MethodCache.lookup(588104374)
                    if (method == null) {
                        val edge = (-16741494 - Color.rgb(0, 0, 0)).toChar()
                        val length = 46 - TextUtils.indexOf("", '0')
                        val seed = 4362 - View.resolveSize(0, 0)
                        method = MethodCache.resolve(
                            edge,
                            length,
                            seed,
                            -920245601,
                            false,
                            methodName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // With fewer than four characters this range is invalid and the String constructor
            // throws.
            return String(chars, 4, chars.size - 4)
        }

        // Builds the name of a reflectively resolved method from the seed values and the name table.
        private fun methodName(seed: Int, start: Int, lengthSeed: Int): String {
            var index = start * 2 + 4
            val doubled = lengthSeed * 2
            var value = seed * 51 + 67
            val table = nameTable
            // The output length is 1 - 2*lengthSeed, so a lengthSeed of 0 gives one byte and -2
            // gives five; last is the final index written.
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position: Int
            var step: Int
            if (table == null) {
                value = index
                step = last
                position = 0
            } else {
                position = 0
                out[position] = value.toByte()
                // With a one-byte output, the name is returned here without the table being read.
                if (position++ == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                step = table[index].toInt()
            }
            // Each pass steps value down by the previously read table entry and emits its low
            // byte, stopping once index last has been written.
            while (true) {
                index++
                value -= step
                out[position] = value.toByte()
                if (position++ == last) {
                    break
                }
                step = table!![index].toInt()
            }
            return String(out, Charsets.ISO_8859_1)
        }
    }
}
