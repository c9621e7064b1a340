/*
 * SessionConfig holds four nullable settings and turns them into a keyed map or a readable string,
 * with every key and label text produced at runtime by the private decode routine instead of
 * literals. decode first maps the companion's character grid and its width through a reflectively
 * resolved static method, then substitutes the key two characters at a time by grid position and
 * finally XORs every character with a fixed mask. decodeName builds the name string passed to
 * those reflective lookups from the companion's byte data. No per-call state survives between
 * decode calls except what the companion fields hold.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Immutable value holder; as a data class, equals and hashCode compare all four fields, but
 * toString is overridden below.
 */
data class SessionConfig(
    private val nestedConfig: NestedConfig?,
    private val quality: Int?,
    private val limit: Int?,
    private val enabled: Boolean?
) {

    /**
     * Each nested config is expanded through its own asMap, so the result is a tree of maps; null
     * fields stay as null values rather than being dropped.
     */
    fun asMap(): Map<String, Any?> {
        // The length and offset arguments are computed from platform queries each time the method
        // runs, so key text is rebuilt on every call; intern returns the canonical pooled instance
        // of each key.
        val nestedKey = decode(
            "",
            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 7,
            (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 97).toByte()
        ).intern()
        // If two decoded keys came out equal, mapOf would keep only the later pair, so the map can
        // hold fewer than four entries.
        return mapOf(
            nestedKey to nestedConfig?.asMap(),
            decode(
                "",
                11 - (ViewConfiguration.getEdgeSlop() shr 16),
                ((ViewConfiguration.getScrollBarSize() shr 8) + 126).toByte()
            ).intern() to quality,
            decode(
                "",
                8 - View.resolveSize(0, 0),
                (24 - View.combineMeasuredStates(0, 0)).toByte()
            ).intern() to limit,
            decode(
                "",
                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 6,
                ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 25).toByte()
            ).intern() to enabled
        )
    }

    /**
     * The four labels are decoded the same way as the map keys, using arguments derived from
     * Color, TextUtils, Drawable and ViewConfiguration calls.
     */
    override fun toString(): String {
        val prefix = decode(
            "",
            18 - Color.green(0),
            (102 - TextUtils.lastIndexOf("", '0', 0, 0)).toByte()
        ).intern()
        val qualityLabel = decode(
            "",
            (ViewConfiguration.getPressedStateDuration() shr 16) + 14,
            (53 - TextUtils.indexOf("", "")).toByte()
        ).intern()
        val limitLabel = decode(
            "",
            (ViewConfiguration.getScrollBarSize() shr 8) + 11,
            (48 - Drawable.resolveOpacity(0, 0)).toByte()
        ).intern()
        val enabledLabel = decode(
            "",
            Color.blue(0) + 9,
            (TextUtils.lastIndexOf("", '0', 0, 0) + 122).toByte()
        ).intern()
        // The chain starts with a String, so each nullable field is appended through String.plus
        // and a null field is written as "null"; the nested config contributes its own toString.
        return prefix + nestedConfig + qualityLabel + quality + limitLabel + limit + enabledLabel + enabled + ""
    }

    companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed: Int = 33
        private var units: CharArray = CharArray(0)
        /**
         * Its character code is mapped through the same reflective helper as the grid, and the
         * mapped code becomes the grid width.
         */
        private val encodedWidth: Char = '\u107e'

        // Decodes an obfuscated string: pairwise substitution over a character grid, then an XOR mask.
        private fun decode(key: String, length: Int, offset: Byte): String {
            // Characters are read from the key by index, so the key must hold at least length
            // characters or indexing throws.
            val source = key.toCharArray()
            // The pair loop keeps its position and the two current characters in this holder; the
            // same object is passed to the reflective helpers, which receive it in several
            // argument slots.
            val state = CipherState()
            var table = units

            // Map each grid character through the reflectively resolved helper
            val mappedTable = CharArray(table.size)
            // The mapped grid has the same size as units; entries are replaced one by one and the
            // original array is left unchanged.
            for (position in table.indices) {
                val original = table[position]
                val mapped = try {
                    // The cached method is looked up by a numeric id first; only when none is
                    // returned is resolveMethod called with the decoded name and a single Int
                    // parameter type.
                    var method = ReflectionCache.cachedMethod(-1364678661)
                    if (method == null) {
                        val nameSeedByte = (nameSeed and 7).toByte()
                        val nameOffset = (nameSeedByte - 1).toByte()
                        method = ReflectionCache.resolveMethod(
                            ExpandableListView.getPackedPositionType(0L).toChar(),
                            SystemClock.elapsedRealtime().compareTo(0L) + 34,
                            4965 - (Process.myTid() shr 22),
                            1149456338,
                            false,
                            decodeName(nameSeedByte.toInt(), nameOffset.toShort(), nameOffset.toShort()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, original.code) as Char
                } catch (e: Throwable) {
                    // Exceptions thrown inside the invoked method arrive wrapped by reflection, so
                    // the underlying cause is rethrown when present, otherwise the caught
                    // throwable itself.
                    throw e.cause ?: e
                }
                mappedTable[position] = mapped
            }
            // Substitution below reads from the mapped grid, never from units directly.
            table = mappedTable

            // Width of the substitution grid
            val width: Char = try {
                // Uses the same id and parameter list as the grid mapping, so the width goes
                // through the same character mapping as the grid cells.
                var method = ReflectionCache.cachedMethod(-1364678661)
                if (method == null) {
                    val nameSeedByte = (nameSeed and 7).toByte()
                    val nameOffset = (nameSeedByte - 1).toByte()
                    method = ReflectionCache.resolveMethod(
                        (SystemClock.elapsedRealtimeNanos().compareTo(0L) - 1).toChar(),
                        MotionEvent.axisFromString("") + 36,
                        ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 4964,
                        1149456338,
                        false,
                        decodeName(nameSeedByte.toInt(), nameOffset.toShort(), nameOffset.toShort()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, encodedWidth.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Every slot is filled exactly once, either by a pair step or by the
            // trailing-character shift, before the mask pass.
            val result = CharArray(length)

            // An odd trailing character is only shifted by the offset
            val pairEnd: Int
            // Example: length 7 gives pairEnd 6, so pairs start at 0, 2 and 4 and index 6 is only
            // shifted; length 6 leaves every character in a pair.
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = (source[pairEnd].code - offset).toChar()
            } else {
                pairEnd = length
            }

            // A length below 2 skips pair processing entirely, leaving at most the single shifted
            // character.
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    state.first = source[state.index]
                    state.second = source[state.index + 1]
                    // Identical characters have no distinct pair of grid positions, so both are
                    // shifted by the offset instead of substituted.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - offset).toChar()
                        result[state.index + 1] = (state.second.code - offset).toChar()
                    } else {
                        // The helper receives the state and the width in alternating slots and
                        // returns an Int that is compared with state.col2 to choose a branch.
                        val column = try {
                            var method = ReflectionCache.cachedMethod(917655396)
                            if (method == null) {
                                val nameByte: Byte = 0
                                val nameOffset: Byte = nameByte
                                method = ReflectionCache.resolveMethod(
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                                    45 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    5125 - Process.getGidForName(""),
                                    -593909939,
                                    false,
                                    decodeName(nameByte.toInt(), nameOffset.toShort(), nameOffset.toShort()),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                        Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                        Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(
                                null,
                                state, state, width.code, state, state, width.code, state,
                                state, width.code, state, state, width.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        // Branches are tried in order: matching column, then matching row,
                        // otherwise the rectangle case, so a pair matching on both goes down the
                        // column branch.
                        if (column == state.col2) {
                            // Same column
                            val firstIndex = try {
                                var method = ReflectionCache.cachedMethod(-472137171)
                                if (method == null) {
                                    method = ReflectionCache.resolveMethod(
                                        (SystemClock.elapsedRealtime().compareTo(0L) - 1).toChar(),
                                        60 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                        Color.red(0) + 1572,
                                        166734340,
                                        false,
                                        "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Any::class.java, Int::class.java, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Only the first index comes from the helper here; the second is the
                            // row-major cell of row2 and col2, unchanged.
                            val secondIndex = state.row2 * width.code + state.col2
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.row1 == state.row2) {
                            // Same row: step both columns back by one
                            state.col1 = (state.col1 + width.code - 1) % width.code
                            state.col2 = (state.col2 + width.code - 1) % width.code
                            val firstIndex = state.row1 * width.code + state.col1
                            val secondIndex = state.row2 * width.code + state.col2
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            // Rectangle: swap the columns
                            val firstIndex = state.row1 * width.code + state.col2
                            val secondIndex = state.row2 * width.code + state.col1
                            result[state.index] = table[firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    // The index advances by whole pairs, so it stays even and stops exactly at
                    // pairEnd.
                    state.index += 2
                }
            }

            // XOR mask pass
            for (idx in 0 until length) {
                // The mask also applies to shifted and unpaired characters; XOR with the same
                // constant is its own inverse.
                result[idx] = (result[idx].code xor 0x359A).toChar()
            }

            // The result always has exactly length characters.
            return String(result)
        }

        // Builds the name passed to the reflective method lookup.
        private fun decodeName(seed: Int, lengthSeed: Short, offsetSeed: Short): String {
            // nameBytes is shared by every call and is only read here, never written.
            val source = nameBytes
            var position = 4 - offsetSeed * 2
            var value = seed * 57 + 65
            // Size is 1 - 4 * lengthSeed, so a lengthSeed of 0 gives one byte and the loop returns
            // after writing it, without reading nameBytes.
            val size = 1 - lengthSeed * 4
            val out = ByteArray(size)
            val start = position
            var written: Int
            if (source == null) {
                position++
                value += start
                written = 0
            } else {
                position = start
                written = 0
            }
            // Each step writes the running value as a byte, then adds the next source byte to it,
            // so every output byte is a prefix sum of the seed value and the bytes read so far.
            while (true) {
                out[written] = value.toByte()
                if (++written == size) {
                    // Each byte becomes a char with a zero high byte
                    return String(CharArray(size) { (out[it].toInt() and 0xFF).toChar() })
                }
                // Reading starts at the position derived from offsetSeed and moves forward one
                // byte per written output byte.
                val next = source!![position]
                position++
                value = next + value
            }
        }
    }
}
