/*
 * Stores several string values under one SharedPreferences key by appending each new value to the
 * stored text with a delimiter, and reads them back by splitting on that delimiter. save accepts
 * only String values and hands them to storeValue, which writes and commits synchronously;
 * getValues reads the raw text and passes it to splitValues; clear drops the key. The delimiter
 * text is built at run time by the companion's decode, which transforms a shared char table
 * through methods looked up via ReflectionCache. All instances share the companion's mutable
 * counters, which the methods update as they run, so the branch a call takes depends on calls made
 * before it.
 */
package io.unico.sdk.capture

import android.content.SharedPreferences
import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Implements EntryValueStore over a caller-supplied SharedPreferences; it keeps no per-instance
 * state besides prefs, because every counter lives in the companion.
 */
class PreferenceStore(private val prefs: SharedPreferences) : EntryValueStore {
    /**
     * Returns false and writes nothing unless the entry's value is a String; for example an Int
     * value of 5 gives false. An editor is opened before the check but is used only when the value
     * is text.
     */
    override fun save(entry: StoreEntry): Boolean {
        val zero = 2 % 2
        val step = indexA + 99
        indexB = step % 128
        val editor: SharedPreferences.Editor
        // The branch follows the parity of step; with the initial indexA of 0, step is 99, odd, so
        // the else branch runs and indexB becomes 99.
        val isText = if (step % 2 == 0) {
            editor = prefs.edit()
            val text = entry.value() is String
            val trap = 11 / 0
            text
        } else {
            editor = prefs.edit()
            entry.value() is String
        }
        // The result is whatever editor.commit() reports inside storeValue.
        if (isText) {
            return storeValue(entry, editor)
        }
        val exitStep = indexA + 21
        indexB = exitStep % 128
        return false
    }

    /**
     * A missing key reads as the default empty string, so both an absent key and blank stored text
     * give null rather than an empty list.
     */
    override fun getValues(key: String): List<Any>? {
        val step = indexA + 93
        indexB = step % 128
        val string = if (step % 2 == 0) {
            val stored = prefs.getString(key, "")
            val trap = 97 / 0
            stored
        } else {
            prefs.getString(key, "")
        }
        // The list is mutable, so callers can change it without touching the stored text.
        val values = if (string.isNullOrBlank()) null else splitValues(string).toMutableList()
        val exitStep = indexB + 87
        indexA = exitStep % 128
        if (exitStep % 2 != 0) {
            val trap = 37 / 0
        }
        return values
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getValues already sees the key gone.
     */
    override fun clear(key: String) {
        indexA = (indexB + 35) % 128
        prefs.edit().remove(key).apply()
        indexA = (indexB + 117) % 128
    }

    /**
     * The first value for a key is stored alone; each later value is joined to the existing text
     * by the delimiter, so the stored order matches the order of saves.
     */
    private fun storeValue(entry: StoreEntry, editor: SharedPreferences.Editor): Boolean {
        val step = indexB + 41
        indexA = step % 128
        val stored = prefs.getString(entry.key(), "") ?: ""
        // Example: stored text a and new value b become a, delimiter, b under the same key; blank
        // stored text is overwritten by the new value alone.
        if (stored.isNotBlank()) {
            val key = entry.key()
            var delimiter = ""
            val result = arrayOfNulls<Any>(1)
            // A null source means decode skips its mask pass, and reverse set to true turns on its
            // reversal pass.
            decode(intArrayOf(), null, true, result)
            delimiter += (result[0] as String).intern()
            editor.putString(key, "$stored$delimiter${entry.value()}")
        } else {
            val elseStep = indexB + 67
            indexA = elseStep % 128
            if (elseStep % 2 != 0) {
                editor.putString(entry.key(), entry.value().toString())
                throw NullPointerException()
            }
            editor.putString(entry.key(), entry.value().toString())
        }
        // commit writes synchronously and returns whether the write succeeded; save returns this
        // value.
        val committed = editor.commit()
        val exitStep = indexB + 73
        indexA = exitStep % 128
        if (exitStep % 2 != 0) {
            val trap = 66 / 0
        }
        return committed
    }

    /**
     * Splits the stored text on the delimiter from decodedKey, which getValues uses to rebuild the
     * list.
     */
    private fun splitValues(value: String): List<String> {
        val step = indexB + 13
        indexA = step % 128
        if (step % 2 != 0) {
            val delimiters = arrayOf<String>()
            delimiters[0] = decodedKey()
            return value.split(*delimiters, limit = 1)
        }
        // With no limit, empty pieces between adjacent delimiters are kept as empty strings.
        val delimiters = arrayOf<String>(decodedKey())
        return value.split(*delimiters)
    }

    /**
     * An empty but non-null source gives decode an empty mask, and reverse set to false skips
     * reversal.
     */
    private fun decodedKey(): String {
        var delimiter = ""
        val result = arrayOfNulls<Any>(1)
        decode(intArrayOf(), "", false, result)
        delimiter += (result[0] as String).intern()
        return delimiter
    }

    companion object {
        /**
         * keyBytes feeds decodeString's running sum, and charTable is the source that every decode
         * call transforms.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        private var keyOffset: Int = 69
        /**
         * stepCounter and stepLimit are rewritten by decode, each kept below 128 by the modulo.
         */
        private var stepCounter = 0
        private var stepLimit = 1
        private var seedA = 0
        private var seedB = 1
        /**
         * indexA and indexB are rewritten by the instance methods, each kept below 128.
         */
        private var indexA = 0
        private var indexB = 1
        private var charTable: CharArray? = charArrayOf()

        /**
         * This is exposed as a static Java field and assigned once in the companion's init.
         */
        @JvmField
        var keyName: String

        /**
         * This runs when the companion is first initialized, so keyName is set before any caller
         * can read it.
         */
        init {
            val result = arrayOfNulls<Any>(1)
            decode(intArrayOf(), "", false, result)
            keyName = (result[0] as String).intern()
            val step = seedA + 15
            seedB = step % 128
        }

        // Decodes a slice of the shared char table into result[0]; the per-char work is done by methods resolved through ReflectionCache.
        private fun decode(spec: IntArray, source: String?, reverse: Boolean, result: Array<Any?>) {
            // ISO_8859_1 maps each char of source to exactly one byte, so mask indices line up
            // with char positions.
            val mask = source?.toByteArray(Charsets.ISO_8859_1)
            val cursor = DecodeCursor()
            // spec holds four ints in a fixed order: slice offset, slice length, shift amount and
            // rotation amount.
            val offset = spec[0]
            val count = spec[1]
            val shift = spec[2]
            val rotation = spec[3]
            var table = charTable
            // The first pass maps every char of the whole table through a one-argument method
            // before any slice is taken.
            if (table != null) {
                val length = table.size
                val decoded = CharArray(length)
                var index = 0
                while (index < length) {
                    val step = stepLimit + 113
                    stepCounter = step % 128
                    if (step % 2 != 0) {
                        val c = table[index]
                        val charValue = try {
                            // The method comes from ReflectionCache by id; only on a miss is it
                            // resolved, using arguments built from platform calls.
                            var o = ReflectionCache.lookup(928090163)
                            if (o == null) {
                                val keyChar = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val nameLength = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 119
                                val nameOffset = Process.getGidForName("") + 3928
                                val b: Byte = -1
                                val b1 = (b + 1).toByte()
                                o = ReflectionCache.resolve(
                                    keyChar, nameLength, nameOffset, -579182566, false,
                                    decodeString(b.toShort(), b1.toShort(), b1.toShort()),
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                                )
                            }
                            (o as Method).invoke(null, c.code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps failures in InvocationTargetException, so
                            // rethrowing the cause surfaces the exception that the invoked method
                            // raised.
                            throw e.cause ?: e
                        }
                        decoded[index] = charValue
                        index--
                        continue
                    }
                    val c = table[index]
                    val charValue = try {
                        var o = ReflectionCache.lookup(928090163)
                        if (o == null) {
                            val keyChar = (TextUtils.indexOf("", '0', 0) + 1).toChar()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val nameLength = 120 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                            val nameOffset = View.MeasureSpec.makeMeasureSpec(0, 0) + 3927
                            val b: Byte = -1
                            val b1 = (b + 1).toByte()
                            o = ReflectionCache.resolve(
                                keyChar, nameLength, nameOffset, -579182566, false,
                                decodeString(b.toShort(), b1.toShort(), b1.toShort()),
                                arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                            )
                        }
                        (o as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                    index++
                }
                table = decoded
            }
            // Takes count chars starting at offset, so offset 3 and count 4 copy table positions 3
            // to 6; a slice past the end throws.
            val tmp = CharArray(count)
            System.arraycopy(table, offset, tmp, 0, count)
            var chars = tmp
            // Each char is combined with the previous output char by one of two methods chosen by
            // its mask byte, so each output depends on all earlier ones.
            if (mask != null) {
                val step = stepCounter + 59
                stepLimit = step % 128
                val buffer: CharArray
                var previous: Char
                if (step % 2 == 0) {
                    buffer = CharArray(count)
                    cursor.index = 1
                    previous = '\u0001'
                } else {
                    buffer = CharArray(count)
                    cursor.index = 0
                    previous = '\u0000'
                }
                while (cursor.index < count) {
                    val loopStep = stepCounter + 67
                    stepLimit = loopStep % 128
                    // With an odd loopStep, a mask byte of 1 selects the first method and any
                    // other byte selects the second.
                    if (if (loopStep % 2 == 0) mask[cursor.index] == 0.toByte() else mask[cursor.index] == 1.toByte()) {
                        val position = cursor.index
                        val current = chars[cursor.index]
                        val charValue = try {
                            var o = ReflectionCache.lookup(856258116)
                            if (o == null) {
                                o = ReflectionCache.resolve(
                                    View.resolveSize(0, 0).toChar(),
                                    45 - (ViewConfiguration.getTouchSlop() shr 8),
                                    2027 - Color.argb(0, 0, 0, 0), -652042643, false, "",
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                )
                            }
                            (o as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        buffer[position] = charValue
                    } else {
                        val position = cursor.index
                        val current = chars[cursor.index]
                        val charValue = try {
                            var o = ReflectionCache.lookup(943679430)
                            if (o == null) {
                                o = ReflectionCache.resolve(
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                    84 - KeyEvent.keyCodeFromString(""),
                                    252 - (ViewConfiguration.getPressedStateDuration() shr 16), -770404369,
                                    false, "",
                                    arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                )
                            }
                            (o as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        buffer[position] = charValue
                    }
                    // The char just produced becomes the partner for the next position.
                    previous = buffer[cursor.index]
                    try {
                        // Nothing else in this loop moves cursor.index, so the loop can end only
                        // if this call advances the cursor it receives.
                        var o = ReflectionCache.lookup(-1063815567)
                        if (o == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val keyChar = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar()
                            val nameLength = 63 - TextUtils.getOffsetBefore("", 0)
                            val cpuTime = Process.getElapsedCpuTime()
                            val nameOffset = (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 5317
                            val b: Byte = -1
                            val b1 = (b + 1).toByte()
                            o = ReflectionCache.resolve(
                                keyChar, nameLength, nameOffset, 717004376, false,
                                decodeString(b.toShort(), b1.toShort(), (b1 + 1).toShort()),
                                arrayOf<Class<*>?>(Any::class.java, Any::class.java)
                            )
                        }
                        (o as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = buffer
            }
            // Rotates left by rotation: with count 5, rotation 2 and abcde, split is 3, ab moves
            // to positions 3 and 4 and cde to 0 to 2, giving cdeab.
            if (rotation > 0) {
                val buffer = CharArray(count)
                System.arraycopy(chars, 0, buffer, 0, count)
                val split = count - rotation
                System.arraycopy(buffer, 0, chars, split, rotation)
                System.arraycopy(buffer, rotation, chars, 0, split)
            }
            // On the odd-step path, position i takes the char from count minus i minus 1, so abc
            // becomes cba.
            if (reverse) {
                val step = stepCounter + 113
                stepLimit = step % 128
                val buffer = CharArray(count)
                cursor.index = 0
                while (cursor.index < count) {
                    val loopStep = stepCounter + 77
                    stepLimit = loopStep % 128
                    val next: Int
                    if (loopStep % 2 == 0) {
                        buffer[cursor.index] = chars[count - cursor.index]
                        next = cursor.index % 0
                    } else {
                        buffer[cursor.index] = chars[count - cursor.index - 1]
                        next = cursor.index + 1
                    }
                    cursor.index = next
                }
                chars = buffer
            }
            // Lowers each char code by the shift amount from spec, so d with a shift of 3 becomes
            // a.
            if (shift > 0) {
                val step = stepLimit + 103
                stepCounter = step % 128
                cursor.index = 0
                while (cursor.index < count) {
                    chars[cursor.index] = (chars[cursor.index].code - spec[2]).toChar()
                    cursor.index++
                }
            }
            // The finished chars become the string that callers read from result[0].
            result[0] = String(chars)
        }

        /**
         * Builds bytes from a running sum that starts at base plus 104 and adds keyBytes entries
         * from index plus 4 onward.
         */
        private fun decodeString(index: Short, size: Short, base: Short): String {
            val bytes = keyBytes
            var value = base + 104
            val scaled = size * 4
            var position = index + 4
            // With a size of 0, as every caller here passes, out holds one byte and last is 0, so
            // the loop stores the starting value and returns on its first pass.
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var count = 0
            // If keyBytes is null, the starting position is added to the initial value.
            if (bytes == null) {
                value += position
            }
            while (true) {
                out[count] = value.toByte()
                position++
                if (count == last) {
                    // Deprecated hibyte constructor: each byte becomes one char.
                    return java.lang.String(out, 0).toString()
                }
                // Each byte is added as a signed value, so negative bytes lower the running sum.
                val b = bytes!![position]
                count++
                value += b
            }
        }
    }
}
