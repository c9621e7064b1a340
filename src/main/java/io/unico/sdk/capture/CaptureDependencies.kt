/*
 * Holds the six collaborators that a capture flow is built from and renders them as one string.
 * toString pairs each property's own text with a label string that it produces at run time: four
 * labels come from decryptText and two from decodeString, and each comes back through a
 * one-element array. Both decoders fetch helper methods by reflection through ReflectionCache,
 * keyed by numeric ids. They also read and update the companion's shared counters, xor keys,
 * keyModifier and nameBytes, so the companion's init block has to run before either decoder runs.
 */
package io.unico.sdk.capture

import android.content.Context
import com.privora.acessobio_android.onboarding.IAcessoBioBuilder
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

/**
 * As a data class it gets generated equals, hashCode, copy and componentN over all six properties,
 * while toString below replaces the generated one with decoded labels.
 */
data class CaptureDependencies(
    val context: Context,
    val configDataSource: AcessoBioConfigDataSource,
    val builder: IAcessoBioBuilder,
    val listener: CaptureListener,
    val component: CaptureComponent,
    val acessoBio: AcessoBio
) {

    /**
     * Builds the result in a fixed order: for each property, first a label is decoded into a
     * one-element array, then the property's own toString is appended. Each label's arguments are
     * worked out from platform calls on zero or empty inputs, not from the property values.
     */
    override fun toString(): String {
        val contextShift = View.resolveSizeAndState(0, 0, 0)
        val contextMask = View.resolveSizeAndState(0, 0, 0).toChar()
        val contextLabel = arrayOfNulls<Any>(1)
        // decryptText writes its String into contextLabel[0]; the cast on the next line depends on
        // that slot being filled before this call returns.
        decryptText(contextShift, "", contextMask, "\u0000\u0000\u0000\u0000", "", contextLabel)
        // intern() returns the pooled String instance equal to the decoded label, so equal labels
        // from repeated toString calls share one object.
        val contextPrefix = (contextLabel[0] as String).intern()
        val contextText = context.toString()
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val configShift = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 130254687
        val realtime = SystemClock.elapsedRealtime()
        val configMask = ((if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1) + 60558).toChar()
        val configLabel = arrayOfNulls<Any>(1)
        decryptText(configShift, "", configMask, "\u0000\u0000\u0000\u0000", "", configLabel)
        val configPrefix = (configLabel[0] as String).intern()
        val configText = configDataSource.toString()
        val builderShift = 1086207964 - TextUtils.lastIndexOf("", '0', 0)
        val builderMask = TextUtils.getTrimmedLength("").toChar()
        val builderLabel = arrayOfNulls<Any>(1)
        decryptText(builderShift, "", builderMask, "\u0000\u0000\u0000\u0000", "", builderLabel)
        val builderPrefix = (builderLabel[0] as String).intern()
        val builderText = builder.toString()
        val listenerLength = Color.rgb(0, 0, 0) + 16777230
        val listenerLabel = arrayOfNulls<Any>(1)
        // decodeString is given an empty encoded array, so its block loop has no input, and the
        // label length comes from listenerLength.
        decodeString(intArrayOf(), listenerLength, listenerLabel)
        val listenerPrefix = (listenerLabel[0] as String).intern()
        val listenerText = listener.toString()
        val componentShift = Color.green(0) + 32382204
        val componentMask = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
        val componentLabel = arrayOfNulls<Any>(1)
        decryptText(componentShift, "", componentMask, "\u0000\u0000\u0000\u0000", "", componentLabel)
        val componentPrefix = (componentLabel[0] as String).intern()
        val componentText = component.toString()
        val nanos = SystemClock.elapsedRealtimeNanos()
        val acessoBioLength = 24 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)
        val acessoBioLabel = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), acessoBioLength, acessoBioLabel)
        // String concatenation calls toString on acessoBio implicitly, while the other five
        // properties were converted explicitly above. The trailing empty string adds no
        // characters.
        val text = contextPrefix + contextText + configPrefix + configText + builderPrefix + builderText +
            listenerPrefix + listenerText + componentPrefix + componentText +
            (acessoBioLabel[0] as String).intern() + acessoBio + ""
        val step = accessCounter + 51
        accessToggle = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return text
    }

    /**
     * Shared mutable state for both decoders. None of these fields is guarded by a lock, so
     * concurrent toString calls read and write the counters and the key state without
     * synchronization.
     */
    private companion object {
        /**
         * Byte table that decodeLiteral sums over and that the decoders index at position 3 to
         * seed decodeLiteral. It is null until init() assigns it.
         */
        private var nameBytes: ByteArray? = null

        private var nameSeed: Int = 0

        /**
         * Kotlin runs companion initializers in textual order, so this block runs after nameBytes
         * and nameSeed get their defaults and before the fields below are set. If it were moved
         * above those two declarations, their initializers would overwrite what init() assigns.
         */
        init {
            `init`()
        }

        /**
         * cipherCounter and cipherToggle are always reassigned as (sum % 128), so after any update
         * they hold 0 to 127. Their parity picks between the otherwise matching branches in the
         * decoders.
         */
        private var cipherCounter: Int = 0

        private var cipherToggle: Int = 1

        /**
         * Read by toString to update accessToggle, in the same modulo-128 pattern as the cipher
         * counters.
         */
        private var accessCounter: Int = 0

        private var accessToggle: Int = 1

        /**
         * The three xor keys are each combined with the same 64-bit constant in decryptText before
         * use. Only the low 16 bits of the final xor survive the char conversion there.
         */
        private var xorKeyLong: Long = 4881887607343242513L

        private var xorKeyInt: Int = -585933551

        private var xorKeyChar: Char = '\uca6e'

        /**
         * Source of the round keys in decodeString. It must be non-null when decodeString runs,
         * since keys!! is applied to it, and it must hold at least 18 entries because
         * roundKeys[16] and roundKeys[17] are read.
         */
        private var keyModifier: IntArray? = intArrayOf()

        // Rebuilds a string from the running sum of the name table, starting at the given offset
        private fun decodeLiteral(count: Short, offset: Int, base: Int): String {
            // The first output byte is base + 112; each later byte adds the next table entry to
            // the running value.
            var value = base + 112
            var position = offset + 4
            val span = count * 3
            val table = nameBytes
            // The result has 1 - count * 3 bytes. For example, count = -2 gives span = -6, so the
            // array has 7 bytes and the loop returns after writing index 6. count must be zero or
            // negative for the size to be positive.
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index: Int
            // With count 0, last is 0 and the loop returns after the first byte, so that case
            // never indexes the table.
            if (table == null) {
                value = position + last
                index = 0
            } else {
                index = 0
            }
            while (true) {
                // position is incremented before it is used, so the first table entry read is
                // table[offset + 5], not table[offset + 4].
                position++
                bytes[index] = value.toByte()
                val next = index + 1
                // The loop stops once the byte at index last has been written, so bytes.size is
                // exactly last + 1.
                if (index == last) {
                    // each byte becomes the low half of a char, with a zero high byte
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value = table!![position] + value
                index = next
            }
        }

        /**
         * Resets the table to an empty array and the seed to 246. Every decoder call that reads
         * nameBytes!![3] depends on the table this sets.
         */
        private fun `init` () {
            nameBytes = ByteArray(0)
            nameSeed = 246
        }

        // Decrypts pairs of packed ints with a 16-round Feistel network keyed by keyModifier
        private fun decodeString(encoded: IntArray, length: Int, objectRef: Array<Any?>) {
            val cursor = BlockCursor()
            val block = CharArray(4)
            val output = CharArray(encoded.size * 2)
            // When keyModifier is set, each key is passed through the reflected one-int method (id
            // -774790108), and the converted copy replaces keys. keyModifier itself is never
            // written here.
            var keys = keyModifier
            if (keys != null) {
                val step = cipherToggle + 67
                cipherCounter = step % 128
                val count = keys.size
                val converted = IntArray(count)
                var index = 0
                while (index < count) {
                    val branch = cipherCounter + 3
                    cipherToggle = branch % 128
                    if (branch % 2 == 0) {
                        val key = keys[index]
                        converted[index] = try {
                            // lookup returns a cached Method for the id. Only on a miss is resolve
                            // called with the name arguments and the parameter types, and the
                            // Method is then invoked statically with a null receiver.
                            var method = ReflectionCache.lookup(-774790108)
                            if (method == null) {
                                val marker = View.MeasureSpec.getMode(0).toChar()
                                val nameLength = Color.argb(0, 0, 0, 0) + 42
                                val nameOffset = 5042 - KeyEvent.normalizeMetaState(0)
                                val seed = nameBytes!![3]
                                method = ReflectionCache.resolve(
                                    marker, nameLength, nameOffset, 1006259213, false,
                                    decodeLiteral((seed + 1).toByte().toShort(), seed.toInt(), seed.toInt() and 5),
                                    arrayOf<Class<*>>(Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, key) as Int
                        } catch (e: Throwable) {
                            // Method.invoke wraps exceptions thrown by the target in
                            // InvocationTargetException. Rethrowing the cause lets the target's
                            // own exception reach the caller.
                            throw e.cause ?: e
                        }
                        continue
                    }
                    val key = keys[index]
                    converted[index] = try {
                        var method = ReflectionCache.lookup(-774790108)
                        if (method == null) {
                            val marker = TextUtils.getOffsetAfter("", 0).toChar()
                            val nameLength = 42 - ExpandableListView.getPackedPositionGroup(0L)
                            val nameOffset = 5041 - ImageFormat.getBitsPerPixel(0)
                            val seed = nameBytes!![3]
                            method = ReflectionCache.resolve(
                                marker, nameLength, nameOffset, 1006259213, false,
                                decodeLiteral((seed + 1).toByte().toShort(), seed.toInt(), seed.toInt() and 5),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                keys = converted
            }
            // keyCount comes from the converted copy, which has the same size as keyModifier, so
            // copying keyCount entries from the second conversion below stays in bounds.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            // Converts keyModifier a second time with the same reflected method. The results fill
            // roundKeys, and keyModifier stays unchanged.
            var sourceKeys = keyModifier
            if (sourceKeys != null) {
                val converted = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    val key = sourceKeys[index]
                    converted[index] = try {
                        var method = ReflectionCache.lookup(-774790108)
                        if (method == null) {
                            val cpuTime = android.os.Process.getElapsedCpuTime()
                            val marker = ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) - 1).toChar()
                            val nameLength = Color.blue(0) + 42
                            val nameOffset = 5042 - TextUtils.indexOf("", "", 0, 0)
                            val seed = nameBytes!![3]
                            method = ReflectionCache.resolve(
                                marker, nameLength, nameOffset, 1006259213, false,
                                decodeLiteral((seed + 1).toByte().toShort(), seed.toInt(), seed.toInt() and 5),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sourceKeys = converted
            }
            System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount)
            // cursor.index counts encoded ints, not chars. Each block consumes encoded[index] and
            // encoded[index + 1] and writes output[index * 2] through output[index * 2 + 3].
            cursor.index = 0
            while (true) {
                // Nothing in this loop body advances cursor.index directly, so the loop ends only
                // after the reflected call at the end of a block has moved it past encoded.size.
                // length may be at most encoded.size * 2, the size of output.
                if (cursor.index >= encoded.size) {
                    objectRef[0] = String(output, 0, length)
                    return
                }
                block[0] = (encoded[cursor.index] shr 16).toChar()
                block[1] = encoded[cursor.index].toChar()
                block[2] = (encoded[cursor.index + 1] shr 16).toChar()
                block[3] = encoded[cursor.index + 1].toChar()
                cursor.left = (block[0].code shl 16) + block[1].code
                cursor.right = (block[2].code shl 16) + block[3].code
                // BlockMixer.reverse runs on roundKeys both before the rounds and after the
                // whitening step, so it is applied the same number of times for every block.
                BlockMixer.reverse(roundKeys)
                // Sixteen Feistel rounds. Each round xors the left half with that round's key,
                // mixes it, and computes the new right half through the reflected call. The halves
                // then trade places.
                for (round in 0 until 16) {
                    cursor.left = cursor.left xor roundKeys[round]
                    val mixed = BlockMixer.mix(cursor.left)
                    // The reflected method (id 1241352016) receives the cursor three times plus
                    // the mixed value. Its Int result becomes the new right half.
                    val next = try {
                        var method = ReflectionCache.lookup(1241352016)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                (13175 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                                54 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                View.getDefaultSize(0, 0) + 2166, -1546227847, false, "",
                                arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, mixed, cursor, cursor) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cursor.left = cursor.right
                    cursor.right = next
                }
                // Undoes the trade from the last round before the two final keys are applied, so
                // roundKeys[16] goes to the right half and roundKeys[17] to the left.
                val swap = cursor.left
                cursor.left = cursor.right
                cursor.right = swap
                cursor.right = cursor.right xor roundKeys[16]
                cursor.left = cursor.left xor roundKeys[17]
                // ushr shifts in zeros, so the high char does not depend on the sign of the half.
                // The plain toChar on the next line keeps the low 16 bits.
                block[0] = (cursor.left ushr 16).toChar()
                block[1] = cursor.left.toChar()
                block[2] = (cursor.right ushr 16).toChar()
                block[3] = cursor.right.toChar()
                BlockMixer.reverse(roundKeys)
                output[cursor.index * 2] = block[0]
                output[cursor.index * 2 + 1] = block[1]
                output[cursor.index * 2 + 2] = block[2]
                output[cursor.index * 2 + 3] = block[3]
                // The reflected two-argument call (id -1891696890) receives the cursor twice and
                // runs after the block's four chars are written to output. This is the only place
                // in the loop where cursor state changes after the block is stored.
                try {
                    var method = ReflectionCache.lookup(-1891696890)
                    if (method == null) {
                        val marker = ((KeyEvent.getMaxKeyCode() shr 16) + 6146).toChar()
                        val nameLength = 44 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val nameOffset = AndroidCharacter.getMirror('0').code + 5611
                        val seed = nameBytes!![3]
                        method = ReflectionCache.resolve(
                            marker, nameLength, nameOffset, 1695881007, false,
                            decodeLiteral((seed + 1).toByte().toShort(), seed.toInt(), seed.toInt() and 8),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Updates cipherCounter once per block from cipherToggle, keeping it in 0 to 127.
                val step = cipherToggle + 69
                cipherCounter = step % 128
            }
        }

        // Decrypts text with two rolling character keys and the static xor keys
        private fun decryptText(shift: Int, text: String?, mask: Char, key: String?, seed: String?, objectRef: Array<Any?>) {
            val firstStep = cipherCounter + 71
            cipherToggle = firstStep % 128
            if (firstStep % 2 == 0) {
                throw NullPointerException()
            }
            // seed and key are read through !! below, so both must be non-null. key needs at least
            // 3 chars for keyCopy[2], and seed needs 4 chars once text has 4 or more characters,
            // because of seedCopy[index % 4].
            val seedChars = seed?.toCharArray()
            val keyChars: CharArray?
            if (key != null) {
                val step = cipherCounter + 69
                cipherToggle = step % 128
                if (step % 2 == 0) {
                    keyChars = key.toCharArray()
                    87 / 0
                } else {
                    keyChars = key.toCharArray()
                }
            } else {
                keyChars = null
            }
            val textChars: CharArray?
            if (text != null) {
                val step = cipherCounter + 3
                cipherToggle = step % 128
                if (step % 2 == 0) {
                    text.toCharArray()
                    throw NullPointerException()
                }
                textChars = text.toCharArray()
            } else {
                textChars = null
            }
            val cursor = CharCursor()
            val seedLength = seedChars!!.size
            val seedCopy = CharArray(seedLength)
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            // The working copies are changed in place as the loop runs, so the arrays made from
            // the caller's strings are only read.
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            // The mask xors only the first seed char, and shift adds only its low 16 bits to the
            // third key char. For example, a shift of 0x10005 adds 5.
            seedCopy[0] = (seedCopy[0].code xor mask.code).toChar()
            keyCopy[2] = (keyCopy[2].code + shift.toChar().code).toChar()
            val textLength = textChars!!.size
            val result = CharArray(textLength)
            cursor.index = 0
            val loopStep = cipherCounter + 99
            cipherToggle = loopStep % 128
            // Decrypts one char per pass. Two reflected calls on the cursor give the indexes first
            // and second, then the seed and key copies are updated before the output char is
            // formed.
            while (cursor.index < textLength) {
                val roundStep = cipherToggle + 75
                cipherCounter = roundStep % 128
                // Returns an index into keyCopy that is computed from the cursor alone, by the
                // method with id 1593636688.
                val first = try {
                    var method = ReflectionCache.lookup(1593636688)
                    if (method == null) {
                        val marker = (MotionEvent.axisFromString("") + 1).toChar()
                        val complex = TypedValue.complexToFloat(0)
                        val nameLength = (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 35
                        val nameOffset = ExpandableListView.getPackedPositionType(0L) + 4965
                        val seedByte = nameBytes!![3]
                        method = ReflectionCache.resolve(
                            marker, nameLength, nameOffset, -1260970119, false,
                            decodeLiteral((seedByte + 1).toByte().toShort(), seedByte.toInt(), (seedByte + 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Returns the index used both to read and to overwrite seedCopy and keyCopy later
                // in this pass.
                val second = try {
                    var method = ReflectionCache.lookup(-2126867306)
                    if (method == null) {
                        val friction = ViewConfiguration.getScrollFriction()
                        val marker = (1 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar()
                        val nameLength = (ViewConfiguration.getEdgeSlop() shr 16) + 62
                        val nameOffset = 4745 - ExpandableListView.getPackedPositionChild(0L)
                        val seedByte = nameBytes!![3]
                        method = ReflectionCache.resolve(
                            marker, nameLength, nameOffset, 1796308159, false,
                            decodeLiteral((seedByte + 1).toByte().toShort(), seedByte.toInt(), (-seedByte).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The seed char at position index % 4 is multiplied by 32718 and, together with
                // the key char at first, is handed to the reflected method that updates the
                // cursor.
                val seedProduct = seedCopy[cursor.index % 4].code * 32718
                val keyChar = keyCopy[first]
                try {
                    var method = ReflectionCache.lookup(554912296)
                    if (method == null) {
                        val marker = (22347 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        method = ReflectionCache.resolve(
                            marker,
                            (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 45,
                            (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 6126,
                            -885480959, false, "",
                            arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Integer.TYPE)
                        )
                    }
                    (method as Method).invoke(null, cursor, seedProduct, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // A second product, this time from the seed char at second, is mixed with the same
                // key char to yield the new key char.
                val secondProduct = seedCopy[second].code * 32718
                val secondKeyChar = keyCopy[first]
                val charValue = try {
                    var method = ReflectionCache.lookup(881725981)
                    if (method == null) {
                        val marker = (53825 - Drawable.resolveOpacity(0, 0)).toChar()
                        val nameLength = TextUtils.getTrimmedLength("") + 68
                        val nameOffset = 3858 - TextUtils.lastIndexOf("", '0', 0, 0)
                        val seedByte = nameBytes!![3]
                        method = ReflectionCache.resolve(
                            marker, nameLength, nameOffset, -559547852, false,
                            decodeLiteral((seedByte + 1).toByte().toShort(), seedByte.toInt(), seedByte.toInt() and 9),
                            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                        )
                    }
                    (method as Method).invoke(null, secondProduct, secondKeyChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into the key and seed copies makes each later character depend on
                // every character decoded before it.
                keyCopy[second] = charValue
                // cursor.value is read after the reflected calls of this pass, which set the
                // cursor's state.
                seedCopy[second] = cursor.value
                val position = cursor.index
                val source = textChars[cursor.index]
                // The source char is xored with the updated seed char and with the long key. Each
                // static key is first xored with the shared 64-bit constant.
                val mixed = (seedCopy[second].code xor source.code).toLong() xor (xorKeyLong xor 0x43bff2e9dd135d11L)
                val intKey = (xorKeyInt.toLong() xor 0x43bff2e9dd135d11L).toInt()
                val charKey = (xorKeyChar.code.toLong() xor 0x43bff2e9dd135d11L).toInt().toChar()
                // Only the low 16 bits of the combined xor remain after toChar, so the high bits
                // of all three keys have no effect on the output.
                result[position] = (intKey.toLong() xor mixed xor charKey.code.toLong()).toInt().toChar()
                cursor.index++
            }
            // The result has exactly as many chars as text, one output char for each input char.
            objectRef[0] = String(result)
        }
    }

}
