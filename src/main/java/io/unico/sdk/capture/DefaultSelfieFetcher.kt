/*
 * Fetches a selfie result from a source and, on success, caches it and notifies a surface,
 * returning the source's outcome unchanged either way. The fetch first derives the cache key
 * through the companion's decodeString, which writes its string into a one-slot output array
 * instead of returning it. decodeString runs encodedChars through a fixed pipeline: optional
 * per-character mapping through a reflectively resolved method, a slice by offset and length,
 * optional mask-driven mixing, rotation, optional reversal and a downward shift. The companion's
 * counters and tables are shared by every call, and its init block fills the tables before
 * decodeName reads them.
 */
package io.unico.sdk.capture

import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Default [SelfieFetcher]. Fetches the result from the [SelfieSource].
 * On success it stores the result in the [ResultCache] under a decoded key
 * and passes it to [SelfieSurface.onSelfieAccepted].
 * On failure nothing is cached and the surface is not notified.
 */
class DefaultSelfieFetcher(
    private val source: SelfieSource<String>,
    private val cache: ResultCache,
    private val surface: SelfieSurface,
) : SelfieFetcher {

    /**
     * Suspends while the source produces its outcome; the same Result object is returned whether
     * or not the side effects ran, so callers see the source's failures directly.
     */
    override suspend fun fetchSelfieResult(): Result<String> {
        val outcome = source.fetchSource()
        if (outcome.isSuccess) {
            // getOrThrow cannot throw here because isSuccess was checked first.
            val selfie = outcome.getOrThrow()
            // decodeString reports its string through this one-element array, and out[0] stays
            // null until it finishes.
            val out = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), "", false, out)
            // The cast relies on decodeString having stored a String; intern makes equal keys
            // share one instance, and the entry is stored before the surface hears of the selfie.
            cache.putResult((out[0] as String).intern(), selfie)
            surface.onSelfieAccepted(selfie)
        }
        return outcome
    }

    companion object {
        /**
         * Byte table that decodeName adds, entry by entry, to its running byte value; initTables
         * sets it.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * Runs on first use of the companion, before the property initialisers declared below it,
         * so the tables are set before any decode call.
         */
        init {
            initTables()
        }

        /**
         * Only the parity of branchSeed plus a fixed constant picks a branch in decodeString; with
         * branchSeed at 0 every such sum (41, 65, 35) is odd.
         */
        private var branchSeed = 0
        private var branchState = 1
        /**
         * Source characters that decodeString maps and slices; a null array skips the mapping
         * loop.
         */
        private var encodedChars: CharArray? = charArrayOf()

        /**
         * Decodes a string from [encodedChars] using the offset, length, shift and
         * rotation given in [params], the optional [mask] and the [reverse] flag.
         * The result is stored in out[0].
         */
        private fun decodeString(params: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            // The mask is turned into bytes once, and a null mask skips the whole mixing pass.
            val maskBytes = mask?.toByteArray(charset(""))
            // Shared position for the mixing, reversal and shift loops; the mixing loop advances
            // it only through a reflective call.
            val cursor = CharCursor()
            // params needs at least four entries: offset and length pick the slice, shift is
            // subtracted from every character, and rotation moves that many leading characters to
            // the end.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var chars = encodedChars
            if (chars != null) {
                // With branchSeed 0, turn is 41 and odd, so mapping starts at index 0; an even
                // turn would start at 1 and leave decoded[0] as the null character.
                val turn = branchSeed + 41
                branchState = turn % 128
                val size: Int
                val decoded: CharArray
                var index: Int
                if (turn % 2 == 0) {
                    size = chars.size
                    decoded = CharArray(size)
                    index = 1
                } else {
                    size = chars.size
                    decoded = CharArray(size)
                    index = 0
                }
                // Each character code goes to a one-argument static method that is looked up by id
                // and resolved only when the lookup returns null.
                while (index < size) {
                    val c = chars[index]
                    val value = try {
                        val args = arrayOf<Any?>(c.code)
                        var method: Any? = MethodResolver.cachedMethod(928090163)
                        if (method == null) {
                            val kind = (48 - AndroidCharacter.getMirror('0').code).toChar()
                            val id = ExpandableListView.getPackedPositionType(0L) + 120
                            val tag = (ViewConfiguration.getFadingEdgeLength() shr 16) + 3927
                            val b: Byte = 0
                            val b1: Byte = b
                            method = MethodResolver.resolveMethod(
                                kind, id, tag, -579182566, false, decodeName(b.toInt(), b1, b1),
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the target's exception, so its cause is rethrown to
                        // surface the original failure, falling back to the throwable itself when
                        // there is no cause.
                        throw e.cause ?: e
                    }
                    decoded[index] = value
                    index++
                }
                // From here on chars is the mapped copy; encodedChars itself is not written.
                chars = decoded
            }
            var result = CharArray(length)
            // Needs offset + length within the array; a null encodedChars fails at the !!.
            System.arraycopy(chars!!, offset, result, 0, length)
            if (maskBytes != null) {
                val mixed = CharArray(length)
                cursor.index = 0
                // Each mixed character depends on the previous mixed one, and the first uses the
                // null character as its predecessor.
                var previous = '\u0000'
                while (cursor.index < length) {
                    val turn = branchSeed + 65
                    branchState = turn % 128
                    // The mask byte picks one of two two-argument methods: with an odd turn (65
                    // when branchSeed is 0) a byte of 1 selects the first and any other byte the
                    // second; an even turn tests for 0 instead.
                    if (if (turn % 2 == 0) maskBytes[cursor.index] == 0.toByte() else maskBytes[cursor.index] == 1.toByte()) {
                        val at = cursor.index
                        val current = result[cursor.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method: Any? = MethodResolver.cachedMethod(856258116)
                            if (method == null) {
                                method = MethodResolver.resolveMethod(
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                    View.resolveSizeAndState(0, 0, 0) + 45,
                                    TextUtils.getOffsetAfter("", 0) + 2027, -652042643, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[at] = value
                    } else {
                        val at = cursor.index
                        val current = result[cursor.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method: Any? = MethodResolver.cachedMethod(943679430)
                            if (method == null) {
                                val kind = (AndroidCharacter.getMirror('0').code - 48).toChar()
                                val minVolume = AudioTrack.getMinVolume()
                                method = MethodResolver.resolveMethod(
                                    kind,
                                    84 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                    252 - (ViewConfiguration.getScrollBarSize() shr 8), -770404369, false, "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[at] = value
                    }
                    // The predecessor is the mixed output, not the input character, so each step
                    // chains on the last result.
                    previous = mixed[cursor.index]
                    // Advances the cursor
                    try {
                        // Both parameters receive the same cursor; the loop has no other
                        // increment, so it ends only if this call moves cursor.index forward.
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method: Any? = MethodResolver.cachedMethod(-1063815567)
                        if (method == null) {
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val kind = (1 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar()
                            val id = KeyEvent.getDeadChar(0, 0) + 63
                            val tag = TextUtils.indexOf("", '0', 0, 0) + 5319
                            val b: Byte = 0
                            val b1: Byte = (b + 1).toByte()
                            method = MethodResolver.resolveMethod(
                                kind, id, tag, 717004376, false, decodeName(b.toInt(), b1, (b1 - 1).toByte()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = mixed
            }
            // Rotates left: with length 5 and rotation 2, split is 3 and ABCDE becomes CDEAB;
            // rotation must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            // With an odd turn (35 when branchSeed is 0) each position takes its mirror character,
            // so ABC becomes CBA.
            if (reverse) {
                val reversed = CharArray(length)
                restart@ while (true) {
                    cursor.index = 0
                    while (cursor.index < length) {
                        val turn = branchSeed + 35
                        branchState = turn % 128
                        if (turn % 2 == 0) {
                            reversed[cursor.index] = result[(cursor.index + length) % 1]
                            continue@restart
                        }
                        reversed[cursor.index] = result[length - cursor.index - 1]
                        cursor.index++
                    }
                    result = reversed
                    break
                }
            }
            // Subtracts params[2] from each code, so a shift of 3 turns 'd' into 'a'; a shift of
            // zero or less leaves the text unchanged.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    result[cursor.index] = (result[cursor.index].code - params[2]).toChar()
                    cursor.index++
                }
            }
            // The string goes only to out[0]; the function returns nothing.
            out[0] = String(result)
        }

        /** Builds a method name from [nameBytes]. */
        private fun decodeName(start: Int, seed: Byte, position: Byte): String {
            // built holds 1 - 4*start bytes; with start 0 that is one byte, last is 0, and the
            // loop returns after writing seed + 104 without reading nameBytes.
            val scaled = start * 4
            // Incremented before each read, so the first table entry read is at 4 - 3*position.
            var index = 3 - position * 3
            var value = seed + 104
            val bytes = nameBytes
            val built = ByteArray(1 - scaled)
            val last = 0 - scaled
            var at: Int
            if (bytes == null) {
                value += last
                at = 0
            } else {
                at = 0
            }
            while (true) {
                built[at] = value.toByte()
                index++
                val next = at + 1
                // Stops once the byte at index last, the array's final slot, is written.
                if (at == last) {
                    // ISO-8859-1 maps each byte to one character of the same value, so the string
                    // length equals the byte count.
                    return String(built, Charsets.ISO_8859_1)
                }
                // Each further byte is the previous value plus the next table entry, truncated to
                // 8 bits when stored.
                value += bytes!![index]
                at = next
            }
        }

        /**
         * Called from the companion init; sets nameBytes to an empty table and nameSeed to 211.
         */
        private fun initTables() {
            nameBytes = byteArrayOf()
            nameSeed = 211
        }
    }
}
