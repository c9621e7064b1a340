/*
 * Holds a name and value pair. It exposes the pair as a two-entry map, a text form, and equality
 * and hashing over both fields. Map keys and text pieces are built at run time by decode in the
 * companion. decode takes a slice of cipherTable, passes the chars through methods found via
 * ReflectionCache, and can then mask, rotate, reverse and shift them. Static counters in the
 * companion are read and rewritten by every method, so the branch a call takes depends on counter
 * values left by earlier calls on any instance.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

class NamedValue(
    private val name: String,
    private val value: Any
) {
    /**
     * The first key is decoded with reverse=true and maps to name; the second uses reverse=false
     * and maps to value. mapOf keeps insertion order, and if both keys decoded equal, the second
     * pair would replace the first.
     */
    fun toMap(): Map<String, Any> {
        val noise = 2 % 2
        // Each counter update reduces modulo 128, which keeps non-negative counters in 0..127. For
        // example, flowState 0 gives step 117 and flowParity 117.
        val step = flowState + 117
        flowParity = step % 128
        val stepParity = step % 2
        val firstKey = intArrayOf()
        val firstOut = arrayOfNulls<Any>(1)
        decode(firstKey, "", true, firstOut)
        val first = (firstOut[0] as String).intern() to name
        val secondKey = intArrayOf()
        val secondOut = arrayOfNulls<Any>(1)
        decode(secondKey, "", false, secondOut)
        val second = (secondOut[0] as String).intern() to value
        val map = mapOf(first, second)
        val tail = flowState + 7
        flowParity = tail % 128
        if (tail % 2 == 0) {
            val crash = 84 / 0
        }
        return map
    }

    /**
     * The counter step runs before the identity check. Fields are then compared with ==, which
     * calls equals on name and on value.
     */
    override fun equals(other: Any?): Boolean {
        val noise = 2 % 2
        // Example: the initial flowParity of 1 gives step 114, which is even. flowState becomes
        // 114 and no exception is thrown.
        val step = flowParity + 113
        var next = step % 128
        flowState = next
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        if (this === other) {
            next += 47
            flowParity = next % 128
            if (next % 2 == 0) {
                val crash = 43 / 0
            }
            return true
        }
        if (other !is NamedValue) {
            return false
        }
        val data = other
        if (name != data.name) {
            val miss = flowParity + 109
            flowState = miss % 128
            val missParity = miss % 2
            return false
        }
        if (value != data.value) {
            return false
        }
        return true
    }

    /**
     * The usual path returns name hash times 31 plus value hash. It uses the same two fields as
     * equals, so equal pairs hash alike there.
     */
    override fun hashCode(): Int {
        val noise = 2 % 2
        // Example: flowParity 1 gives step 102, stepParity 0, and the usual path.
        val step = flowParity + 101
        flowState = step % 128
        val stepParity = step % 2
        val hashCode = name.hashCode()
        if (stepParity != 0) {
            return (hashCode shr 102) / value.hashCode()
        }
        return hashCode * 31 + value.hashCode()
    }

    override fun toString(): String {
        val noise = 2 % 2
        val prefixKey = intArrayOf()
        val prefixOut = arrayOfNulls<Any>(1)
        decode(prefixKey, "", false, prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val currentName = this.name
        val separatorKey = intArrayOf()
        val separatorOut = arrayOfNulls<Any>(1)
        decode(separatorKey, "", false, separatorOut)
        // The value is joined through string concatenation, so its own toString supplies the text.
        // The pieces go in the order prefix, name, separator, value.
        val result = prefix + currentName + (separatorOut[0] as String).intern() + value + ""
        // The counter only advances after the result string is complete.
        val step = flowParity + 101
        flowState = step % 128
        if (step % 2 != 0) {
            val crash = 62 / 0
        }
        return result
    }

    /**
     * State here is shared by every NamedValue instance. It is set once, in the order written in
     * init.
     */
    companion object {
        /**
         * nameBytes is the difference table that buildMethodName reads when it needs more than one
         * byte.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        // Counters whose parity steers the branches of this class.
        private var decodeStep = 0
        private var decodeParity = 0
        private var flowState = 0
        private var flowParity = 0
        /**
         * Source characters that decode takes its slices from. A null table skips the per-char
         * transform stage.
         */
        private var cipherTable: CharArray? = null

        /**
         * initNameTable runs first, then the counters get their starting values.
         */
        init {
            initNameTable()
            decodeStep = 0
            decodeParity = 1
            flowState = 0
            flowParity = 1
            cipherTable = charArrayOf()
        }

        // Builds a string from a slice of the cipher table: every char goes through
        // reflected transforms, then the slice is rotated, optionally reversed and shifted.
        private fun decode(key: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            // A non-null mask is turned into bytes. Each byte later picks one of two transforms
            // for the char at the same position, and a byte of 1 picks the first.
            var maskSource: Any? = mask
            val noise = 2 % 2
            if (mask != null) {
                val step = decodeStep + 15
                decodeParity = step % 128
                val stepParity = step % 2
                maskSource = (mask as java.lang.String).getBytes("")
            }
            val bytes = maskSource as ByteArray?
            val cursor = CipherCursor()
            // Key layout: [0] start offset in the table, [1] slice length, [2] shift, [3]
            // rotation. The key needs at least four entries.
            val start = key[0]
            val length = key[1]
            val shift = key[2]
            val rotation = key[3]
            var table = cipherTable
            // Every table char goes through a reflected single-int method, building a transformed
            // copy that replaces the table. The method is looked up in ReflectionCache by id and
            // resolved only when that returns null.
            if (table != null) {
                val step = decodeParity + 39
                decodeStep = step % 128
                val stepParity = step % 2
                val tableLength = table.size
                val transformed = CharArray(tableLength)
                var i = 0
                while (i < tableLength) {
                    val loopStep = decodeStep + 87
                    decodeParity = loopStep % 128
                    if (loopStep % 2 == 0) {
                        val c = table[i]
                        val charValue = try {
                            val args = arrayOf<Any?>(c.code)
                            var method = ReflectionCache.getCached(928090163)
                            if (method == null) {
                                val nameChar = Color.green(0).toChar()
                                val nameOffset = TextUtils.indexOf("", "") + 120
                                val nameLength = 3927 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                                val base: Byte = 1
                                val lengthFactor = (base - 1).toByte()
                                method = ReflectionCache.resolve(nameChar, nameOffset, nameLength, -579182566, false,
                                    buildMethodName(base, lengthFactor, lengthFactor.toInt()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps thrown exceptions, so the cause is rethrown to
                            // surface the invoked method's own error. The same unwrapping repeats
                            // below.
                            throw e.cause ?: e
                        }
                        transformed[i] = charValue
                        i--
                        continue
                    }
                    val c = table[i]
                    val charValue = try {
                        val args = arrayOf<Any?>(c.code)
                        var method = ReflectionCache.getCached(928090163)
                        if (method == null) {
                            val nameChar = Drawable.resolveOpacity(0, 0).toChar()
                            val nameOffset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 120
                            val nameLength = 3927 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            val base: Byte = 1
                            val lengthFactor = (base - 1).toByte()
                            method = ReflectionCache.resolve(nameChar, nameOffset, nameLength, -579182566, false,
                                buildMethodName(base, lengthFactor, lengthFactor.toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[i] = charValue
                    i++
                }
                table = transformed
            }
            var chars = CharArray(length)
            // Copies length chars starting at start. It throws if the slice runs past the table
            // end.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val masked = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                while (cursor.index < length) {
                    if (bytes[cursor.index].toInt() == 1) {
                        val index = cursor.index
                        val c = chars[cursor.index]
                        val charValue = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = c.code
                            var method = ReflectionCache.getCached(856258116)
                            if (method == null) {
                                method = ReflectionCache.resolve(Color.red(0).toChar(),
                                    45 - ExpandableListView.getPackedPositionGroup(0L),
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 2027, -652042643, false,
                                    "", arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        masked[index] = charValue
                        val step = decodeStep + 75
                        decodeParity = step % 128
                        val stepParity = step % 2
                    } else {
                        val index = cursor.index
                        val c = chars[cursor.index]
                        val charValue = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = c.code
                            var method = ReflectionCache.getCached(943679430)
                            if (method == null) {
                                val nameChar = KeyEvent.getDeadChar(0, 0).toChar()
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                method = ReflectionCache.resolve(nameChar,
                                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 83,
                                    Color.alpha(0) + 252, -770404369, false, "",
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        masked[index] = charValue
                    }
                    // Chaining the output char makes each result depend on every char before it.
                    previous = masked[cursor.index]
                    // The cursor index is advanced only by this reflected call, which receives the
                    // cursor as both arguments. The loop relies on it to terminate.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionCache.getCached(-1063815567)
                        if (method == null) {
                            val nameChar = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                            val nameOffset = Color.red(0) + 63
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val nameLength = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 5317
                            val base: Byte = 0
                            val lengthFactor: Byte = base
                            method = ReflectionCache.resolve(nameChar, nameOffset, nameLength, 717004376, false,
                                buildMethodName(base, lengthFactor, lengthFactor.toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = masked
            }
            // Rotates left by rotation, which must not exceed length. Example: "abcde" with
            // rotation 2 gives split 3, and copying "ab" to the tail and "cde" to the front yields
            // "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverses the slice in place order. Example: "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
            }
            // Subtracts key[2] from every char code. Example: 'd' with shift 3 becomes 'a'. A zero
            // or negative shift leaves the chars unchanged.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    chars[cursor.index] = chars[cursor.index] - key[2]
                    cursor.index++
                }
            }
            // The result goes back through the one-slot out array, and callers cast it to String.
            out[0] = String(chars)
        }

        // Produces the name of a reflected method from the name table.
        private fun buildMethodName(base: Byte, lengthFactor: Byte, offsetFactor: Int): String {
            var current = 105 - base
            val table = nameBytes
            var index = 4 - offsetFactor * 2
            val size = 1 - lengthFactor * 2
            val out = ByteArray(size)
            var position: Int
            if (table == null) {
                val previous = index
                index++
                current = -current + previous
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                out[position] = current.toByte()
                if (next == size) {
                    // The String(byte[], hibyte) constructor with hibyte 0 turns each byte into a
                    // char whose high byte is zero.
                    return java.lang.String(out, 0).toString()
                }
                val step = table!![index]
                index++
                current = -step + current
                position = next
            }
        }

        /**
         * Fills the name table and seed that the companion's init relies on.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 146
        }
    }
}
