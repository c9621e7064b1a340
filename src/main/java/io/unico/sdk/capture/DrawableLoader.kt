/*
 * Supplies a DrawableComponent by looking up the registered SdkComponent in ComponentRegistry and
 * casting it, with invoke forwarding to load. When nothing is registered, load throws
 * NotImplementedError whose message is the SdkComponent class name followed by text from
 * decryptString. decryptString permutes the input characters with CharPermuter, then rewrites each
 * character from index 4 onward through helpers fetched from MethodCache by id, whose names come
 * from decodeString. The counter and index fields are shared mutable state that each call changes,
 * and init must set keyBytes and keyLong before either decoder runs.
 */
package io.unico.sdk.capture

import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Method

internal object DrawableLoader : Function0<Any?> {
    // Decodes an obfuscated string; the result is stored in os[0].
    private fun decryptString(s: String?, index: Int, os: Array<Any?>) {
        val i1 = 2 % 2
        // When s is null, cs stays null and is passed to CharPermuter.permute as it is.
        val cs: CharArray?
        if (s != null) {
            val i2 = counterA + 95
            counterB = i2 % 128
            if (i2 % 2 == 0) {
                cs = s.toCharArray()
                val i3 = 40 / 0
            } else {
                cs = s.toCharArray()
            }
        } else {
            cs = null
        }
        val cipher = StreamCipherState()
        // The permutation key is keyLong xored with a fixed constant, so changing initKeyLong
        // changes every result of this method.
        val cs1 = CharPermuter.permute(keyLong xor -0x4b64e627dde46a5fL, cs, index)
        // The first four permuted characters act as a repeating mask and are left out of the
        // output. For example, a 10-character array yields characters 4 to 9, which is 6
        // characters.
        cipher.position = 4
        while (cipher.position < cs1.size) {
            val i2 = counterA + 29
            counterB = i2 % 128
            val i3 = i2 % 2
            cipher.offset = cipher.position - 4
            val position = cipher.position
            // The mask character is chosen by position % 4, so position 7 is xored with cs1[3].
            val l: Long = (cs1[cipher.position].code xor cs1[cipher.position % 4].code).toLong()
            val l1: Long = cipher.offset.toLong()
            val keyL = keyLong
            // Helper methods are looked up by id and resolved when not yet available.
            val charValue = try {
                var method = MethodCache.cached(661765659)
                if (method == null) {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val c = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar()
                    val i4 = (ViewConfiguration.getPressedStateDuration() shr 16) + 43
                    val i5 = 4491 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                    method = MethodCache.resolve(
                        c, i4, i5, -849717710, false, decodeString(0, 0, 0),
                        arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java)
                    )
                }
                (method as Method).invoke(null, l, l1, keyL) as Char
            } catch (e: Throwable) {
                // Rethrows the helper's own exception instead of the reflection wrapper, or the
                // throwable itself when it has no cause.
                throw e.cause ?: e
            }
            // Only indices 4 and above are overwritten, so the four mask characters stay fixed for
            // the whole loop.
            cs1[position] = charValue
            try {
                var method = MethodCache.cached(588104374)
                if (method == null) {
                    val c = (35722 - TextUtils.getOffsetBefore("", 0)).toChar()
                    val i4 = 47 - (ViewConfiguration.getTouchSlop() shr 8)
                    val i5 = 4361 - TextUtils.lastIndexOf("", '0', 0, 0)
                    method = MethodCache.resolve(
                        c, i4, i5, -920245601, false, decodeString(0, 0, 1),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, cipher, cipher)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        os[0] = String(cs1, 4, cs1.size - 4)
    }

    override fun invoke(): Any {
        val i = 2 % 2
        val i1 = indexA + 105
        indexB = i1 % 128
        val i2 = i1 % 2
        val drawable = load()
        if (i2 == 0) {
            val i3 = 57 / 0
        }
        return drawable
    }

    fun load(): DrawableComponent {
        val i = 2 % 2
        val o = ComponentRegistry.find(SdkComponent::class)
        if (o != null) {
            val i1 = indexA
            val i2 = i1 + 91
            indexB = i2 % 128
            val i3 = i2 % 2
            // If the registered object is not also a DrawableComponent, this cast throws
            // ClassCastException.
            val drawable = (o as SdkComponent) as DrawableComponent
            val i4 = i1 + 29
            indexB = i4 % 128
            if (i4 % 2 == 0) {
                val i5 = 23 / 0
            }
            return drawable
        }
        val simpleName = SdkComponent::class.simpleName
        val i1 = TextUtils.indexOf("", '0') + 1
        val os = arrayOfNulls<Any>(1)
        decryptString("", i1, os)
        // The message is the class simple name followed by the interned decoded suffix.
        val s = simpleName + (os[0] as String).intern()
        throw NotImplementedError(s)
    }

    private var keyBytes: ByteArray? = null

    private var keyOffset = 0

    private var keyLong: Long = 0

    private var counterA = 0

    private var counterB = 1

    private var stateB = 1

    private var flagA = 0

    private var indexA = 0

    private var indexB = 1

    /**
     * initKeys and initKeyLong fill the fields that decodeString and decryptString read, so they
     * must run before either decoder.
     */
    init {
        initKeys()
        counterA = 0
        counterB = 1
        flagA = 0
        stateB = 1
        indexA = 0
        indexB = 1
        initKeyLong()
        val i = stateB + 45
        flagA = i % 128
        val i1 = i % 2
    }

    // Builds a short member name from keyBytes.
    private fun decodeString(count: Short, offset: Int, shift: Int): String {
        // With count 0 the loop writes one byte and returns at once, so the result is the single
        // byte 118 - shift * 51. For example, shift 1 gives 67.
        var i2 = 118 - shift * 51
        val i3 = count * 2
        val bs = keyBytes
        var i4 = 3 - offset * 4
        val bs1 = ByteArray(i3 + 1)
        var i5 = -1
        if (bs == null) {
            // Without keyBytes, the starting value is lowered by twice the count.
            i2 += -i3
        }
        while (true) {
            i5++
            bs1[i5] = i2.toByte()
            i4++
            if (i5 == i3) {
                return String(bs1, Charsets.ISO_8859_1)
            }
            // Each later byte subtracts the next keyBytes entry. With offset 0, the first entry
            // read is keyBytes[4].
            i2 += -bs!![i4]
        }
    }

    private fun initKeyLong() {
        keyLong = -4673459028313043727
    }

    private fun initKeys() {
        keyBytes = byteArrayOf()
        keyOffset = 115
    }

}
