/*
 * Models a capture flow as a sealed set of four cases: the Initial and Terminal singletons,
 * IntState wrapping an Int, and TextState wrapping two strings. The two data classes define
 * equality and hashing over their fields. Each builds its toString text by decoding fixed data in
 * its companion and joining the result with its fields. Decoding looks up helper methods by
 * reflection through MethodResolver, which is asked for a cached Method by numeric id and resolves
 * one only on a miss. Nearly every accessor, equality and hash call also advances companion
 * counters kept modulo 128; these are plain vars shared by all instances of the class, with no
 * synchronization.
 */
package io.unico.sdk.capture

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

/**
 * Sealed, so a when over CaptureState can be exhaustive across the four nested cases.
 */
sealed class CaptureState {

    /**
     * Carries no data; as an object it has one instance, so equality is by identity.
     */
    object Initial : CaptureState()

    class IntState constructor(private val value: Int) : CaptureState() {

        /**
         * The stored value is returned unchanged; only the counters move, e.g. flagB = 1 gives
         * flagA = 46 and then flagB = (46 + 121) % 128 = 39.
         */
        fun getValue(): Int {
            val i1 = flagB + 45
            val i2 = i1 % 128
            flagA = i2
            val result = value
            flagB = (i2 + 121) % 128
            return result
        }

        override fun equals(other: Any?): Boolean {
            val i1 = flagA + 41
            var i2 = i1 % 128
            flagB = i2
            if (i1 % 2 == 0) {
                throw NullPointerException()
            }
            // Only the same instance, another IntState with an equal value, or nothing else can be
            // equal; the counter steps on these branches do not affect the comparison of value.
            if (this === other) {
                i2 += 101
                flagA = i2 % 128
                if (i2 % 2 != 0) {
                    throw NullPointerException()
                }
                return true
            }
            if (other !is IntState) {
                i2 += 39
                flagA = i2 % 128
                return false
            }
            return value == other.value
        }

        /**
         * Integer.hashCode(value) is the int itself, so two IntStates that compare equal by value
         * also hash equal.
         */
        override fun hashCode(): Int {
            flagB = (flagA + 85) % 128
            val hash = Integer.hashCode(value)
            flagA = (flagB + 71) % 128
            return hash
        }

        override fun toString(): String {
            // The seed depends on the long-press timeout shifted right by 16, so it changes only
            // if that timeout reaches 65536 ms or more.
            val seed = (ViewConfiguration.getLongPressTimeout() shr 16) + 40009
            val out = arrayOfNulls<Any>(1)
            decodeString("", seed, out)
            // The decoded text is interned and the wrapped number is appended after it.
            val s = (out[0] as String).intern() + value + ""
            flagA = (flagB + 35) % 128
            return s
        }

        companion object {
            /**
             * Set by initKeys from the init block below and read by createLookupString as a table
             * of byte offsets.
             */
            private var keyBytes: ByteArray? = null
            private var keyOffset: Int = 0

            /**
             * Companion initializers run in source order, so this block must stay below the
             * keyBytes and keyOffset declarations, or their own initializers would overwrite what
             * initKeys sets.
             */
            init {
                initKeys()
            }

            private var stepCounter: Int = 0
            private var stepLimit: Int = 1

            // Rolling counters updated on every call
            private var flagA: Int = 0
            private var flagB: Int = 1
            /**
             * Mixed with a fixed mask and XORed into every value returned by the first helper in
             * decodeString.
             */
            private var decodeKey: Long = 3772164379184653331L

            private fun initKeys() {
                keyBytes = byteArrayOf()
                keyOffset = 78
            }

            // Decodes an obfuscated string into out[0] through reflectively resolved helpers
            private fun decodeString(s: String?, seed: Int, out: Array<Any?>) {
                val start = stepCounter + 75
                stepLimit = start % 128
                // A null input leaves chars null, and chars!! below then throws, so callers must
                // pass a non-null string.
                val chars: CharArray? = if (s != null) {
                    stepCounter = (stepLimit + 3) % 128
                    s.toCharArray()
                } else {
                    null
                }
                // One state object carries the seed and the loop position; it is passed to every
                // helper call in both passes.
                val state = StringDecodeState()
                state.seed = seed
                val length = chars!!.size
                val decoded = LongArray(length)
                state.position = 0
                // The loop never changes state.position itself, so it ends only because the helper
                // invoked after each character advances it.
                while (state.position < chars.size) {
                    val index = state.position
                    val c = chars[state.position]
                    val raw = try {
                        // The resolve arguments come from platform calls on fixed inputs, so a
                        // cache miss resolves with the same values every time.
                        var method = MethodResolver.findCached(-404186546)
                        if (method == null) {
                            val c1 = (TextUtils.getTrimmedLength("") + 26079).toChar()
                            val i4 = (Process.myTid() shr 22) + 53
                            val i5 = 4588 - TextUtils.indexOf("", '0', 0)
                            val b: Byte = 0
                            val b1: Byte = b
                            method = MethodResolver.resolve(c1, i4, i5, 230912615, false,
                                    createLookupString(b.toInt(), b1, b1),
                                    arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, c.code, state, state) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's exception in an InvocationTargetException;
                        // rethrowing the cause lets callers see the helper's own exception, and e
                        // itself is rethrown when there is no cause.
                        throw e.cause ?: e
                    }
                    // Each decoded slot is indexed by the position read before the helper call, so
                    // a helper that advances position cannot shift where the value lands.
                    decoded[index] = raw xor (decodeKey xor 0xad85e53bf184fd41uL.toLong())
                    try {
                        var method = MethodResolver.findCached(1803544494)
                        if (method == null) {
                            val length1 = PointF.length(0.0f, 0.0f)
                            method = MethodResolver.resolve(
                                    (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1).toChar(),
                                    View.MeasureSpec.getMode(0) + 52,
                                    TextUtils.getTrimmedLength("") + 2114, -2125197433, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The second pass keeps the low 16 bits of each long as one char of the result.
                val result = CharArray(length)
                // Reset because the first pass leaves position at the end of the input.
                state.position = 0
                while (state.position < chars.size) {
                    result[state.position] = decoded[state.position].toInt().toChar()
                    try {
                        var method = MethodResolver.findCached(1803544494)
                        if (method == null) {
                            method = MethodResolver.resolve(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 52,
                                    Color.argb(0, 0, 0, 0) + 2114, -2125197433, false, "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The single-slot array serves as an out-parameter holding the finished string.
                out[0] = String(result)
            }

            /**
             * Builds last + 1 bytes, where last = b * 2. The first byte is 108 - b1 * 3, and each
             * later byte adds keyBytes[index] with index starting at 4 - i * 2. With the call
             * above (all zero) last is 0, so one byte is stored and the function returns before
             * keyBytes is read.
             */
            private fun createLookupString(i: Int, b: Byte, b1: Byte): String {
                val key = keyBytes
                var index = 4 - i * 2
                var current = 108 - b1 * 3
                val last = b * 2
                val bytes = ByteArray(last + 1)
                var pos = 0
                // A null table only shifts the start index and starting byte; key!! below still
                // throws if a second byte is needed.
                if (key == null) {
                    val next = index + 1
                    current = index + last
                    index = next
                }
                while (true) {
                    bytes[pos] = current.toByte()
                    val next = pos + 1
                    if (pos == last) {
                        // Masking with 0xff maps negative bytes to chars 128 to 255 instead of
                        // sign-extending them.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    current += key!![index]
                    index++
                    pos = next
                }
            }
        }
    }

    class TextState(private val firstName: String, private val secondName: String) : CaptureState() {

        /**
         * Both counter writes use the same snapshot of flagB, so the second overwrites the first
         * and flagA ends at (flagB + 97) % 128.
         */
        fun getSecond(): String {
            val counter = flagB
            flagA = (counter + 21) % 128
            val s = secondName
            flagA = (counter + 97) % 128
            return s
        }

        fun getFirst(): String {
            val i1 = flagB + 47
            flagA = i1 % 128
            if (i1 % 2 != 0) {
                throw NullPointerException()
            }
            return firstName
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                val i1 = flagA + 59
                flagB = i1 % 128
                return i1 % 2 != 0
            }
            // Equal only when both names match. On a first-name mismatch the second name is never
            // compared, and only the counters change before false is returned.
            if (other !is TextState) {
                return false
            }
            val i1: Int
            if (firstName != other.firstName) {
                val counter = flagB
                flagA = (counter + 45) % 128
                i1 = counter + 97
                flagA = i1 % 128
            } else {
                if (secondName == other.secondName) {
                    return true
                }
                i1 = flagA + 77
                flagB = i1 % 128
            }
            return false
        }

        override fun hashCode(): Int {
            flagA = (flagB + 53) % 128
            // Combines both names with the usual 31 multiplier, so objects equal under equals get
            // the same hash.
            val hash = firstName.hashCode() * 31 + secondName.hashCode()
            flagB = (flagA + 101) % 128
            return hash
        }

        override fun toString(): String {
            // Each fragment's output length is derived from a platform value plus a fixed base;
            // decodeIntArray cuts its output to exactly that many chars.
            val length = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 15
            val out = arrayOfNulls<Any>(1)
            decodeIntArray(intArrayOf(), length, out)
            val s = (out[0] as String).intern()
            val first = this.firstName
            val length2 = 12 - KeyEvent.keyCodeFromString("")
            val out2 = arrayOfNulls<Any>(1)
            decodeIntArray(intArrayOf(), length2, out2)
            // The text is laid out as fragment one, firstName, fragment two, secondName.
            val s1 = s + first + (out2[0] as String).intern() + secondName + ""
            val i3 = flagA + 49
            flagB = i3 % 128
            if (i3 % 2 == 0) {
                throw NullPointerException()
            }
            return s1
        }

        companion object {

            private var keyBytes: ByteArray? = null
            private var keyOffset: Int = 0
            private var stepCounter: Int = 0
            private var stepLimit: Int = 1

            // Rolling counters updated on every call
            private var flagA: Int = 0
            private var flagB: Int = 1
            /**
             * Every word is passed through the resolved int-to-int helper before use as round
             * material in decodeIntArray.
             */
            private var keyWords: IntArray? = intArrayOf()

            init {
                initKeys()
            }

            private fun initKeys() {
                keyBytes = byteArrayOf()
                keyOffset = 51
            }

            /**
             * Mirrors IntState's version, but each byte after the first subtracts keyBytes[index],
             * and the byte count is 1 - b * 4. With b = 0 and b1 = -1, as in the call near the end
             * of decodeIntArray, index starts at 3, one byte of value 120 is stored, and it
             * returns before the table is read.
             */
            private fun createLookupString(i: Int, b: Byte, b1: Byte): String {
                val start = b * 4
                var index = b1 + 4
                var current = 120 - i * 3
                val key = keyBytes
                val bytes = ByteArray(1 - start)
                val last = 0 - start
                var pos = 0
                if (key == null) {
                    current += -index
                }
                while (true) {
                    index++
                    bytes[pos] = current.toByte()
                    if (pos == last) {
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    pos++
                    current += -key!![index]
                }
            }

            // Decrypts 32-bit word pairs into a string of the given length, stored in out[0]
            private fun decodeIntArray(iArr: IntArray, length: Int, out: Array<Any?>) {
                val afar = BlockCipherState()
                val s = CharArray(4)
                val charArray = CharArray(iArr.size * 2)
                var keys = keyWords
                // If keyWords is null this conversion is skipped and keys!! below throws, so the
                // table must be set before any toString call.
                if (keys != null) {
                    stepCounter = (stepLimit + 87) % 128
                    val size = keys.size
                    val converted = IntArray(size)
                    for (i4 in 0 until size) {
                        stepLimit = (stepCounter + 71) % 128
                        val word = keys[i4]
                        val intValue = try {
                            var method = MethodResolver.findCached(-774790108)
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val c = (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                                val i8 = 42 - TextUtils.getOffsetBefore("", 0)
                                val i9 = 5042 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                                val b = (keyOffset and 5).toByte()
                                val b1 = (b - 1).toByte()
                                method = MethodResolver.resolve(c, i8, i9, 1006259213, false,
                                        createLookupString(b.toInt(), b1, (b1 - 1).toByte()),
                                        arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, word) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[i4] = intValue
                    }
                    keys = converted
                }
                val size = keys!!.size
                val iArr3 = IntArray(size)
                // The same table is converted a second time, and this copy is the one placed into
                // iArr3; size comes from the first copy, and both have keyWords' length.
                var source = keyWords
                if (source != null) {
                    val sourceSize = source.size
                    val converted = IntArray(sourceSize)
                    for (i2 in 0 until sourceSize) {
                        val word = source[i2]
                        val intValue = try {
                            var method = MethodResolver.findCached(-774790108)
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val c = ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1).toChar()
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val i4 = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 43
                                val i5 = 5042 - (Process.myPid() shr 22)
                                val b = (keyOffset and 5).toByte()
                                val b1 = (b - 1).toByte()
                                method = MethodResolver.resolve(c, i4, i5, 1006259213, false,
                                        createLookupString(b.toInt(), b1, (b1 - 1).toByte()),
                                        arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, word) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[i2] = intValue
                    }
                    source = converted
                }
                System.arraycopy(source, 0, iArr3, 0, size)
                afar.position = 0
                // afar.position only changes inside the helper invoked at the end of each block,
                // so termination depends on it. Each block reads iArr[position + 1], so the input
                // must have a word past every position reached.
                while (afar.position < iArr.size) {
                    stepLimit = (stepCounter + 21) % 128
                    // Each 32-bit word is split into two 16-bit chars and rebuilt, e.g. 0x00010002
                    // gives chars 1 and 2, and (1 shl 16) + 2 is 65538 again.
                    s[0] = (iArr[afar.position] shr 16).toChar()
                    s[1] = iArr[afar.position].toChar()
                    s[2] = (iArr[afar.position + 1] shr 16).toChar()
                    s[3] = iArr[afar.position + 1].toChar()
                    afar.left = (s[0].code shl 16) + s[1].code
                    afar.right = (s[2].code shl 16) + s[3].code
                    // Called once before the rounds and once after each block, so the table is
                    // passed through BlockMixer.reverse twice per block.
                    BlockMixer.reverse(iArr3)
                    for (i4 in 0 until 16) {
                        // Round i XORs table word i into left, and the mixed value goes with the
                        // state to the helper; the helper's result becomes the new right while the
                        // old right moves to left. The 16 rounds read iArr3[0..15], and words 16
                        // and 17 are used after the loop, so the table needs at least 18 entries.
                        afar.left = afar.left xor iArr3[i4]
                        val i5 = BlockMixer.mix(afar.left)
                        val intValue = try {
                            var method = MethodResolver.findCached(1241352016)
                            if (method == null) {
                                method = MethodResolver.resolve(
                                        (Process.getGidForName("") + 13176).toChar(),
                                        54 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                        AndroidCharacter.getMirror('0').code + 2118, -1546227847, false, "",
                                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, afar, i5, afar, afar) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        afar.left = afar.right
                        afar.right = intValue
                    }
                    // Undoes the swap done by the last round, before the two final table words are
                    // XORed in.
                    val i4 = afar.left
                    afar.left = afar.right
                    afar.right = i4
                    afar.right = afar.right xor iArr3[16]
                    afar.left = afar.left xor iArr3[17]
                    // ushr keeps the high half unsigned, so a negative word splits into two
                    // correct 16-bit chars.
                    s[0] = (afar.left ushr 16).toChar()
                    s[1] = afar.left.toChar()
                    s[2] = (afar.right ushr 16).toChar()
                    s[3] = afar.right.toChar()
                    BlockMixer.reverse(iArr3)
                    // The block's four chars are written from index position * 2; charArray holds
                    // iArr.size * 2 chars, so those writes must stay inside that bound.
                    charArray[afar.position * 2] = s[0]
                    charArray[afar.position * 2 + 1] = s[1]
                    charArray[afar.position * 2 + 2] = s[2]
                    charArray[afar.position * 2 + 3] = s[3]
                    try {
                        var method = MethodResolver.findCached(-1891696890)
                        if (method == null) {
                            val c = (6146 - Drawable.resolveOpacity(0, 0)).toChar()
                            val i6 = 44 - TextUtils.getOffsetAfter("", 0)
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val i7 = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 5659
                            val b: Byte = 0
                            val b1: Byte = b
                            method = MethodResolver.resolve(c, i6, i7, 1695881007, false,
                                    createLookupString(b.toInt(), b1, (b1 - 1).toByte()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, afar, afar)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Any chars beyond length are dropped; a length larger than the decoded buffer
                // makes this constructor throw.
                val result = String(charArray, 0, length)
                stepLimit = (stepCounter + 49) % 128
                out[0] = result
            }
        }
    }

    /**
     * The last case, like Initial with no data and a single instance.
     */
    object Terminal : CaptureState()
}
